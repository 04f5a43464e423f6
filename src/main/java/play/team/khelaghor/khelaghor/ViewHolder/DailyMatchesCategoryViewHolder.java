package play.team.khelaghor.khelaghor.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;

/**
 * View holder for a daily matches category. The code names it only as a type argument, so it
 * looks up no views.
 */
public class DailyMatchesCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ItemClickListener itemClickListener;

    public DailyMatchesCategoryViewHolder(View itemView) {
        super(itemView);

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
