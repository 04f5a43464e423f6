/*
 * Inflates the earn layout and attaches a click handler to each of its three text entries. Two
 * handlers start their own activities with the fragment's context. The third runs a fragment
 * transaction on the host activity's manager. No state is kept between clicks.
 */
package play.team.khelaghor.khelaghor.Features;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import play.team.khelaghor.khelaghor.Activity.MyScratchCard;
import play.team.khelaghor.khelaghor.Activity.ReferAndEarnActivity;
import play.team.khelaghor.khelaghor.Fragment.ShopFragment;
import play.team.khelaghor.khelaghor.R;

/**
 * Earn tab: entries to refer and earn, the scratch cards and the shop. The shop replaces this tab
 * in RedeisgnHome's main_container.
 */
public class EarnFrag extends Fragment {

    View mView;
    TextView earn_refer, earn_scratch_card, earn_shop;

    public EarnFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_earn, container, false);

        // These ids must exist in fragment_earn; a missing one leaves the field null, and the
        // setOnClickListener call below then throws.
        earn_refer = mView.findViewById(R.id.earn_refer);
        earn_scratch_card = mView.findViewById(R.id.earn_scratch_card);
        earn_shop = mView.findViewById(R.id.earn_shop);

        earn_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ReferAndEarnActivity.class));
            }
        });

        earn_scratch_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MyScratchCard.class));
            }
        });

        earn_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopFragment f = new ShopFragment();
                // The transaction is not added to the back stack, so Back from the shop does not
                // bring this tab back.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // replace removes whatever fragment currently fills main_container, this one
                // included; the "Shop" tag lets other code find the new fragment with
                // findFragmentByTag.
                transaction.replace(R.id.main_container, f, "Shop");
                transaction.commit();
            }
        });

        return mView;
    }
}
