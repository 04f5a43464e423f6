/*
 * Bottom sheet that shows an HTML string, such as tournament rules, with a close button. The
 * string goes in through the constructor, is stored in the fragment arguments and is read back in
 * onCreateView. The sheet's style is set in onCreate, before its dialog is built.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.database.DatabaseReference;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import play.team.khelaghor.khelaghor.R;

/**
 * Bottom sheet that renders one HTML string.
 */
public class TourRules extends BottomSheetDialogFragment {
    HtmlTextView htmlTextView;
    ImageView closebtn;
    DatabaseReference databaseReferenc;
    /**
     * Filled from the arguments in onCreateView; it starts empty.
     */
    String rulesHtml ="";

    /**
     * The string is kept in the arguments, which outlive a recreation of the sheet, and rendered as given.
     */
    public TourRules(String rulesHtml) {
        Bundle args = new Bundle();
        // The "gametype" key holds the HTML itself and must match the key read back in
        // onCreateView.
        args.putString("gametype", rulesHtml);
        setArguments(args);
    }

    /** The constructor Android uses to recreate the sheet. */
    public TourRules() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tournamentrules, container, false);
        htmlTextView = root.findViewById(R.id.htmlView);
        closebtn = root.findViewById(R.id.closeBtn);

        // Reads the argument stored by the one-argument constructor, so a sheet built with the
        // empty constructor has no string here.
        rulesHtml = getArguments().getString("gametype");
        // HtmlHttpImageGetter loads images the HTML refers to by URL into this view.
        htmlTextView.setHtml(rulesHtml, new HtmlHttpImageGetter(htmlTextView));
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the sheet; it passes nothing back.
                dismiss();
            }
        });

        return root;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }
}
