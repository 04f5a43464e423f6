/*
 * Holds one row of a tournament's team list: a serial number, a team name and an expand button.
 * Row taps go to the ItemClickListener with the adapter position, and setPosition writes the
 * serial number shown.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

public class TournamentPlayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public TextView sl_no, teamname;
    public ItemClickListener itemClickListener;
    public ImageButton expand_teamname;

    public TournamentPlayerViewHolder(View itemView) {
        super(itemView);

        sl_no = (TextView)itemView.findViewById(R.id.sl_no);
        teamname = (TextView)itemView.findViewById(R.id.teamname_list);
        expand_teamname = (ImageButton)itemView.findViewById(R.id.expand_teamname);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }

    public void checkTeam(final String tid, final String teammatchid) {
    }

    /**
     * The value is shown exactly as passed, with no offset: 0 displays "0" and 3 displays "3". Any
     * one-based numbering is up to the caller.
     */
    public void setPosition(int position){
        String positionString = String.valueOf(position);
        sl_no.setText(positionString);
    }

}
