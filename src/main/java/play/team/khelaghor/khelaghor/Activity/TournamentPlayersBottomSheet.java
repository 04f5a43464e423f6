/*
 * Shows a team name and up to six player names in a bottom sheet, and hides the fifth and sixth
 * rows when those names are empty. The values travel in the fragment arguments and are read back
 * in onCreateView, where the close icon is wired to dismiss the sheet.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import play.team.khelaghor.khelaghor.R;

public class TournamentPlayersBottomSheet extends BottomSheetDialogFragment {
    /**
     * Overwritten from the arguments in onCreateView, so these empty defaults are never displayed.
     */
    String teaname="";
    String player1="";
    String player2="";
    String player3="";
    String player4="";
    String player5="";
    String player6="";
    ImageView closeBtn;
    TextView t_teamname;
    TextView t_player1;
    TextView t_player2;
    TextView t_player3;
    TextView t_player4;
    TextView t_player5;
    TextView t_player6;

    /**
     * All values are used with string concatenation and isEmpty(), so player5 and player6 must not
     * be null. Pass an empty string when a player is absent. They are kept in the arguments, so
     * that the sheet is made again with them after a rotation.
     */
    public TournamentPlayersBottomSheet(String teaname, String player1, String player2, String player3, String player4, String player5, String player6) {
        Bundle arguments = new Bundle();
        arguments.putString("teaname", teaname);
        arguments.putString("player1", player1);
        arguments.putString("player2", player2);
        arguments.putString("player3", player3);
        arguments.putString("player4", player4);
        arguments.putString("player5", player5);
        arguments.putString("player6", player6);
        setArguments(arguments);
    }

    /**
     * The framework calls this no-argument constructor when it recreates the fragment, and it
     * restores the saved arguments along with it.
     */
    public TournamentPlayersBottomSheet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.teamlayout,container,false);
        t_teamname=(TextView)view.findViewById(R.id.tour_teamname);
        t_player1=(TextView)view.findViewById(R.id.tour_player1);
        t_player2=(TextView)view.findViewById(R.id.tour_player2);
        t_player3=(TextView)view.findViewById(R.id.tour_player3);
        t_player4=(TextView)view.findViewById(R.id.tour_player4);
        t_player5=(TextView)view.findViewById(R.id.tour_player5);
        t_player6=(TextView)view.findViewById(R.id.tour_player6);
        closeBtn=(ImageView)view.findViewById(R.id.closeBtn);
        // getArguments() must not be null here, so the sheet has to be built with the
        // seven-argument constructor; any absent key reads back as null.
        teaname = getArguments().getString("teaname");
        player1 = getArguments().getString("player1");
        player2 = getArguments().getString("player2");
        player3 = getArguments().getString("player3");
        player4 = getArguments().getString("player4");
        player5 = getArguments().getString("player5");
        player6 = getArguments().getString("player6");

        // Players 1 to 4 are shown numbered even when a name is empty; for example, an empty third
        // name shows as "3. ".
        t_teamname.setText("TEAM: "+teaname);
        t_player1.setText("1. "+player1);
        t_player2.setText("2. "+player2);
        t_player3.setText("3. "+player3);
        t_player4.setText("4. "+player4);
        // An empty fifth or sixth name hides its row, so a four-player team shows four lines under
        // the team name.
        if (!player5.isEmpty()){
            t_player5.setText("5. "+player5);
        }else {
            t_player5.setVisibility(View.GONE);
        }
        if (!player6.isEmpty()){
            t_player6.setText("6. "+player6);
        }else {
            t_player6.setVisibility(View.GONE);
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() closes the sheet through the fragment, so it is also removed from its
                // fragment manager.
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom theme has to be set here, before the dialog is created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }
}
