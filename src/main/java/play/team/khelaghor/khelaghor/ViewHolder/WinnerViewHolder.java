/*
 * Holds the four text fields of one match result row (serial number, player name, kills and
 * winnings), found once when the row is created so the adapter can set them on each bind.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

public class WinnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public TextView resultsno, resultplayername, resultkill, resultwinning;
    public ItemClickListener itemClickListener;

    public WinnerViewHolder(View itemView){
        super(itemView);
        resultsno = (TextView)itemView.findViewById(R.id.result_sno);
        resultplayername = (TextView)itemView.findViewById(R.id.result_playername);
        resultkill = (TextView)itemView.findViewById(R.id.result_kill);
        resultwinning = (TextView)itemView.findViewById(R.id.result_winning);

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        // Stores the listener that onClick forwards to, together with the adapter position.
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }
}
