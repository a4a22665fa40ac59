/*
 * Shows a saved image whose path arrives in the "image_uri" extra and offers buttons that share it
 * with specific apps or through a general share. onCreate requests an interstitial on every visit
 * with a connection, then loads a banner in type 0, which builds the screen at once while the
 * banner network follows B_type. Every click adds to the shared adcount. The banner views are
 * paused, resumed and destroyed along with the activity.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Debug;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.R;

public class SharePage extends LocalActivity implements View.OnClickListener {

    LinearLayout ll_next, ll_back;
    ImageView img_share, img_right;
    ImageView share_instagram, share_whatup, share_facebook, share_twitter, share_gplus, share_other;
    /**
     * Path read from the intent extra; Glide loads the preview from it and each share action
     * receives it.
     */
    private String image_path;

    AdManagerAdView adManagerView;
    AdView admobBAdView;
    FrameLayout frmAdView, ll_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_page);
        mcontext = getActivity();
        // Unlike MyWorkPage, no App_counter threshold is checked here. loadAd resets adcount to 1,
        // and LoadBannerAD then raises it to 2.
        if (Utils.isInternetConnected(getActivity())) {
            loadAd(SharePage.this);
        }
        LoadBannerAD(0);
    }

    /**
     * Closes any progress dialog opened by LoadBannerAD with type 1, replaces the ad placeholder
     * text and builds the screen through Init.
     */
    private void LoadContent() {
        Utils.progressDialogDismiss();
        findViewById(R.id.txt_ad).setVisibility(View.GONE);
        Init();
    }

    private void Init() {
        // The path is read only when the extras exist and contain the "image_uri" key.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            image_path = getIntent().getExtras().getString("image_uri");
        } else {
            finish();
        }

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Share Photo");
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_next = findViewById(R.id.ll_next);
        ll_next.setVisibility(View.INVISIBLE);

        img_right = findViewById(R.id.img_right);
        img_right.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
        img_share = findViewById(R.id.img_share);
        // Glide loads the image asynchronously from the path string into the preview view.
        Glide.with(getActivity()).load(image_path).into(img_share);

        share_facebook = findViewById(R.id.share_facebook);
        share_whatup = findViewById(R.id.share_whatup);
        share_instagram = findViewById(R.id.share_instagram);
        share_gplus = findViewById(R.id.share_gplus);
        share_twitter = findViewById(R.id.share_twitter);
        share_other = findViewById(R.id.share_other);

        // All six share buttons and the back button are handled by this activity's onClick, which
        // switches on the view id.
        share_facebook.setOnClickListener(this);
        share_whatup.setOnClickListener(this);
        share_instagram.setOnClickListener(this);
        share_gplus.setOnClickListener(this);
        share_twitter.setOnClickListener(this);
        share_other.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Incremented before the switch, so every click counts, including back.
        ChangeConstants.adcount++;
        // Each share case passes image_path and the package name of one target app to
        // shareImageDialog; share_other calls ShareImage with no package.
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.share_facebook:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.facebook.katana");
                break;
            case R.id.share_whatup:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.whatsapp");
                break;
            case R.id.share_instagram:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.instagram.android");
                break;
            case R.id.share_gplus:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.google.android.apps.plus");
                break;
            case R.id.share_twitter:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.twitter.android");
                break;
            case R.id.share_other:
                ChangeConstants.ShareImage(getActivity(), image_path);
                break;
        }
    }

    /**
     * Adds one to adcount on each call; offline, the banner container is hidden and the screen is
     * built with no ad request.
     */
    private void LoadBannerAD(int adtype) {
        ChangeConstants.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            if (adtype == 0) {
                LoadGoogleBanner(0);
            } else {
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
     * Stores the containers in fields for the banner listeners, then picks the banner network from
     * B_type.
     */
    private void LoadGoogleBanner(final int adtype) {

        ll_ad = findViewById(R.id.ll_ad);
        frmAdView = findViewById(R.id.frmAdView);

        // onCreate always passes type 0, so the screen is built here before any banner result
        // arrives.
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
            // The counter is incremented first: a counter at 6 becomes 7, which is odd, so ADX
            // loads; the following call makes it 8 and AdMob loads.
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
     * Creates a fresh ADX banner and replaces frmAdView's content. The listener hides the
     * container on failure and builds the screen only for type 1.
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
     * Same flow as LoadADXBanner, using AdMob's AdView and the B_admob_id unit.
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
     * The banners are paused before super.onPause and resumed after super.onResume; only views
     * that were created are touched.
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
        // An exception while destroying a banner is logged, so super.onDestroy still runs.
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

}
