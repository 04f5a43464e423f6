/*
 * Shows the user's wallet amounts and links to the money screens and tutorials, but only when
 * Common.isConnectedToINternet reports a connection. Otherwise it shows a blocking dialog that
 * relaunches the activity. The Wallet node under the uid is read once to backfill totalplayed and
 * bonus, and is also listened to continuously to render the deposited, winning, combined and bonus
 * amounts. A one-time read of PaymentInstruction/04 sets payment_type, which chooses the add-money
 * screen. Each tutorial button reads its own Rules child on click and opens the link stored there.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;

import play.team.khelaghor.khelaghor.Common.Common;
import play.team.khelaghor.khelaghor.Model.AddMoneyClass;
import play.team.khelaghor.khelaghor.Model.Wallet_Class;
import play.team.khelaghor.khelaghor.Model.YoutubeChannelLinkClass;
import play.team.khelaghor.khelaghor.R;

public class MyWallet extends AppCompatActivity {

    LinearLayout add_more, check_transaction, withdraw_new_button, refer_and_earn,
            watch_tutorial, join_tutorial, room_tutorial, send_message;
    /**
     * Used for every amount shown, for example 12500 formats as "12,500".
     */
    DecimalFormat myFormatter = new DecimalFormat("#,##,###");
    TextView currentamount, w_deposited, w_winning, bonush_text;
    DatabaseReference mywallet, rulesdb, paymenttype, mymatches;
    Toolbar mywallet_toolbar;
    /**
     * Null until the PaymentInstruction read returns or if that node is absent.
     */
    String payment_type;
    /**
     * Only created on the offline path.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        // All views, references and listeners are set up only inside this branch, so nothing here
        // runs offline.
        if (Common.isConnectedToINternet(this)) {
            mywallet_toolbar = findViewById(R.id.my_wallet_appbar);
            setSupportActionBar(mywallet_toolbar);
            getSupportActionBar().setTitle("My Wallet");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


            mywallet = FirebaseDatabase.getInstance().getReference("Wallet").
                    child(FirebaseAuth.getInstance().getCurrentUser().getUid());

            rulesdb = FirebaseDatabase.getInstance().getReference("Rules");
            paymenttype = FirebaseDatabase.getInstance().getReference("PaymentInstruction/04");


            currentamount = findViewById(R.id.current_amount);
            w_deposited = findViewById(R.id.w_deposited);
            w_winning = findViewById(R.id.w_winning);
            bonush_text = findViewById(R.id.bonush_text);
            add_more = findViewById(R.id.add_more);
            withdraw_new_button = findViewById(R.id.withdraw_new_button);
            refer_and_earn = findViewById(R.id.refer_and_earn);
            watch_tutorial = findViewById(R.id.add_watch_tutorial);
            room_tutorial = findViewById(R.id.room_watch_tutorial);
            join_tutorial = findViewById(R.id.watch_tutorial);
            send_message = findViewById(R.id.send_message);


            // One-time read; a later change to the node isn't seen until the screen is reopened.
            paymenttype.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    if (snapshot.exists()) {
                        AddMoneyClass addMoneyClass = snapshot.getValue(AddMoneyClass.class);
                        payment_type = addMoneyClass.getType();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            send_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Opens a fixed external link with whatever app handles ACTION_VIEW for it.
                    i.setData(Uri.parse("https://t.me/exampleadmin"));
                    startActivity(i);
                }
            });

            watch_tutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view bound as watch_tutorial (add_watch_tutorial in the layout) reads
                    // Rules child "04". Each click does a fresh read, so an edited link is used
                    // immediately.
                    rulesdb.child("04").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            YoutubeChannelLinkClass youtubeChannelLinkClass = snapshot.getValue(YoutubeChannelLinkClass.class);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse(youtubeChannelLinkClass.getYoutubelink()));
                            startActivity(intent);


                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }
            });

            room_tutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Room tutorial link is stored under Rules child "05".
                    rulesdb.child("05").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            YoutubeChannelLinkClass youtubeChannelLinkClass = snapshot.getValue(YoutubeChannelLinkClass.class);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse(youtubeChannelLinkClass.getYoutubelink()));
                            startActivity(intent);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }
            });

            join_tutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view bound as join_tutorial (watch_tutorial in the layout) reads Rules
                    // child "06".
                    rulesdb.child("06").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            YoutubeChannelLinkClass youtubeChannelLinkClass = snapshot.getValue(YoutubeChannelLinkClass.class);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse(youtubeChannelLinkClass.getYoutubelink()));
                            startActivity(intent);

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }
            });

            refer_and_earn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(MyWallet.this, ReferAndEarnActivity.class);
                    startActivity(i);
                }
            });

            mywallet.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    Wallet_Class wallet_class = snapshot.getValue(Wallet_Class.class);

                    // Older wallets lack these fields: fill them from the match statistics. A missing
                    // wallet gets none: these alone would make one without its amounts.
                    if (snapshot.exists() && !snapshot.hasChild("totalplayed")) {
                        // Only built when the backfill is needed; the Stat children under the uid
                        // are counted as matches played.
                        mymatches = FirebaseDatabase.getInstance().getReference("MyStatistics").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Stat");

                        mymatches.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                try {
                                    // The count is stored as a string, so 12 Stat entries give
                                    // "12". The bonus starts at "0", and both writes fire the live
                                    // wallet listener below.
                                    int count = (int) snapshot.getChildrenCount();
                                    mywallet.child("totalplayed").setValue(String.valueOf(count));
                                    mywallet.child("bonus").setValue("0");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            // Stays attached while the activity exists and re-renders on every wallet change,
            // including the backfill writes.
            mywallet.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        Wallet_Class wallet_class = snapshot.getValue(Wallet_Class.class);
                        // Amounts are stored as strings and must hold whole numbers for parseInt.
                        // For example, a withdrawable "1500" and balance "2500" show a combined
                        // total of "4,000".
                        int winning = Integer.parseInt(wallet_class.getWithdrawableamount());
                        int dep = Integer.parseInt(wallet_class.getBalance());
                        currentamount.setText("\u09F3" + myFormatter.format(winning + dep));
                        w_deposited.setText("\u09F3" + myFormatter.format(dep));
                        w_winning.setText("\u09F3" + myFormatter.format(winning));
                        // Older wallets get their bonus from the fill above.
                        if (wallet_class.getBonus() != null) bonush_text.setText("\u09F3" + myFormatter.format(Integer.parseInt(wallet_class.getBonus())));
                    }
                }


                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            check_transaction = findViewById(R.id.check_transaction);
            check_transaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(MyWallet.this, AllTransaction.class);
                    startActivity(i);
                }
            });

            add_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the exact value "Old" opens the old screen; a null or any other type
                    // opens AddMoneyNewActivity.
                    if ("Old".equals(payment_type)) {
                        Intent i = new Intent(MyWallet.this, AddMoneyActivity.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(MyWallet.this, AddMoneyNewActivity.class);
                        startActivity(i);
                    }
                }
            });

            withdraw_new_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(MyWallet.this, WithdrawActivity.class);
                    startActivity(i);
                }
            });
        } else {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.nointernet_dialog);
            dialog.setCancelable(false);
            Button btnEnable = dialog.findViewById(R.id.enablewifi);

            btnEnable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // Starts a fresh copy of this screen, which checks the connection again; this
                    // instance isn't finished.
                    startActivity(getIntent());
                }
            });
            dialog.show();

        }

    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        // The up arrow closes the screen; any other item toasts its title.
        if (id == android.R.id.home) {
            finish();
        } else {
            //Creating a toast for other home menu item click event
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

}
