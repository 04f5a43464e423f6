/*
 * Bottom sheet that shows a match title, a prize-pool text and a note title. The three values are
 * passed in through the arguments bundle, written into the views when the view is created, and a
 * close button dismisses the sheet.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import play.team.khelaghor.khelaghor.R;

public class BottomPrizePool extends BottomSheetDialogFragment {

    /**
     * These fields hold empty strings until onCreateView copies the argument values into them.
     */
    String noteTitle = "";
    TextView textView, matchTitleTextView, noteTitleTextView;
    String matchTitle = "";
    String prizePool = "";
    Button button;
    LinearLayout mainLL;
    ImageView closeButton;

    /**
     * The values are stored in the arguments, which outlive a recreation of the sheet, and are written into the views
     * in onCreateView.
     */
    public BottomPrizePool( String matchTitle, String prizePool, String noteTitle) {

        Bundle args = new Bundle();
        args.putString("prizePool", prizePool);
        args.putString("matchTitle", matchTitle);
        args.putString("noteTitle", noteTitle);
        setArguments(args);
    }

    /** The constructor Android uses to recreate the sheet. */
    public BottomPrizePool() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it is in place before the sheet's dialog is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_prizepool, container, false);

        textView = v.findViewById(R.id.prizePoolText);
        noteTitleTextView = v.findViewById(R.id.noteTitle);
        mainLL = v.findViewById(R.id.mainLL);
        closeButton = v.findViewById(R.id.closeBtn);
        matchTitleTextView = v.findViewById(R.id.matchID);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The values are read from the arguments on every view creation, so a recreated sheet
        // shows the same text. A missing key gives null, and setText shows that as empty.
        prizePool = getArguments().getString("prizePool");
        matchTitle = getArguments().getString("matchTitle");
        noteTitle = getArguments().getString("noteTitle");
        textView.setText(prizePool);
        matchTitleTextView.setText(matchTitle);
        noteTitleTextView.setText(noteTitle);

        return v;
    }

}
