/*
 * Shows a two-tab screen of the user's creations, with a Photo page and a Video page, each a
 * fragment inside a swipeable pager whose tab strip is driven by TabLayout. A banner ad is loaded
 * into a frame at the bottom, and a back arrow finishes the screen the same way the system back
 * key does. onCreate must bind the views before wiring the back button and the tabs, because both
 * steps read fields that bindViews sets. The lifecycle overrides only call through to the
 * superclass.
 */
package wda.videoeffects.effectvideo.glitchvideoeffect.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import creation.PhotoCreationFragment;
import creation.VideoCreationFragment;

import example.MyApp;

import java.util.ArrayList;
import java.util.List;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;

public class MyCreationActivity extends FragmentActivity {
    private ImageView backButton;
    private ViewPager viewPager;
    private FrameLayout adContainer;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // bindViews has to run first, because it assigns backButton and viewPager. setupBackClick
        // and setupWithViewPager read those fields and would throw a NullPointerException if they
        // were still null.
        bindViews();
        setupBackClick();
        adContainer = (FrameLayout) findViewById(R.id.adMobView);
        MyApp.loadBannerAd(this, adContainer);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // The pages are added in the order Photo then Video, so pager position 0 is Photo and
        // position 1 is Video.
        setupViewPager(this.viewPager);
        // All three callbacks are empty, so changing pages has no effect beyond what the pager and
        // tabs already do.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new PhotoCreationFragment(), "Photo");
        tabPagerAdapter.addFragment(new VideoCreationFragment(), "Video");
        viewPager.setAdapter(tabPagerAdapter);
    }

    /**
     * Keeps two parallel lists, so that the fragment at index i is shown under the title at index
     * i. getItem and getPageTitle throw IndexOutOfBoundsException for any position at or beyond
     * the list size.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }

        /**
         * Appends to both lists in the same call, which keeps the fragment and title indexes
         * aligned.
         */
        public void addFragment(Fragment fragment, String str) {
            this.fragments.add(fragment);
            this.titles.add(str);
        }
    }

    private void setupBackClick() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCreationActivity.this.onBackPressed();
            }
        });
    }

    /**
     * The heading's font is loaded from the assets on every call, so the asset file must exist at
     * that path.
     */
    private void bindViews() {
        ((TextView) findViewById(R.id.tv_heading)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.otf"));
        this.backButton = (ImageView) findViewById(R.id.imgBack);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
    }
}
