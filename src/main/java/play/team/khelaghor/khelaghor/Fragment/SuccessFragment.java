/*
 * Dialog that shows a finished payment request from values passed in its arguments bundle.
 * onCreateView reads amount, date, time and txn, and fills the views only when amount, date and
 * time are all non-empty. The floating button closes both the dialog and its host activity.
 */
package play.team.khelaghor.khelaghor.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import play.team.khelaghor.khelaghor.R;

public class SuccessFragment extends DialogFragment {

    // TextViews to display details

    TextView request_amount;

    TextView request_mobile;

    TextView request_date;

    TextView request_time;

    TextView request_name;

    TextView request_mode;

    TextView bkashTxnID;

    View root_View;

    /**
     * These start as empty strings, and onCreateView replaces four of them with argument values.
     */
    public String amount = "";
    public String mobile = "";
    public String date = "";
    public String time = "";
    public String name = "";
    public String ref = "";
    public String txn = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root_View = inflater.inflate(R.layout.fragment_success,container,false);

        request_date = (TextView) root_View.findViewById(R.id.request_date);

        request_time = (TextView) root_View.findViewById(R.id.request_time);

        request_amount = (TextView) root_View.findViewById(R.id.money_amount_success);

        bkashTxnID = (TextView) root_View.findViewById(R.id.bkashTxnID);

        // The arguments bundle must be set and hold amount, date and time, because isEmpty is
        // called on each.
        amount = getArguments().getString("amount");
        date = getArguments().getString("date");
        time = getArguments().getString("time");
        txn = getArguments().getString("txn");

        // If any of the three is empty, every view keeps its layout text, including the
        // transaction ID. txn itself is not part of the check.
        if (!amount.isEmpty() && !date.isEmpty() && !time.isEmpty()){

            bkashTxnID.setText("TxnID: " + txn);
            request_amount.setText("৳" + amount);
            request_date.setText(date);
            request_time.setText(time);

        }

        FloatingActionButton fab = root_View.findViewById(R.id.fab);
        // Click to dismiss the dialog and close the activity
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                getActivity().finish();
            }
        });


        return root_View;
    }
}
