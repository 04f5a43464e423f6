/*
 * Holds the views of one tournament card, found once in the constructor so the adapter can fill
 * them on every bind. The views are the cover and match images, title, date, prize pool, entry
 * fee, type, spot and player counts, a player progress bar and the register button. Taps on the
 * card reach the ItemClickListener only once one has been set.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

public class TournamentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView tournament_title, tournament_date, tournament_prizepool, tournament_entryfee, tournament_type;
    public ItemClickListener itemClickListener;
    public TextView tournament_spots, tournament_playercount;
    public ProgressBar tournament_player_progress;
    public ImageView imagematch, coverimage;
    public LinearLayout more_details;
    public Button registerbutton;

    public TournamentViewHolder(View itemView) {
        super(itemView);

        coverimage = (ImageView)itemView.findViewById(R.id.coverimage);
        tournament_title = (TextView)itemView.findViewById(R.id.tour_match_title);
        tournament_date = (TextView)itemView.findViewById(R.id.tour_match_time);
        tournament_prizepool = (TextView)itemView.findViewById(R.id.tour_win_prize);
        tournament_entryfee = (TextView)itemView.findViewById(R.id.tour_entry_fee);
        tournament_type = (TextView)itemView.findViewById(R.id.tour_type_match);
        // A Button is clickable by default, so it consumes its own taps and they don't trigger the
        // row's onClick.
        registerbutton = (Button)itemView.findViewById(R.id.tour_join_button);
        tournament_spots = (TextView)itemView.findViewById(R.id.spots);
        tournament_playercount = (TextView)itemView.findViewById(R.id.playercount);
        tournament_player_progress = (ProgressBar)itemView.findViewById(R.id.playerprogress);
        imagematch = (ImageView)itemView.findViewById(R.id.imagematch);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The null check lets a card be bound without a listener, in which case taps are ignored.
        if (itemClickListener != null) itemClickListener.onClick(v, getAdapterPosition(), false);
    }
}
