/*
 * Shows one blog post whose id comes from the launching intent's "post_id" extra. onCreate stores
 * that id in Constants.Noti_id, configures the WebView and starts GetPosts. GetPosts fetches the
 * post JSON from the WordPress REST endpoint off the UI thread while a progress dialog is shown.
 * When the request finishes, Decode_JSON_STRING fills the title, date, author and content fields,
 * and setView wraps them in an HTML page whose stylesheet depends on the isTablet resource flag.
 * setView reads all four fields, so it may only run after a successful parse.
 */
package com.meldetor.blog.gcm;

import android.content.Context;
import android.graphics.Point;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.meldetor.blog.Constants;
import com.meldetor.blog.MyProgressDialog;
import com.meldetor.blog.R;
import com.meldetor.blog.ServiceHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Notification extends FragmentActivity {

    /**
     * Post fields filled by Decode_JSON_STRING from the JSON response and read by setView; they
     * stay null until a response parses.
     */
    String title;
    String date;
    String author;
    String content;
    /**
     * Holds this activity so setView can reach the window manager and read the display width.
     */
    private Context myContext;
    /**
     * Static, so one page string is shared by every instance of this class; setView first
     * overwrites it with the stylesheet head and then appends the post, so nothing from an earlier
     * post carries over.
     */
    public static String postData;
    public WebView webViewContent;
    /**
     * Taken from the isTablet boolean resource; setView uses it to choose between the large-type
     * and small-type stylesheets.
     */
    boolean tabletSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);

        tabletSize = getResources().getBoolean(R.bool.isTablet);
        myContext = this;

        // The launching intent must carry an extras bundle with the post id; it is stored in the
        // shared Constants.Noti_id so that GetPosts can read it from its background thread.
        Constants.Noti_id = getIntent().getExtras().getString("post_id");
        getActionBar().setDisplayShowTitleEnabled(false);

        webViewContent = (WebView) findViewById(R.id.postWebView);
        // Each setPluginState call replaces the previous value, so the ON set further down is the
        // one in effect when loading starts.
        webViewContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        webViewContent.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webViewContent.setWebChromeClient(new WebChromeClient());
        webViewContent.getSettings().setJavaScriptEnabled(true);
        // Replaces the WebView's default user agent with a fixed desktop-browser string for every
        // request the page makes.
        webViewContent.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) " +
                "AppleWebKit/534.36 (KHTML, like Gecko) Chrome/13.0.766.0 Safari/534.36");
        webViewContent.getSettings().setJavaScriptEnabled(true);
        webViewContent.getSettings().setBuiltInZoomControls(true);
        // 1024 * 1024 * 4 = 4,194,304 bytes, so the application cache is limited to 4 MB.
        webViewContent.getSettings().setAppCacheMaxSize(1024 * 1024 * 4);
        webViewContent.getSettings().setDomStorageEnabled(true);
        webViewContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        webViewContent.getSettings().setAllowFileAccess(true);

        // Started last, after webViewContent is set up, because setView loads into that view when
        // the request completes.
        new GetPosts().execute();
    }

    /**
     * A non-static inner AsyncTask, so it can call the activity's Decode_JSON_STRING and show
     * dialogs on Notification.this; the network call runs in doInBackground, and parsing and
     * display happen in onPostExecute on the UI thread.
     */
    class GetPosts extends AsyncTask<Void, Void, Void> {

        /**
         * Response body; it stays null when the request throws, and onPostExecute treats null as a
         * connection failure.
         */
        String jsonStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown before the request and dismissed in onPostExecute on both the
            // success and the failure path.
            MyProgressDialog.show(Notification.this, "", "");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                ServiceHandler sh = new ServiceHandler();
                // Uri.encode percent-escapes the id so that characters such as '/' or spaces
                // cannot alter the request path.
                String url = "https://blog.example/wp-json/wp/v2/posts/" + Uri.encode(Constants.Noti_id);
                Log.e("Response", url);
                // Any exception thrown here falls into the empty catch, leaving jsonStr null.
                jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
                Log.e("jsonStr", "" + jsonStr);
            } catch (Exception e) {
            }
            // The result travels through the jsonStr field, so the AsyncTask result is always
            // null.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            MyProgressDialog.dismiss(Notification.this);
            // A null body means the call failed; a body that arrived but is malformed is reported
            // instead by the catch in Decode_JSON_STRING.
            if (jsonStr != null) {
                Decode_JSON_STRING(jsonStr);
            } else {
                Toast.makeText(Notification.this, "Check your internet Connection and try again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Parses the WordPress post object. date_gmt and the author entry are top-level values, while
     * title and content are nested objects read with the key from Constants.getTitleTag(). Bad
     * JSON, a missing key, or any exception thrown from setView lands in the catch, which shows an
     * error toast and skips the rest of the display.
     */
    private void Decode_JSON_STRING(String jsonStr) {
        if (jsonStr != null) {

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                date = jsonObj.getString("date_gmt");
                JSONObject titleObj = jsonObj.getJSONObject("title");
                title = titleObj.getString(Constants.getTitleTag());
                // org.json's getString also accepts a numeric value and returns its text form.
                author = jsonObj.getString(Constants.getAuthNameTag());
                JSONObject contentObj = jsonObj.getJSONObject("content");
                // Uses the same key getter as the title, so the title and content objects must
                // share that key.
                content = contentObj.getString(Constants.getTitleTag());

                // Called only after all four fields are set, because setView dereferences date and
                // concatenates the others.
                setView();
            } catch (final Exception e) {

                // This method is called from onPostExecute, so it is already on the UI thread and
                // runOnUiThread runs the toast at once rather than queueing it.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(Notification.this, "Error Connecting to the Server...", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the whole HTML page in postData and loads it: a stylesheet head picked by tabletSize,
     * then the title, a byline with author and reformatted date, a width override for images and
     * iframes, and the post content. It touches the WebView, so it must run on the UI thread.
     */
    private void setView() {

        Log.d("Here", "Here");
        // to check if we are on tablet
        if (tabletSize) {
            // Tablet branch: larger fonts, line heights and padding than the phone sheet, and
            // images at 50% width until the override appended later.
            Log.d("Here1", "Here1");
            postData = ""
                    + "<html> \n"
                    + "<head> \n"
                    + "<style type=\"text/css\">@font-face {font-family: 'barlow-semi-condensed'; " +
                    "  src: url('file:///android_asset/fonts/BarlowSemiCondensed-Medium.ttf'); }"
                    + "@font-face {\n"
                    + "font-family: 'domine';\n"
                    + "src: url('file:///android_asset/fonts/domine_regular.ttf');}\n"

                    // body
                    + "body style=\"margin: 8; padding: 8\" {font-family:'domine';font-size:25px;padding:0 50px; line-height: 50px;}\n"

                    // headline
                    + "h2,h3,h4{font-family: 'barlow-semi-condensed'; margin-top: 25px; letter-spacing: 3px; font-size: 40px; font-weight:normal; color: RGB(2,137,193); text-transform: uppercase;}\n"

                    // headline
                    + "t{font-family:'barlow-semi-condensed';margin-top: 75px; font-size: 50px; font-weight:normal; color: RGB(227,59,59); text-transform: uppercase;}\n"

                    // video title
                    + "h4.video_title {display:none}\n"

                    // image
                    + "img {width:50%}\n"

                    // video subheading
                    + "div.video_subscribe {display:none}\n"

                    // word spacing
                    + "word-wrap: break-word;"

                    // category image
                    + "catimg {src:url('file:///android_res/drawable/tag.jpg');}"

                    // subhead1
                    + "h5 {font-family: 'barlow-semi-condensed'; margin-top: 20px; margin-bottom: 20px; font-weight:normal; color: #000000; font-size: 35px}\n"

                    // this is used for website link click and author name
                    + "a1 {font-family: 'domine'; margin-top: 20px; margin-bottom: 20px; font-weight:normal; color: #000000; font-size: 25px}\n"

                    // this is used for website link click and author name
                    + "a2 {font-family: 'domine'; margin-top: 20px; margin-bottom: 20px; font-weight:normal; color: #E33B3B; font-size: 25px}\n"

                    // tag heading
                    + "p.tag_title {margin-top: 50px;font-size: 25px; }\n"

                    // tag image
                    + "p img.tag_img {width: 30px; height: 30px; float:left; padding-right:5px;margin-top: 6px;}\n"

                    // user image
                    + ".user_pic img {width: 50px; height: 50px ;border-radius:45px; float:left;margin-right:30px}\n"

                    // user date
                    + "p.user_pic {font-family: 'domine'; font-size:40px; line-height: 40px}"

                    // user date color
                    + "p span {font-family: 'domine'; color:#000000; font-size:30px}\n"

                    // general body content
                    + "p {font-family: 'domine'; font-size:25px; line-height: 30px;}\n"

                    // ul and li
                    + "ul li {font-family: 'domine'; font-size:14px; line-height: 40px;}\n"
                    + "ol li {font-family: 'domine'; font-size:14px; line-height: 40px;}\n"
                    // span for tag
                    + "span {font-family: 'domine'; color:#979797; }\n"

                    + "</style> \n"
                    + "</head> \n"
                    + "<body>";

            // when we are on mobile
        } else {
            // Phone branch: same selectors with smaller sizes, and images capped with max-width
            // 100% instead of a fixed percentage.
            Log.d("Here2", "Here2");
            postData = ""
                    + "<html> \n"
                    + "<head> \n"
                    + "<style type=\"text/css\">@font-face {font-family: 'barlow-semi-condensed'; " +
                    "  src: url('file:///android_asset/fonts/BarlowSemiCondensed-Medium.ttf'); }"
                    + "@font-face {\n"
                    + "font-family: 'domine';\n"
                    + "src: url('file:///android_asset/fonts/domine_regular.ttf');}\n"

                    // body
                    + "body style=\"margin: 8; padding: 8\" {font-family:'domine';font-size:10px;padding:0 20px; line-height: 20px;}\n"

                    // headline
                    + "h2,h3,h4{font-family: 'barlow-semi-condensed'; margin-top: 10px; letter-spacing: 2px; font-size: 20px; font-weight:normal; color: RGB(227,59,59); text-transform: uppercase;}\n"

                    // headline
                    + "t{font-family:'barlow-semi-condensed';margin-top: 30px; font-size: 20px; font-weight:normal; color: RGB(2,137,193); text-transform: uppercase;}\n"

                    // video title
                    + "h4.video_title {display:none}\n"

                    // image
                    + "img {max-width:100%}\n"

                    // video subheading
                    + "div.video_subscribe {display:none}\n"

                    // word spacing
                    + "word-wrap: break-word;"

                    // category image
                    + "catimg {src:url('file:///android_res/drawable/tag.jpg');}"

                    // subhead1
                    + "h5 {font-family: 'barlow-semi-condensed'; margin-top: 30px; margin-bottom: 10px; font-weight:normal; color: #000000; font-size: 15px}\n"

                    // this is used for website link click and author name
                    + "a1 {font-family: 'domine'; margin-top: 10px; margin-bottom: 10px; font-weight:normal; color: #000000; font-size: 14px}\n"

                    // this is used for website link click and author name
                    + "a2 {font-family: 'domine'; margin-top: 10px; margin-bottom: 10px; font-weight:normal; color: #E33B3B; font-size: 14px}\n"

                    // tag heading
                    + "p.tag_title {margin-top: 30px;font-size: 14px; }\n"

                    // tag image
                    + "p img.tag_img {width: 15px; height: 15px; float:left; padding-right:5px;margin-top: 2px;}\n"

                    // user image
                    + ".user_pic img {width: 30px; height: 30px ;border-radius:37px; float:left;margin-right:10px}\n"

                    // user date
                    + "p.user_pic {font-family: 'domine'; font-size:29px; line-height: 20px}"

                    // user date color
                    + "p span {font-family: 'domine'; color:#000000; font-size:10px}\n"

                    // general body content
                    + "p {font-family: 'domine'; font-size:14px; line-height: 20px;}\n"

                    // ul and li
                    + "ul li {font-family: 'domine'; font-size:14px; line-height: 20px;}\n"
                    + "ol li {font-family: 'domine'; font-size:14px; line-height: 40px;}\n"
                    // span for tag
                    + "span {font-family: 'domine'; color:#979797; }\n"

                    + "</style> \n"
                    + "</head> \n"
                    + "<body>";

        }

        // date_gmt has the form yyyy-MM-ddTHH:mm:ss, so splitting on "T" leaves the calendar part
        // in arr[0]; a string without "T" yields one element holding the whole string.
        String[] arr = date.split("T");
        Log.e("Date", "" + arr[0]);
        // The parser and the formatter below both use the default time zone, so the day is kept
        // through the round trip and a yyyy-MM-dd value comes out as dd/MM/yyyy.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
        Date myDate = null;
        try {
            // SimpleDateFormat.parse throws java.text.ParseException, which the second catch
            // handles; the android.net.ParseException clause is unchecked and separate.
            myDate = parser.parse(arr[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");
        String finalString = newFormat.format(myDate);
        // Byline markup built from the a1 and a2 tags styled in the head: labels go in a1 and
        // values in a2, which differ in colour.
        String tagAuth = "<p><a1>By: </a1><a2>" + author + "</a2> <a1>Last Updated: </a1><a2>" + finalString + "</a2>";

        // Reads the default display size in pixels; only the width is used below.
        Display display = ((WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Half the screen width minus 15% of that half, with integer division at each step; for a
        // 1080-pixel-wide display this is 540 - (540 * 15 / 100) = 540 - 81 = 459 pixels.
        int w = (size.x / 2) - (((size.x / 2) * 15) / 100);
        Log.d("Width", " Width = " + (size.x / 2));
        Log.d("Width", " minus = " + ((size.x / 2) * 15 / 100));

        // This second style block follows the head stylesheet, and its img rule is equally
        // specific, so it takes precedence over the earlier width and max-width rules; every image
        // and iframe becomes w pixels wide with height scaled. Title, author and content go in as
        // HTML markup.
        postData += "<p><h2>" + title + "</h2>" + tagAuth
                + "<style type='text/css'>img {width:" + w + "px; height: auto;}iframe {width:" + w + "px; height: auto;}</style>"
                + content + "</body></html>";
        Log.d("Post Data", postData);
        // Relative links and image paths in the content resolve against this base URL, and the
        // data is declared as UTF-8 HTML.
        webViewContent.loadDataWithBaseURL("http://news.example/", postData, "text/html", "utf-8", null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends this activity after the default back handling.
        finish();
    }
}
