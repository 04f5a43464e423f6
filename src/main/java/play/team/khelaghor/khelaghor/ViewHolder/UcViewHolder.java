/*
 * Holds one item of a shop listing: title, selling price, discount percentage, struck-through
 * original price, stock and image. Row taps are sent to the ItemClickListener with the adapter
 * position.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.R;

public class UcViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public TextView uc_title, uc_sellingprice, uc_discountpercentage, uc_originalprice, stock;
    public ImageView uc_image;
    public ItemClickListener itemClickListener;

    public UcViewHolder(View itemView){
        super(itemView);

        uc_title = itemView.findViewById(R.id.uc_title);
        uc_sellingprice = itemView.findViewById(R.id.uc_selling_price);
        uc_discountpercentage = itemView.findViewById(R.id.uc_discount_per);
        uc_originalprice = itemView.findViewById(R.id.uc_original_price);
        // OR-ing keeps the view's existing paint flags and adds strike-through. Because this runs
        // once at creation and holders are recycled, the original price stays struck through for
        // every item this holder binds.
        uc_originalprice.setPaintFlags(uc_originalprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        uc_image = itemView.findViewById(R.id.uc_image);
        stock = itemView.findViewById(R.id.stock);

        itemView.setOnClickListener(this);
    }
    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    @Override
    public void onClick(View v){
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }

}
