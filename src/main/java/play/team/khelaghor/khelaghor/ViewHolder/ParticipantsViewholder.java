/*
 * Finds the serial-number and player-id text views of one participant row once, when the row is
 * created, and sends a tap anywhere on the row to the listener given through setItemClickListener.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

/**
 * One row of a match's participant list (participants_layout): serial number and player id.
 */
public class ParticipantsViewholder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView sl_no, pubgid;
    public ItemClickListener itemClickListener;

    public ParticipantsViewholder(View itemView) {
        super(itemView);

        sl_no = (TextView)itemView.findViewById(R.id.participant_sl_no);
        pubgid = (TextView)itemView.findViewById(R.id.participant_pubgid);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The listener is called with no null check, so it must be set when the row is bound; the
        // position is the adapter's at tap time and the third argument is always false.
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }
}
