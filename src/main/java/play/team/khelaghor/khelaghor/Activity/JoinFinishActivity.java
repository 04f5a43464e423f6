/*
 * Confirmation screen shown after a paid join completes: it reads the WhatsApp link and fee from
 * the intent, hides the WhatsApp button and shows a free-match note when the fee is 0, and
 * otherwise opens the link on tap. The Done button and the back key both start the home screen in
 * a new, cleared task.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import play.team.khelaghor.khelaghor.R;

public class JoinFinishActivity extends AppCompatActivity {

    LinearLayout join_done,whatsapp_btn;
    String whatsapplink = "";
    /**
     * Defaults to 1000 when the extra is missing, so a missing fee is treated as a paid match.
     */
    int entryfee;

    TextView don_comment,wp_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_finish);
        join_done = findViewById(R.id.join_done);
        whatsapp_btn = findViewById(R.id.wp_btn);
        wp_comment = findViewById(R.id.wp_comment);
        don_comment = findViewById(R.id.done_cooment);

        join_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


               Intent intent = new Intent(JoinFinishActivity.this,RedeisgnHome.class);
               // NEW_TASK with CLEAR_TASK empties the back stack, removing the join screens, so
               // back from home does not return to them.
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               startActivity(intent);
            }
        });

        if(getIntent() != null)
        {
            whatsapplink = getIntent().getStringExtra("Whatsapp");
           Log.d("Test",whatsapplink);
            entryfee = getIntent().getIntExtra("EntryFee",1000);
            // A fee of 0 marks a free match, which has no group link to open.
            if(entryfee==0)
            {
                whatsapp_btn.setVisibility(View.GONE);
                wp_comment.setText("এই ম্যাচটি ফ্রি ম্যাচ সুতরাং,রুমে যে আগে আসতে পারবেন তাদের নিয়ে ম্যাচ শুরু করা হবে। যেহেতু এইটা ফ্রি ম্যাচ ম্যাচ খেলতে না পারলে মন খারাপ করার কিছু নাই । প্রতিদিন ফ্রি ম্যাচ দেয়া হয় ");
           don_comment.setText("Thank You For Joining this match");
           }
            else
           {
               whatsapp_btn.setVisibility(View.VISIBLE);
               whatsapp_btn.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent = new Intent(Intent.ACTION_VIEW);
                       // The link is opened with ACTION_VIEW, so whichever installed app handles
                       // that URI receives it.
                       intent.setData(Uri.parse(whatsapplink));
                       startActivity(intent);
                   }
               });

           }
        }

    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this screen first; the flags then start home in a fresh
        // task either way.
        super.onBackPressed();
        Intent intent = new Intent(this,RedeisgnHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
