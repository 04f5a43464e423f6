/*
 * Binds each field of a shop order row once, including the gift code and its tap-to-copy label
 * inside order_code_layout. A tap on the whole row goes, with its adapter position, to the
 * listener the adapter sets. The adapter decides what each view shows, and this holder keeps no
 * state beyond its views and the listener.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

/**
 * One shop order row (myorderlayout). The code line, with its tap-to-copy label, sits in
 * order_code_layout.
 */
public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView order_id, order_title, order_pubgid, order_pubg_username, order_date, order_status;
    public TextView order_code, tap_to_copy;
    public LinearLayout order_code_layout, order_layout;
    public ItemClickListener itemClickListener;

    public OrderViewHolder(View itemView) {
        super(itemView);

        // order_layout is bound to the view with id oooo.
        order_layout = (LinearLayout)itemView.findViewById(R.id.oooo);
        order_id = (TextView)itemView.findViewById(R.id.order_id);
        order_title = (TextView)itemView.findViewById(R.id.order_title);
        order_pubgid = (TextView)itemView.findViewById(R.id.order_pubgid);
        order_pubg_username = (TextView)itemView.findViewById(R.id.order_pubg_username);
        order_date = (TextView)itemView.findViewById(R.id.order_date);
        order_status = (TextView)itemView.findViewById(R.id.order_status);
        order_code_layout = (LinearLayout)itemView.findViewById(R.id.order_code_layout);
        order_code = (TextView)itemView.findViewById(R.id.order_code);
        tap_to_copy = (TextView)itemView.findViewById(R.id.tap_to_copy);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so the adapter must set one before the row
        // is tapped; the long-click flag is always false.
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }
}
