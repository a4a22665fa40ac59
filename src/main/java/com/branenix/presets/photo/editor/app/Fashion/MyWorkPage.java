/*
 * Shows the user's saved images in a single-tab pager under a banner ad. onCreate compares the
 * shared ChangeConstants.adcount with App_counter to decide whether to request an interstitial and
 * how to load the banner. The banner path picks AdMob or ADX from B_type and ends in LoadContent,
 * which builds the pager and header exactly once through Init. Pause, resume and destroy are
 * passed on to whichever banner view was created.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.tabs.TabLayout;
import com.branenix.presets.photo.editor.app.Fashion.Fragments.SavedImageList;
import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Debug;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.R;

import java.util.ArrayList;
import java.util.List;

public class MyWorkPage extends LocalActivity implements ViewPager.OnPageChangeListener {

    ViewPagerAdapter adapter;
    /**
     * Static and hides LocalActivity's instance TAG; Init assigns it before it attaches the page
     * listener that logs with it.
     */
    public static String TAG;
    AdManagerAdView adManagerView;
    AdView admobBAdView;
    FrameLayout frmAdView, ll_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywork_page);
        mcontext = getActivity();

        // For example, with App_counter 3 and adcount 3 while online, loadAd resets adcount to 1
        // and LoadBannerAD then raises it to 2. Offline, no interstitial loads and adcount simply
        // becomes 4.
        if (ChangeConstants.adcount >= ChangeConstants.App_counter) {
            if (Utils.isInternetConnected(getActivity())) {
                loadAd(MyWorkPage.this);
            }
            // Type 0 opens no progress dialog and builds the content at once, while the
            // interstitial shows its own dialog.
            LoadBannerAD(0);
        } else {
            // B_loader 0 behaves like the branch above; any other value opens a progress dialog
            // and holds back the content until the banner loads or fails.
            LoadBannerAD(ChangeConstants.B_loader);
        }
    }

    boolean contentLoaded;

    /**
     * Dismisses the progress dialog, hides the ad placeholder text and builds the UI. It can be
     * called more than once, because of LoadGoogleBanner's type-0 path together with branches that
     * also call it, and because a banner calls back on every refresh: only the first call builds.
     */
    private void LoadContent() {
        if (contentLoaded) {
            return;
        }
        contentLoaded = true;
        Utils.progressDialogDismiss();
        findViewById(R.id.txt_ad).setVisibility(View.GONE);
        Init();
    }

    /**
     * Builds one tab holding a SavedImageList titled "Image", links the tab strip to the pager,
     * fills in the header, hides the next button and makes back call onBackPressed.
     */
    private void Init() {
        TAG = "MyWorkAlbum";

        ViewPager viewPager = findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SavedImageList(), "Image");
        viewPager.setAdapter(adapter);
        // Page changes reach onPageSelected, which counts them toward the interstitial threshold.
        viewPager.setOnPageChangeListener(this);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("My Work");
        LinearLayout ll_back = findViewById(R.id.ll_back);
        LinearLayout ll_next = findViewById(R.id.ll_next);
        ll_next.setVisibility(View.INVISIBLE);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        Log.e(TAG, "TAB Position Is ----" + position);
        // Each tab switch brings the next visit to this screen closer to App_counter and so to
        // another interstitial.
        ChangeConstants.adcount++;

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Every call adds one to adcount. Offline, no banner is requested: the container is hidden and
     * the content is built directly, so the screen never waits for an ad.
     */
    private void LoadBannerAD(int adtype) {
        ChangeConstants.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            if (adtype == 0) {
                LoadGoogleBanner(0);
            } else {
                // Opens the dialog that LoadContent dismisses once the banner's listener reports a
                // result.
                Utils.progressDialog(getActivity());
                LoadGoogleBanner(1);
            }
        } else {
            FrameLayout ll_ad = findViewById(R.id.ll_ad);
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        }
    }

    /**
     * Stores ll_ad and frmAdView in fields because the banner listeners hide ll_ad later, from
     * their callbacks.
     */
    private void LoadGoogleBanner(final int adtype) {

        ll_ad = findViewById(R.id.ll_ad);
        frmAdView = findViewById(R.id.frmAdView);

        // With type 0 the content is shown here, so when B_type is 4 or unknown, LoadContent is
        // called twice.
        if (adtype == 0) {
            LoadContent();
        }


        if (ChangeConstants.B_type == 4) {
            // No Ad Available
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        } else if (ChangeConstants.B_type == 3) {
            // Alternate between Admob and ADX

            ChangeConstants.adcountADSBanner++;
            // The counter is incremented before the test: a counter at 2 becomes 3, which is odd,
            // so ADX loads; the next time it becomes 4 and AdMob loads.
            if (ChangeConstants.adcountADSBanner % 2 == 0) {
                LoadAdmobBanner(adtype);
            } else {
                LoadADXBanner(adtype);
            }

        } else if (ChangeConstants.B_type == 2) {

            // Only ADX
            LoadADXBanner(adtype);

        } else if (ChangeConstants.B_type == 1) {

            // Only Admob
            LoadAdmobBanner(adtype);

        } else {
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        }
    }

    /**
     * Creates a new banner view on each call and replaces whatever frmAdView held. The listener
     * hides the container on failure; with type 1 either outcome builds the content, while with
     * type 0 the content already exists.
     */
    private void LoadADXBanner(final int adtype) {
        adManagerView = new AdManagerAdView(this);
        adManagerView.setAdUnitId(ChangeConstants.B_adx_id);
        adManagerView.setAdSize(AdSize.BANNER);

        frmAdView.removeAllViews();
        frmAdView.addView(adManagerView);

        adManagerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                ll_ad.setVisibility(View.GONE);
                if (adtype == 1)
                    LoadContent();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adtype == 1)
                    LoadContent();
            }
        });

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adManagerView.loadAd(adRequest);
    }

    /**
     * Same as LoadADXBanner, using the AdMob AdView, the B_admob_id unit and the admobBAdView
     * field.
     */
    private void LoadAdmobBanner(final int adtype) {
        admobBAdView = new AdView(this);
        admobBAdView.setAdUnitId(ChangeConstants.B_admob_id);
        admobBAdView.setAdSize(AdSize.BANNER);

        frmAdView.removeAllViews();
        frmAdView.addView(admobBAdView);

        admobBAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                ll_ad.setVisibility(View.GONE);
                if (adtype == 1)
                    LoadContent();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adtype == 1)
                    LoadContent();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        admobBAdView.loadAd(adRequest);
    }

    /**
     * Only the banner views created in this session are non-null, so only they are paused here and
     * resumed in onResume.
     */
    @Override
    public void onPause() {
        if (admobBAdView != null)
            admobBAdView.pause();

        if (adManagerView != null)
            adManagerView.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (admobBAdView != null)
            admobBAdView.resume();

        if (adManagerView != null)
            adManagerView.resume();
    }

    @Override
    public void onDestroy() {
        // A failure in destroying a banner is logged so that super.onDestroy still runs.
        try {
            if (admobBAdView != null)
                admobBAdView.destroy();

            if (adManagerView != null)
                adManagerView.destroy();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

    /**
     * Keeps fragments and their titles in two parallel lists that addFragment grows together, so
     * index i in both lists is the same page; a position outside them throws from the list's get.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String name) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(name);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
