/*
 * Shows three product lists from the Firebase Realtime Database on one shop screen, fed by UCDB's
 * PUBG, Diamonds and Gift children, and opens ConfirmOrder when an in-stock item is tapped.
 * onCreateView sets up the views, layout managers and a blocking progress dialog, then calls the
 * three loaders. Each loader reads the UCDB root once to decide whether uc_layout shows. Each
 * loader also binds a FirebaseRecyclerAdapter that orders rows by their position child. The
 * progress dialog is shared by all adapters, and the first row bound in any list dismisses it.
 * Adapters start listening in their loaders and stop in onDestroyView.
 */
package play.team.khelaghor.khelaghor.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import play.team.khelaghor.khelaghor.Activity.ConfirmOrder;
import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Model.UCModel;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.UcViewHolder;

public class ShopFragment extends Fragment {

    View shopView;

    public FirebaseDatabase database;
    public RecyclerView uc_recyclerview,diamonds_recyclerview,giftcards_recyclerview;
    public HashMap<String,String> image_list;
    /**
     * One adapter per list. Each list's click listener asks its own adapter for the tapped row's
     * database key, and onDestroyView stops all three.
     */
    FirebaseRecyclerAdapter<UCModel, UcViewHolder> ucadapter, diamondadapter,giftadapter;

    public GridLayoutManager gridLayoutManager,diamondgridlayout;
    public LinearLayoutManager giftLayoutManager;
    /**
     * Shared by all three adapters and the gift loader's listener, so dismiss can be called many
     * times, once per bound row.
     */
    ProgressDialog progressDialog;
    /**
     * Wraps the shop content and starts hidden. A UCDB read that finds any data makes it visible.
     */
    LinearLayout uc_layout;

    /**
     * Root of all shop data. Each loader queries one child of it and also reads the whole root
     * once.
     */
    DatabaseReference ucDB;

    /**
     * The views, layout managers and dialog must exist before the loaders run, because the
     * loaders' callbacks touch uc_layout and progressDialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        shopView =  inflater.inflate(R.layout.fragment_shop, container, false);

        //FirebaseDatabase
        database = FirebaseDatabase.getInstance();



        //DB parent
        ucDB = FirebaseDatabase.getInstance().getReference("UCDB");


        uc_recyclerview = (RecyclerView) shopView.findViewById(R.id.uc_recyclerview);

        diamonds_recyclerview = (RecyclerView) shopView.findViewById(R.id.diamonds_recyclerview);

        giftcards_recyclerview = (RecyclerView) shopView.findViewById(R.id.giftcards_recyclerview);



        // The UC and diamond lists use two-column grids, while gift cards use a single vertical
        // list.
        gridLayoutManager = new GridLayoutManager(getContext(),2);
        diamondgridlayout = new GridLayoutManager(getContext(),2);
        giftLayoutManager = new LinearLayoutManager(getContext());


        uc_recyclerview.hasFixedSize();
        uc_recyclerview.setLayoutManager(gridLayoutManager);

        diamonds_recyclerview.hasFixedSize();
        diamonds_recyclerview.setLayoutManager(diamondgridlayout);

        giftcards_recyclerview.hasFixedSize();
        giftcards_recyclerview.setLayoutManager(giftLayoutManager);

        uc_layout = (LinearLayout) shopView.findViewById(R.id.uc_layout);
        uc_layout.setVisibility(View.GONE);

        //ProgressDialog
        progressDialog = new ProgressDialog(getContext());
        // The message reads the signed-in user's display name, so a Firebase user must be signed
        // in when the shop opens.
        progressDialog.setMessage("Wait a sec dear.. " + FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        // Touching outside does not close the dialog. The first row bound in any list dismisses
        // it, as do an empty UCDB, a failed read and leaving the shop.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // All three loaders register listeners on the same UCDB root. The callbacks arrive
        // asynchronously, so they can come in any order.
        loadUCMarket();

        loadDiamonds();

        loadgiftcards();

        return shopView;
    }

    /**
     * Builds the gift-card list from UCDB/Gift with giftcardlayout rows. It is the only loader
     * whose root read also dismisses the dialog on an empty root or a failed read.
     */
    private void loadgiftcards() {
        // One-time read of the whole UCDB root, not just Gift, so data anywhere under UCDB shows
        // uc_layout.
        ucDB.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()){

                    uc_layout.setVisibility(View.VISIBLE);

                }else {

                    uc_layout.setVisibility(View.GONE);
                    // No row will bind to dismiss the dialog.
                    progressDialog.dismiss();

                }

            }

            // A cancelled read keeps uc_layout's current visibility, and only dismisses the dialog.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressDialog.dismiss();
            }
        });
        // Rows arrive sorted by each child's position value, in Firebase's ascending order.
        Query query = ucDB.child("Gift").orderByChild("position");
        FirebaseRecyclerOptions<UCModel> options = new FirebaseRecyclerOptions
                .Builder<UCModel>().setQuery(query, UCModel.class).build();
        // While listening, the adapter keeps the list in step with the query. onBindViewHolder
        // runs for each row as it comes into view and again when a holder is reused.
        giftadapter = new FirebaseRecyclerAdapter<UCModel, UcViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull UcViewHolder holder, final int position, @NonNull UCModel model) {

                holder.uc_title.setText(model.getUc_title());
                // Prices are shown as the raw stored strings with the taka sign in front.
                holder.uc_sellingprice.setText("৳" + model.getUc_selling());
                holder.uc_originalprice.setText("৳" + model.getUc_original());

                // Runs on every bind; after the first bind in any list the dialog is already
                // closed.
                progressDialog.dismiss();

                // Stock is stored as a string, and only the exact values "true" and "false" set
                // the label and the tap action.
                if (model.getUc_stock().equals("true")){
                    holder.stock.setText("In Stock");

                    holder.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onClick(View view, int position, boolean longClick) {
                            Intent intent = new Intent(getContext(), ConfirmOrder.class);
                            // Uses the position passed to onClick, not the bound one. getRef turns
                            // it into the row's database key, which is sent as ORDERID.
                            intent.putExtra("ORDERID", giftadapter.getRef(position).getKey());
                            intent.putExtra("ProductName", model.getUc_title());
                            intent.putExtra("SellingPrice",model.getUc_selling());
                            // The type extra tells ConfirmOrder which list the order came from;
                            // the three loaders send gift, diamond and UC.
                            intent.putExtra("type", "gift");
                            startActivity(intent);

                        }
                    });

                }else if (model.getUc_stock().equals("false")){
                    holder.stock.setText("Coming Soon");
                    // An unavailable item shows red text, and tapping it shows a toast instead of
                    // opening an order.
                    holder.stock.setTextColor(getResources().getColor(R.color.red_500));
                    holder.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onClick(View view, int position, boolean longClick) {
                            Toast.makeText(getContext(),"Coming Soon...",Toast.LENGTH_SHORT).show();

                        }
                    });

                }

                // Both prices must be whole-number strings, because they are parsed with
                // Integer.parseInt.
                int original = Integer.parseInt(model.getUc_original());
                int selling = Integer.parseInt(model.getUc_selling());
                holder.uc_discountpercentage.setText("");

                // Guards the division below, so a zero original price shows no discount. The label is
                // cleared first, as the holder may have shown another item's discount.
                if (original != 0){

                    // The saving is the amount off, in the same units as the stored prices.
                    int saving = original - selling;

                    // A selling price equal to or above the original leaves the discount label
                    // empty.
                    if (saving > 0){

                        // Integer division truncates. For example, original 300 and selling 250
                        // give a saving of 50, and 5000 / 300 = 16, shown as "16% off".
                        int percentage = (saving * 100) / original;

                        String saved = String.valueOf(percentage);

                        holder.uc_discountpercentage.setText(saved +"% off");
                    }

                }



            }

            @NonNull
            @Override
            public UcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                //Inflate the model on custom layout
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.giftcardlayout, parent, false);
                // Wraps the inflated row in UcViewHolder, whose title, price, stock and discount
                // views onBindViewHolder fills.
                UcViewHolder holder = new UcViewHolder(layoutView);

                return holder;


            }
        };

        giftcards_recyclerview.setAdapter(giftadapter);
        // startListening begins the live query, and onDestroyView ends it with stopListening.
        giftadapter.startListening();
    }

    /**
     * Same steps as the gift loader, for UCDB/Diamonds with the freefirediamond row layout.
     */
    private void loadDiamonds() {
        // Same root-wide read as the gift loader, but it never dismisses the dialog. For an empty
        // UCDB or a failed read, closing the dialog is left to the gift loader's listener.
        ucDB.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()){

                    uc_layout.setVisibility(View.VISIBLE);

                }else {

                    uc_layout.setVisibility(View.GONE);

                }

            }

            // A failed read changes nothing here.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        Query query = ucDB.child("Diamonds").orderByChild("position");
        FirebaseRecyclerOptions<UCModel> options = new FirebaseRecyclerOptions
                .Builder<UCModel>().setQuery(query, UCModel.class).build();
        diamondadapter = new FirebaseRecyclerAdapter<UCModel, UcViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull UcViewHolder holder, final int position, @NonNull UCModel model) {

                holder.uc_title.setText(model.getUc_title());
                holder.uc_sellingprice.setText("৳" + model.getUc_selling());
                holder.uc_originalprice.setText("৳" + model.getUc_original());

                progressDialog.dismiss();

                if (model.getUc_stock().equals("true")){
                    holder.stock.setText("In Stock");

                    holder.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onClick(View view, int position, boolean longClick) {
                            Intent intent = new Intent(getContext(), ConfirmOrder.class);
                            // diamondadapter is read at tap time, so the key comes from the
                            // adapter's current data at that position.
                            intent.putExtra("ORDERID", diamondadapter.getRef(position).getKey());
                            intent.putExtra("ProductName", model.getUc_title());
                            intent.putExtra("SellingPrice",model.getUc_selling());
                            intent.putExtra("type", "diamond");
                            startActivity(intent);

                        }
                    });

                }else if (model.getUc_stock().equals("false")){
                    holder.stock.setText("Coming Soon");
                    holder.stock.setTextColor(getResources().getColor(R.color.red_500));

                    holder.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onClick(View view, int position, boolean longClick) {
                            Toast.makeText(getContext(),"Coming Soon...",Toast.LENGTH_SHORT).show();

                        }
                    });

                }

                int original = Integer.parseInt(model.getUc_original());
                int selling = Integer.parseInt(model.getUc_selling());
                holder.uc_discountpercentage.setText("");

                if (original != 0){

                    int saving = original - selling;

                    if (saving > 0){

                        // For example, original 100 and selling 85 give a saving of 15, and 1500 /
                        // 100 = 15, shown as "15% off".
                        int percentage = (saving * 100) / original;

                        String saved = String.valueOf(percentage);

                        holder.uc_discountpercentage.setText(saved +"% off");
                    }

                }



            }

            @NonNull
            @Override
            public UcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                //Inflate the model on custom layout
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.freefirediamond, parent, false);
                // Rows use the freefirediamond layout inside the two-column grid.
                UcViewHolder holder = new UcViewHolder(layoutView);

                return holder;


            }
        };

        diamonds_recyclerview.setAdapter(diamondadapter);
        diamondadapter.startListening();
    }

    /**
     * Fills the PUBG list from UCDB/PUBG with uc_layout rows and the type "UC". Otherwise it
     * follows the diamond loader's steps, including a root read that never dismisses the dialog.
     */
    private void loadUCMarket() {
        ucDB.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()){

                    uc_layout.setVisibility(View.VISIBLE);

                }else {

                    uc_layout.setVisibility(View.GONE);

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // Items come from UCDB/PUBG, sorted by their position child.
        Query query = ucDB.child("PUBG").orderByChild("position");
        FirebaseRecyclerOptions<UCModel> options = new FirebaseRecyclerOptions
                .Builder<UCModel>().setQuery(query, UCModel.class).build();
        ucadapter = new FirebaseRecyclerAdapter<UCModel, UcViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull UcViewHolder holder, final int position, @NonNull UCModel model) {

                holder.uc_title.setText(model.getUc_title());
                holder.uc_sellingprice.setText("৳" + model.getUc_selling());
                holder.uc_originalprice.setText("৳" + model.getUc_original());

                progressDialog.dismiss();

                if (model.getUc_stock().equals("true")){
                    holder.stock.setText("In Stock");

                    holder.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onClick(View view, int position, boolean longClick) {

                            Intent intent = new Intent(getContext(), ConfirmOrder.class);
                            // ucadapter is read at tap time, so the key comes from the adapter's
                            // current data at that position.
                            intent.putExtra("ORDERID", ucadapter.getRef(position).getKey());
                            intent.putExtra("ProductName", model.getUc_title());
                            intent.putExtra("SellingPrice",model.getUc_selling());
                            intent.putExtra("type", "UC");
                            startActivity(intent);

                        }
                    });

                }else if (model.getUc_stock().equals("false")){
                    holder.stock.setText("Coming Soon");
                    holder.stock.setTextColor(getResources().getColor(R.color.red_500));
                    holder.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onClick(View view, int position, boolean longClick) {
                            Toast.makeText(getContext(),"Coming Soon...",Toast.LENGTH_SHORT).show();

                        }
                    });

                }

                int original = Integer.parseInt(model.getUc_original());
                int selling = Integer.parseInt(model.getUc_selling());
                holder.uc_discountpercentage.setText("");

                if (original != 0){

                    int saving = original - selling;

                    // For example, original 60 and selling 60 give a saving of 0, so the label
                    // stays cleared.
                    if (saving > 0){

                        int percentage = (saving * 100) / original;

                        String saved = String.valueOf(percentage);

                        holder.uc_discountpercentage.setText(saved +"% off");
                    }

                }





            }

            @NonNull
            @Override
            public UcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                //Inflate the model on custom layout

                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uc_layout, parent, false);
                UcViewHolder holder = new UcViewHolder(layoutView);

                return holder;


            }
        };

        uc_recyclerview.setAdapter(ucadapter);
        ucadapter.startListening();
    }

    /**
     * Dismisses the dialog in case no row was ever bound, and stops all three adapters so their
     * live queries end with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressDialog.dismiss();
        ucadapter.stopListening();
        diamondadapter.stopListening();
        giftadapter.stopListening();
    }
}
