/*
 * Shows the confirmation of a withdrawal request in a title-less dialog fragment. onCreateView
 * reads amount, mobile, withdrawal type, date, time, success text, order id and registered name
 * from the fragment's arguments and fills the summary views; onCreateDialog removes the window
 * title, and the floating button dismisses the dialog.
 */
package play.team.khelaghor.khelaghor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SuccessRequest extends DialogFragment {

    public TextView success_money,success_name,success_mobile,success_date,success_time,success_mode,
            s_holdername,s_account,s_bank,s_ifsc,success_text,txnorderid;
    public String amount="",mobile="",type="",date="",time="",name="";
    public String successtext="",orderid="",regname="";
    public LinearLayout bank_linearlayout;
    Bundle bundle;

    private View root_view;

    public SuccessRequest() {}




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated before the try block so that the view and its close button are
        // returned even if reading the arguments fails.
        root_view = inflater.inflate(R.layout.fragment_success_request, container, false);

        try {

            success_money = root_view.findViewById(R.id.success_money);
            success_name = root_view.findViewById(R.id.success_name);
            success_mobile = root_view.findViewById(R.id.success_mobile);
            success_text = root_view.findViewById(R.id.success_info);
            success_date = root_view.findViewById(R.id.success_date);
            success_time = root_view.findViewById(R.id.success_time);
            success_mode = root_view.findViewById(R.id.success_mode);

            s_holdername = root_view.findViewById(R.id.s_acc_holder_name);
            s_account = root_view.findViewById(R.id.s_acc_no);
            s_bank = root_view.findViewById(R.id.s_bank_name);
            s_ifsc = root_view.findViewById(R.id.s_ifsc_code);
            txnorderid = root_view.findViewById(R.id.txnorderid);
            bank_linearlayout = root_view.findViewById(R.id.bank_success_layout);


            // If the fragment was created without arguments, these calls throw and the catch below
            // prints the error, leaving the views at their layout defaults.
            amount = getArguments().getString("amount");
            mobile = getArguments().getString("mobile");
            type = getArguments().getString("typeofwithdraw");
            date = getArguments().getString("date");
            time = getArguments().getString("time");
            name = getArguments().getString("name");
            successtext = getArguments().getString("successtext");
            orderid = getArguments().getString("orderid");
            regname = getArguments().getString("regname");

            // Only these five values are checked against null; successtext, orderid and regname
            // are shown whatever they hold.
            if (amount!=null && mobile!=null && type!=null && date!=null && time!=null)
            {

                // The bank detail block is hidden whenever the summary is filled, so only the
                // mobile-based details appear.
                bank_linearlayout.setVisibility(View.GONE);

                success_money.setText(amount);
                success_mobile.setText(mobile);
                // The name row shows the regname argument.
                success_name.setText(regname);
                success_date.setText(date);
                success_time.setText(time);
                success_text.setText(successtext);
                success_mode.setText(type);
                // Prefixed with "Order ID: ", so a missing orderid shows as the text "Order ID:
                // null".
                txnorderid.setText("Order ID: "+orderid);

            }



        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Wired outside the try block, so the dialog can always be closed with this button.
        FloatingActionButton fab = root_view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();

            }
        });


        return root_view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature has to be requested before the fragment's view is placed into the
        // dialog, which is why it is done here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
