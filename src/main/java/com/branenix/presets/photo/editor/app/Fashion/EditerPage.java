/*
 * Runs the photo editor screen: it first picks a banner path from the ad settings, then loads the
 * photo named by the image_uri extra into the main image view and binds every tool. Tool buttons
 * either open a panel on this screen (lookup filters, colour adjustments, gradient light) or
 * launch EmojiPage or TextPage for a result, which onActivityResult turns into a frame, a blend
 * overlay or a movable StickerView. Sticker focus is held in mCurrentView and mViews, and the
 * adjustment mode is whichever indicator view is VISIBLE. Every lookup filter renders from
 * original_img. Next captures layout_main_frame to a PNG and passes its path to SharePage.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.branenix.presets.photo.editor.app.Fashion.Adpter.AdpGPU;
import com.branenix.presets.photo.editor.app.Fashion.Adpter.FilterModel;
import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Debug;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.Pics.ZoomViews.MultiTouchListener;
import com.branenix.presets.photo.editor.app.Pics.ZoomViews.MyTouchListener;
import com.branenix.presets.photo.editor.app.Pics.colorAdjustment.ColorFilterGenerator;
import com.branenix.presets.photo.editor.app.Pics.stickerview.StickerView;
import com.branenix.presets.photo.editor.app.R;
import com.mikhaellopez.gradientview.GradientView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.rtugeek.android.colorseekbar.OnColorChangeListener;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * Single activity for the whole editor. It implements OnClickListener so that the main toolbar
 * views all share onClick, while the adjustment panel uses the separate mOnClickListener field.
 */
public class EditerPage extends LocalActivity implements OnClickListener {

    LinearLayout ll_insta, ll_opacity_sticker, ll_overlay;
    LinearLayout ll_shadow, ll_men, ll_women, ll_tattoo, ll_frame, ll_text, ll_sticker, ll_next, ll_back;
    LinearLayout ll_adj, ll_adjestment, ll_menu, ll_overly;
    RelativeLayout layout_main_frame, mContentRootView;

    ImageView img_main_background, img_insta, img_adj, img_overly, img_belanding, img_framings, img_shadow;
    ImageView img_sticker, frame, img_men, img_women, img_tattoo, img_textplus;

    /**
     * Source of the photo, taken from the image_uri extra in Init and handed to Glide. It stays
     * null when the extra is absent.
     */
    String file_path;

    private AlertDialog materialDialog;

    LinearLayout effects_hor;

    /**
     * Sticker that currently has edit focus. Only setCurrentEdit, onEdit and the delete callback
     * assign it, so it is null until the first sticker is added.
     */
    private StickerView mCurrentView;

    Switch switch_effect;


    ImageView img_brightness, img_contrast, img_saturation, img_exposure, img_hue, img_cancel, img_rotate, img_saveEffect;
    View indicator_brightness, indicator_contrast, indicator_saturation, indicator_hue, indicator_exposure;
    LinearLayout ll_img_brightness, ll_img_contrast, ll_img_saturation, ll_img_exposure, ll_img_hue, ll_adjustSeekbar, bottom_view_color, ll_light_slide, ll_rotate, ll_light_control, ll_light_opacity;
    SeekBar seekbar_adjust_color, seek_opacity, seek_overlay, seek_light_opacity;

    /**
     * Coloured gradient laid over the photo for the light effect. Its two end colours come from
     * the shade sliders, its direction from the rotate button and its alpha from
     * seek_light_opacity.
     */
    GradientView gradientView;
    ColorSeekBar shade_slider2;
    ColorSeekBar shade_slider1;


    /**
     * Gradient rotation in degrees. It only takes the values 0, 90, 180 and 270, because the
     * rotate handler wraps 360 back to 0.
     */
    int degree = 0;
    /**
     * Start colour of the gradient, kept here so that a change on either slider can push both
     * colours to gradientView together in UpdateColor.
     */
    int color1 = Color.RED;
    int color2 = Color.RED;

    /**
     * Every StickerView currently on mContentRootView, in the order they were added. The delete
     * callback reads its last entry to choose the next current sticker.
     */
    private ArrayList<View> mViews = new ArrayList<>();

    /**
     * Set whenever the user touches the photo, adds or edits a sticker or picks a filter. It is
     * cleared only after a save succeeds.
     */
    boolean isEditChange = false;
    /**
     * Passed to the MultiTouchListener on the photo. A finger going down on the photo counts as an
     * edit and drops edit focus from the current sticker, so its handles stop showing while the
     * photo is moved.
     */
    MyTouchListener myTouchListener = new MyTouchListener() {

        public void callback(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isEditChange = true;
                resetFocousofStiker();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_page);
        mcontext = getActivity();
        // With the shared counter at or past App_counter, loadAd runs when online and the banner
        // is requested with loader 0, which opens the editor at once. Below the limit, B_loader
        // decides whether the editor waits for the banner.
        if (ChangeConstants.adcount >= ChangeConstants.App_counter) {
            if (Utils.isInternetConnected(getActivity())) {
                loadAd(this);
            }
            LoadBannerAD(0);
        } else {
            LoadBannerAD(ChangeConstants.B_loader);
        }


    }

    /**
     * Guard for LoadContent. It starts false and is only ever set to true, so Init runs at most
     * once for each activity instance.
     */
    boolean contentLoaded;

    /**
     * Dismisses any loading dialog, hides the ad placeholder text, and builds the editor. It can
     * be reached from several ad paths, and a banner calls back on every refresh, so only the first
     * call runs Init; a later one would reload the photo over the user's edits.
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
     * Builds the editor: it reads the photo path, prepares the GPU lookup objects, binds the
     * views, then starts the asynchronous photo load.
     */
    private void Init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("image_uri")) {
                file_path = extras.getString("image_uri");
                Log.e(TAG, "file_path:" + file_path);
            }
        }


        // A single lookup filter and GPUImage are made here and reused by every
        // ApplayFilterFilesTask, which swaps only the lookup bitmap on the filter.
        filter = new GPUImageLookupFilter();
        gpuImage = new GPUImage(getActivity());


        // Views must be bound before the Glide callback below runs, because that callback writes
        // straight into img_main_background.
        Init2();


        // The photo is loaded as a Bitmap rather than straight into the view, so that the decoded
        // pixels can be kept as original_img for the filters.
        Glide.with(getActivity())
                .asBitmap()
                .load(file_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        Utils.progressDialogDismiss();

                        // Both references point at the same bitmap until a lookup filter is
                        // applied, so filter position 0 simply shows this bitmap again.
                        original_img = resource;
                        filtered_img = original_img;

                        img_main_background.setImageBitmap(original_img);

                        // The pan and zoom listener is attached only once a bitmap exists, so the
                        // photo cannot be moved while it is still empty.
                        img_main_background.setOnTouchListener(new MultiTouchListener(
                                myTouchListener));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });


    }

    /**
     * Looks up every view, wires the click and seek listeners, and sets the gradient to its
     * starting state: red to red, top to bottom, hidden, at 100/255 opacity.
     */
    private void Init2() {

        layout_main_frame = findViewById(R.id.layout_main_frame);
        mContentRootView = findViewById(R.id.canvasView);

        img_main_background = findViewById(R.id.img_main_background);
        frame = findViewById(R.id.frame);
        img_belanding = findViewById(R.id.img_belanding);
        img_sticker = findViewById(R.id.img_sticker);
        img_shadow = findViewById(R.id.img_shadow);
        img_sticker.setOnClickListener(this);
        img_shadow.setOnClickListener(this);
        img_men = findViewById(R.id.img_men);
        img_men.setOnClickListener(this);
        img_women = findViewById(R.id.img_women);
        img_women.setOnClickListener(this);
        img_tattoo = findViewById(R.id.img_tattoo);
        img_tattoo.setOnClickListener(this);
        img_framings = findViewById(R.id.img_framings);
        img_framings.setOnClickListener(this);
        img_textplus = findViewById(R.id.img_textplus);
        img_textplus.setOnClickListener(this);
        img_adj = findViewById(R.id.img_adj);
        img_adj.setOnClickListener(this);

        img_overly = findViewById(R.id.img_overly);
        img_overly.setOnClickListener(this);
        ll_opacity_sticker = findViewById(R.id.ll_opacity_sticker);
        ll_overlay = findViewById(R.id.ll_overlay);

        seek_opacity = findViewById(R.id.seek_opacity);
        seek_light_opacity = findViewById(R.id.seek_light_opacity);
        seek_overlay = findViewById(R.id.seek_overlay);
        // Must come after the three seek bars are found, because seekChange attaches listeners to
        // those fields.
        seekChange();
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_next = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(this);
        ll_sticker = findViewById(R.id.ll_sticker);
        ll_shadow = findViewById(R.id.ll_shadow);
        ll_frame = findViewById(R.id.ll_frame);
        ll_text = findViewById(R.id.ll_text);
        ll_adjestment = findViewById(R.id.ll_adjestment);
        ll_overly = findViewById(R.id.ll_overly);
        ll_men = findViewById(R.id.ll_men);
        ll_women = findViewById(R.id.ll_women);
        ll_tattoo = findViewById(R.id.ll_tattoo);
        ll_men.setOnClickListener(this);
        ll_women.setOnClickListener(this);
        ll_tattoo.setOnClickListener(this);
        ll_sticker.setOnClickListener(this);
        ll_shadow.setOnClickListener(this);
        ll_frame.setOnClickListener(this);
        ll_text.setOnClickListener(this);
        ll_adjestment.setOnClickListener(this);
        ll_overly.setOnClickListener(this);
        ll_menu = findViewById(R.id.ll_menu);


        ll_insta = findViewById(R.id.ll_insta);
        ll_insta.setOnClickListener(this);
        img_insta = findViewById(R.id.img_insta);
        img_insta.setOnClickListener(this);
        effects_hor = findViewById(R.id.effects_hor);


        img_brightness = findViewById(R.id.img_brightness);
        img_contrast = findViewById(R.id.img_contrast);
        img_saturation = findViewById(R.id.img_saturation);
        img_exposure = findViewById(R.id.img_exposure);
        img_hue = findViewById(R.id.img_hue);
        img_cancel = findViewById(R.id.img_cancel);
        // The adjustment panel's buttons use mOnClickListener instead of this activity, so taps on
        // them do not pass through onClick's reset of the main toolbar.
        img_cancel.setOnClickListener(mOnClickListener);
        img_saveEffect = findViewById(R.id.img_saveEffect);
        img_saveEffect.setOnClickListener(mOnClickListener);
        seekbar_adjust_color = findViewById(R.id.seekbar_adjust);
        seekbar_adjust_color.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        ll_img_brightness = findViewById(R.id.ll_img_brightness);
        ll_img_contrast = findViewById(R.id.ll_img_contrast);
        ll_img_saturation = findViewById(R.id.ll_img_saturation);
        ll_img_exposure = findViewById(R.id.ll_img_exposure);
        ll_img_hue = findViewById(R.id.ll_img_hue);
        ll_img_brightness.setOnClickListener(mOnClickListener);
        ll_img_contrast.setOnClickListener(mOnClickListener);
        ll_img_saturation.setOnClickListener(mOnClickListener);
        ll_img_exposure.setOnClickListener(mOnClickListener);
        ll_img_hue.setOnClickListener(mOnClickListener);
        indicator_brightness = findViewById(R.id.indicator_brightness);
        indicator_contrast = findViewById(R.id.indicator_contrast);
        indicator_saturation = findViewById(R.id.indicator_saturation);
        indicator_exposure = findViewById(R.id.indicator_exposure);
        indicator_hue = findViewById(R.id.indicator_hue);
        ll_adjustSeekbar = findViewById(R.id.ll_adjustSeekbar);

        bottom_view_color = findViewById(R.id.bottom_view_color);
        ll_adj = findViewById(R.id.ll_adj);

        ll_light_control = findViewById(R.id.ll_light_control);
        ll_light_slide = findViewById(R.id.ll_light_slide);
        ll_light_opacity = findViewById(R.id.ll_light_opacity);
        ll_rotate = findViewById(R.id.ll_rotate);
        switch_effect = findViewById(R.id.switch_effect);
        img_rotate = findViewById(R.id.img_rotate);
        gradientView = findViewById(R.id.gradientView);
        gradientView.setStart(Color.RED);
        gradientView.setEnd(Color.RED);
        gradientView.setDirection(GradientView.GradientDirection.TOP_TO_BOTTOM);

        shade_slider1 = findViewById(R.id.shade_slider1);
        // Both sliders start on the red resource, in step with color1 and color2, which start as
        // Color.RED.
        shade_slider1.setColor(getResources().getColor(R.color.red));
        // Each colour change stores the new colour and calls UpdateColor, which also makes the
        // gradient visible even if the switch has hidden it.
        shade_slider1.setOnColorChangeListener(new OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int color) {
                color1 = color;
                UpdateColor();
            }
        });
        shade_slider2 = findViewById(R.id.shade_slider2);
        shade_slider2.setColor(getResources().getColor(R.color.red));
        shade_slider2.setOnColorChangeListener(new OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int color) {

                color2 = color;
                UpdateColor();
            }
        });
        // Each tap turns the gradient a quarter turn. For example, degree 270 becomes 360, is
        // wrapped to 0, and the direction goes back to TOP_TO_BOTTOM.
        img_rotate.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Rotating also advances the shared ChangeConstants.adcount, the counter that
                // onCreate compares with App_counter.
                ChangeConstants.adcount++;
                degree = degree + 90;
                if (degree == 360) {
                    degree = 0;
                }
                if (degree == 0) {
                    gradientView.setDirection(GradientView.GradientDirection.TOP_TO_BOTTOM);
                } else if (degree == 90) {
                    gradientView.setDirection(GradientView.GradientDirection.LEFT_TO_RIGHT);

                } else if (degree == 180) {
                    gradientView.setDirection(GradientView.GradientDirection.BOTTOM_TO_TOP);
                } else if (degree == 270) {
                    gradientView.setDirection(GradientView.GradientDirection.RIGHT_TO_LEFT);
                }

            }
        });
        gradientView.setVisibility(View.GONE);
        // Starting opacity is 100/255, about 0.39. seek_light_opacity later replaces it on the
        // same 0 to 255 scale.
        gradientView.setAlpha(100 / 255F);
        // The switch shows or hides the gradient together with its slider, opacity and rotate
        // rows, so those controls are visible only while the effect is on.
        switch_effect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    gradientView.setVisibility(View.VISIBLE);
                    ll_light_slide.setVisibility(View.VISIBLE);
                    ll_light_opacity.setVisibility(View.VISIBLE);
                    ll_rotate.setVisibility(View.VISIBLE);
                    // The toggle is enabled
                } else {
                    gradientView.setVisibility(View.GONE);
                    ll_light_slide.setVisibility(View.GONE);
                    ll_light_opacity.setVisibility(View.GONE);
                    ll_rotate.setVisibility(View.GONE);
                    // The toggle is disabled
                }
            }
        });
    }

    /**
     * Makes the gradient visible and pushes both stored colours to it. Either slider calls this,
     * so the colour the user did not move is kept.
     */
    public void UpdateColor() {
        gradientView.setVisibility(View.VISIBLE);
        gradientView.setStart(color1);
        gradientView.setEnd(color2);
    }

    /**
     * Wires the three opacity bars. Each one divides its progress by 255F, so a progress of 255
     * gives full opacity and 0 makes the layer invisible.
     */
    private void seekChange() {

        seek_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Opacity is applied only to the sticker being edited. When no stickers exist, the
                // opacity bar is hidden. mCurrentView is set whenever mViews has an entry, and a
                // delete moves it to the last remaining sticker.
                if (!mViews.isEmpty()) {
                    mCurrentView.setInEdit(true);
                    mCurrentView.setAlpha(progress / 255F);
                } else {
                    ll_opacity_sticker.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_overlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Opacity of the blend overlay image. onActivityResult sets this bar to 255 each
                // time a new overlay is picked, so each new overlay starts fully opaque.
                img_belanding.setAlpha(progress / 255F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_light_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Changes only the gradient view's alpha. The colours and direction of the
                // gradient stay as they are.
                gradientView.setAlpha(progress / 255F);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Shared handler for the main toolbar. It first closes every panel and tints each tool icon
     * with the accent colour, then the chosen case tints its own icon white and opens its panel or
     * picker.
     */
    @Override
    public void onClick(View view) {

        // Sticker focus is dropped on every tool tap, so a picker or panel never opens while a
        // sticker still shows its edit handles.
        resetFocousofStiker();
        ll_light_control.setVisibility(View.GONE);
        ll_adj.setVisibility(View.GONE);
        effects_hor.setVisibility(View.GONE);
        img_tattoo.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        img_textplus.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        img_sticker.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        img_framings.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        img_adj.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

        img_insta.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        img_shadow.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        // Each toolbar tap advances the same counter that onCreate compares with App_counter.
        ChangeConstants.adcount++;

        switch (view.getId()) {
            // Frames, stickers, tattoos, men, women and blends all open EmojiPage. Only the
            // EMOJI_TYPE value stored in preferences and the request code differ, and the request
            // code decides what onActivityResult does with the returned path.
            case R.id.ll_frame:
            case R.id.img_framings:
                img_framings.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                Utils.setPref(getActivity(), "EMOJI_TYPE", "frame");
                startActivityForResult(new Intent(getActivity(), EmojiPage.class), ChangeConstants.REQ_CODE_FRAME);
                break;
            case R.id.ll_sticker:
            case R.id.img_sticker:
                img_sticker.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                Utils.setPref(getActivity(), "EMOJI_TYPE", "emojis");
                startActivityForResult(new Intent(getActivity(), EmojiPage.class), ChangeConstants.REQ_CODE_STIKER);
                break;

            // The lookup filter strip is built on the first open only. If GPUFilters throws,
            // filters_loaded stays false and the next tap tries again.
            case R.id.img_insta:
            case R.id.ll_insta:
                img_insta.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                effects_hor.setVisibility(View.VISIBLE);
                try {
                    if (!filters_loaded) {
                        GPUFilters();
                        filters_loaded = true;
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

                break;

            // Shows the adjustment panel, which is driven by mOnClickListener and
            // mOnSeekBarChangeListener.
            case R.id.ll_adjestment:
            case R.id.img_adj:
                img_adj.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                ll_adj.setVisibility(View.VISIBLE);
                break;

            // Opens the light controls and turns the gradient effect on.
            case R.id.ll_shadow:
            case R.id.img_shadow:
                img_shadow.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                ll_light_control.setVisibility(View.VISIBLE);
                gradientView.setVisibility(View.VISIBLE);
                // The change listener runs only when the checked state actually changes, so the
                // gradient is also made visible directly above, for the case where the switch was
                // already on.
                switch_effect.setChecked(true);
                break;
            // Men and women pictures come back under REQ_CODE_STIKER, so they are added as
            // ordinary movable stickers. These two cases tint no icon white.
            case R.id.ll_men:
            case R.id.img_men:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "MEN");
                startActivityForResult(new Intent(getActivity(), EmojiPage.class), ChangeConstants.REQ_CODE_STIKER);
                break;
            case R.id.ll_women:
            case R.id.img_women:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "WOMEN");
                startActivityForResult(new Intent(getActivity(), EmojiPage.class), ChangeConstants.REQ_CODE_STIKER);
                break;
            case R.id.ll_tattoo:
            case R.id.img_tattoo:
                img_tattoo.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                Utils.setPref(getActivity(), "EMOJI_TYPE", "tattoo");
                startActivityForResult(new Intent(getActivity(), EmojiPage.class), ChangeConstants.REQ_CODE_STIKER);
                break;
            case R.id.ll_text:
            case R.id.img_textplus:
                img_textplus.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                startActivityForResult(new Intent(getActivity(), TextPage.class), ChangeConstants.REQ_CODE_TEXT);
                break;

            // Goes back through the normal back handling; no save is attempted.
            case R.id.ll_back:

                onBackPressed();

                break;
            // Saves the composed canvas and, when that succeeds, moves on to SharePage.
            case R.id.ll_next:
                new SaveFilesTask(true, false).execute(layout_main_frame);

                break;


            // Blend images use their own request code, so they are shown on img_belanding instead
            // of being turned into stickers.
            case R.id.ll_overly:
            case R.id.img_overly:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "blend");
                startActivityForResult(new Intent(getActivity(), EmojiPage.class), ChangeConstants.REQ_CODE_OVERLAYING);
                break;
            default:
                break;
        }
    }

    /**
     * Routes each picker result by request code. Each branch acts only on RESULT_OK with a
     * non-empty path, so a cancelled or empty pick leaves the canvas unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Sticker-type picks are decoded asynchronously by loadBitmapofStickerPhoto, and the
        // opacity bar is shown straight away so the new sticker can be faded.
        if (requestCode == ChangeConstants.REQ_CODE_STIKER) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("emoji_path")) {
                            String emojis_path = data.getStringExtra("emoji_path");
                            if (emojis_path != null && emojis_path.length() != 0) {

                                Debug.e(TAG, "Result Emojis_path::" + emojis_path);
                                loadBitmapofStickerPhoto(emojis_path);
                                ll_opacity_sticker.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == ChangeConstants.REQ_CODE_FRAME) {
            // A frame replaces whatever image the frame view held, so only one frame is shown at a
            // time.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("emoji_path")) {
                            String frame_path = data.getStringExtra("emoji_path");
                            if (frame_path != null && frame_path.length() != 0) {
                                Glide.with(getActivity())
                                        .load(frame_path)
                                        .into(frame);

                            }
                        }
                    }
                }
            }
        } else if (requestCode == ChangeConstants.REQ_CODE_TEXT) {
            // TextPage returns a file path, not a bitmap. The file is decoded here on the main
            // thread and added as a sticker, and the opacity bar is not shown for it.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("text_path")) {
                            String path = data.getStringExtra("text_path");
                            if (path != null && path.length() != 0) {
                                try {
                                    // decodeFile returns null for a file it cannot read, and that
                                    // case is skipped by the null check below.
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    if (bitmap != null) {
                                        Debug.e(TAG, "decodeFile getHeight is " + bitmap.getHeight());
                                        Debug.e(TAG, "decodeFile getHeight is " + bitmap.getWidth());
                                        initBitmapofStiker(bitmap);
                                    }
                                } catch (Exception e) {
                                    Debug.PrintException(e);
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == ChangeConstants.REQ_CODE_OVERLAYING) {
            // Loads the blend image into the overlay view and shows the overlay opacity row.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("emoji_path")) {
                            String emojis_path = data.getStringExtra("emoji_path");
                            if (emojis_path != null && emojis_path.length() != 0) {

                                Debug.e(TAG, "Result Emojis_path::" + emojis_path);

                                Glide.with(getActivity())
                                        .load(emojis_path)
                                        .into(img_belanding);
                                ll_overlay.setVisibility(View.VISIBLE);
                                // Resetting the bar to 255 also runs its listener, so the new
                                // overlay is drawn at alpha 1.0 even if the previous one had been
                                // faded.
                                seek_overlay.setProgress(255);

                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Decodes a sticker image with Glide off the main thread, then adds it on the callback. Until
     * that callback runs, nothing is added to the canvas or to mViews.
     */
    private void loadBitmapofStickerPhoto(String emojis_path) {
        Debug.e(TAG, "emojis_path::" + emojis_path);
        Glide.with(getActivity())
                .asBitmap()
                .load(emojis_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Utils.progressDialogDismiss();

                        initBitmapofStiker(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Wraps a bitmap in a new StickerView that fills mContentRootView, records it in mViews and
     * gives it edit focus. A null bitmap adds nothing.
     */
    public void initBitmapofStiker(Bitmap bitmap) {
        if (bitmap != null) {

            try {
                isEditChange = true;
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(bitmap);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    public void onDeleteClick() {
                        // Deleting removes the sticker from both the tracking list and the canvas,
                        // so mViews stays in step with the views on screen. The last remaining
                        // sticker becomes the current one.
                        mViews.remove(stickerView);
                        mContentRootView.removeView(stickerView);
                        if (!mViews.isEmpty()) {
                            mCurrentView = (StickerView) mViews.get(mViews.size() - 1);
                        }
                    }

                    // Moves edit focus to the sticker that was tapped. This relies on mCurrentView
                    // being non-null, which holds because setCurrentEdit runs for every sticker as
                    // it is added.
                    public void onEdit(StickerView stickerView) {
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        stickerView.setInEdit(true);
                        isEditChange = true;
                    }
                });
                // Each sticker view is laid out to match the parent. The sticker bitmap is then
                // positioned inside StickerView's own bounds.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                mContentRootView.addView(stickerView, params);
                // Added to the list only after it is on the canvas, which keeps the last list
                // entry equal to the newest sticker on screen.
                mViews.add(stickerView);
                setCurrentEdit(stickerView);

            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Takes edit focus from the previous sticker, if there is one, before giving it to the new
     * one, so at most one sticker is in edit state after this returns.
     */
    private void setCurrentEdit(StickerView stickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Hides the edit state of the current sticker without clearing mCurrentView, so the opacity
     * bar still acts on that sticker afterwards.
     */
    public void resetFocousofStiker() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * Dismisses the dialog if it is showing, cancels it, and drops the reference so a later call
     * does nothing. Any exception is logged and ignored.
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
     * Saves the composed canvas: onPreExecute captures it on the main thread, doInBackground
     * writes the file, and onPostExecute opens SharePage or shows an error.
     */
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {
        final boolean isShare;
        final boolean isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        /**
         * Capture made in onPreExecute. If it is null, doInBackground skips the write and returns
         * null, which shows the failure toast.
         */
        Bitmap cacheBitMap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The whole layout frame is captured as drawn, here on the main thread that owns the
            // views, so the saved image holds the photo, frame, overlay, gradient and stickers as
            // they are on screen.
            cacheBitMap = Utils.getCacheBitMap(layout_main_frame);
        }

        @Override
        protected String doInBackground(RelativeLayout... layout) {
            String fileName = null;

            try {
                if (cacheBitMap != null) {
                    // The file name is the prefix plus whole seconds since the epoch. For example,
                    // 1700000000123 ms gives a base name of TFP_1700000000. The image is written
                    // as PNG with quality 100.
                    fileName = Utils.savePicture(getActivity(), cacheBitMap, "TFP_" + System.currentTimeMillis() / 1000, 100, "png");
                }
            } catch (Exception exx) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", exx);
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            // A null name means the capture or the save failed: the editor stays open and says
            // so.
            if (fileName == null) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            } else {

                try {
                    // An empty name falls through without a toast or any navigation, so the editor
                    // simply stays open.
                    if (fileName.length() != 0) {

                        // The flag is cleared before the editor hands off to SharePage and
                        // finishes.
                        isEditChange = false;
                        Intent intent = new Intent(getApplicationContext(), SharePage.class);
                        intent.putExtra("image_uri", fileName);
                        startActivity(intent);
                        finish();

                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    Debug.PrintException(e);
                }
            }
        }
    }

    /**
     * Applies the slider to whichever adjustment has its indicator VISIBLE. Because
     * resetMainIndicatorView hides them all first, at most one indicator is visible when set
     * through the panel, and the branch order decides which one wins.
     */
    OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (indicator_brightness.getVisibility() == View.VISIBLE) {
                Debug.v(TAG, "Brightness Adjust Seekbar");


                // The bar runs from 0 to 200 with 100 as neutral, so the offset lies between -100
                // and 100. For example, progress 150 gives an offset of 50 and progress 40 gives
                // -60, while 100 gives 0 on both paths.
                int offset = 0;
                if (progress != 100) {
                    progress = (progress - 100);
                    offset = progress;
                }

                // Each move replaces the whole colour filter on the photo. Adjustments do not
                // stack, so switching to contrast starts again from the unfiltered view unless the
                // brightness change was applied first.
                img_main_background.setColorFilter(ColorFilterGenerator.adjustBrightness(offset));

            } else if (indicator_contrast.getVisibility() == View.VISIBLE) {
                Debug.v(TAG, "Contrast Adjust Seekbar");


                int offset = 0;
                if (progress != 100) {
                    progress = (progress - 100);
                    offset = progress;
                }
                img_main_background.setColorFilter(ColorFilterGenerator.adjustContrast(offset));

            } else if (indicator_saturation.getVisibility() == View.VISIBLE) {
                Debug.v(TAG, "Saturation Adjust Seekbar");


                int offset = 0;
                if (progress != 100) {
                    progress = (progress - 100);
                    offset = progress;
                }
                img_main_background.setColorFilter(ColorFilterGenerator.adjustSaturation(offset));

            } else if (indicator_exposure.getVisibility() == View.VISIBLE) {
                Debug.v(TAG, "Exposure Adjust Seekbar");


                int offset = 0;
                if (progress != 100) {
                    progress = (progress - 100);
                    offset = progress;
                }
                img_main_background.setColorFilter(ColorFilterGenerator.adjustExposure(offset));

            } else if (indicator_hue.getVisibility() == View.VISIBLE) {
                Debug.v(TAG, "Hue Adjust Seekbar");


                int offset = 0;
                if (progress != 100) {
                    progress = (progress - 100);
                    offset = progress;
                }
                img_main_background.setColorFilter(ColorFilterGenerator.adjustHue(offset));

            }
        }
    };
    /**
     * Drives the adjustment panel. The five mode buttons select a mode and reset the slider,
     * cancel drops the live filter, and apply bakes it into the displayed bitmap.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Picking a mode clears every indicator, marks this one, and then resets the bar to
            // 200 max and 100 progress. The reset order matters, because
            // adjustSeekbarMaxAndProgress reads which indicator is visible.
            if (v == ll_img_brightness) {
                resetMainIndicatorView();
                img_brightness.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                indicator_brightness.setVisibility(View.VISIBLE);
                adjustSeekbarMaxAndProgress();
                seekbar_adjust_color.setVisibility(View.VISIBLE);
                // The slider row is shown only when hidden, so tapping another mode while the row
                // is open just switches the mode.
                if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                    showViewWithAnimation(ll_adjustSeekbar);
                }
            } else if (v == ll_img_contrast) {
                resetMainIndicatorView();
                img_contrast.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                indicator_contrast.setVisibility(View.VISIBLE);
                adjustSeekbarMaxAndProgress();
                seekbar_adjust_color.setVisibility(View.VISIBLE);
                if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                    showViewWithAnimation(ll_adjustSeekbar);
                }
            } else if (v == ll_img_saturation) {
                resetMainIndicatorView();
                img_saturation.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                indicator_saturation.setVisibility(View.VISIBLE);
                adjustSeekbarMaxAndProgress();
                seekbar_adjust_color.setVisibility(View.VISIBLE);
                if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                    showViewWithAnimation(ll_adjustSeekbar);
                }
            } else if (v == ll_img_exposure) {
                resetMainIndicatorView();
                img_exposure.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                indicator_exposure.setVisibility(View.VISIBLE);
                adjustSeekbarMaxAndProgress();
                seekbar_adjust_color.setVisibility(View.VISIBLE);
                if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                    showViewWithAnimation(ll_adjustSeekbar);
                }
            } else if (v == ll_img_hue) {
                resetMainIndicatorView();
                img_hue.setColorFilter(getActivity().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                indicator_hue.setVisibility(View.VISIBLE);
                adjustSeekbarMaxAndProgress();
                seekbar_adjust_color.setVisibility(View.VISIBLE);
                if (ll_adjustSeekbar.getVisibility() != View.VISIBLE) {
                    showViewWithAnimation(ll_adjustSeekbar);
                }
            } else if (v == img_cancel) {
                // The live filter is dropped, and setting the bar back to 100 runs the seek
                // listener for the current mode with an offset of 0.
                img_main_background.setColorFilter(Color.TRANSPARENT);
                hideViewWithAnimation(ll_adjustSeekbar);
                // With no indicator visible, the filter above is still replaced but the bar keeps
                // its position.
                if (indicator_brightness.getVisibility() == View.VISIBLE) {
                    img_main_background.setColorFilter(null);
                    seekbar_adjust_color.setProgress(100);
                } else if (indicator_contrast.getVisibility() == View.VISIBLE) {
                    img_main_background.setColorFilter(null);
                    seekbar_adjust_color.setProgress(100);
                } else if (indicator_saturation.getVisibility() == View.VISIBLE) {
                    img_main_background.setColorFilter(null);
                    seekbar_adjust_color.setProgress(100);
                } else if (indicator_exposure.getVisibility() == View.VISIBLE) {
                    img_main_background.setColorFilter(null);
                    seekbar_adjust_color.setProgress(100);
                } else if (indicator_hue.getVisibility() == View.VISIBLE) {
                    img_main_background.setColorFilter(null);
                    seekbar_adjust_color.setProgress(100);
                }
            } else if (v == img_saveEffect) {
                // Apply only works while the colour panel is visible and a mode is selected.
                // Otherwise nothing happens.
                if (bottom_view_color.getVisibility() == View.VISIBLE) {
                    if (indicator_brightness.getVisibility() == View.VISIBLE) {
                        // The image view is captured with its colour filter applied, then the
                        // filter is removed and the capture is shown instead, which keeps the
                        // adjusted look as plain pixels. original_img is not replaced, so a later
                        // lookup filter starts again from the unadjusted photo.
                        Bitmap bmp = Utils.getCacheBitMap(img_main_background);
                        img_main_background.setColorFilter(null);
                        img_main_background.setImageBitmap(bmp);
                        hideViewWithAnimation(ll_adjustSeekbar);
                    } else if (indicator_contrast.getVisibility() == View.VISIBLE) {
                        Bitmap bmp = Utils.getCacheBitMap(img_main_background);
                        img_main_background.setColorFilter(null);
                        img_main_background.setImageBitmap(bmp);
                        hideViewWithAnimation(ll_adjustSeekbar);
                    } else if (indicator_saturation.getVisibility() == View.VISIBLE) {
                        Bitmap bmp = Utils.getCacheBitMap(img_main_background);
                        img_main_background.setColorFilter(null);
                        img_main_background.setImageBitmap(bmp);
                        hideViewWithAnimation(ll_adjustSeekbar);
                    } else if (indicator_exposure.getVisibility() == View.VISIBLE) {
                        Bitmap bmp = Utils.getCacheBitMap(img_main_background);
                        img_main_background.setColorFilter(null);
                        img_main_background.setImageBitmap(bmp);
                        hideViewWithAnimation(ll_adjustSeekbar);
                    } else if (indicator_hue.getVisibility() == View.VISIBLE) {
                        Bitmap bmp = Utils.getCacheBitMap(img_main_background);
                        img_main_background.setColorFilter(null);
                        img_main_background.setImageBitmap(bmp);
                        hideViewWithAnimation(ll_adjustSeekbar);
                    }
                }
            }
        }
    };

    /**
     * Tints all five adjustment icons white and makes all five indicators INVISIBLE. It is called
     * before a single indicator is marked, so that one indicator alone defines the mode.
     */
    public void resetMainIndicatorView() {
        img_brightness.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        img_contrast.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        img_saturation.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        img_exposure.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        img_hue.setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        indicator_brightness.setVisibility(View.INVISIBLE);
        indicator_contrast.setVisibility(View.INVISIBLE);
        indicator_exposure.setVisibility(View.INVISIBLE);
        indicator_hue.setVisibility(View.INVISIBLE);
        indicator_saturation.setVisibility(View.INVISIBLE);

    }

    /**
     * Sets the bar to a 0 to 200 range centred on 100 for whichever mode is marked. If no
     * indicator is visible, the bar keeps its old max and progress.
     */
    public void adjustSeekbarMaxAndProgress() {
        if (indicator_brightness.getVisibility() == View.VISIBLE) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (indicator_contrast.getVisibility() == View.VISIBLE) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (indicator_saturation.getVisibility() == View.VISIBLE) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (indicator_exposure.getVisibility() == View.VISIBLE) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        } else if (indicator_hue.getVisibility() == View.VISIBLE) {
            seekbar_adjust_color.setMax(200);
            seekbar_adjust_color.setProgress(100);
        }

    }

    /**
     * Only toggles visibility: shows the view at once, with no animation. hideViewWithAnimation
     * likewise sets GONE at once.
     */
    private void showViewWithAnimation(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void hideViewWithAnimation(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the filter list as 21 unselected entries named filter_0 to filter_20. Clearing
     * first means a repeated call never doubles the list.
     */
    private void addFilters() {
        filters_res.clear();
        for (int a = 0; a < 21; a++) {
            FilterModel filterModel = new FilterModel("filter_" + a, false);
            filters_res.add(filterModel);
        }
    }

    /**
     * Bitmap currently produced by the filter task. It is reassigned on each run, and if a run
     * fails it keeps the previous result.
     */
    private Bitmap filtered_img;
    /**
     * Decoded photo from Init. Every filter render reads from it, so filters never pile up on one
     * another.
     */
    private Bitmap original_img;
    /**
     * Set to true only after GPUFilters starts without throwing, which keeps the strip from being
     * rebuilt on later taps.
     */
    private boolean filters_loaded = false;
    private ArrayList<FilterModel> filters_res = new ArrayList<FilterModel>();
    GPUImageLookupFilter filter;
    GPUImage gpuImage;
    /**
     * Adapter for the filter strip. It is refreshed with addAll each time the selection changes,
     * so the list itself holds the selected state.
     */
    AdpGPU filterAdapter = new AdpGPU(getActivity());
    /**
     * Position of the last filter tapped in the strip.
     */
    int gpupos = 0;

    /**
     * Fills the filter list in the background, then on the main thread binds the strip and marks
     * entry 0, the unfiltered photo, as selected.
     */
    private void GPUFilters() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // filters_res is changed here on the background thread. The main thread only
                    // reads it once onPostExecute runs, which comes after this step.
                    addFilters();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The strip is bound only after the list is built, so the first addAll inside
                // recycleGPUList already sees all 21 entries.
                recycleGPUList();

                // The list is passed to the adapter a second time after entry 0 is marked, so the
                // strip shows that selection.
                if (filters_res.size() > 0) {
                    filters_res.get(0).isSelected = true;
                }

                filterAdapter.addAll(filters_res);

            }
        }.execute();
    }

    /**
     * Binds the filter strip as a horizontal list and adds a tap listener. It is called once per
     * activity, through GPUFilters, so only one touch listener is ever attached.
     */
    private void recycleGPUList() {

        RecyclerView effects_layout = findViewById(R.id.effects_layout);
        effects_layout.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        effects_layout.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        effects_layout.setAdapter(filterAdapter);

        filterAdapter.addAll(filters_res);

        effects_layout.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returns true, so the detector reports true only for the lift of a tap.
            // Drags and flings do not pick a filter.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View childView = rv.findChildViewUnder(e.getX(), e.getY());
                // The touched row is resolved from the touch coordinates. Taps that land between
                // rows give no child and are ignored.
                if (childView != null && gestureDetector.onTouchEvent(e)) {

                    final int position = rv.getChildAdapterPosition(childView);

                    // Every entry is cleared before the tapped one is marked, so exactly one entry
                    // is selected. The render starts right away in a new task.
                    for (int i = 0; i < filters_res.size(); i++) {
                        filters_res.get(i).isSelected = false;
                    }
                    filters_res.get(position).isSelected = true;
                    filterAdapter.addAll(filters_res);
                    isEditChange = true;
                    gpupos = position;
                    new ApplayFilterFilesTask(position).execute();


                }
                // Returning false lets the RecyclerView keep handling the gesture, so the strip
                // still scrolls and the row still gets its own touch.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }


            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });

    }

    /**
     * Renders one lookup filter over original_img off the main thread and shows a progress dialog
     * until the result is on screen.
     */
    private class ApplayFilterFilesTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Overwritten by the constructor. Position 0 means no filter, and any other value picks a
         * lookup drawable.
         */
        int position = 1;

        public ApplayFilterFilesTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(getActivity());
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // Position 0 needs no GPU work: it points filtered_img back at the original so the
                // photo is shown unchanged.
                if (position == 0) {
                    filtered_img = original_img;
                } else {
                    // Position n uses the drawable lookup table "lookup(n-1)"
                    filter.setBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("lookup" + (position - 1), "drawable", getPackageName())));
                    // Image and filter are set again on every run because the GPUImage and filter
                    // objects are shared across tasks.
                    gpuImage.setImage(original_img);
                    gpuImage.setFilter(filter);
                    filtered_img = gpuImage.getBitmapWithFilterApplied();

                }

            } catch (Exception exx) {
                Debug.PrintException(exx);
            }
            // If rendering throws, the catch above leaves filtered_img as it was, so the previous
            // result is shown again instead of nothing.
            return filtered_img;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Utils.progressDialogDismiss();
            // A null result leaves the current image in place, but the dialog is still dismissed
            // above.
            if (bitmap != null) {
                img_main_background.setImageBitmap(bitmap);

            }

        }
    }

    /**
     * Entry point for the banner. When online, loader 0 requests the banner without waiting for
     * it, and any other value shows a progress dialog and lets the ad callback open the editor.
     * When offline, the ad area is hidden and the editor opens at once.
     */
    private void LoadBannerAD(int loader) {
        ChangeConstants.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            // Only 0 is tested, so every non-zero loader value follows the waiting path with
            // adtype 1.
            if (loader == 0) {
                LoadGoogleBanner(0);
            } else {
                Utils.progressDialog(getActivity());
                LoadGoogleBanner(1);
            }

        } else {
            // No network: the ad container is removed from the layout so it leaves no empty gap.
            findViewById(R.id.ll_ad).setVisibility(View.GONE);
            LoadContent();
        }

    }

    FrameLayout ll_ad, frmAdView;

    private void LoadGoogleBanner(int adtype) {

        ll_ad = findViewById(R.id.ll_ad);
        frmAdView = findViewById(R.id.frmAdView);

        // With adtype 0 the content is loaded here, and the ad callbacks skip LoadContent. B_type
        // values of 4 or anything not listed also call LoadContent, which then does nothing more.
        if (adtype == 0) {
            LoadContent();
        }


        // B_type 1 picks AdMob, 2 picks Ad Manager, 3 alternates, and 4 or any other value hides
        // the ad area and opens the editor.
        if (ChangeConstants.B_type == 4) {
            ll_ad.setVisibility(View.GONE);
            LoadContent();
        } else if (ChangeConstants.B_type == 3) {
            // The counter is advanced before it is tested, so under type 3 the first request after
            // the counter reaches 1 goes to Ad Manager, the next (2) to AdMob, and so on in turn.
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
     * Replaces anything in frmAdView with a new Ad Manager banner. When adtype is 1, the editor
     * opens on success or failure, so a failed ad never blocks it.
     */
    private void LoadADXBanner(int adtype) {
        adManagerView = new AdManagerAdView(this);
        adManagerView.setAdUnitId(ChangeConstants.B_adx_id);
        adManagerView.setAdSize(AdSize.BANNER);
        // Old banner views are removed first, so the frame holds only the one banner just created.
        frmAdView.removeAllViews();
        frmAdView.addView(adManagerView);
        adManagerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                ll_ad.setVisibility(View.GONE);
                // The ad area is hidden on failure whatever the adtype, but only adtype 1 still
                // needs LoadContent, because adtype 0 has already called it.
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

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adManagerView.loadAd(adRequest);
    }

    /**
     * Same flow as LoadADXBanner, but uses an AdMob AdView and the B_admob_id unit.
     */
    private void LoadAdmobBanner(int adtype) {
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

        AdRequest adRequest = new AdRequest.Builder().build();
        admobBAdView.loadAd(adRequest);

    }

    /**
     * The banner views are kept as fields so the lifecycle methods below can pause, resume and
     * destroy whichever one was created.
     */
    AdView admobBAdView;
    AdManagerAdView adManagerView;


    /**
     * Pauses each banner that exists before the activity pauses.
     */
    @Override
    public void onPause() {
        if (admobBAdView != null) {
            admobBAdView.pause();
        }

        if (adManagerView != null) {
            adManagerView.pause();
        }

        super.onPause();
    }


    /**
     * Resumes each banner that exists after the activity resumes.
     */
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

    /**
     * Destroys each banner that exists. Any exception is logged so that super.onDestroy still
     * runs.
     */
    @Override
    public void onDestroy() {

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
