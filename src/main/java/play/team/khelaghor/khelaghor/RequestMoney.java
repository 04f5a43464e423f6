/*
 * Shows a payment request summary (amount, transaction reference, mobile number, date, time, name
 * and payment method) in a dialog fragment. Every value comes from the fragment's arguments, read
 * in onCreateView, and the floating button closes the dialog.
 */
package play.team.khelaghor.khelaghor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class RequestMoney extends DialogFragment {

    View root_View;
    TextView request_mode,request_name,request_date,request_amount,request_time,request_mobile,bkashTxnID;
    public String amount="",mobile="",date="",time="",name="",ref="",modeofpayment="";

    public RequestMoney() {
        // Required empty public constructor

    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        root_View = inflater.inflate(R.layout.fragment_request_money, container, false);
        bkashTxnID = root_View.findViewById(R.id.bkashTxnID);
        request_date = root_View.findViewById(R.id.request_date);
        request_time = root_View.findViewById(R.id.request_time);
        request_name = root_View.findViewById(R.id.req_name);
        request_amount = root_View.findViewById(R.id.req_money);
        request_mobile = root_View.findViewById(R.id.req_mobile);
        request_mode = root_View.findViewById(R.id.req_mode);



        // Each of these keys must be present in the arguments bundle, because isEmpty is called on
        // the values getString returns.
        amount = getArguments().getString("amount");
        ref = getArguments().getString("ref");
        mobile = getArguments().getString("mobile");
        date = getArguments().getString("date");
        time = getArguments().getString("time");
        name = getArguments().getString("name");
        modeofpayment = getArguments().getString("method");

        // Only amount, ref, mobile, date and time are checked; if any is empty, every text view
        // keeps its layout default, while name and method may be empty and still be shown.
        if (!amount.isEmpty() && !ref.isEmpty() && !mobile.isEmpty() && !date.isEmpty() && !time.isEmpty())
        {




            bkashTxnID.setText("TxnID: "+ref);
            request_amount.setText("৳"+amount);
            request_date.setText(date);
            request_time.setText(time);
            request_name.setText(name);
            request_mobile.setText(mobile);
            request_mode.setText(modeofpayment);



        }

        // The floating button is the only close control built here; it dismisses the dialog.
        FloatingActionButton fab = root_View.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();

            }
        });



        return root_View;
    }

}
