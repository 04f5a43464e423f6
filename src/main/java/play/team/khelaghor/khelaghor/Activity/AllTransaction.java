/*
 * Shows the signed-in user's wallet history and withdrawal history as two lists, and two checkable
 * cards switch between them. Each tab reads its own node under MyHistory or MyWithdraw, keyed by
 * the user's uid. A value listener on that node decides whether the list or the empty-state view
 * is visible, and a FirebaseUI adapter fills the list from an ordered query. Selecting a card
 * replaces that tab's listener and adapter, after stopping the old ones, and onDestroy detaches
 * whichever exist. Both value listeners set the visibility of both list layouts and of the empty
 * view, and they and the row binds all dismiss the one shared progress dialog.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.util.Currency;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Model.TransactionHistory_Class;
import play.team.khelaghor.khelaghor.Model.WalletTransferClass;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.TransactionViewHolder;

public class AllTransaction extends AppCompatActivity {
    Toolbar mywallet_toolbar;
    /**
     * DecimalFormat uses only the grouping interval after the last comma, so this pattern groups
     * by threes: 1234567 formats as 1,234,567 and 2500 as 2,500.
     */
    DecimalFormat myFormatter = new DecimalFormat("#,##,###");
    public LinearLayoutManager transactionLayout,withdrawLinear;
    public RecyclerView transactionRecycler,withdrawRecycler;
    /**
     * Each adapter is replaced whenever its tab is selected, and the old one is stopped first, so
     * only the newest adapter listens to its query.
     */
    FirebaseRecyclerAdapter<TransactionHistory_Class,TransactionViewHolder> trasactionAdapter;
    FirebaseRecyclerAdapter<WalletTransferClass,TransactionViewHolder> withdrawAdapter;
    DatabaseReference transactionHistory,withdrawhistory;
    /**
     * These are kept so that the same listener object can be removed before a replacement is
     * added, and again in onDestroy.
     */
    ValueEventListener historylistener,withdrawlistener;
    LinearLayout no_transaction_found,wallet_layout,withdraw_layout;
    TextView txt_wallet_transaction,txt_withdraw_transaction;
    /**
     * One dialog serves both tabs. Each tab selection shows it, and the tab's value listener or a
     * row bind dismisses it, whichever runs first.
     */
    ProgressDialog progressDialog;
    MaterialCardView transaction_card_1,transaction_card_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_transaction);
        mywallet_toolbar=(Toolbar)findViewById(R.id.transaction_tool);
        setSupportActionBar(mywallet_toolbar);
        getSupportActionBar().setTitle("My Transactions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        transactionRecycler=(RecyclerView)findViewById(R.id.transactionRecycler);
        withdrawRecycler=(RecyclerView)findViewById(R.id.withdrawRecycler);
        withdrawRecycler.hasFixedSize();
        withdrawLinear= new LinearLayoutManager(this);
        withdrawRecycler.setLayoutManager(withdrawLinear);
        // With reverse layout and stack-from-end, the last entry of the query is drawn at the top
        // and the list opens scrolled there. The wallet list gets the same setup below.
        withdrawLinear.setReverseLayout(true);
        withdrawLinear.setStackFromEnd(true);
        withdrawLinear.setSmoothScrollbarEnabled(true);
        transactionRecycler.hasFixedSize();
        transactionLayout=new LinearLayoutManager(this);
        transactionLayout.setReverseLayout(true);
        transactionLayout.setStackFromEnd(true);
        transactionLayout.setSmoothScrollbarEnabled(true);
        transactionRecycler.setLayoutManager(transactionLayout);
        no_transaction_found=(LinearLayout)findViewById(R.id.no_transaction_found);
        wallet_layout=(LinearLayout)findViewById(R.id.wallet_linear);
        withdraw_layout=(LinearLayout)findViewById(R.id.withdraw_linear);
        txt_wallet_transaction=(TextView)findViewById(R.id.txt_wallet_transaction);
        txt_withdraw_transaction=(TextView)findViewById(R.id.txt_withdraw_transaction);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading Transactions...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Only outside touches are disabled, so the back key can still cancel this dialog.
        progressDialog.show();

        // A signed-in user is a precondition here, because getCurrentUser() returns null when
        // nobody is signed in.
        transactionHistory= FirebaseDatabase.getInstance()
                .getReference("MyHistory")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        withdrawhistory=FirebaseDatabase.getInstance().getReference("MyWithdraw")
                .child(FirebaseAuth.getInstance().getUid());
        transaction_card_1=(MaterialCardView)findViewById(R.id.transaction_card_1);
        transaction_card_2=(MaterialCardView)findViewById(R.id.transaction_card_2);

        wallet_layout.setVisibility(View.VISIBLE);
        // The card's checked-change listener is not registered yet, so this setChecked triggers
        // nothing. The wallet tab is loaded by the direct calls below instead.
        transaction_card_1.setChecked(true);
        txt_withdraw_transaction.setVisibility(View.GONE);
        txt_wallet_transaction.setVisibility(View.VISIBLE);

        progressDialog.show();
        loadTransaction();
        checkhistory();
        transaction_card_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the card that is already checked unchecks it and leaves neither card
                // checked. The checked-change listeners act only on true, so the list that is
                // showing stays shown.
                transaction_card_1.setChecked(!transaction_card_1.isChecked());
                // Unchecking the other card fires its listener with false, which does nothing, so
                // only the card that becomes checked triggers a load.
                transaction_card_2.setChecked(false);
            }
        });
        transaction_card_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transaction_card_2.setChecked(!transaction_card_2.isChecked());
                transaction_card_1.setChecked(false);
            }
        });
        // Each time this card becomes checked, a new listener and a new adapter are created for
        // the wallet history, in place of the previous ones.
        transaction_card_1.setOnCheckedChangeListener(new MaterialCardView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull MaterialCardView card, boolean isChecked) {
                // This runs for both programmatic and user changes. The false case, which comes
                // from a click on the other card, is ignored.
                if (isChecked)
                {
                    Log.d("Tuku","Wallet");
                    withdraw_layout.setVisibility(View.GONE);
                    txt_withdraw_transaction.setVisibility(View.GONE);
                    wallet_layout.setVisibility(View.VISIBLE);
                    txt_wallet_transaction.setVisibility(View.VISIBLE);
                    progressDialog.show();
                    checkhistory();
                    loadTransaction();
                }
            }
        });
        transaction_card_2.setOnCheckedChangeListener(new MaterialCardView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull MaterialCardView card, boolean isChecked) {
                if (isChecked)
                {
                    Log.d("Tuku","Withdraw");
                    wallet_layout.setVisibility(View.GONE);
                    withdraw_layout.setVisibility(View.VISIBLE);
                    txt_withdraw_transaction.setVisibility(View.VISIBLE);
                    txt_wallet_transaction.setVisibility(View.GONE);
                    progressDialog.show();
                    // checkWithdrawHistory and loadWithdraw are called only from here, so the
                    // withdraw listener and adapter stay null until this card is first checked.
                    checkWithdrawHistory();
                    loadWithdraw();
                }
            }
        });

    }
    private void checkWithdrawHistory(){
        // Removing the previous listener keeps at most one listener attached to the node, however
        // often the tab is reselected.
        if (withdrawlistener != null) withdrawhistory.removeEventListener(withdrawlistener);
        // addValueEventListener returns the listener it was given, and that listener is stored for
        // the next removal. The callback runs once with the current data and then again on every
        // change under the node.
        withdrawlistener = withdrawhistory.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // exists() is false when the user has no MyWithdraw entry at all. In that case the
                // empty-state view replaces both lists.
                if (snapshot.exists())
                {
                    withdraw_layout.setVisibility(View.VISIBLE);
                    wallet_layout.setVisibility(View.GONE);
                    no_transaction_found.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
                else {
                    no_transaction_found.setVisibility(View.VISIBLE);
                    wallet_layout.setVisibility(View.GONE);
                    withdraw_layout.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    /**
     * This is the wallet counterpart of checkWithdrawHistory(). It also runs on every change under
     * "MyHistory" and dismisses the dialog in both branches.
     */
    private void checkhistory(){
        if (historylistener != null) transactionHistory.removeEventListener(historylistener);
        historylistener = transactionHistory.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists())
                {
                    wallet_layout.setVisibility(View.VISIBLE);
                    withdraw_layout.setVisibility(View.GONE);
                    no_transaction_found.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
                else {
                    no_transaction_found.setVisibility(View.VISIBLE);
                    wallet_layout.setVisibility(View.GONE);
                    withdraw_layout.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void loadWithdraw(){
        // orderByChild sorts string values lexicographically. With the reversed layout, the entry
        // whose date sorts last appears first.
        Query query=withdrawhistory.orderByChild("date");
        FirebaseRecyclerOptions<WalletTransferClass> withdrawOptions= new FirebaseRecyclerOptions.Builder<WalletTransferClass>()
                .setQuery(query,WalletTransferClass.class)
                .build();
        // Stopping the previous adapter detaches its query listener before the new adapter takes
        // its place on the list.
        if (withdrawAdapter != null) withdrawAdapter.stopListening();
        withdrawAdapter=new FirebaseRecyclerAdapter<WalletTransferClass, TransactionViewHolder>(withdrawOptions) {
            @Override
            protected void onBindViewHolder(@NonNull TransactionViewHolder holder, int position, @NonNull WalletTransferClass model) {
                try {
                    // A withdraw amount that is not a whole number throws here and is caught
                    // below, so this bind sets nothing else in the row.
                    int amount= Integer.valueOf(model.getWithdrawamount());
                    holder.transactiondate.setText(model.getDate());
                    holder.transactiontime.setText(model.getTime());
                    // The first row that parses dismisses the dialog, even if the value listener
                    // has not called back yet.
                    progressDialog.dismiss();
                    holder.digit.setText("Number: "+model.getMobilenumber());
                    holder.digit.setVisibility(View.VISIBLE);
                    // pending and rejected show the amount in red, and success shows it in green.
                    // Any other status sets no amount, colour or order ID in this bind.
                    if (model.getStatus().equals("pending"))
                    {
                        holder.transactionamount.setText("৳"+myFormatter.format(amount));
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.red_400));
                        holder.txnid.setText("Order ID: "+model.getOrderid());
                    }else if(model.getStatus().equals("success"))
                    {
                        holder.transactionamount.setText("৳"+myFormatter.format(amount));
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.green_400));
                        holder.txnid.setText("Order ID: "+model.getOrderid());
                    }
                    else if (model.getStatus().equals("rejected")) {
                        holder.transactionamount.setText("৳"+myFormatter.format(amount));
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.red_400));
                        holder.txnid.setText("Order ID: "+model.getOrderid());
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View v, int position, boolean isLongClick) {


                    }
                });

            }

            @NonNull
            @Override
            public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemview= LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_history_layout,parent,false);
                return new TransactionViewHolder(itemview);
            }
        };
        withdrawRecycler.setAdapter(withdrawAdapter);
        // Rows are bound only once listening has started. The adapter is stopped again when the
        // tab is reselected or in onDestroy.
        withdrawAdapter.startListening();
    }
    private void loadTransaction() {
        // The query is ordered by the serial child, so with the reversed layout serials 1, 2 and 3
        // are drawn as 3, 2 and 1 from the top.
        Query query=transactionHistory.orderByChild("serial");
        FirebaseRecyclerOptions<TransactionHistory_Class> transactionOptions= new FirebaseRecyclerOptions.Builder<TransactionHistory_Class>()
                .setQuery(query, TransactionHistory_Class.class)
                .build();
        if (trasactionAdapter != null) trasactionAdapter.stopListening();
        trasactionAdapter=new FirebaseRecyclerAdapter<TransactionHistory_Class, TransactionViewHolder>(transactionOptions) {
            @Override
            protected void onBindViewHolder(@NonNull TransactionViewHolder holder, int position, @NonNull TransactionHistory_Class model) {
                try{
                    Currency indiancurrency = Currency.getInstance("INR");
                    indiancurrency.getSymbol();
                    // parseInt rejects decimals and non-numbers, and the exception skips the rest
                    // of this bind through the catch below.
                    int amount= Integer.parseInt(model.getTransactionamount());
                    // Requested and rejected rows keep this unsigned text, while accepted and
                    // debited replace it with a signed form. For example, amount 2500 with status
                    // debited shows as - ৳2,500 in red.
                    holder.transactionamount.setText("৳"+myFormatter.format(amount));
                    holder.transactiontime.setText(model.getTransactionTime());
                    holder.transactiondate.setText(model.getTransactionDate());
                    holder.txnid.setText("TXN ID: "+ model.getTransactionid());
                    // This is reached only after parsing succeeds, so a row with a bad amount
                    // leaves the dialog to be dismissed by other callbacks.
                    progressDialog.dismiss();
                    if (model.getTransactionStatus().equals("requested"))
                    {
                        holder.transactionamount.setText("৳"+myFormatter.format(amount));
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.orange_500));
                        // A null last-number value throws here and is caught below, while an empty
                        // one hides the digit line.
                        if (!model.getLastMobileNo().isEmpty()) {
                            holder.digit.setText("Last 4 digit : "+model.getLastMobileNo());
                            holder.digit.setVisibility(View.VISIBLE);
                        }
                        else {
                            holder.digit.setVisibility(View.GONE);
                        }
                    }else if(model.getTransactionStatus().equals("accepted"))
                    {
                        holder.transactionamount.setText("+ ৳"+myFormatter.format(amount));
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.green_500));
                        if (!model.getLastMobileNo().isEmpty()) {
                            holder.digit.setText("Last 4 digit : "+model.getLastMobileNo());
                            holder.digit.setVisibility(View.VISIBLE);
                        }
                        else {
                            holder.digit.setVisibility(View.GONE);
                        }

                    }
                    else if (model.getTransactionStatus().equals("debited")) {
                        holder.transactionamount.setText("- ৳"+myFormatter.format(amount));
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.red_500));
                        if (!model.getLastMobileNo().isEmpty()) {
                            holder.digit.setText("Last 4 digit : "+model.getLastMobileNo());
                            holder.digit.setVisibility(View.VISIBLE);
                        }
                        else {
                            holder.digit.setVisibility(View.GONE);
                        }
                    }else if(model.getTransactionStatus().equals("rejected"))
                    {
                        // rejected keeps the unsigned amount set above and only changes its colour
                        // to red.
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.red_500));
                        if (!model.getLastMobileNo().isEmpty()) {
                            holder.digit.setText("Last 4 digit : "+model.getLastMobileNo());
                            holder.digit.setVisibility(View.VISIBLE);
                        }
                        else {
                            holder.digit.setVisibility(View.GONE);
                        }
                    }
                    holder.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onClick(View v, int position, boolean isLongClick) {
                        }
                    });
                }
                catch (Exception e)
                {

                }

            }

            @NonNull
            @Override
            public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemview= LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_history_layout,parent,false);
                return new TransactionViewHolder(itemview);
            }
        };
        transactionRecycler.setAdapter(trasactionAdapter);
        trasactionAdapter.startListening();
    }
    @Override
    protected void onDestroy() {
        // The wallet adapter and listener always exist by this point, because onCreate loads the
        // wallet tab directly. The withdraw ones exist only if that tab was opened, which is why
        // they have null checks.
        trasactionAdapter.stopListening();
        transactionHistory.removeEventListener(historylistener);
        if (withdrawAdapter != null) withdrawAdapter.stopListening();
        if (withdrawlistener != null) withdrawhistory.removeEventListener(withdrawlistener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and closes the
        // screen. Any other item just shows its title in a toast.
        if (id == android.R.id.home)
        {finish();}
        else{
            Toast.makeText(getApplicationContext(),item.getTitle(),Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }
}
