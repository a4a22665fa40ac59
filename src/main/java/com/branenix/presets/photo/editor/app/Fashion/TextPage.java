/*
 * An Android screen where the user writes a short text, styles it and turns it into an image. The
 * user can pick a font from a gallery of asset fonts, a color from a seek bar, a size from a
 * number picker and bold, italic or normal style. The page is not built in onCreate: LoadContent
 * builds it once, either right away or after a banner ad loads or fails, depending on the shared
 * counters and banner type in ChangeConstants. When the intent carries "text_lines", the rendered
 * layout is saved in the background and handed to EditerPage as "image_uri". Otherwise it is
 * written to an internal file and its path is returned to the caller as "text_path".
 * ChangeConstants.adcount is shared across screens and is raised here on every tool click, font
 * pick and banner request.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flatdialoglibrary.dialog.FlatDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.branenix.presets.photo.editor.app.Fashion.Adpter.FontAdapter;
import com.branenix.presets.photo.editor.app.Fashion.Adpter.FontModel;
import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Debug;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.R;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.rtugeek.android.colorseekbar.OnColorChangeListener;
import com.shawnlin.numberpicker.NumberPicker;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class TextPage extends LocalActivity {
    ColorSeekBar colorSeekBar;
    /**
     * The five tool buttons; the click listener tints all of them with the accent color and then
     * tints only the tapped one white, so the active tool stands out.
     */
    ImageView btn_textColor, btn_font, inputKet, btn_textStyle, btn_normal_bold_font;
    LinearLayout ll_color;
    LinearLayout fontLayout;
    LinearLayout ll_text_size, ll_back, ll_next;
    Gallery fontGallery;
    TextView textView;
    RelativeLayout textviewLayout;
    NumberPicker number_picker;
    /**
     * One entry per name in R.array.FontFamily, each carrying an isSelected flag that the adapter
     * shows; after a font tap exactly one entry is flagged.
     */
    ArrayList<FontModel> font_data = new ArrayList<FontModel>();
    FontAdapter fontAdapter;
    String text_lines;
    File outputFile;
    /**
     * Chooses what "next" does: 0 writes the layout to a file and returns its path to the caller,
     * 1 saves it through SaveFilesTask and opens EditerPage; set in Init from the intent extras.
     */
    int flagexttype = 0;
    private String TAG = getClass().getSimpleName();
    /**
     * Starts at 25 and changes only when the number picker comes to rest; the value is passed to
     * setTextSize, so it is in scaled pixels.
     */
    private int textSize = 25;

    /**
     * Clears every flag before marking the tapped entry, then passes the whole list to the adapter
     * again so the gallery redraws its highlight.
     */
    AdapterView.OnItemClickListener mOnFontItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            for (int i = 0; i < font_data.size(); i++) {
                font_data.get(i).isSelected = false;
            }
            font_data.get(position).isSelected = true;
            fontAdapter.addAll(font_data);
            // The bare asset typeface replaces the current one, so any bold or italic chosen
            // earlier through the style dialog is dropped when a new font is picked.
            currentTypeface = Typeface.createFromAsset(getActivity().getAssets(), fontAdapter.getItem(position).font);
            textView.setTypeface(currentTypeface);
            ChangeConstants.adcount++;
        }
    };
    private Typeface currentTypeface;
    private int currentStyle = Typeface.NORMAL;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChangeConstants.adcount++;
            btn_font.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            btn_textColor.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            inputKet.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            btn_textStyle.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            btn_normal_bold_font.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

            // The "next" bar is not among the tinted buttons; every other branch first whitens its
            // own button, then opens a dialog or a panel.
            if (v == ll_next) {
                if (flagexttype == 0) {
                    // A fixed name, so each export from this path overwrites the same file in the
                    // app's files directory; outputFile must be set here before getTextBitmap
                    // writes to it.
                    outputFile = new File(getFilesDir(), "Nature_" + 0 + ".png");
                    Intent intentData = new Intent();
                    intentData.putExtra("text_path", getTextBitmap());
                    setResult(RESULT_OK, intentData);
                    finish();
                } else {
                    // isShare true and isFinish false, so a successful save ends in onPostExecute
                    // opening EditerPage with the saved path.
                    new SaveFilesTask(true, false).execute(textviewLayout);
                }
            } else if (v == inputKet) {
                inputKet.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                openEditTextFonts();
            } else if (v == btn_font) {
                btn_font.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                // Hides all three tool panels first so that only the panel for the tapped tool is
                // visible.
                resetLayouts();
                fontLayout.setVisibility(LinearLayout.VISIBLE);
            } else if (v == btn_textColor) {
                btn_textColor.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                resetLayouts();
                ll_color.setVisibility(LinearLayout.VISIBLE);
            } else if (v == btn_textStyle) {
                btn_textStyle.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                resetLayouts();
                ll_text_size.setVisibility(LinearLayout.VISIBLE);
            } else if (v == btn_normal_bold_font) {
                btn_normal_bold_font.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                showFontStyleDialog();
            }
        }
    };
    private int image_quality = 100;
    private String photo_type = "png";
    /**
     * Fixed once per activity instance in epoch seconds, so every save from the same screen reuses
     * this name; for example, 5,999 ms gives "TFP_5".
     */
    private String file_name = "TFP_" + System.currentTimeMillis() / 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_page);

        mcontext = getActivity();

        // Once the shared counter reaches App_counter, loadAd is called when online, and the
        // banner uses type 0, which builds the page before the ad. Below the threshold, B_loader
        // decides; any nonzero value keeps the page hidden behind a progress dialog until the
        // banner answers.
        if (ChangeConstants.adcount >= ChangeConstants.App_counter) {
            if (Utils.isInternetConnected(getActivity()))
                loadAd(this);

            LoadBannerAD(0);
        } else {
            LoadBannerAD(ChangeConstants.B_loader);
        }
    }

    /**
     * Set by the first LoadContent call, so later calls return at once.
     */
    boolean contentLoaded;

    /**
     * Only the first call builds the page: a banner calls back on every refresh, and a rebuild
     * would drop the text being edited.
     */
    private void LoadContent() {
        if (contentLoaded) {
            return;
        }
        contentLoaded = true;
        // Closes the progress dialog that LoadBannerAD opens for a nonzero banner type; the page
        // stays hidden until this point.
        Utils.progressDialogDismiss();

        TextView txt_ad = findViewById(R.id.txt_ad);
        txt_ad.setVisibility(View.GONE);
        // Init runs only here, so views, listeners and fonts exist only after the first
        // LoadContent.
        Init();
    }

    /**
     * Views and the font list are set up before the intent is read, because the typeface lookups
     * below read from fontAdapter. With no extras the default font is at index 10; with
     * "text_lines" it is at index 0.
     */
    private void Init() {
        TextView title = findViewById(R.id.header_name);
        title.setText("Text Art");

        ll_next = findViewById(R.id.ll_next);
        textviewLayout = findViewById(R.id.textviewLayout);
        textView = findViewById(R.id.textView);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditTextFonts();
            }
        });
        number_picker = findViewById(R.id.number_picker);
        number_picker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // Only the idle state applies the value, so the numbers that pass by during a
                // fling never resize the text.
                if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    Log.d(TAG, String.format(Locale.US, "newVal: %d", view.getValue()));
                    textSize = view.getValue();
                    textView.setTextSize(textSize);
                }
            }
        });
        colorSeekBar = findViewById(R.id.colorSeekBar);
        colorSeekBar.setOnColorChangeListener(new OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int color) {
                // The seek bar calls back for each color it passes over, so the text recolors live
                // while dragging.
                setFontColor(color);
            }
        });
        inputKet = findViewById(R.id.inputKet);
        btn_font = findViewById(R.id.btn_font);
        btn_textColor = findViewById(R.id.btn_textColor);
        btn_textStyle = findViewById(R.id.btn_textStyle);
        fontLayout = findViewById(R.id.fontLayout);
        ll_text_size = findViewById(R.id.ll_text_size);
        ll_color = findViewById(R.id.ll_color);
        btn_normal_bold_font = findViewById(R.id.btn_normal_bold_font);

        ll_next.setOnClickListener(mOnClickListener);
        inputKet.setOnClickListener(mOnClickListener);
        btn_font.setOnClickListener(mOnClickListener);
        btn_textColor.setOnClickListener(mOnClickListener);
        btn_textStyle.setOnClickListener(mOnClickListener);
        btn_normal_bold_font.setOnClickListener(mOnClickListener);
        font_data.clear();
        String[] fontFamily = getResources().getStringArray(R.array.FontFamily);
        for (int i = 0; i < fontFamily.length; i++) {
            font_data.add(new FontModel(fontFamily[i], false));
        }
        fontAdapter = new FontAdapter(getActivity());
        fontGallery = findViewById(R.id.fontGallery);
        fontGallery.setAdapter(fontAdapter);
        // The first font is flagged so the gallery opens with a highlight, even though the applied
        // font depends on the branch below.
        if (font_data.size() > 0) {
            font_data.get(0).isSelected = true;
        }
        fontAdapter.addAll(font_data);
        fontGallery.setOnItemClickListener(mOnFontItemClickListener);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            if (bundle.containsKey("text_lines")) {
                text_lines = bundle.getString("text_lines");

                Log.e(TAG, "file_path:" + text_lines);
                try {
                    // Any exception here, such as a missing asset or a list too short for the
                    // index, is printed, and the view keeps its previous typeface.
                    currentTypeface = Typeface.createFromAsset(getActivity().getAssets(), fontAdapter.getItem(0).font);
                    textView.setTypeface(currentTypeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textView.setText(text_lines);

                // Marks this text as coming from the caller, which sends "next" through
                // SaveFilesTask instead of returning a path.
                flagexttype = 1;


            }
        } else {

            text_lines = getResources().getString(R.string.title_write);
            try {
                // Index 10 needs at least eleven entries in R.array.FontFamily; with fewer, the
                // exception is caught and the default typeface remains.
                currentTypeface = Typeface.createFromAsset(getActivity().getAssets(), fontAdapter.getItem(10).font);
                textView.setTypeface(currentTypeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
            flagexttype = 0;
        }

        // Runs on both branches, so the text starts in colorPrimary until the color seek bar
        // changes it.
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));

    }

    private void setFontColor(int color) {
        textView.setTextColor(color);
        textView.invalidate();
    }

    /**
     * DONE replaces the whole text with the field's contents, so empty input leaves an empty text
     * view; CANCEL and an outside tap leave the text unchanged.
     */
    private void openEditTextFonts() {

        final FlatDialog flatDialog = new FlatDialog(getActivity());
        flatDialog.setCancelable(true);
        flatDialog.setTitle("Input Text")
                .setBackgroundColor(R.color.colorPrimary)
                .setFirstTextFieldHint("Write Here")
                .setFirstButtonText("DONE")
                .setFirstButtonColor(R.color.colorAccent)
                .setSecondButtonText("CANCEL")
                .setSecondButtonColor(R.color.colorAccent)
                .withFirstButtonListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textView.setText(flatDialog.getFirstTextField());
                        flatDialog.dismiss();
                    }
                }).withSecondButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flatDialog.dismiss();
            }
        }).show();
    }

    /**
     * Bold and italic pass the view's current typeface back in, so the chosen font family is kept
     * while the style changes.
     */
    private void showFontStyleDialog() {
        final FlatDialog flatDialog = new FlatDialog(getActivity());
        flatDialog.setCancelable(true);
        flatDialog.setTitle("Font Style")
                .setBackgroundColor(R.color.colorPrimary)
                .setFirstButtonText("BOLD")
                .setSecondButtonText("ITALIC")
                .setThirdButtonText("NORMAL")
                .setFirstButtonColor(R.color.colorAccent)
                .setSecondButtonColor(R.color.colorAccent)
                .setThirdButtonColor(R.color.colorAccent)
                .withFirstButtonListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                        textView.invalidate();
                        flatDialog.dismiss();
                    }
                }).withSecondButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                textView.invalidate();
                flatDialog.dismiss();
            }
        })
                .withThirdButtonListner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The typeface is rebuilt with NORMAL style and NORMAL is passed again, so
                        // TextView clears any synthetic bold or skew left by the earlier choice.
                        textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                        textView.invalidate();
                        flatDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Lays the container out at its measured size and reads its drawing cache, so it needs a
     * measured layout and a prior assignment of outputFile. The bitmap is written as PNG, for
     * which the quality of 100 has no effect.
     */
    private String getTextBitmap() {

        textviewLayout.setDrawingCacheEnabled(true);
        textviewLayout.layout(0, 0, textviewLayout.getMeasuredWidth(), textviewLayout.getMeasuredHeight());
        Bitmap captureView = textviewLayout.getDrawingCache(true);

        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            captureView.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged, and the path below is returned either way.
            Debug.PrintException(e);
        }
        Utils.refreshdeleteGallery(getActivity(), outputFile);

        Debug.e(TAG, "text_path:" + outputFile.getAbsolutePath());

        return outputFile.getAbsolutePath();
    }

    /**
     * Hides the font, size and color panels; callers then show the one they want.
     */
    private void resetLayouts() {
        fontLayout.setVisibility(View.GONE);
        ll_text_size.setVisibility(View.GONE);
        ll_color.setVisibility(View.GONE);
    }


    FrameLayout ll_ad;

    /**
     * Each banner request also counts toward the shared ad counter. Online, type 0 builds the page
     * immediately and then requests the banner; any other type shows a progress dialog and
     * requests with type 1, so the page waits for the banner's listener. Offline, the ad area is
     * hidden and the page is built at once.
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
            findViewById(R.id.ll_ad).setVisibility(View.GONE);
            LoadContent();
        }

    }

    AdView admobBAdView;
    AdManagerAdView adManagerView;
    FrameLayout frmAdView;

    /**
     * With adtype 0 the page is built here, before the network is chosen; the extra LoadContent
     * calls in the other branches return early because of contentLoaded. B_type 4 and any unlisted
     * value hide the banner and build the page.
     */
    private void LoadGoogleBanner(int adtype) {
        ll_ad = findViewById(R.id.ll_ad);
        frmAdView = findViewById(R.id.frmAdView);

        if (adtype == 0)
            LoadContent();

        if (ChangeConstants.B_type == 4) {
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        } else if (ChangeConstants.B_type == 3) {
            // alternate between AdMob and AdX banners
            ChangeConstants.adcountADSBanner++;
            // The counter is raised before the test, so a value of 4 becomes 5 and loads AdX, and
            // the next request at 6 loads AdMob.
            if (ChangeConstants.adcountADSBanner % 2 == 0)
                LoadAdmobBanner(adtype);
            else
                LoadADXBanner(adtype);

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
     * Each call creates a new banner view and clears the frame before adding it, so only the
     * latest banner is shown. With adtype 1, the page appears once the request either loads or
     * fails.
     */
    private void LoadADXBanner(final int adtype) {

        adManagerView = new AdManagerAdView(this);
        adManagerView.setAdUnitId(ChangeConstants.B_adx_id);
        adManagerView.setAdSize(AdSize.BANNER);
        frmAdView.removeAllViews();
        frmAdView.addView(adManagerView);
        adManagerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                // The ad area is hidden on failure whatever the adtype, so the page never keeps an
                // empty banner slot.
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
        AdManagerAdRequest adManagerRequest = new AdManagerAdRequest.Builder().build();
        adManagerView.loadAd(adManagerRequest);

    }

    /**
     * Mirrors the AdX banner: a new view replaces the frame's contents, and both outcomes build
     * the page when adtype is 1.
     */
    private void LoadAdmobBanner(final int adtype) {

        admobBAdView = new AdView(this);
        admobBAdView.setAdUnitId(ChangeConstants.B_admob_id);
        admobBAdView.setAdSize(AdSize.BANNER);
        frmAdView.removeAllViews();
        frmAdView.addView(admobBAdView);
        admobBAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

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
     * Either banner field may still be null, for example when offline or with B_type 4, hence the
     * checks before pausing.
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
        // The base class resumes first, then whichever banner exists resumes its refresh.
        super.onResume();
        if (admobBAdView != null)
            admobBAdView.resume();

        if (adManagerView != null)
            adManagerView.resume();

    }


    @Override
    public void onDestroy() {
        // Destroy failures are logged so that super.onDestroy still runs.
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
     * Renders the text container on a worker thread and saves it with the activity's file_name,
     * image_quality and photo_type. The path then decides the next screen on the main thread.
     */
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {

        /**
         * Only the pair (true, false) is passed in the shown code; when both flags are set,
         * isFinish wins in onPostExecute.
         */
        final boolean isShare;
        final boolean isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            String bitmapPath = null;
            try {
                Bitmap bitmap = Utils.getCacheBitMap(params[0]);
                if (bitmap != null) {
                    // The path stays null when the cache bitmap is null or saving throws, and
                    // onPostExecute then does nothing, so the screen stays open.
                    bitmapPath = Utils.savePicture(getActivity(), bitmap, file_name, image_quality, photo_type);
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return bitmapPath;
        }

        @Override
        protected void onPostExecute(String bitmapPath) {
            super.onPostExecute(bitmapPath);
            // A null or empty path skips navigation entirely; no message is shown in that case.
            if (bitmapPath != null && bitmapPath.length() != 0) {
                try {
                    if (isFinish) {
                        getActivity().finish();
                    } else if (isShare) {
                            // The saved image's path goes to EditerPage as "image_uri", and this
                            // screen then closes, so back returns to the screen before this one.
                            Intent intent = new Intent(getApplicationContext(), EditerPage.class);
                            intent.putExtra("image_uri", bitmapPath);
                            startActivity(intent);
                            finish();
                    }

                } catch (Exception e) {
                    // Shown only when finishing or starting EditerPage throws, after the file was
                    // already saved.
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    Debug.PrintException(e);
                }
            }
        }
    }
}
