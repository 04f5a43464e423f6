/*
 * Finds the rank, name and amount text views of one top-player row once, when the row is created,
 * so binding only sets their text; a tap anywhere on the row goes to the listener given through
 * setItemClickListener.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

/**
 * One row of the top players list (top_players_layout): rank, name and amount won.
 */
public class Top_ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView top_position, top_name, top_amount;
    public ItemClickListener itemClickListener;

    public Top_ViewHolder(View itemView) {
        super(itemView);

        top_position = (TextView)itemView.findViewById(R.id.top_position);
        top_name = (TextView)itemView.findViewById(R.id.top_name);
        top_amount = (TextView)itemView.findViewById(R.id.top_amount);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Passes the row's adapter position at tap time and false; there is no null check, so the
        // listener must be set before the row can be tapped.
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }
}
