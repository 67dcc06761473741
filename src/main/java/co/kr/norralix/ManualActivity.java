/*
 * Shows a four-page swipeable manual whose pages are built on demand by the inner adapter, with a
 * tab strip kept in step with the pager. The window is kept awake while the activity is shown. The
 * back button goes through the normal back handling, which closes this screen.
 */
package co.kr.norralix;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import co.kr.norralix.manual.ManualPage1Fragment;
import co.kr.norralix.manual.ManualPage2Fragment;
import co.kr.norralix.manual.ManualPage3Fragment;
import co.kr.norralix.manual.ManualPage4Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class ManualActivity extends AppCompatActivity {

    private static final int NUM_PAGES = 4;
    public ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;
    public TabLayout tabLayout;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adding the flag to the window keeps the display on for as long as this activity's window
        // is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);

        backButton = findViewById(R.id.back_button);
        // The method reference sends clicks to onClick, which acts only when the clicked view is
        // this same back button instance.
        backButton.setOnClickListener(this::onClick);

        setManual();

    }

    private void setManual() {
        viewPager = findViewById(R.id.mypager);
        // The adapter takes the activity so its fragments live in this activity's fragment
        // manager.
        pagerAdapter = new PagerVerticalAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.indicator_layout);
        // The mediator needs the adapter already set before attach, or attach throws. The empty
        // lambda leaves every tab without text or icon, so the tabs only mark the page position.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
        }).attach();
    }


    public void onClick(View v) {
        if (v == backButton)
            onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * FragmentStateAdapter may destroy and recreate pages, so createFragment must return a fresh
     * fragment on each call.
     */
    public class PagerVerticalAdapter extends FragmentStateAdapter {
        public PagerVerticalAdapter(FragmentActivity fa) {
            super(fa);
        }

        public Fragment createFragment(int position) {
            Fragment manualFrag;

            // Positions 0 to 2 map to pages 1 to 3, and any other position, here only 3, falls to
            // the default branch for page 4.
            switch (position) {
                case 0:
                    manualFrag = ManualPage1Fragment.newInstance("manual1");
                    break;
                case 1:
                    manualFrag = ManualPage2Fragment.newInstance("manual2");
                    break;
                case 2:
                    manualFrag = ManualPage3Fragment.newInstance("manual3");
                    break;
                default:
                    manualFrag = ManualPage4Fragment.newInstance("manual1");
                    break;
            }
            return manualFrag;
        }
        @Override
        public int getItemCount() {
            // This count sets how many positions the pager asks for, so it must stay in step with
            // the cases in createFragment.
            return NUM_PAGES;
        }

    }
}
