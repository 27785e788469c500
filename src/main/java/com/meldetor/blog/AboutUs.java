/*
 * Shows a single about page in a WebView. When the activity is created on a connected device, the
 * shared Constants.postList is cleared and GetPosts starts, which fetches JSON off the main
 * thread; a missing response or one that is not a JSON array raises a toast. Decode_JSON_STRING
 * turns each array element into a string map in that list. setView then builds an HTML page from
 * the first entry, with a stylesheet chosen by screen class, the title, a byline with the
 * last-modified date and the rendered content. Without a connection, a dialog offers to quit or to
 * open saved posts instead.
 */
package com.meldetor.blog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutUs extends Fragment {
    /**
     * Static so that the toast runnables and dialog callbacks can reach the activity; set in
     * onAttach and replaced whenever another instance attaches.
     */
    private static Activity myActivity;
    /**
     * Set from getActivity() in onCreate; used for the toasts, the connectivity check, the dialog
     * and the display lookup.
     */
    private static Context myContext;
    static HashMap<String, String> post = null;
    /**
     * Holds the last HTML document built by setView; each build reassigns it with a fresh head
     * before appending the body.
     */
    public static String postData = "";
    View rootView;
    /**
     * Read from the isTablet boolean resource in onCreateView; selects the larger stylesheet in
     * setView.
     */
    boolean tabletSize;
    WebView webViewContent;

    /**
     * Runs the fetch in this order: onPreExecute shows the progress dialog, doInBackground stores
     * the raw response off the main thread, and onPostExecute dismisses the dialog and parses on
     * the main thread.
     */
    public class GetPosts extends AsyncTask<Void, Void, Void> {
        /**
         * Raw response body; the code treats null as a failed connection.
         */
        String jsonStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(getActivity(), "", "");
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            jsonStr = new ServiceHandler().makeServiceCall(Constants.getAboutURL(Constants.slug), ServiceHandler.GET);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MyProgressDialog.dismiss(getActivity());
            if (jsonStr != null) {
                Decode_JSON_STRING(jsonStr);
            } else {
                myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(myContext, "Check your internet Connection and try again!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Nothing is rendered when the fetch failed or no element parsed, because setView
            // reads index 0 of the list.
            if (Constants.postList != null && Constants.postList.size() > 0) {
                setView();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        webViewContent = (WebView) rootView.findViewById(R.id.webViewContent);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Discards entries already in the shared list, so the size check below finds it empty and
        // a connected device always starts a fresh GetPosts.
        Constants.postList.clear();
        if (Utils.isConnected(myContext)) {
            if (Constants.postList.size() > 0) {
                if (Constants.postList != null) {
                    setView();
                }
            } else {
                new GetPosts().execute();
            }
        } else {
            new AlertDialog.Builder(myContext).setIcon(android.R.drawable.ic_dialog_alert).setTitle("").setMessage("No Internet Connection Available").setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.finishMe(myActivity);
                }
            }).setNegativeButton("View Saved Posts", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Checks and scrolls to drawer position 1 to match the saved-posts fragment
                    // that replaces the container next.
                    MainActivity.mDrawerList.setItemChecked(1, true);
                    MainActivity.mDrawerList.setSelection(1);
                    getFragmentManager().beginTransaction().replace(R.id.container, new FavouritePost("bookmarkPosts", null)).commit();
                }
            }).show();
        }
    }

    private void setView() {
        Date date = null;
        // Both stylesheets hold the same rules; the tablet one uses larger fonts, margins and
        // icons, and sets images to half the width instead of capping them at full width.
        if (tabletSize) {
            postData = "<html> \n<head> \n<style type=\"text/css\">@font-face {font-family: 'barlow-semi-condensed';   src: url('file:///android_asset/fonts/BarlowSemiCondensed-Medium.ttf'); }@font-face {\nfont-family: 'domine';\nsrc: url('file:///android_asset/fonts/domine_regular.ttf');}\nbody style=\"margin: 8; padding: 8\" {font-family:'domine';font-size:25px;padding:0 50px; line-height: 50px;}\nh2,h3,h4{font-family: 'barlow-semi-condensed'; margin-top: 25px; letter-spacing: 3px; font-size: 40px; font-weight:normal; color:  RGB(227,59,59); text-transform: uppercase;}\nt{font-family:'barlow-semi-condensed';margin-top: 75px; font-size: 50px; font-weight:normal; color: RGB(2,137,193); text-transform: uppercase;}\nh4.video_title {display:none}\nimg {width:50%}\ndiv.video_subscribe {display:none}\nword-wrap: break-word;catimg {src:url('file:///android_res/drawable/tag.jpg');}h5 {font-family: 'barlow-semi-condensed'; margin-top: 20px; margin-bottom: 20px; font-weight:normal; color: #000000; font-size: 35px}\na {font-family: 'domine'; margin-top: 10px; margin-bottom: 10px; font-weight:normal; font-size: 14px}\na1 {font-family: 'domine'; margin-top: 20px; margin-bottom: 20px; font-weight:normal; color: #000000; font-size: 25px}\na2 {font-family: 'domine'; margin-top: 20px; margin-bottom: 20px; font-weight:normal; color: #E33B3B; font-size: 25px}\np.tag_title {margin-top: 50px;font-size: 25px; }\np img.tag_img {width: 30px; height: 30px; float:left; padding-right:5px;margin-top: 6px;}\n.user_pic img {width: 50px; height: 50px ;border-radius:45px; float:left;margin-right:30px}\np.user_pic {font-family: 'domine';font-size:40px; line-height: 40px}p span {font-family: 'domine';color:#000000; font-size:30px}\np {font-family: 'domine';font-size:25px; line-height: 30px;}\nul li {font-family: 'domine'; font-size:14px; line-height: 40px;}\nol li {font-family: 'domine'; font-size:14px; line-height: 20px;}\nspan {font-family: 'domine'; color:#979797; }\n</style> \n</head> \n<body>";
        } else {
            postData = "<html> \n<head> \n<style type=\"text/css\">@font-face {font-family: 'barlow-semi-condensed';   src: url('file:///android_asset/fonts/BarlowSemiCondensed-Medium.ttf'); }@font-face {\nfont-family: 'domine';\nsrc: url('file:///android_asset/fonts/domine_regular.ttf');}\nbody style=\"margin: 8; padding: 8\" {font-family:'domine';font-size:10px;padding:0 20px; line-height: 20px;}\nh2,h3,h4{font-family: 'barlow-semi-condensed'; margin-top: 10px; letter-spacing: 2px; font-size: 20px; font-weight:normal; color: RGB(227,59,59); text-transform: uppercase;}\nt{font-family:'barlow-semi-condensed';margin-top: 30px; font-size: 20px; font-weight:normal; color: RGB(2,137,193); text-transform: uppercase;}\nh4.video_title {display:none}\nimg {max-width:100%}\ndiv.video_subscribe {display:none}\nword-wrap: break-word;catimg {src:url('file:///android_res/drawable/tag.jpg');}h5 {font-family: 'barlow-semi-condensed'; margin-top: 30px; margin-bottom: 10px; font-weight:normal; color: #000000; font-size: 15px}\na {font-family: 'domine'; margin-top: 10px; margin-bottom: 10px; font-weight:normal; font-size: 14px}\na1 {font-family: 'domine'; margin-top: 10px; margin-bottom: 10px; font-weight:normal; color: #000000; font-size: 14px}\na2 {font-family: 'domine'; margin-top: 10px; margin-bottom: 10px; font-weight:normal; color: #E33B3B; font-size: 14px}\np.tag_title {margin-top: 30px;font-size: 14px; }\np img.tag_img {width: 15px; height: 15px; float:left; padding-right:5px;margin-top: 2px;}\n.user_pic img {width: 30px; height: 30px ;border-radius:37px; float:left;margin-right:10px}\np.user_pic {font-family: 'domine'; font-size:29px; line-height: 20px}p span {font-family: 'domine'; color:#000000; font-size:10px}\np {font-family: 'domine'; font-size:14px; line-height: 20px;}\nul li {font-family: 'domine';  font-size:14px; line-height: 20px;}\nol li {font-family: 'domine'; font-size:14px; line-height: 20px;}\nspan {font-family: 'domine';  color:#979797; }\n</style> \n</head> \n<body>";
        }
        String heading = null;
        String bodyContent = null;
        try {
            // setView runs only when the list is non-empty, so index 0 exists; a key the entry
            // lacks gives null, which the concatenation below writes as the text null.
            heading = Constants.postList.get(0).get(Constants.getTitleTag());
            bodyContent = Constants.postList.get(0).get(Constants.getContentTag());
        } catch (Exception e) {
        }
        // Only the part before "T" is kept, so "2020-05-01T10:00:00" becomes "2020-05-01". A
        // missing modified field gives "null", which does not parse.
        String dateTime = String.valueOf(Constants.postList.get(0).get(Constants.getModiTag())).split("T")[0];
        Log.e("Date", "" + dateTime);
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Two catch clauses are needed because SimpleDateFormat throws
            // java.text.ParseException, while the imported ParseException name refers to the
            // Android class.
            date = formatter1.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, date is still null and the page shows no date.
        String formattedDate = date == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(date);
        System.out.println(formattedDate);
        // The byline uses a fixed author name and the day-first date, so a modified value of
        // 2020-05-01T10:00:00 shows Last Updated: 01/05/2020.
        String meta = "<p><a1>By:</a1><a2>Jordan Blake</a2> <a1>Last Updated:</a1><a2>" + formattedDate + "</a2>";
        // Reads the full display size in pixels so embedded media can be sized for this device.
        Display display = ((WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Log.d("Width", " Width = " + (size.x / 2));
        Log.d("Width", " minus = " + (((size.x / 2) * 15) / 100));
        // Half the screen width, reduced by 15%
        int pxWidth = (size.x / 2) - (((size.x / 2) * 15) / 100);
        int height = size.y;
        // The second style block comes after the stylesheet, so its img and iframe widths override
        // the earlier rules. For a 1080-pixel-wide display, pxWidth is 540 minus 81, which is 459,
        // so iframes get 459px and images get 229px after integer division.
        postData += "<h2>" + heading + "</h2>" + meta + "<style type='text/css'>img {width:" + (pxWidth / 2) + "px; height: auto;}" + "iframe {width:" + pxWidth + "px; height: auto;}" + "</style>" + bodyContent + "</body></html>";
        // Loading a blank page first clears whatever the view showed before.
        webViewContent.loadUrl("about:blank");
        webViewContent.loadDataWithBaseURL("http://base-site.example", postData, "text/html", "utf-8", null);
    }

    /**
     * Appends one map per array element to Constants.postList, in array order, keyed by the
     * Constants tag names. Nothing is removed here, so calling it twice without clearing the list
     * adds every entry again.
     */
    private void Decode_JSON_STRING(String response) {
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Reset for each element, so a partial map is carried over only from the
                    // element whose fields failed.
                    HashMap<String, String> incomplete = null;
                    try {
                        JSONObject json = jsonArray.getJSONObject(i);
                        Log.d("", "" + json.toString());
                        HashMap<String, String> page = new HashMap<>();
                        // Keys are filled one at a time; the first missing or mistyped field
                        // throws, leaving the map with only the keys read before it.
                        try {
                            page.put(Constants.getUrlTag(), json.getString(Constants.getUrlTag()));
                            page.put(Constants.getContentTag(), json.getJSONObject("content").getString("rendered"));
                            // The title comes from a nested object under the same key name and
                            // passes through Html.fromHtml, which turns HTML entities and tags
                            // into plain text.
                            page.put(Constants.getTitleTag(), Html.fromHtml(json.getJSONObject("title").getString(Constants.getTitleTag())).toString());
                            page.put(Constants.getModiTag(), json.getString(Constants.getModiTag()));
                            Constants.postList.add(page);
                            // continue skips the incomplete-entry handling below, so a complete
                            // entry is added once and gets no thumbnail key.
                            continue;
                        } catch (Exception e) {
                            incomplete = page;
                        }
                    } catch (Exception e) {
                    }
                    // Incomplete entry: store what was read with an empty thumbnail. An element
                    // that is not an object has nothing to store.
                    if (incomplete != null) {
                        incomplete.put(Constants.getThumbTag(), "");
                        Constants.postList.add(incomplete);
                    }
                }
            } catch (Exception e) {
                // Reached mainly when the whole response does not parse as a JSON array, since
                // failures inside single elements are caught within the loop.
                myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(myContext, "Error Connecting to the Server...", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
            }
        } else {
            Log.e("ServiceHandler", "Couldn't connect");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
