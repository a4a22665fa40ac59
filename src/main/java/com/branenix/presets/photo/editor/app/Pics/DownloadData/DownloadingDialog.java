/*
 * A full-screen dialog with a transparent background that shows a title, a percent label and a
 * circular progress bar. The views are looked up in onCreate, so they stay null until the dialog
 * is first shown. Tapping the cancel control tells the listener true, dismisses the dialog and
 * cancels whichever AsyncTask was last passed to setAsync.
 */
package com.branenix.presets.photo.editor.app.Pics.DownloadData;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brkckr.circularprogressbar.CircularProgressBar;
import com.branenix.presets.photo.editor.app.Pics.Debug;
import com.branenix.presets.photo.editor.app.R;

public class DownloadingDialog extends Dialog {

    private String TAG = "CustomDownloadingDialog";
    private String title;
    private Context mActivity;
    private TextView progress;
    private CircularProgressBar circularProgressBar;
    private LinearLayout ll_cancel;
    private DialogCancelListener dialogCancelListener;
    /**
     * Replaced on each setAsync call, so cancel stops only the most recent task.
     */
    private AsyncTask async;

    public DownloadingDialog(Context activity, String title, DialogCancelListener dialogCancelListener) {
        super(activity);
        this.mActivity = activity;
        this.title = title;
        this.dialogCancelListener = dialogCancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A window feature must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Debug.printStackTrace(mActivity, TAG, e);
        }
        setContentView(R.layout.downloadingdialog);

        try {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        } catch (Exception e) {
            Debug.printStackTrace(mActivity, TAG, e);
        }

        TextView txt_roung_pg_title = findViewById(R.id.txt_roung_pg_title);
        // A null title keeps whatever text the layout defines.
        if (title != null) {
            txt_roung_pg_title.setText(title);
        }
        progress = findViewById(R.id.progress);

        ll_cancel = findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                    // Nothing happens on tap unless a listener was given. In DownloadEmojis that
                    // listener also cancels the download task, so a task may receive cancel twice,
                    // which AsyncTask tolerates.
                    if (dialogCancelListener != null) {
                        dialogCancelListener.responce(true);
                        dismiss();
                        if (async != null) {
                            async.cancel(true);
                        }
                    }

                
            }
        });


        circularProgressBar = findViewById(R.id.circularProgressBar);

    }

    /**
     * Called from onProgressUpdate on the main thread. If it is called before onCreate, the null
     * views throw, and the exception is caught and logged.
     */
    public void UpdateProgress(int progressvalue) {

        try {
            progress.setText(String.valueOf(progressvalue) + " %");
            // Expects 0–100; values outside that range are passed through unchanged.
            circularProgressBar.setProgressValue(progressvalue);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public void setAsync(AsyncTask async) {
        this.async = async;
    }
}
