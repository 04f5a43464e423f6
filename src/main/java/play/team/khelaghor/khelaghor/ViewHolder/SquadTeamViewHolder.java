/*
 * Holds the views of one squad row, a team slot name and four player names, looked up once when
 * the row is created so binding code can set them directly. A tap anywhere on the row is passed to
 * the ItemClickListener with the holder's adapter position.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

public class SquadTeamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

   public TextView teamname;
    public TextView player1name, player2name, player3name, player4name;
    public ItemClickListener itemClickListener;


    public SquadTeamViewHolder(View itemView){
        super(itemView);

        teamname = (TextView)itemView.findViewById(R.id.teamslotname);
        player1name = (TextView)itemView.findViewById(R.id.s_player1);
       player2name= (TextView)itemView.findViewById(R.id.s_player2);
        player3name = (TextView)itemView.findViewById(R.id.s_player3);
        player4name= (TextView)itemView.findViewById(R.id.s_player4);



        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public void onClick(View v){
        // Throws if no listener was set before the first tap.
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }

}
