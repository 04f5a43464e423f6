package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

/**
 * One video card of the videos list (video_thumbnail_layout).
 */
public class YoutubeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView videoimage;
    public TextView videotitle;
    public CardView youtube_card;
    public ItemClickListener itemClickListener;

    public YoutubeViewHolder(View itemView) {
        super(itemView);

        videoimage = (ImageView)itemView.findViewById(R.id.videoimage);
        videotitle = (TextView)itemView.findViewById(R.id.videotitle);
        youtube_card = (CardView)itemView.findViewById(R.id.youtube_card);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }
}
