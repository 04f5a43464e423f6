/*
 * Caches the five text fields of one statistics row (serial number, time, title, paid and won
 * amounts) and forwards taps on the row to the ItemClickListener with the adapter position.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

public class StatisticsViewHold extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView stat_sno, stat_time, stat_title, stat_paid, statwon;
    public ItemClickListener itemClickListener;

    public StatisticsViewHold(View itemView) {
        super(itemView);
        stat_sno = (TextView)itemView.findViewById(R.id.stat_sno);
        stat_time = (TextView)itemView.findViewById(R.id.stat_time);
        stat_title = (TextView)itemView.findViewById(R.id.stat_title);
        stat_paid = (TextView)itemView.findViewById(R.id.statpaid);
        statwon = (TextView)itemView.findViewById(R.id.stat_won);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the tap arrives while the
        // row is being removed or rebound, and the listener receives it unchanged.
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }
}
