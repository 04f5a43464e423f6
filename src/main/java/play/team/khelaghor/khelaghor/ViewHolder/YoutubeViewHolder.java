/*
 * Finds the thumbnail image, title text and card of one video row once, when the row is created,
 * so the adapter only fills them on each bind.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.R;

/**
 * One video card of the videos list (video_thumbnail_layout).
 */
public class YoutubeViewHolder extends RecyclerView.ViewHolder {

    public ImageView videoimage;
    public TextView videotitle;
    public CardView youtube_card;

    /**
     * Unlike the other holders, this one sets no click listener, so taps are not handled here.
     */
    public YoutubeViewHolder(View itemView) {
        super(itemView);

        videoimage = (ImageView)itemView.findViewById(R.id.videoimage);
        videotitle = (TextView)itemView.findViewById(R.id.videotitle);
        youtube_card = (CardView)itemView.findViewById(R.id.youtube_card);
    }
}
