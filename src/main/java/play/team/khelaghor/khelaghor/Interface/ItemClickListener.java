/*
 * Callback contract that reports a tapped view, its position and whether the press was a long
 * click.
 */
package play.team.khelaghor.khelaghor.Interface;

import android.view.View;

public interface ItemClickListener {

    void onClick(View view, int position,  boolean isLongClick);

}
