/*
 * Base fragment that gives subclasses a short toast helper and a single progress dialog shared by
 * all of them. progressDialog closes any dialog still showing before it opens a new one, so at
 * most one is visible. progressDialogDismiss closes it only if it is showing.
 */
package com.branenix.presets.photo.editor.app.Fashion.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    /**
     * Static, so it is shared by every fragment and holds whichever activity opened it last.
     */
    public static ProgressDialog progressDialog;
    public String TAG = getClass().getName();

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void progressDialog(Activity mContext) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle(null);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
    }

    public static void progressDialogDismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
