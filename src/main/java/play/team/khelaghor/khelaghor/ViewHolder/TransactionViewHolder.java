/*
 * Holds one wallet transaction row (amount, date, time, transaction id and a digit field) and
 * forwards row taps to a private ItemClickListener with the adapter position.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView transactionamount,txnid,digit;
    public TextView transactiondate, transactiontime;
    /**
     * Private, so setItemClickListener is the only way to set it.
     */
    private ItemClickListener itemClickListener;

    public TransactionViewHolder(View itemView) {
        super(itemView);

        transactionamount=(TextView)itemView.findViewById(R.id.trans_amount);
        transactiondate=(TextView)itemView.findViewById(R.id.trans_date);
        transactiontime=(TextView)itemView.findViewById(R.id.trans_time);
        txnid=(TextView)itemView.findViewById(R.id.txnid);
        digit=(TextView)itemView.findViewById(R.id.digit);


        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {

        try {
            this.itemClickListener = itemClickListener;
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

        // If no listener was set, the NullPointerException is caught and printed, so an early tap
        // is dropped instead of crashing. Exceptions thrown inside the listener are swallowed the
        // same way.
        try {
            itemClickListener.onClick(v, getAdapterPosition(), false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
