/*
 * Binds a referral row's date, name, status and claim area once when the holder is created. A tap
 * anywhere on the row goes, with the row's adapter position, to the listener the adapter sets.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

/**
 * One referral row (myrefferrals_items): date, referred player's name, and the claim button
 * (claim_layout) showing status.
 */
public class MyReferralsViewholder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView date, username, status;
    public LinearLayout claim_layout;
    public ItemClickListener itemClickListener;

    public MyReferralsViewholder(View itemView) {
        super(itemView);

        date = (TextView)itemView.findViewById(R.id.ref_date);
        username = (TextView)itemView.findViewById(R.id.ref_username);
        status = (TextView)itemView.findViewById(R.id.ref_status);
        claim_layout = (LinearLayout)itemView.findViewById(R.id.ref_claim_layout);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // There is no null check here, so the adapter must set a listener before the row can be
        // tapped; the long-click flag is always false.
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }
}
