/*
 * Lets the user crop an image whose path arrives in the "image_uri" extra, then passes the saved
 * crop to EditerPage. onCreate reads that extra, and initView wires the buttons and has Glide
 * decode the path into a bitmap for the CropImageView, with a progress dialog up until the load
 * ends. One shared listener switches the crop ratio, and the next button runs an AsyncTask that
 * names a new file, writes the crop through saveCroppedBitmap and starts EditerPage with its
 * absolute path. croppedFile is state shared by the task and saveCroppedBitmap, so it must be set
 * before the save runs.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.isseiaoki.simplecropview.CropImageView;
import com.branenix.presets.photo.editor.app.Pics.Debug;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.R;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;

public class Crop extends LocalActivity {

    private LinearLayout free_crop_b,crop_11_b,crop_43_b,crop_169_b,crop_34_b,crop_916_b,ll_back;
    private CropImageView cropImageView;
    private LinearLayout ll_next;
    String TAG ="Crop";


    /**
     * One listener serves every button and tells them apart by comparing the clicked view with the
     * fields set in initView, so those fields must be assigned before any click arrives.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(v == ll_next)
            {
                // The save runs off the main thread. The dialog shown in onPreExecute is dismissed
                // in onPostExecute, which also starts the editor on the main thread.
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Utils.progressDialog(getActivity());
                    }


                    @Override
                    protected String doInBackground(Void... params) {
                        String cropped_path = null;

                        try {

                            // The name uses whole seconds, so a time of 12345678 ms gives
                            // "cropped_12345.png"; two saves in the same second get the same name
                            // and the later one overwrites the file.
                            croppedFile = new File(getFilesDir(),"cropped_" + System.currentTimeMillis() / 1000 + ".png");
                            cropped_path = saveCroppedBitmap();

                        } catch (Exception e) {
                            Debug.printStackTrace(getActivity(),"cropped_",e);
                        }
                        // Stays null if anything in the try threw, and the null is passed on to
                        // onPostExecute.
                        return cropped_path;
                    }

                    @Override
                    protected void onPostExecute(String path) {
                        super.onPostExecute(path);

                        Utils.progressDialogDismiss();

                        // The editor receives the path under the same "image_uri" key this screen
                        // reads. Finishing afterwards takes Crop off the back stack, so going back
                        // from the editor does not return here.
                        Intent in = new Intent(getApplicationContext(),EditerPage.class);
                        in.putExtra("image_uri",path);
                        startActivity(in);
                        Crop.this.finish();
                    }
                }.execute();

            }else if(v == ll_back)
            {
                onBackPressed();
            }
            else if(v == free_crop_b)
            {

                // If setCropMode throws, the exception is only logged and the previous crop mode
                // stays in place.
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            }else if(v == crop_11_b) {

                try {
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            }
            else if(v == crop_43_b) {

                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            }
            else if(v == crop_169_b) {

                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            }else if(v == crop_34_b) {

                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            }else if(v == crop_916_b) {

                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }

            }
        }
    };
    /**
     * Set only when the extras contain "image_uri"; otherwise it stays null and is handed to Glide
     * as is.
     */
    String file_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop);
        getIntentData();
        initView();
        ((TextView)findViewById(R.id.header_name)).setText("Square Crop");
    }

    private void getIntentData() {

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null) {

            if(bundle.containsKey("image_uri"))
            {
                file_path = bundle.getString("image_uri");
                Debug.e(TAG,"file_path:" +file_path);
            }
        }
    }

    private void initView() {

        ll_next  = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(mOnClickListener);

        cropImageView   = findViewById(R.id.cropimageview);
        // The view starts in SQUARE, the same mode the crop_11 button selects.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);

        cropImageView.setFrameColor(ContextCompat.getColor(getActivity(), R.color.frame));
        cropImageView.setHandleColor(ContextCompat.getColor(getActivity(), R.color.handle));
        cropImageView.setGuideColor(ContextCompat.getColor(getActivity(), R.color.guide));

        free_crop_b = findViewById(R.id.free_crop_btn);
        crop_11_b   = findViewById(R.id.crop_11_btn);
        crop_43_b   = findViewById(R.id.crop_43_btn);
        crop_169_b   = findViewById(R.id.crop_169_btn);
        crop_34_b   = findViewById(R.id.crop_34_btn);
        crop_916_b   = findViewById(R.id.crop_916_btn);
        ll_back   = findViewById(R.id.ll_back);

        free_crop_b.setOnClickListener(mOnClickListener);
        crop_11_b.setOnClickListener(mOnClickListener);
        crop_43_b.setOnClickListener(mOnClickListener);
        crop_169_b.setOnClickListener(mOnClickListener);
        crop_34_b.setOnClickListener(mOnClickListener);
        crop_916_b.setOnClickListener(mOnClickListener);
        ll_back.setOnClickListener(mOnClickListener);

        // The dialog stays up until Glide delivers the bitmap, or the load fails.
        Utils.progressDialog(getActivity());

        // A CustomTarget does not draw into a view, so onResourceReady puts the bitmap into
        // cropImageView by hand. onLoadCleared does nothing.
        Glide.with(getActivity())
                .asBitmap()
                .load(file_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Utils.progressDialogDismiss();
                        cropImageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {}

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        Utils.progressDialogDismiss();
                    }
                });

    }


    /**
     * Assigned in doInBackground just before saveCroppedBitmap reads it.
     */
    File croppedFile;
    /**
     * Takes the crop from the current frame, writes it as PNG to croppedFile, passes the file to
     * Utils.refreshdeleteGallery and returns its absolute path. An IOException while writing is
     * only printed, and the path is still returned.
     */
    private String saveCroppedBitmap() {

		Bitmap	croppedBitmap = cropImageView.getCroppedBitmap();

        try (FileOutputStream out = new FileOutputStream(croppedFile)) {
            // The quality value 100 has no effect for PNG, which is lossless. The stream is closed
            // before the editor reads the file.
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Utils.refreshdeleteGallery(getActivity(), croppedFile);
        Debug.e(TAG,"crop_path:"+croppedFile.getAbsolutePath());
        return croppedFile.getAbsolutePath();
    }
}
