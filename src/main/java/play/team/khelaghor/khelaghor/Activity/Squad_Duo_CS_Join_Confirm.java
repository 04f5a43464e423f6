/*
 * Inflates the squad and duo join form and holds references to its four game ID fields and its
 * register button. It sets up no listeners and does no reading or submitting of the entered IDs.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import play.team.khelaghor.khelaghor.R;

public class Squad_Duo_CS_Join_Confirm extends AppCompatActivity {
    //GameID
    TextInputEditText gameID1,gameID2,gameID3,gameID4;
    //Submit
    Button register;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squad_duo_cs_join_confirm);
        gameID1=findViewById(R.id.gameID1);
        gameID2=findViewById(R.id.gameID2);
        gameID3=findViewById(R.id.gameID3);
        gameID4=findViewById(R.id.gameID4);
        register=findViewById(R.id.register);
    }
}
