/*
 * Lists the signed-in user's orders from Orders/<uid> in a RecyclerView, filtered by status:
 * "Ordered" by default and "Delivered" while the show_completed switch is on. onCreate shows a
 * progress dialog, runs a one-time query for open orders to choose between the list and the
 * empty-state layout, and starts the open-order adapter. Toggling the switch builds a FirebaseUI
 * adapter for the other status, stopping the previous one first, and reruns the matching existence
 * check. myorderadapter holds the adapter currently listening, and onDestroy stops it.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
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

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Model.UC_Order_Class;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.OrderViewHolder;

public class MO extends AppCompatActivity {
    DatabaseReference ordersdb;
    public RecyclerView my_o_rec;
    /**
     * Holds whichever status adapter was built last; loadOrder and loadCompleted replace it and
     * onDestroy stops it.
     */
    FirebaseRecyclerAdapter<UC_Order_Class, OrderViewHolder> myorderadapter;
    LinearLayoutManager linearLayoutManager;

    Toolbar my_order_toolbar;
    /**
     * Shown once in onCreate and dismissed by whichever comes first: the existence check or the
     * first row binding. Later dismiss calls find it already closed.
     */
    ProgressDialog progressDialog;
    LinearLayout no_order_found;
    SwitchCompat show_completed;
    private ClipboardManager clipboardManager;
    /**
     * Rebuilt on every copy tap from the tapped row's gift code just before it is set as the
     * primary clip.
     */
    private ClipData clipData;
    LinearLayout show_completed_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mo);

        //initView
        my_order_toolbar = findViewById(R.id.my_order_toolbar);
        setSupportActionBar(my_order_toolbar);
        getSupportActionBar().setTitle("My Order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // getCurrentUser() has to be non-null here, so a user must be signed in. Each child of
        // Orders/<uid> becomes one row.
        ordersdb = FirebaseDatabase.getInstance().getReference("Orders").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        my_o_rec = findViewById(R.id.my_o_rec);
        my_o_rec.hasFixedSize();
        linearLayoutManager = new LinearLayoutManager(this);
        my_o_rec.setLayoutManager(linearLayoutManager);
        progressDialog = new ProgressDialog(MO.this);
        progressDialog.setMessage("Wait a sec...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        no_order_found = findViewById(R.id.no_order_found);
        show_completed = findViewById(R.id.show_completed);
        show_completed_layout = findViewById(R.id.show_completed_layout);

        show_completed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle first swaps the adapter to the chosen status, then checks whether
                // that status has any orders. That check decides whether the list or the
                // empty-state layout is shown.
                if (isChecked) {
                    loadCompleted();
                    checkcompletedarethereornot();
                } else if (!isChecked) {
                    loadOrder();
                    checkOpenOrders();
                }
            }
        });

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


        // This is the same one-time check as checkOpenOrders, written inline. Both branches keep
        // the switch layout visible, so with no open orders the user can still switch to delivered
        // ones.
        ordersdb.orderByChild("status").equalTo("Ordered").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    my_o_rec.setVisibility(View.VISIBLE);
                    show_completed_layout.setVisibility(View.VISIBLE);
                    no_order_found.setVisibility(View.GONE);
                    progressDialog.dismiss();
                } else {
                    no_order_found.setVisibility(View.VISIBLE);
                    my_o_rec.setVisibility(View.GONE);
                    show_completed_layout.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // loadOrder does not wait for the check above; the adapter and the check run side by side,
        // and either one may dismiss the progress dialog first.
        loadOrder();
    }

    /**
     * Runs a one-time read of orders whose status equals "Ordered". If any match, the list is
     * shown and the empty-state layout hidden; otherwise the reverse. The switch layout stays
     * visible in both cases.
     */
    private void checkOpenOrders() {
        ordersdb.orderByChild("status").equalTo("Ordered").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    my_o_rec.setVisibility(View.VISIBLE);
                    show_completed_layout.setVisibility(View.VISIBLE);
                    no_order_found.setVisibility(View.GONE);
                    progressDialog.dismiss();
                } else {
                    no_order_found.setVisibility(View.VISIBLE);
                    my_o_rec.setVisibility(View.GONE);
                    show_completed_layout.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Same as checkOpenOrders but for "Delivered". Example: a user whose two orders are both
     * "Ordered" turns the switch on; the snapshot is empty, so the empty-state layout appears and
     * the list is hidden.
     */
    private void checkcompletedarethereornot() {
        ordersdb.orderByChild("status").equalTo("Delivered").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    my_o_rec.setVisibility(View.VISIBLE);
                    no_order_found.setVisibility(View.GONE);
                    show_completed_layout.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    no_order_found.setVisibility(View.VISIBLE);
                    my_o_rec.setVisibility(View.GONE);
                    show_completed_layout.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void loadCompleted() {
        // orderByChild with equalTo selects only the children whose status string equals
        // "Delivered" exactly, so any other status value is left out of this list.
        Query deliveredOne = ordersdb.orderByChild("status").equalTo("Delivered");

        FirebaseRecyclerOptions<UC_Order_Class> options = new FirebaseRecyclerOptions.Builder<UC_Order_Class>()
                .setQuery(deliveredOne, UC_Order_Class.class)
                .build();

        // The adapter of the other status stops before this one replaces it.
        if (myorderadapter != null) myorderadapter.stopListening();
        myorderadapter = new FirebaseRecyclerAdapter<UC_Order_Class, OrderViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull OrderViewHolder holder, int position, @NonNull UC_Order_Class model) {

                holder.order_id.setText("Order ID: " + model.getOrderid());
                holder.order_title.setText("Product Name: " + model.getProductname());
                holder.order_pubgid.setText("PUBG ID: " + model.getPubgid());
                holder.order_pubg_username.setText("PUBG UserName: " + model.getPubgusername());
                holder.order_date.setText("Purchase Date: " + model.getDate() + " at " + model.getTime());
                holder.order_status.setText("Status: " + model.getStatus());
                // Dismissing on bind covers rows that arrive before the existence check answers;
                // repeated dismiss calls on later rows find the dialog already closed.
                progressDialog.dismiss();


                // The id and name lines are hidden only when both values are empty. If just one is
                // set, both lines show, and the empty one carries only its label.
                if (model.getPubgusername().isEmpty() && model.getPubgid().isEmpty()) {
                    holder.order_pubg_username.setVisibility(View.GONE);
                    holder.order_pubgid.setVisibility(View.GONE);
                } else {
                    holder.order_pubg_username.setVisibility(View.VISIBLE);
                    holder.order_pubgid.setVisibility(View.VISIBLE);
                }

                // Visibility is set in both branches because view holders are recycled: a holder
                // reused from a row that had a code must have its code layout hidden again.
                if (model.getGiftcode().isEmpty()) {
                    holder.order_code_layout.setVisibility(View.GONE);
                } else {
                    holder.order_code_layout.setVisibility(View.VISIBLE);
                    holder.order_code.setText("Code: " + model.getGiftcode());
                    // The listener captures this row's model, so a tap copies the code of the
                    // order most recently bound to this holder.
                    holder.tap_to_copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clipData = ClipData.newPlainText("text", model.getGiftcode());
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(MO.this, "Copied Successfully", Toast.LENGTH_SHORT).show();

                        }
                    });
                }


                holder.order_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {

                    }
                });
            }

            @NonNull
            @Override
            public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorderlayout, parent, false);
                return new OrderViewHolder(itemView);
            }
        };


        // The adapter is attached before startListening; it receives query results only after
        // startListening is called.
        my_o_rec.setAdapter(myorderadapter);
        myorderadapter.startListening();
    }

    /**
     * Mirror of loadCompleted with status "Ordered"; any change to how rows are bound has to be
     * made in both methods.
     */
    private void loadOrder() {
        Query orderCondition = ordersdb.orderByChild("status").equalTo("Ordered");

        FirebaseRecyclerOptions<UC_Order_Class> options = new FirebaseRecyclerOptions.Builder<UC_Order_Class>()
                .setQuery(orderCondition, UC_Order_Class.class)
                .build();

        // The adapter of the other status stops before this one replaces it.
        if (myorderadapter != null) myorderadapter.stopListening();
        myorderadapter = new FirebaseRecyclerAdapter<UC_Order_Class, OrderViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull OrderViewHolder holder, int position, @NonNull UC_Order_Class model) {

                holder.order_id.setText("Order ID: " + model.getOrderid());
                holder.order_title.setText("Product Name: " + model.getProductname());
                holder.order_pubgid.setText("PUBG ID: " + model.getPubgid());
                holder.order_pubg_username.setText("PUBG UserName: " + model.getPubgusername());
                holder.order_date.setText("Purchase Date: " + model.getDate() + " at " + model.getTime());
                holder.order_status.setText("Status: " + model.getStatus());
                progressDialog.dismiss();


                if (model.getPubgusername().isEmpty() && model.getPubgid().isEmpty()) {
                    holder.order_pubg_username.setVisibility(View.GONE);
                    holder.order_pubgid.setVisibility(View.GONE);
                } else {
                    holder.order_pubg_username.setVisibility(View.VISIBLE);
                    holder.order_pubgid.setVisibility(View.VISIBLE);
                }

                // As in loadCompleted, the code layout is reset in both branches so recycled
                // holders do not keep a previous row's code.
                if (model.getGiftcode().isEmpty()) {
                    holder.order_code_layout.setVisibility(View.GONE);
                } else {
                    holder.order_code_layout.setVisibility(View.VISIBLE);
                    holder.order_code.setText("Code: " + model.getGiftcode());
                    holder.tap_to_copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clipData = ClipData.newPlainText("text", model.getGiftcode());
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(MO.this, "Copied Successfully", Toast.LENGTH_SHORT).show();

                        }
                    });
                }


                holder.order_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {

                    }
                });
            }

            @NonNull
            @Override
            public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorderlayout, parent, false);
                return new OrderViewHolder(itemView);
            }
        };


        my_o_rec.setAdapter(myorderadapter);
        myorderadapter.startListening();
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow finishes the activity; other items only toast their title, and in both
        // cases the call is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always builds an adapter through loadOrder, so myorderadapter is set by now;
        // stopping it ends the query listener of whichever status is showing.
        myorderadapter.stopListening();
    }
}
