/*
 * Builds a three-page tab screen for one game. onCreate reads the Type and Title extras and puts
 * Title in the toolbar. TabAdapter creates each page's fragment with both values, and TabLayout
 * takes its tab labels from the same adapter.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import play.team.khelaghor.khelaghor.Features.CSPlayFragment;
import play.team.khelaghor.khelaghor.Features.OnGoingFrag;
import play.team.khelaghor.khelaghor.HomFragement.ResultNewVersion;
import play.team.khelaghor.khelaghor.R;

/**
 * Matches of one game type (extras "Type" and "Title") in three tabs: Play, Ongoing and Results.
 */
public class TabActForCs extends AppCompatActivity {

    Toolbar tab_toolbar;
    TabLayout tab_layout;
    ViewPager tab_viewpager;
    String Type = "", Title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_act_for_cs);
        // Read before the pager is attached, because the adapter's getItem uses these fields
        // whenever it creates a page.
        Type = getIntent().getStringExtra("Type");
        Title = getIntent().getStringExtra("Title");

        tab_toolbar = (Toolbar) findViewById(R.id.tab_toolbar);
        setSupportActionBar(tab_toolbar);
        getSupportActionBar().setTitle(Title);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        tab_viewpager = (ViewPager) findViewById(R.id.tab_viewpager);
        // setupWithViewPager builds the tabs from the adapter's count and page titles.
        tab_viewpager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        tab_layout.setupWithViewPager(tab_viewpager);
    }

    class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0, and any other position, falls through to the Play page; getPageTitle
            // uses the same order, so the two must change together.
            if (position == 1) {
                return OnGoingFrag.newInstance(Title, Type);
            } else if (position == 2) {
                return ResultNewVersion.newInstance(Title, Type);
            }
            return CSPlayFragment.newInstance(Title, Type);
        }

        @Override
        public int getCount() {
            // Must match the positions handled in getItem and getPageTitle; a fourth page would
            // repeat Play.
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 1) {
                return "Ongoing";
            } else if (position == 2) {
                return "Results";
            }
            return "Play";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity; other items pass straight to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
