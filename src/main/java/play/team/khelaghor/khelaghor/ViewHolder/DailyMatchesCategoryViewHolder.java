package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder for a daily matches category. The code names it only as a type argument.
 */
public class DailyMatchesCategoryViewHolder extends RecyclerView.ViewHolder {

    public DailyMatchesCategoryViewHolder(View itemView) {
        super(itemView);
    }
}
