/*
 * Static helpers shared across screens: typed SharedPreferences access, bitmap capture and saving,
 * share targeting, dialogs, fonts and screen metrics. Every preference method uses one private
 * file named after the package, so keys from all callers share one namespace. Image saves write
 * either to ChangeConstants.Dir_saved_path, after which MyApplication is asked to refresh the
 * gallery, or to the Dir_commn_path cache for tattoo files. The two progress dialogs live in
 * static fields, so a later show replaces the tracked dialog and dismiss affects only the latest
 * one.
 */
package com.branenix.presets.photo.editor.app.Pics;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branenix.presets.photo.editor.app.Fashion.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * Two independent slots, so a second spinner can be shown and dismissed without touching the
     * first.
     */
    public static ProgressDialog progressDialog;
    public static ProgressDialog progressDialog2;

    /**
     * Writes with apply(), which updates memory at once and saves to disk in the background. Any
     * exception is printed, not thrown.
     */
    public static void setPref(Context context, String key, String value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This getter has no try block, so a key stored under another type makes getString throw
     * ClassCastException to the caller. The same holds for the other getters.
     */
    public static String getPref(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setPref(Context context, String key, int value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getPref(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void setPref(Context context, String key, long value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getPref(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * A null value fails on unboxing inside the try. The error is only printed, and the key stays
     * unchanged.
     */
    public static void setPref(Context context, String key, Boolean value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * defaultValue must be non-null, because it is unboxed for getBoolean outside any try.
     */
    public static boolean getPref(Context context, String key, Boolean defaultValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void delPref(Context context, String key) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every key in the package-named file, including keys written by any other caller.
     */
    public static void ClearAllPreference(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new file, not yet created, named by the current epoch milliseconds plus .jpg. It
     * sits in a TFP folder on external storage when that is mounted, or under the system root
     * directory otherwise. Returns null if the folder cannot be made or if anything throws.
     */
    public static File getOutputMediaFile() {
        try {
            File mediaStorageDir;
            if (isSDcardMounted()) {
                mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory(),
                        ChangeConstants.Category_name);
            } else {
                mediaStorageDir = new File(
                        Environment.getRootDirectory(), ChangeConstants.Category_name);
            }

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                // mkdirs returns false on failure, for example without write permission, and the
                // caller then gets null instead of a path it cannot write.
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            // Two calls within the same millisecond return the same name.
            return new File(mediaStorageDir.getPath() + File.separator + new Date().getTime() + ".jpg");

        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSDcardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? true : false;
    }

    /**
     * Only mobile and Wi-Fi networks count, and a network that is still connecting counts as
     * connected. Any other network type, or any error, gives false.
     */
    public static boolean isInternetConnected(Context cntx) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) cntx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo mobileInfo = conMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = conMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting())
                        || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
            return false;
        }
    }

    /**
     * Theme wrapper used by AlertDialogManager: a Holo light dialog without an action bar on
     * Honeycomb and later, and the plain light no-title theme before that.
     */
    public static ContextThemeWrapper GetDialogContext(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            return new ContextThemeWrapper(activity,
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            return new ContextThemeWrapper(activity,
                    android.R.style.Theme_Light_NoTitleBar);
        }
    }

    /**
     * Enables the drawing cache, renders the layout into it and copies it with createBitmap, so
     * the result stays valid after the cache is destroyed and disabled below. A view that has not
     * been laid out has no cache; createBitmap then throws, and the method returns null.
     */
    public static Bitmap getCacheBitMap(RelativeLayout main_layout) {
        Bitmap bitmap = null;
        try {
            main_layout.setDrawingCacheEnabled(true);
            main_layout.buildDrawingCache();
            bitmap = Bitmap.createBitmap(main_layout.getDrawingCache());
            main_layout.destroyDrawingCache();
            main_layout.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
        return bitmap;
    }


    /**
     * Performs the same capture as the RelativeLayout overload, for a FrameLayout.
     */
    public static Bitmap getCacheBitMap(FrameLayout main_layout) {
        Bitmap bitmap = null;
        try {
            main_layout.setDrawingCacheEnabled(true);
            main_layout.buildDrawingCache();
            bitmap = Bitmap.createBitmap(main_layout.getDrawingCache());
            main_layout.destroyDrawingCache();
            main_layout.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
        return bitmap;
    }

    /**
     * Writes bitmap to Dir_saved_path as saved_image_name.ext and returns the path, or null on
     * failure. The directory is not created here, so it must already exist; otherwise
     * createNewFile throws IOException.
     */
    public static String savePicture(Context context, Bitmap bitmap, String saved_image_name, int quality_out_of_100, String ext) {
        File savedDir = new File(ChangeConstants.Dir_saved_path);
        Debug.e("savePicture", savedDir + " is success");
        File imageFile = new File(savedDir, saved_image_name + "." + ext);
        try {
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            FileOutputStream fout = null;
            fout = new FileOutputStream(imageFile);
            try {
                // png and jpg are matched case-insensitively, and any other ext still writes PNG
                // data under that extension. PNG is lossless, so quality_out_of_100 matters only
                // for JPEG.
                if (ext.equalsIgnoreCase("png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality_out_of_100, fout);
                } else if (ext.equalsIgnoreCase("jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality_out_of_100, fout);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality_out_of_100, fout);
                }

                fout.close();
                // The gallery refresh runs only after close, once the file is complete.
                Utils.refreshGallery(context, imageFile);

                return imageFile.toString();
            } catch (Exception e) {
                Debug.e("savePicture", "cannot save picture");
                Debug.printStackTrace(context, "savePicture", e);
                fout.close();
                return null;
            }
        } catch (IOException e) {
            Debug.e("savePicture", "cannot save picture");
            Debug.printStackTrace(context, "savePicture", e);
            return null;
        }
    }


    /**
     * Delegates to MyApplication. If the application context is some other class, the cast fails
     * and the exception is logged.
     */
    public static void refreshGallery(Context context, File file) {
        try {
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            myApplication.refreshGallery(file);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void refreshdeleteGallery(Context context, File file) {
        try {
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            myApplication.refreshdeleteGallery(file);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Points shareIntent at the first resolved activity whose lower-cased package name starts with
     * pkg. Only the installed name is lower-cased, so pkg must be lower case to match. With no
     * match, the intent keeps no package and the chooser lists every target that accepts it.
     */
    public static void filterByPackageName(Context context, Intent shareIntent, String pkg) {
        List<ResolveInfo> matches = context.getPackageManager()
                .queryIntentActivities(shareIntent, 0);


        for (ResolveInfo info : matches) {
            Debug.e("packageName:", "" + info.activityInfo.packageName.toLowerCase());
            if (info.activityInfo.packageName.toLowerCase().startsWith(pkg)) {
                shareIntent.setPackage(info.activityInfo.packageName);
                break;
            }
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is
     * what turns into false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    /**
     * Performs the same drawing-cache capture as the layout overloads, for a single ImageView.
     */
    public static Bitmap getCacheBitMap(ImageView imageView) {
        Bitmap bitmap = null;
        try {
            imageView.setDrawingCacheEnabled(true);
            imageView.buildDrawingCache();
            bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
            imageView.destroyDrawingCache();
            imageView.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
        return bitmap;
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE for this process or its caller; it does not request the
     * permission.
     */
    public static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Dismisses the tracked dialog if it is showing, then replaces it with a new untitled spinner
     * that an outside touch cannot cancel. The spinner is shown immediately, so this must be
     * called on the UI thread.
     */
    public static void progressDialog(Context context) {

        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(null);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
    }

    /**
     * Only the latest dialog from progressDialog is dismissed; any earlier one it replaced was
     * already dismissed there.
     */
    public static void progressDialogDismiss() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Works like progressDialog but is tracked in progressDialog2.
     */
    public static void progressDialog2(Context context) {

        if ((progressDialog2 != null) && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }

        progressDialog2 = new ProgressDialog(context);
        progressDialog2.setTitle(null);
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.setMessage("Please Wait...");
        progressDialog2.show();
    }

    public static void progressDialogDismiss2() {
        if ((progressDialog2 != null) && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }

    /**
     * Formats milliSeconds in the default locale. A formatting failure returns an empty string,
     * but an invalid pattern throws from the SimpleDateFormat constructor, which sits outside the
     * try.
     */
    public static String format(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                dateFormat, Locale.getDefault());
        String date = "";
        try {
            date = formatter.format(new Date(milliSeconds));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return date;
    }


    /**
     * Loads fonts/font18.ttf from assets on each call. A missing asset is logged, and the method
     * then returns null.
     */
    public static Typeface getNormal(Context context) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/font18.ttf");
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return typeface;
    }

    public static Typeface getBold(Context context) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/font17.ttf");
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return typeface;
    }


    /**
     * Screen width in pixels from the display metrics, or 480 if reading them throws.
     */
    public static int getDeviceWidth(Context context) {
        try {
            return context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return 480;
    }

    /**
     * The math is done in integers before the casts, so the fraction is truncated: 1080 px at 33
     * percent gives 35640 / 100 = 356.
     */
    public static int getDeviceWidth(Context context, int percentage) {
        return (int) ((float) ((getDeviceWidth(context) * percentage) / 100));
    }

    public static int getDeviceHeight(Context context) {
        try {
            return context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return 480;
    }

    /**
     * Uses the same truncating formula on height: 1920 px at 25 percent gives 480.
     */
    public static int getDeviceHeight(Context context, int percentage) {
        return (int) ((float) ((getDeviceHeight(context) * percentage) / 100));
    }


    /**
     * Returns the path, or null when the base directory is missing or the write failed.
     */
    public static String saveCropTattooTemp(Context context, Bitmap bitmap, String saved_image_name) {

        String file_path;
        File dir = new File(ChangeConstants.Dir_commn_path);
        if (dir.exists()) {
            // The name is used as given with a .data suffix, so reusing saved_image_name
            // overwrites the earlier file. The content is PNG at full quality.
            file_path = dir.getPath() + "/" + saved_image_name + ".data";
            try {
                FileOutputStream fOut = new FileOutputStream(file_path);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                } finally {
                    // finally closes the stream even when compress throws, and a failing close
                    // becomes the IOException handled below.
                    fOut.close();
                }

            } catch (FileNotFoundException e) {
                Debug.PrintException(e);
                Debug.e(TAG, "FileNotFoundException " + e.getMessage());
                return null;

            } catch (IOException e) {
                Debug.PrintException(e);
                Debug.e(TAG, "IOException " + e.getMessage());
                return null;
            }
            return file_path;
        } else {
            return null;
        }
    }


    /**
     * Saves into the tattoo/00_My_Tattoo folder under Dir_commn_path, which must already exist.
     * Returns the path, or null if the folder is missing or the write fails.
     */
    public static String saveCropTattoo(Context context, Bitmap bitmap) {
        String file_path;
        File dir = new File(ChangeConstants.Dir_commn_path + ChangeConstants.TATTOO + "/00_My_Tattoo");
        if (dir.exists()) {
            // The name is AA_ plus epoch seconds, so two saves in the same second reuse a name and
            // the later one replaces the earlier file.
            file_path = dir.getPath() + "/AA_" + (System.currentTimeMillis() / 1000) + ".data";
            Debug.e(TAG, "file_path: " + file_path);
            try {
                FileOutputStream fOut = new FileOutputStream(file_path);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                } finally {
                    fOut.close();
                }
            } catch (FileNotFoundException e) {
                Debug.PrintException(e);
                Debug.e(TAG, "FileNotFoundException " + e.getMessage());
                return null;

            } catch (IOException e) {
                Debug.PrintException(e);
                Debug.e(TAG, "IOException " + e.getMessage());
                return null;
            }
            return file_path;
        } else {
            return null;
        }
    }
}
