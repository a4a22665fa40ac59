/*
 * Shows the privacy policy page in a WebView under a header whose back button returns and whose
 * next button is hidden. A progress dialog opens before the page starts loading, and the
 * WebViewClient's onPageFinished closes it. No ads are requested on this screen.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenix.presets.photo.editor.app.Pics.Debug;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.R;

public class Privacy_policy extends LocalActivity {
    private WebView mWebView;
    LinearLayout ll_back, ll_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Privacy Policy");
        ll_next = findViewById(R.id.ll_next);
        ll_next.setVisibility(View.INVISIBLE);

        Utils.progressDialog(getActivity());

        mWebView = findViewById(R.id.mWebView);
        mWebView.loadUrl("https://privacy-policy.example/");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Utils.progressDialogDismiss();
                // TAG comes from LocalActivity, so this line logs under this class's full name.
                Debug.e(TAG, "ONFINISH WEB ----");
            }
        });
    }
}
