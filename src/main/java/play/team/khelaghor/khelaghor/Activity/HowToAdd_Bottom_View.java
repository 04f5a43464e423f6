/*
 * Shows a bottom sheet with HTML payment instructions and two phone numbers, which are passed in
 * through the three-string constructor. The constructor stores them in the fragment arguments.
 * onCreateView reads them back, fills the views, and swaps the loading shimmer for the content
 * only when both numbers are non-empty. When the framework recreates the sheet it uses the
 * no-argument constructor, so the values survive only through the arguments.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import play.team.khelaghor.khelaghor.R;

public class HowToAdd_Bottom_View extends BottomSheetDialogFragment {
LinearLayout mainLL,khelaghor_mobile_layout;
ImageView closeButton;
HtmlTextView payment_ins;
TextView bkashnumber,rocketNumber;
Button button;
ShimmerFrameLayout howtoaddShimmer;
/**
 * These default to empty strings so setHtml and setText still get a value when the sheet has no
 * arguments; a key missing from the arguments would instead give null from getString.
 */
String paymentInstruction="";
String bkashNumberText="";
String rocketNumberText="";

public HowToAdd_Bottom_View(String paymentInstruction,String bkashNumberText,String rocketNumberText)
{
    // Kept in the arguments, which Android gives back when it recreates the sheet
    Bundle args = new Bundle();
    args.putString("paymentInstruction", paymentInstruction);
    args.putString("bkashNumberText", bkashNumberText);
    args.putString("rocketNumberText", rocketNumberText);
    setArguments(args);
}

/**
 * The framework calls this when it recreates the fragment after a configuration change or process
 * death; the values then come only from the arguments Bundle.
 */
public HowToAdd_Bottom_View()
{
}



@Override
public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setStyle must run here, before the dialog is built, for the custom bottom sheet theme to
    // apply.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
}


@SuppressLint({"SetTextI18n"})
@Nullable
@Override
public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.howtodadd,  container, false);
    payment_ins = (HtmlTextView)view.findViewById(R.id.payment_ins);
    mainLL = view.findViewById(R.id.mainLL);
    closeButton = view.findViewById(R.id.closeBtn);
    bkashnumber = view.findViewById(R.id.bkashNumber);
    rocketNumber = view.findViewById(R.id.rocketNumber);
    howtoaddShimmer = view.findViewById(R.id.howtoaddShimmer);
    khelaghor_mobile_layout = view.findViewById(R.id.khelaghor_mobile_layout);

    closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    });



    if (getArguments() != null) {
        paymentInstruction = getArguments().getString("paymentInstruction");
        bkashNumberText = getArguments().getString("bkashNumberText");
        rocketNumberText = getArguments().getString("rocketNumberText");
    }
    // HtmlHttpImageGetter fetches the images referenced in the HTML and draws them inside
    // payment_ins.
    payment_ins.setHtml(paymentInstruction,new HtmlHttpImageGetter(payment_ins));
    bkashnumber.setText(bkashNumberText);
    rocketNumber.setText(rocketNumberText);

    // show the content instead of the shimmer once both numbers are known
    if (!(bkashnumber.getText().toString().isEmpty()) && !(rocketNumber.getText().toString().isEmpty())){
        howtoaddShimmer.setVisibility(View.GONE);
        payment_ins.setVisibility(View.VISIBLE);
        khelaghor_mobile_layout.setVisibility(View.VISIBLE);
    }

    return view;
}


}
