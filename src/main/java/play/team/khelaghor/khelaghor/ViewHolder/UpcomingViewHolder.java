/*
 * Holds the text fields of one upcoming match row, found once when the row is created: title,
 * time, winning prize, per-kill prize, version, type, game type, entry fee and room details. Row
 * taps are passed with the adapter position to the ItemClickListener.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

public class UpcomingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView up_title, up_time, up_winning, up_perkill, up_version,
            up_type, up_gametype, up_entry, room_details_text;
    public ItemClickListener itemClickListener;

    public UpcomingViewHolder(View itemView) {
        super(itemView);

        up_title = (TextView)itemView.findViewById(R.id.up_title);
        up_time = (TextView)itemView.findViewById(R.id.up_time);
        up_winning = (TextView)itemView.findViewById(R.id.up_winning);
        up_perkill = (TextView)itemView.findViewById(R.id.up_perkill);
        up_version = (TextView)itemView.findViewById(R.id.up_version);
        up_type = (TextView)itemView.findViewById(R.id.up_type);
        up_gametype = (TextView)itemView.findViewById(R.id.up_gametype);
        up_entry = (TextView)itemView.findViewById(R.id.up_entry);
        // The cast requires room_details to be a TextView in the layout; otherwise the constructor
        // throws ClassCastException.
        room_details_text = (TextView) itemView.findViewById(R.id.room_details_text);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The listener must be set before the row is tapped, since it isn't checked for null here.
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }
}
