/*
 * Runs the launch screen: when online it posts a request for ad settings and, when offline, opens
 * the home page at once. A non-empty reply is parsed by DisplayMoreAppsData, which copies the
 * entry matching this package into static ChangeConstants fields. After that a countdown starts,
 * and when it ends MyApplication is asked to show an app open ad before the home page opens. A
 * request failure or an empty reply skips both the parsing and the countdown. The countdown is
 * kept in a field so onDestroy can cancel it.
 */
package com.branenix.presets.photo.editor.app.Fashion;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenix.presets.photo.editor.app.Pics.ChangeConstants;
import com.branenix.presets.photo.editor.app.Pics.Debug;
import com.branenix.presets.photo.editor.app.Pics.Utils;
import com.branenix.presets.photo.editor.app.Pics.objects.AddData;
import com.branenix.presets.photo.editor.app.Pics.objects.MetaValuesData;
import com.branenix.presets.photo.editor.app.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class Splash extends LocalActivity {
    private static final String LOG_TAG = "Splash";
    /**
     * Counted in seconds, so createTimer turns 5 into a 5000 ms countdown with a tick each second.
     */
    private static final long COUNTER_TIME = 5;
    ProgressBar progressBar;
    TextView counterTextView;
    /**
     * Holds the whole-second value last shown by onTick, and is set to zero when the countdown
     * finishes.
     */
    private long secondsRemaining;
    private CountDownTimer countDownTimer;
    /**
     * Gets every entry from the parsed reply, and the matching loop runs over this whole list.
     */
    ArrayList<AddData> adData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        progressBar = findViewById(R.id.progressBar);
        counterTextView = findViewById(R.id.timer);
        // Stays hidden while the request is in flight. createTimer later shows it and hides the
        // progress bar.
        counterTextView.setVisibility(View.GONE);
        // Load the ad configuration when online, otherwise go straight to the home page.
        if (Utils.isInternetConnected(getActivity())) {
            WebserviceCall();
        } else {
            startMainActivity();
        }

    }

    /**
     * Create the countdown timer, which counts down to zero and show the app open ad.
     *
     * @param seconds The number seconds to count down from.
     */
    private void createTimer(long seconds) {
        counterTextView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Both callbacks run on the thread that created the timer, which here is the UI thread
        // from the response handler, so they can update the views directly.
        countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the part of a second, so adding one rounds up:
                        // 4300 ms left gives 4 + 1 = 5, which shows the full count on the first
                        // tick.
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);
                        counterTextView.setText("App is done loading in: " + secondsRemaining);
                    }

                    @Override
                    public void onFinish() {
                        secondsRemaining = 0;
                        counterTextView.setText("Done.");

                        Application application = getApplication();

                        // If the application is not an instance of MyApplication, log an error message and
                        // start the MainActivity without showing the app open ad.
                        if (!(application instanceof MyApplication)) {
                            Log.e(LOG_TAG, "Failed to cast application to MyApplication.");
                            startMainActivity();
                            return;
                        }

                        // Show the app open ad.
                        ((MyApplication) application)
                                .showAdIfAvailable(
                                        Splash.this,
                                        new MyApplication.OnShowAdCompleteListener() {
                                            @Override
                                            public void onShowAdComplete() {
                                                // The home page opens only once MyApplication calls
                                                // this listener, so a listener that is never called
                                                // leaves the splash on "Done.".
                                                startMainActivity();
                                            }
                                        });
                    }
                };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // A splash left during the countdown opens nothing later.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public void startMainActivity() {
        Intent intent = new Intent(Splash.this, HomePage.class);
        startActivity(intent);
    }

    /**
     * Builds an async client with a 60 second timeout that follows redirects, and posts to the ad
     * settings endpoint. The reply arrives on MyUpdateAppDataResponseHandler, which decides
     * between the countdown and going straight to the home page.
     */
    private void WebserviceCall() {
        try {
            RequestParams params = new RequestParams();
            params.put("", "");
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setTimeout(60 * 1000);
            asyncHttpClient.setEnableRedirects(true);
            asyncHttpClient.setUserAgent("");

            asyncHttpClient.post(this.getActivity(), "https://presets-api.example/wallpaper/API/UU_AppList.php", params, new MyUpdateAppDataResponseHandler());

        } catch (Exception e) {
            // An exception thrown while building or dispatching the request is only printed.
            // Neither handler method then runs, so no navigation follows from this path.
            Debug.PrintException(e);
        }
    }


    /**
     * Routes the HTTP result. A non-empty success parses the settings and starts the countdown,
     * while a failure or an empty body opens the home page directly.
     */
    private class MyUpdateAppDataResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // The body is decoded as UTF-8. An empty body skips both parsing and the timer, and
            // opens the home page at once, as a failure does.
            String body = new String(response, StandardCharsets.UTF_8);
            if (body.length() > 0) {
                Debug.e(TAG, "UpdateAppData response:" + body);
                try {
                    DisplayMoreAppsData(body);
                } catch (RuntimeException e) {
                    Debug.PrintException(e);
                }
                // Reached even if parsing threw, so a malformed reply still gets the countdown and
                // the ad attempt, using whatever ChangeConstants values were set before the throw.
                createTimer(COUNTER_TIME);

            } else {
                startMainActivity();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
            Debug.e(TAG, "error:" + e.getMessage());
            // Any failure, timeouts and non-2xx statuses included, skips the ad flow and opens the
            // home page.
            startMainActivity();


        }
    }

    /**
     * Parses the JSON reply with Gson and copies the settings of each entry whose appUrl equals
     * this package name into ChangeConstants. A null result, a missing list or an empty list
     * leaves ChangeConstants untouched. Parse errors, number format errors and a null appUrl
     * surface as RuntimeExceptions, which the caller catches.
     */
    public void DisplayMoreAppsData(String adsResponse) {


        // The anonymous TypeToken subclass captures the target type for Gson.
        Type responseType = new TypeToken<MetaValuesData>() {
        }.getType();
        MetaValuesData metaValuesData = new Gson().fromJson(adsResponse, responseType);
        if (metaValuesData != null) {
            Debug.e(TAG, "adData SIZE ::::" + (metaValuesData.addDatas == null ? 0 : metaValuesData.addDatas.size()));
            if (metaValuesData.addDatas != null) {
                if (!metaValuesData.addDatas.isEmpty()) {
                    Debug.e(TAG, "adData::::" + metaValuesData.addDatas.size());
                    // Appends to the list without clearing it first, so the loop below sees
                    // entries from any earlier call as well.
                    adData.addAll(metaValuesData.addDatas);
                    for (int i = 0; i < adData.size(); i++) {
                        // Every match overwrites the same static fields, so with several matching
                        // entries the last one in the list wins.
                        if (adData.get(i).appUrl.equals("com.branenix.presets.photo.editor.app")) {
                            // Integer.parseInt throws on null or non-numeric text. Fields assigned
                            // before the failing one keep their new values, and those after it
                            // keep their old ones.
                            ChangeConstants.App_update = Integer.parseInt(adData.get(i).app_update);
                            ChangeConstants.App_counter = Integer.parseInt(adData.get(i).app_counter);

                            ChangeConstants.A_type = Integer.parseInt(adData.get(i).a_type);
                            ChangeConstants.A_loader = Integer.parseInt(adData.get(i).a_loader);
                            ChangeConstants.A_admob_id = adData.get(i).a_admob_id;
                            ChangeConstants.A_adx_id = adData.get(i).a_adx_id;

                            ChangeConstants.B_type = Integer.parseInt(adData.get(i).b_type);
                            ChangeConstants.B_loader = Integer.parseInt(adData.get(i).b_loader);
                            ChangeConstants.B_admob_id = adData.get(i).b_admob_id;
                            ChangeConstants.B_adx_id = adData.get(i).b_adx_id;

                            ChangeConstants.N_type = Integer.parseInt(adData.get(i).n_type);
                            ChangeConstants.N_loader = Integer.parseInt(adData.get(i).n_loader);
                            ChangeConstants.N_admob_id = adData.get(i).n_admob_id;
                            ChangeConstants.N_adx_id = adData.get(i).n_adx_id;

                            ChangeConstants.I_type = Integer.parseInt(adData.get(i).i_type);
                            ChangeConstants.I_loader = Integer.parseInt(adData.get(i).i_loader);
                            ChangeConstants.I_admob_id = adData.get(i).i_admob_id;
                            ChangeConstants.I_adx_id = adData.get(i).i_adx_id;

                            ChangeConstants.R_type = Integer.parseInt(adData.get(i).r_type);
                            ChangeConstants.R_loader = Integer.parseInt(adData.get(i).r_loader);
                            ChangeConstants.R_admob_id = adData.get(i).r_admob_id;
                            ChangeConstants.R_adx_id = adData.get(i).r_adx_id;


                        }
                    }
                }

            }

        }
    }

}
