/*
 * Shows a swipeable pager of images from the "imagepager" extra, opening at "currentPos", with
 * buttons to save, share, send to WhatsApp status or delete. Building the screen waits on a banner
 * ad: onCreate picks, from ChangeConstants counters, an adtype of 0 (content at once) or B_loader
 * (content once the banner loads or fails), and LoadContent runs Init once only. tabtype decides
 * whether images are read as URLs and downloaded by DownloadImage before storeImage saves them
 * (tabtype 1), or are local files shared or deleted directly. Imagepath and positionPager follow
 * the page shown, and DownloandType, set before a download, decides what storeImage does after
 * saving.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.branenix.presets.photo.editor.app.Pics.PinchZoom.ImageMatrixTouchHandler;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ImageListPager extends LocalActivity implements View.OnClickListener {

    /**
     * The outer list that the adapter counts and shows. Deleting removes entries from it.
     */
    ArrayList<String> imglist;
    /**
     * storeImage gives each save a new name from the time in seconds, so a later save keeps the
     * earlier file.
     */
    String filename;
    ImgPagerAdp mImgPagerAdp;
    String Imagepath;
    /**
     * positionPager is the index of the page shown. Currentpos is only the start index (default
     * 0), and tabtype defaults to 1 when the extra is absent.
     */
    int positionPager,Currentpos,tabtype;
    LinearLayout ll_back,ll_next,ll_status,ll_save,ll_share,ll_delete;
    private AlertDialog materialDialog;
    /**
     * Set by onClick before a download: 1 shares the saved copy, 2 only saves it, 3 sends it to
     * status.
     */
    int DownloandType;


    AdView admobBAdView;
    AdManagerAdView adManagerView;
    FrameLayout frmAdView,ll_ad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepager);

        mcontext = getActivity();
        // Once adcount reaches App_counter, loadAd is called when online and the banner uses
        // adtype 0, so content is built at once. Otherwise adtype B_loader is used. LoadBannerAD
        // increments adcount itself.
        if (ChangeConstants.adcount >= ChangeConstants.App_counter) {

            if (Utils.isInternetConnected(getActivity())) {
                loadAd(ImageListPager.this);
            }
            LoadBannerAD(0);
        }else {
            LoadBannerAD(ChangeConstants.B_loader);
        }
    }


    boolean contentLoaded;

    /**
     * This is the only path that builds the views, and only its first call does: LoadGoogleBanner
     * calls it twice if the banner is type 4 or unknown while adtype is 0, and a banner calls back
     * on every refresh.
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

    private void Init() {

        Bundle b = getIntent().getExtras();
        if (b != null) {
            imglist = b.getStringArrayList("imagepager");

            Intent in = getIntent();
            // Missing extras give a start index of 0 and a tabtype of 1.
            Currentpos = in.getIntExtra("currentPos", 0);
            tabtype = in.getIntExtra("tabtype", 1);

        } else {

            finish();
        }

        ll_next = findViewById(R.id.ll_next);
        ll_next.setVisibility(View.INVISIBLE);

        ll_back = findViewById(R.id.ll_back);;
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = findViewById(R.id.header_name);
        title.setText("Images");

        Debug.e(TAG,"---tabtype---"+tabtype);
        Debug.e(TAG,"---currentPos---"+Currentpos);
        Debug.e(TAG,"---imglist---"+imglist);

        // Imagepath starts at the opening page, so actions taken before any swipe act on it.
        Imagepath = imglist.get(Currentpos);
        positionPager  = Currentpos;

        TextView header_name = findViewById(R.id.header_name);

        mImgPagerAdp = new ImgPagerAdp(this);
        ViewPager mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mImgPagerAdp);
        mViewPager.setCurrentItem(Currentpos);

        // Keeps Imagepath and positionPager in step with the page shown; every action button reads
        // them.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                Imagepath = imglist.get(position);
                positionPager = position;

            }
        });


        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_delete = findViewById(R.id.ll_delete);;
        ll_share = findViewById(R.id.ll_share);;
        ll_save = findViewById(R.id.ll_save);;
        ll_status = findViewById(R.id.ll_status);;

        ll_delete.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_save.setOnClickListener(this);
        ll_status.setOnClickListener(this);


        // Only tabtype 2 shows delete and hides save. Any other value shows save and hides delete.
        if (tabtype == 2) {

            Debug.e(TAG,"---tabtype-IN--"+tabtype);

            ll_save.setVisibility(View.GONE);
            ll_delete.setVisibility(View.VISIBLE);

        } else {

            Debug.e(TAG,"---tabtype OUT---"+tabtype);

            ll_save.setVisibility(View.VISIBLE);
            ll_delete.setVisibility(View.GONE);

        }
    }


    /**
     * Saves the bitmap as PNG under the name "TFP_" plus the time in seconds. For example 12345678
     * ms gives "TFP_12345". The share and status paths are then built as Dir_saved_path + filename
     * + ".png".
     */
    private void storeImage(Bitmap image) {

        filename = "TFP_" + System.currentTimeMillis() / 1000;
        // A failed download gives no bitmap; that or a failed save is reported, and nothing is
        // shared.
        if (image == null || Utils.savePicture(getActivity(), image, filename, 100, "png") == null) {
            Toast.makeText(getApplicationContext(), "Something Went Wrong!", Toast.LENGTH_SHORT).show();
            return;
        }


        // DownloandType chooses the follow-up: 1 shares the saved file, 2 only reports the save, 3
        // sends it to status through the "com.whatsapp" package.
        if(DownloandType==1)
        {
            Toast.makeText(getApplicationContext(), "Download completed.", Toast.LENGTH_SHORT).show();
            ShareImage(ChangeConstants.Dir_saved_path + filename + ".png");


        }else if(DownloandType==2)
        {
            Toast.makeText(getApplicationContext(), "Successfully Saved.", Toast.LENGTH_SHORT).show();

        }else if(DownloandType==3)
        {
            Toast.makeText(getApplicationContext(), "Download completed.", Toast.LENGTH_SHORT).show();

            StatusW(ChangeConstants.Dir_saved_path + filename + ".png");


        }

    }

    @Override
    public void onClick(View view) {
        // Every click on an action button raises the ad counter that onCreate compares with
        // App_counter.
        ChangeConstants.adcount++;

        switch (view.getId()) {

            case R.id.ll_delete:
                ShoeDeleteDialog(positionPager);
                break;

            case R.id.ll_save:
                DownloandType=2;
                DownlaondImage();
                break;
            // For tabtype 1 the image is downloaded and the saved copy is shared. Otherwise the
            // path shown is shared as is.
            case R.id.ll_share:

                if (tabtype == 1) {
                    DownloandType=1;
                    DownlaondImage();

                } else
                {

                    ShareImage(Imagepath);
                }
                break;
            case R.id.ll_status:
                // DownloandType is set in both branches but is read only after a download, in
                // storeImage.
                DownloandType=3;
                if (tabtype == 1) {
                    DownlaondImage();

                } else {
                    StatusW(Imagepath);

                }

                break;
        }

    }

    /**
     * Downloads only when connected. Otherwise a toast is shown and nothing else happens.
     */
    private void DownlaondImage() {

        if (Utils.isInternetConnected(getActivity())) {

            new DownloadImage().execute(Imagepath);


        } else {
            Toast.makeText(getApplicationContext(), "Please Connect the Internet.", Toast.LENGTH_SHORT).show();
        }
    }


    private void StatusW(String filepath) {
        ChangeConstants.shareImageDialog(getActivity(), filepath, "com.whatsapp");
    }

    private void ShareImage(String filepath) {
        ChangeConstants.ShareImage(getActivity(), filepath);
    }


    /**
     * Nothing changes unless the file delete succeeds. On success it sets the
     * "REFRESH_FOLDER_LIST" preference to 1, drops the path from the list and tells the adapter,
     * which rebuilds the pages.
     */
    private void Deleting(int p) {
        File fdelete = new File(imglist.get(p));
        if (fdelete.delete()) {

            Utils.setPref(getActivity(), "REFRESH_FOLDER_LIST", 1);

            Toast.makeText(getActivity(), "Successfully Deleted.", Toast.LENGTH_SHORT).show();

            imglist.remove(p);

            mImgPagerAdp.notifyDataSetChanged();
            // Once the last image is removed the screen closes, so the pager is never left empty.
            // Otherwise share and status act on the image the pager now shows.
            if (imglist.size() == 0) {

                onBackPressed();
            } else {
                Imagepath = imglist.get(positionPager);
            }

        }

    }

    /**
     * Closes and clears any earlier delete dialog, so only one is open at a time.
     */
    private void dismissAlertDialog() {

        try {
            if (materialDialog != null) {

                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                materialDialog.cancel();
                materialDialog = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * The index p is captured when the dialog opens. "Yes" dismisses the dialog and deletes that
     * index, and "No" only dismisses it.
     */
    private void ShoeDeleteDialog(int p) {

        try {
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(getActivity()));
            builder.setTitle("Delete");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    try {

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        Deleting(p);
                    } catch (Exception e) {

                        Debug.PrintException(e);
                    }

                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            });
            materialDialog = builder.create();
            materialDialog.show();
            // getButton returns the dialog buttons only after show(), so the colors are set after
            // the dialog appears.
            materialDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.lite_colorPrimary));
            materialDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }


    /**
     * Reads the outer imglist directly, so a removal made by Deleting appears once
     * notifyDataSetChanged is called.
     */
    class ImgPagerAdp extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;

        public ImgPagerAdp(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imglist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated item root, so this cast and the one in destroyItem
            // require that root to be a LinearLayout.
            return (view == ((LinearLayout) object));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_list_item, container, false);

            File mfile = new File(imglist.get(position));
            String Galleryname = mfile.getName();
            ImageView mImageView = itemView.findViewById(R.id.imageView);
           Glide.with(mContext).load(imglist.get(position)).into(mImageView);
            // Each page gets its own touch handler instance on its ImageView.
            mImageView.setOnTouchListener(new ImageMatrixTouchHandler(getActivity()));

            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // which is needed after a deletion shifts the indexes of the later images.
            return POSITION_NONE;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }

    }

    /**
     * Downloads one image in the background, then on the main thread passes the bitmap, or null,
     * to storeImage and dismisses the dialog shown in onPreExecute.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        private String TAG = DownloadImage.class.getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Utils.progressDialog(getActivity());
        }

        /**
         * This returns null when the URL or the decode fails. storeImage then reports the failure.
         */
        private Bitmap downloadImageBitmap(String sUrl) {
            Bitmap bitmap = null;
            try {
                InputStream inputStream = new URL(sUrl).openStream();   // Download Image from URL
                bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
                inputStream.close();
            } catch (Exception e) {
                Log.d(TAG, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadImageBitmap(params[0]);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            Debug.e(TAG, "values--" + values);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            storeImage(result);
            Utils.progressDialogDismiss();
        }
    }

    /**
     * Offline, the ad frame is hidden and content loads at once. Online, adtype 0 loads the banner
     * with content built immediately, and any other value shows a dialog and lets the banner
     * callback build the content; LoadContent dismisses that dialog.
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

    private void LoadGoogleBanner(int adtype) {

        ll_ad = findViewById(R.id.ll_ad);
        frmAdView = findViewById(R.id.frmAdView);

        if (adtype == 0) {
            LoadContent();
        }

        // B_type 4, or any value outside 1 to 3, hides the banner. Type 3 alternates by counter
        // parity: the counter going from 0 to 1 is odd and gives ADX, and the next call, at 2,
        // gives AdMob. Type 2 is ADX only and type 1 is AdMob only.
        if (ChangeConstants.B_type == 4) {

            ll_ad.setVisibility(View.GONE);

            LoadContent();


        } else if (ChangeConstants.B_type == 3) {

            ChangeConstants.adcountADSBanner++;

            if (ChangeConstants.adcountADSBanner % 2 == 0) {

                LoadAdmobBanner(adtype);
            } else {

                LoadADXBanner(adtype);

            }
        } else if (ChangeConstants.B_type == 2) {
            LoadADXBanner(adtype);

        } else if (ChangeConstants.B_type == 1) {
            LoadAdmobBanner(adtype);

        } else {

            ll_ad.setVisibility(View.GONE);
            LoadContent();


        }

    }

    /**
     * Replaces whatever is in frmAdView with a new ADX banner. With adtype 1, content is built on
     * load or on failure, so the screen is built whether or not the ad loads.
     */
    private void LoadADXBanner(final int adtype) {

        adManagerView = new AdManagerAdView(this);
        adManagerView.setAdUnitId(ChangeConstants.B_adx_id);
        adManagerView.setAdSize(AdSize.BANNER);

        frmAdView.removeAllViews();
        frmAdView.addView(adManagerView);

        adManagerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);

                ll_ad.setVisibility(View.GONE);
                // Only when adtype is 1 is the content waiting on the banner. For 0 it was already
                // loaded.
                if (adtype == 1) {
                    LoadContent();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adtype == 1) {
                    LoadContent();
                }

            }
        });

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                .build();
        adManagerView.loadAd(adRequest);
    }

    /**
     * The AdMob version of LoadADXBanner, with the same replacement of frmAdView and the same
     * content rule for adtype 1.
     */
    private void LoadAdmobBanner(final int adtype) {



        admobBAdView = new AdView(this);
        admobBAdView.setAdUnitId(ChangeConstants.B_admob_id);
        admobBAdView.setAdSize(AdSize.BANNER);

        frmAdView.removeAllViews();
        frmAdView.addView(admobBAdView);

        admobBAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);

                ll_ad.setVisibility(View.GONE);
                if (adtype == 1) {
                    LoadContent();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (adtype == 1) {
                    LoadContent();
                }

            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobBAdView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        // Each ad view is paused only if it was created, since the content path may never build a
        // banner.
        if (admobBAdView != null) {
            admobBAdView.pause();
        }
        if (adManagerView != null) {
            adManagerView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (admobBAdView != null) {
            admobBAdView.resume();
        }
        if (adManagerView != null) {
            adManagerView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Both banners are destroyed before the activity is. Any exception is logged, so
        // super.onDestroy still runs.
        try {
            if (admobBAdView != null) {
                admobBAdView.destroy();
            }
            if (adManagerView != null) {
                adManagerView.destroy();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        super.onDestroy();
    }

}
