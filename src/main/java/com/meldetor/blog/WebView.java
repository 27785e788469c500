/*
 * Shows the page named by the "link" extra in an embedded browser view, and closes at once when
 * that extra is absent. A loading dialog appears at the first resource load of each navigation and
 * is dismissed when the page finishes. Pressing back finishes this screen and starts Splash again,
 * which reruns the launch routing.
 */
package com.meldetor.blog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

public class WebView extends FragmentActivity {
    /**
     * Fully qualified because this activity's own name, WebView, hides the platform class.
     */
    android.webkit.WebView wv;
    String theUrl;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);

        //get data from notification
        //get intent data
        Intent i = getIntent();
        //Get extras
        Bundle extras = i.getExtras();
        theUrl = "";
        // A non-null "link" is required. Without it the activity finishes and returns before any
        // view is touched.
        if (extras != null) {
            theUrl = extras.getString("link");
            if (theUrl == null) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }


        wv = (android.webkit.WebView) findViewById(R.id.postWebView);
        // JavaScript, DOM storage and plugins are turned on, while file access, including from
        // file URLs, is turned off.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setAllowFileAccess(false);
        wv.getSettings().setAllowFileAccessFromFileURLs(false);
        wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.loadUrl(theUrl);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                // onLoadResource fires for every resource, so the null check keeps it to one
                // dialog. onPageFinished resets the field to null, which lets the next navigation
                // show a new dialog.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(WebView.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                // theUrl tracks the last finished page. The local url is replaced by the view's
                // current URL only for the log line.
                theUrl = url;
                url = wv.getUrl();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                Log.d("Current URL", url);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on stop so the dialog is not left showing for an activity that is no longer
        // visible.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. Splash is then started, running its
        // full launch flow again.
        super.onBackPressed();
        Intent intent = new Intent(WebView.this, Splash.class);
        finish();
        startActivity(intent);
    }
}
