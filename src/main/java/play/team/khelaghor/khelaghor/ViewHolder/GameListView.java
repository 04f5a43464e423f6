/*
 * Binds a game tile's image and name once when the holder is created. A tap on the whole tile
 * goes, with the tile's adapter position, to the listener the adapter sets.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

/**
 * One game tile of the home screen's game list (new_list_games_item).
 */
public class GameListView extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView gameImage;
    public TextView gameName;
    public ItemClickListener itemClickListener;

    public GameListView(View itemView) {
        super(itemView);

        gameImage = (ImageView)itemView.findViewById(R.id.gameImage);
        gameName = (TextView)itemView.findViewById(R.id.gameName);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // There is no null check here, so setItemClickListener must be called before the first
        // tap; the long-click flag is always false.
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }
}
