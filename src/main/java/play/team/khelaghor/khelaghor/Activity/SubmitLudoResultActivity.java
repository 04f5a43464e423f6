/*
 * Lets the user pick an image with ACTION_GET_CONTENT restricted to image types, previews it and
 * keeps its Uri in imageUri. The upload button shows a progress dialog and then calls uploadImage,
 * which has an empty body.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import play.team.khelaghor.khelaghor.R;

public class SubmitLudoResultActivity extends AppCompatActivity {
    Button select_image,upload_now;
    ImageView imageview;
    /**
     * The request code is checked in onActivityResult so that only results from this gallery pick
     * are handled.
     */
    private static final int GALLERY_REQUEST=1;
    private Uri imageUri;
    ProgressDialog progressDialog;
    TextView room_id_name,matchnumber_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_ludo_result);
        imageview=findViewById(R.id.img_1);
        select_image=findViewById(R.id.select_image);
        upload_now=findViewById(R.id.upload_image);
        room_id_name=findViewById(R.id.room_id_name);
        matchnumber_name=findViewById(R.id.match_number_ludo);
        progressDialog=new ProgressDialog(SubmitLudoResultActivity.this);
        progressDialog.setMessage("Uploading...");
        // The dialog cannot be closed by tapping outside while the upload step runs.
        progressDialog.setCanceledOnTouchOutside(false);
        select_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gallery=new Intent(Intent.ACTION_GET_CONTENT);
                gallery.setType("image/*");
                // The result comes back in onActivityResult with GALLERY_REQUEST as its request
                // code.
                startActivityForResult(gallery,GALLERY_REQUEST);
            }
        });
        upload_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before uploadImage is called.
                progressDialog.show();
                uploadImage();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a code other than RESULT_OK, so any previously chosen image and
        // Uri are kept.
        if (requestCode==GALLERY_REQUEST && resultCode==RESULT_OK){
            // The picked content Uri is stored for the upload step and shown directly in the
            // preview.
            imageUri=data.getData();
            imageview.setImageURI(imageUri);
        }
    }

    private void uploadImage(){

    }
}
