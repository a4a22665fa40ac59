package com.branenix.presets.photo.editor.app.Pics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.branenix.presets.photo.editor.app.R;

import java.io.File;

public class ChangeConstants {
    public static final boolean DEBUG = true;
    public static final String Category_name = "TFP";
    public static final String URL = "https://api-host.example/";
    public static final String REFRESH_FOLDER_LIST = "REFRESH_FOLDER_LIST";
    public final static String Privacy_policy_url = "https://privacy-policy.example/";

    /**
     * The app's own cache folder, ending with a separator; MyApplication sets it from the context at
     * start, since the data folder differs per user. The tattoo save helpers in Utils, EmojiPage and
     * DownloadEmojis use it as their base directory.
     */
    public static String Dir_commn_path = "/data/user/0/com.branenix.presets.photo.editor.app/cache/";
    /**
     * Built once, when the class loads, from the public Pictures directory plus /TFP/. savePicture
     * in Utils writes finished images here.
     */
    public static final String Dir_saved_path = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/TFP/";
    public final static String tiny_url = "https://play.google.com/store/apps/details?id=com.branenix.presets.photo.editor.app";
    public static final String emoji_path = "emoji_path";
    public static final String text_path = "text_path";
    public static final String EMOJI_TYPE = "EMOJI_TYPE";
    public static final String MEN = "MEN";
    public static final String WOMEN = "WOMEN";
    public static final String TATTOO = "tattoo";
    public static final String BELNDING = "blend";
    public static final String EMOJI = "emojis";
    public static final String FRAME = "frame";
    public static final String FRAME_FILE_TOTAL_COUNT = "frame_file_total_count";
    /**
     * Request codes for the overlay, sticker, text and frame screens. They differ so that one
     * onActivityResult can tell the results apart.
     */
    public static final int REQ_CODE_OVERLAYING = 666;
    public static final int REQ_CODE_STIKER = 333;
    public static final int REQ_CODE_TEXT = 444;
    public static final int REQ_CODE_FRAME = 222;

    /**
     * Shares the image at filePath. If an installed app's package name starts with pkg, the share
     * goes to the first such app; otherwise the full chooser opens. Failures are logged, not
     * thrown.
     */
    public static void shareImageDialog(Context context, String filePath, String pkg) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            File imagePath = new File(filePath);
            // From Android N, passing a file URI to another app throws FileUriExposedException, so
            // a FileProvider URI is used instead. The authority string must match the provider
            // declared in the manifest, and the file must lie under one of that provider's
            // configured roots.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            {
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        "com.branenix.presets.photo.editor.app.provider", imagePath));
            }
            else  shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + getShareText(context, ""+context.getString(R.string.app_name)));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + context.getString(R.string.app_name));
            // The type is set before filterByPackageName because that call queries activities with
            // the finished intent.
            shareIntent.setType("image/*");
            Utils.filterByPackageName(context, shareIntent, pkg);
            context.startActivity(Intent.createChooser(shareIntent, "Share image by..."));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
    /**
     * These fields are not final, so their values at run time may differ from these defaults. Each
     * group below repeats the counter, type, loader and id pattern.
     */
    public static int adcount = 0, App_update = 0, App_counter = 10;
    public static int A_type = 2, A_loader = 1;
    public static String A_admob_id = "YOUR_ADMOB_APP_OPEN_UNIT_ID",
            A_adx_id = "YOUR_ADX_APP_OPEN_UNIT_ID";

    public static int adcountADSBanner = 0;
    public static int B_type = 2, B_loader = 1;
    public static String B_admob_id = "YOUR_ADMOB_BANNER_UNIT_ID",
            B_adx_id = "YOUR_ADX_BANNER_UNIT_ID";

    public static int adcountADSNative = 0;
    public static int N_type = 2, N_loader = 1;
    public static String N_admob_id = "YOUR_ADMOB_NATIVE_UNIT_ID",
            N_adx_id = "YOUR_ADX_NATIVE_UNIT_ID";

    public static int adcountADSI = 0;
    public static int I_type = 2, I_loader = 1;
    public static String I_admob_id = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID",
            I_adx_id = "YOUR_ADX_INTERSTITIAL_UNIT_ID";

    public static int adcountADSR = 0;
    public static int R_type = 4, R_loader = 1;
    public static String R_admob_id = "",
            R_adx_id = "";
    /**
     * Works like shareImageDialog but has no package filter and no try block, so an exception from
     * getUriForFile or startActivity reaches the caller.
     */
    public static void ShareImage(Context context, String filePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        File imagePath = new File(filePath);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                    "com.branenix.presets.photo.editor.app.provider", imagePath));
        } else shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "" + getShareText(context, "" + context.getString(R.string.app_name)));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(shareIntent, "Share Image!"));
    }

    public static void ShareVideo(Context context, String filePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        File imagePath = new File(filePath);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                    "com.branenix.presets.photo.editor.app.provider", imagePath));
        } else shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "" + getShareText(context, "" + context.getString(R.string.app_name)));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(shareIntent, "Share Video!"));
    }

    /**
     * Builds the share_text string resource, followed by a colon, a newline and the store listing
     * address for this package.
     */
    public static String getShareText(Context context, String viaSTR) {
        return context.getString(R.string.share_text) + ":\nhttps://play.google.com/store/apps/details?id=com.branenix.presets.photo.editor.app";
    }

    /**
     * Shares plain text only. Request code 108 lets the activity recognise the chooser's return in
     * onActivityResult.
     */
    public static void shareAppUrl(Activity context) {
        try {
            final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "" + getShareText(context, context.getString(R.string.share_text)));
            context.startActivityForResult(Intent.createChooser(sharingIntent, "Share Apps by..."), 108);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
