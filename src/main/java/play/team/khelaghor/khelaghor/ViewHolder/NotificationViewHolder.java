/*
 * Binds a notification's message, date and view-more button once. A tap on the whole row goes,
 * with its adapter position, to the listener the adapter sets.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

/**
 * One notification row (mynotificationview): the message, its date and a "view more" button.
 */
public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView message, date;
    public Button viewmorebtn;
    public ItemClickListener itemClickListener;

    public NotificationViewHolder(View itemView) {
        super(itemView);

        message = (TextView)itemView.findViewById(R.id.noti_message);
        date = (TextView)itemView.findViewById(R.id.noti_date);
        // The button gets no listener in this class.
        viewmorebtn = (Button)itemView.findViewById(R.id.viewmorebtn);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so setItemClickListener must come before
        // the first tap.
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }
}
