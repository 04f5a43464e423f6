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
    public LinearLayout availableText, claim_layout;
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


    public void claim(final String awonstatus, final String crating, final String amountwon, final DatabaseReference walletdb, final ProgressDialog startprogress, final DatabaseReference scratchDb, final String key, final Resources resources) {

        scratchDb.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {

                final String currentclaim = mutableData.child(key).child("claim").getValue(String.class);
                String currentstatus = mutableData.child(key).child("status").getValue(String.class);


                if (currentclaim.equals("notclaimed") && currentstatus.equals("used")){

                    if (amountwon.equals("0")){
                        claim_layout.setVisibility(View.INVISIBLE);
                    }else {
                        claim_layout.setVisibility(View.VISIBLE);
                    }

                    claim_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startprogress.show();

                            if (currentclaim.equals("notclaimed") && currentstatus.equals("used")) {
                                scratchDb.child(key).child("claim").setValue("claimed")
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    walletdb.addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                                            try {
                                                                Wallet_Class wallet_class = dataSnapshot.getValue(Wallet_Class.class);
                                                                int cashbal = Integer.parseInt(wallet_class.getBalance());
                                                                int prev = Integer.parseInt(wallet_class.getBonus());
                                                                int nw = Integer.parseInt(amountwon);
                                                                int newb = prev + nw;
                                                                int num = cashbal + nw;
                                                                walletdb.child("balance").setValue(String.valueOf(num)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        if (task.isSuccessful()) {
                                                                            walletdb.child("bonus").setValue(String.valueOf(newb)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                @Override
                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                    if (task.isSuccessful()) {
                                                                                        startprogress.dismiss();
                                                                                    }
                                                                                }
                                                                            });
                                                                        }
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }
                        }
                    });
                    return Transaction.success(mutableData);
                }


                status.setText("Claimed");
                status.setTextColor(resources.getColor(R.color.white));
                claim_layout.setBackground(resources.getDrawable(R.drawable.btn_disabled));
                claim_layout.setEnabled(false);

                return Transaction.abort();
            }

            @Override
            public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {

            }
        });

    }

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
