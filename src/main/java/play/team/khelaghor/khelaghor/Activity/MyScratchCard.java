/*
 * Shows the signed-in user's scratch-card rewards from the MyScratchCard node under their uid in a
 * two-column grid, with their wallet bonus shown above it. onCreate sets up the database
 * references first, then wires a FirebaseRecyclerAdapter and three live listeners: one for the
 * wallet bonus, one for the empty state of the card list, and one for the device check. Tapping an
 * unused card opens a scratch dialog. Fully revealing it writes status "used" to that card, and
 * the adapter's live query then rebinds the card as spent. onDestroy detaches the adapter and
 * every listener registered in onCreate.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidstudy.networkmanager.Tovuti;
import com.anupkumarpanwar.scratchview.ScratchView;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelaghor.Model.ScratchCardClass;
import play.team.khelaghor.khelaghor.Model.User;
import play.team.khelaghor.khelaghor.Model.Wallet_Class;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.ScratchViewHolder;

public class MyScratchCard extends AppCompatActivity {

    GridLayoutManager gridLayoutManager;
    /**
     * Kept as fields so onDestroy can remove the listeners registered on them; userdb is assigned
     * only inside checkdevicelogin.
     */
    DatabaseReference scratchDb,walletdb,userdb;
    /**
     * Hold the listener objects returned by addValueEventListener, which removeEventListener needs
     * in onDestroy.
     */
    ValueEventListener walletlistener,devicelistener,scratchlistener;

    Toolbar toolbar;

    LinearLayout noRewardsLL,mainLL;

    TextView rewardsEarned;

    RecyclerView recyclerView;
    FirebaseRecyclerAdapter<ScratchCardClass, ScratchViewHolder> adapter;

    /**
     * Screen-wide wait dialog; only checkScratch's listener dismisses it, on its first snapshot.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratchview);

        rewardsEarned = findViewById(R.id.rewardsEarned);
        mainLL = findViewById(R.id.mainLL);

        toolbar = findViewById(R.id.myscratchtoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Rewards");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Not cancellable by back or outside touch, so the screen stays blocked until the scratch
        // node is first read.
        progressDialog.show();

        // Both paths are keyed by the current user's uid. loadMyScratches and the card holders use
        // these references, so they must be assigned before it runs.
        scratchDb = FirebaseDatabase.getInstance().getReference("MyScratchCard").child(FirebaseAuth.getInstance().getUid());
        walletdb = FirebaseDatabase.getInstance().getReference("Wallet").child(FirebaseAuth.getInstance().getUid());

        recyclerView = findViewById(R.id.recyclerView);
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The connectivity monitor and checkScratch both toggle mainLL, so whichever callback
        // fires last decides its visibility.
        loadInternet();
        loadMyScratches();

        // Looked up before checkScratch registers its listener, which reads this view in both
        // branches.
        noRewardsLL = findViewById(R.id.noRewardsLL);

        walletlistener = walletdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    Wallet_Class wallet_class = snapshot.getValue(Wallet_Class.class);
                    // Shows the wallet's bonus prefixed with the escaped sign. With no wallet node
                    // the text keeps its layout value.
                    rewardsEarned.setText("\u09F3"+wallet_class.getBonus());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        checkScratch();

        checkdevicelogin();

    }

    private void loadInternet() {
        // Tovuti calls back on each connectivity change. Online shows the main content, and
        // offline swaps it for the no-internet view.
        Tovuti.from(getApplicationContext()).monitor((connectionType, isConnected, isFast) -> {
            if (isConnected){
                findViewById(R.id.mainLL).setVisibility(View.VISIBLE);
                findViewById(R.id.noInternet).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.mainLL).setVisibility(View.GONE);
                findViewById(R.id.noInternet).setVisibility(View.VISIBLE);
            }
        });
    }

    // Stores the device id on first use and asks to log out when the account is used from another device
    private void checkdevicelogin() {
        // ANDROID_ID is compared with the deviceID stored on the player node.
        String deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        userdb = FirebaseDatabase.getInstance().getReference("Players").
                child(FirebaseAuth.getInstance().getUid());

        // A live listener, so a later change of the stored deviceID to another value raises the
        // dialog even while the screen is open.
        devicelistener = userdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    if (snapshot.hasChild("deviceID")){
                        User user = snapshot.getValue(User.class);
                        // On a mismatch the dialog can't be dismissed by back; its only button
                        // signs the user out.
                        if (!user.getDeviceID().equals(deviceid)){

                            AlertDialog.Builder builder = new AlertDialog.Builder(MyScratchCard.this);
                            builder.setMessage("New Device Login!!!");

                            builder.setCancelable(false);
                            builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    FirebaseAuth.getInstance().signOut();
                                }
                            });
                            builder.show();
                        }
                    }
                    else {
                        // The first visit stores this device; that write fires the listener again,
                        // and the ids then match.
                        userdb.child("deviceID").setValue(deviceid);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void checkScratch() {
        scratchlistener = scratchDb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A present node shows the grid and hides the empty view, while an absent node
                // does the reverse and also hides mainLL. Both branches end the initial wait.
                if (snapshot.exists()){
                    recyclerView.setVisibility(View.VISIBLE);
                    noRewardsLL.setVisibility(View.GONE);
                    mainLL.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
                else{
                    recyclerView.setVisibility(View.GONE);
                    noRewardsLL.setVisibility(View.VISIBLE);
                    mainLL.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void loadMyScratches() {
        // Each child of the user's scratch node becomes one grid cell, mapped to ScratchCardClass.
        FirebaseRecyclerOptions<ScratchCardClass> options = new FirebaseRecyclerOptions.Builder<ScratchCardClass>()
                .setQuery(scratchDb, ScratchCardClass.class)
                .build();

        adapter = new FirebaseRecyclerAdapter<ScratchCardClass, ScratchViewHolder>(options) {
            @NonNull
            @Override
            public ScratchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemview = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.scratchview,parent,false);

                return new ScratchViewHolder(itemview);
            }

            @Override
            protected void onBindViewHolder(@NonNull ScratchViewHolder holder, int position, @NonNull ScratchCardClass model) {

                // Rebound on every change to the card, so the amount text tracks the database.
                holder.setTextForWinning(model.getAmountwon());

                // A separate progress dialog per bind, handed to the holder together with both
                // references and this card's key.
                ProgressDialog progressDialog = new ProgressDialog(MyScratchCard.this);
                progressDialog.setMessage("Adding To Main Balance....");
                progressDialog.setCanceledOnTouchOutside(false);
                // adapter.getRef(position).getKey() is the card's child name under scratchDb, the
                // same key the reveal listener later writes "used" to.
                holder.claim(model.getClaim(),model.getStatus(),model.getAmountwon(),
                        walletdb,progressDialog,scratchDb,adapter.getRef(position).getKey(),getResources());


                // Only cards whose status string is exactly "unused" are clickable.
                if (model.getStatus().equals("unused")) {
                    holder.cardImage.setVisibility(View.VISIBLE);
                    holder.mainlayoutfor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startScratchpopupView(model.getAmountwon(),
                                    model.getAvailability(),
                                    model.getStatus(),
                                    model.getMatchno(),
                                    model.getDatetime(),
                                    adapter.getRef(position).getKey());
                        }
                    });
                }
                else{
                    // Views are recycled, so a spent card must clear the click listener and
                    // overlay a previous unused card may have left on this holder.
                    holder.availableText.setVisibility(View.GONE);
                    holder.cardImage.setVisibility(View.GONE);
                    holder.mainlayoutfor.setOnClickListener(null);
                }
            }
        };

        // startListening begins the live query, and onDestroy's stopListening ends it.
        recyclerView.setAdapter(adapter);
        adapter.startListening();
    }

    @Override
    protected void onDestroy() {
        // All four listeners must be removed here, or callbacks keep arriving after the activity
        // is gone.
        adapter.stopListening();
        walletdb.removeEventListener(walletlistener);
        userdb.removeEventListener(devicelistener);
        scratchDb.removeEventListener(scratchlistener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow closes the screen; any other item just toasts its title.
        if (id == android.R.id.home){
            finish();
        }
        else
        {
            //Creating a toast for other home menu item click event
            Toast.makeText(getApplicationContext(),item.getTitle(),Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void startScratchpopupView(String amountwon, String availability, String status, String matchno, String datetime, String key) {

        // Inflated without a parent because the dialog supplies the window the view lives in.
        View view = LayoutInflater.from(MyScratchCard.this).inflate(R.layout.scratchpopupview,null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        TextView reason_text = view.findViewById(R.id.reason_text);
        TextView amount_text = view.findViewById(R.id.amount_text);
        TextView datetime_text = view.findViewById(R.id.datetime_text);
        TextView noScratchText = view.findViewById(R.id.noScratchText);
        ScratchView sv = view.findViewById(R.id.scratch_view);
        ImageView reward_image = view.findViewById(R.id.reward_image);
        ImageButton closeButton = view.findViewById(R.id.closebutton);
        RelativeLayout noScratchLayout = view.findViewById(R.id.noScratchLayout);
        RelativeLayout mainLayout = view.findViewById(R.id.mainRL);

        builder.setCancelable(true);
        // Built before the listeners so the close button and reveal callback dismiss this same
        // instance.
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A string compare, so "0" gives the consolation text, while for example "50" gives
        // "You've won" followed by a line break and the sign plus 50.
        if (amountwon.equals("0")){
            amount_text.setText("Better luck\nnext time!");
        }
        else
            amount_text.setText("You've won \n\u09F3"+amountwon);

        reason_text.setText("Earned for Joining Match #"+matchno);
        datetime_text.setText(datetime);

        // Once fully scratched, the card is marked "used" and the dialog closes. The adapter then
        // rebinds the card without a click listener.
        sv.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView scratchView) {
                scratchDb.child(key).child("status").setValue("used");
                dialog.dismiss();
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float v) {

            }
        });

        // Already-used cards show the result directly with no scratch layer.
        if (status.equals("used"))
            sv.setVisibility(View.GONE);
        else
            sv.setVisibility(View.VISIBLE);

        // Checked after the status step and overrides it. Availability "false" with matchno "7"
        // hides the scratch layer and shows "Available after Match #7 Ends."
        if (availability.equals("false")) {
            noScratchText.setText("Available after Match #"+matchno+" Ends.");
            sv.setVisibility(View.GONE);
            noScratchLayout.setVisibility(View.VISIBLE);
        }

        dialog.show();
        // Clears the dialog window background so only the inflated layout's shape shows.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }
}
