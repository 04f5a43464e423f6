/*
 * Binds one scratch-card row and pays out its prize through Firebase Realtime Database
 * transactions. claim first runs a check transaction on the card collection that writes nothing.
 * If the card under key is used but not yet claimed, the row shows a claim button. Tapping it runs
 * a second transaction that marks the card claimed, and only after that commits does a third
 * transaction credit the wallet. Otherwise the row is styled as already claimed and disabled,
 * while setTextForWinning sets the prize text separately.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Model.Wallet_Class;
import play.team.khelaghor.khelaghor.R;

public class ScratchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView cardImage;
    public TextView amountWon;
    public CardView mainlayoutfor;
    /**
     * claim_layout serves as the claim button: claim sets its visibility, click listener,
     * background and enabled state.
     */
    public LinearLayout availableText, claim_layout;
    /**
     * Must be set before the row is tapped, because onClick calls it without a null check.
     */
    public ItemClickListener itemClickListener;
    public TextView status;

    public ScratchViewHolder(View itemView) {
        super(itemView);
        availableText = (LinearLayout) itemView.findViewById(R.id.availableText);
        amountWon = (TextView) itemView.findViewById(R.id.amountWon);
        claim_layout = itemView.findViewById(R.id.claim_layout);
        status = itemView.findViewById(R.id.status);
        cardImage = itemView.findViewById(R.id.cardImage);
        mainlayoutfor = (CardView) itemView.findViewById(R.id.card_view);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        itemClickListener.onClick(v, getAdapterPosition(), false);
    }


    /**
     * scratchDb is the parent of all cards and key is this card's child name. walletdb is the
     * user's wallet node, and amountwon must be a decimal integer string. startprogress stays
     * visible from the claim tap until the chain of transactions ends.
     */
    public void claim(final String claimState, final String cardStatus, final String amountwon, final DatabaseReference walletdb, final ProgressDialog startprogress, final DatabaseReference scratchDb, final String key, final Resources resources) {

        // Returning success with unchanged data reports that the card is claimable, and abort
        // reports that it is not; onComplete branches on that flag.
        scratchDb.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {

                // Nothing cached yet: Firebase runs this again with the server's value
                if (mutableData.getValue(Object.class) == null) return Transaction.success(mutableData);
                final String currentclaim = mutableData.child(key).child("claim").getValue(String.class);
                String currentstatus = mutableData.child(key).child("status").getValue(String.class);


                // Both conditions must hold, so a card with claim "claimed", or with either field
                // missing, aborts.
                if ("notclaimed".equals(currentclaim) && "used".equals(currentstatus)){
                    return Transaction.success(mutableData);
                }

                return Transaction.abort();
            }

            @Override
            public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {

                // The views change here, on the main thread, once the card's state is known
                if (databaseError != null || !dataSnapshot.hasChild(key)) return;
                // b is true only when the check above passed, meaning the card can still be
                // claimed.
                if (b){

                    if (amountwon.equals("0")){
                        claim_layout.setVisibility(View.INVISIBLE);
                    }else {
                        claim_layout.setVisibility(View.VISIBLE);
                    }

                    // Each call of claim replaces the previous listener, so a recycled row acts
                    // only on the latest key.
                    claim_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startprogress.show();

                            // The card is marked claimed in a transaction, so a second tap finds it claimed and pays nothing
                            scratchDb.child(key).runTransaction(new Transaction.Handler() {
                                @NonNull
                                @Override
                                public Transaction.Result doTransaction(@NonNull MutableData card) {
                                    // A null local cache commits unchanged. If the node really is
                                    // empty, onComplete finds no "claimed" value and only
                                    // dismisses the dialog.
                                    if (card.getValue(Object.class) == null) return Transaction.success(card);
                                    // The test from the check transaction is repeated because the
                                    // card may have changed between the check and the tap.
                                    if ("notclaimed".equals(card.child("claim").getValue(String.class)) && "used".equals(card.child("status").getValue(String.class))) {
                                        card.child("claim").setValue("claimed");
                                        return Transaction.success(card);
                                    }
                                    return Transaction.abort();
                                }

                                @Override
                                public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot card) {
                                    // The committed snapshot must read "claimed", so only the tap
                                    // whose write went through credits the wallet. A repeat tap
                                    // aborts and reaches the else branch.
                                    if (error == null && committed && "claimed".equals(card.child("claim").getValue(String.class))) {
                                        // The winnings go to the balance and the bonus in one transaction on the wallet
                                        walletdb.runTransaction(new Transaction.Handler() {
                                            @NonNull
                                            @Override
                                            public Transaction.Result doTransaction(@NonNull MutableData wallet) {

                                                try {
                                                    Wallet_Class wallet_class = wallet.getValue(Wallet_Class.class);
                                                    if (wallet_class == null) return Transaction.success(wallet);
                                                    // Balance, bonus and prize are stored as decimal
                                                    // strings. A non-numeric value throws, is logged,
                                                    // and the transaction aborts with the wallet
                                                    // unchanged.
                                                    int cashbal = Integer.parseInt(wallet_class.getBalance());
                                                    int prev = Integer.parseInt(wallet_class.getBonus());
                                                    int nw = Integer.parseInt(amountwon);
                                                    // The prize is added to both fields, so balance "50"
                                                    // and bonus "10" with prize "20" become "70" and
                                                    // "30".
                                                    int newb = prev + nw;
                                                    int newBalance = cashbal + nw;
                                                    wallet.child("balance").setValue(String.valueOf(newBalance));
                                                    wallet.child("bonus").setValue(String.valueOf(newb));
                                                    return Transaction.success(wallet);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return Transaction.abort();
                                            }

                                            @Override
                                            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot wallet) {
                                                startprogress.dismiss();
                                            }
                                        });
                                    } else {
                                        startprogress.dismiss();
                                    }
                                }
                            });
                        }
                    });
                    // Returns so that the claimable row isn't also styled as claimed below.
                    return;
                }


                // Reached when the check aborted, meaning the card is already claimed or not yet
                // used.
                status.setText("Claimed");
                status.setTextColor(resources.getColor(R.color.white));
                claim_layout.setBackground(resources.getDrawable(R.drawable.btn_disabled));
                claim_layout.setEnabled(false);
            }
        });

    }

    /**
     * A prize of exactly "0" shows the consolation text and hides the button. Any other value
     * follows a newline and the ৳ sign, so "25" shows "You've won" above "৳25". INVISIBLE keeps
     * the button's space in the layout.
     */
    public void setTextForWinning(String cashbonus){

        if (cashbonus.equals("0")){
            amountWon.setText("Better Luck Next Time !!!");
            claim_layout.setVisibility(View.INVISIBLE);
        }else{
            amountWon.setText("You've won\n৳"+cashbonus);
            claim_layout.setVisibility(View.VISIBLE);
        }
    }

}
