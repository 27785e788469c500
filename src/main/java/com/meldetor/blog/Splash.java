/*
 * Shows the splash image, then decides where the app goes. A launch carrying a notification type
 * plus a post id or link hands off to NotificationOut, the in-app WebView or an outside browser,
 * and then ends the process. Otherwise it logs the signing-key hashes and sets the "adn"
 * preference. When online, the Cat task fills the public static category lists from three parallel
 * arrays, and after two seconds it opens MainActivity or Subscribe, depending on the "First"
 * preference. Offline, it skips the categories and opens MainActivity after three seconds.
 */
package com.meldetor.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.meldetor.bean.CategoryBean;
import com.meldetor.blog.gcm.NotificationOut;
import com.meldetor.blog.parser.JSONParser;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class Splash extends Activity {
    Context mContext;
    Activity mActivity;
    JSONParser jp;
    /**
     * Category records built by Cat. onCreate replaces this with a new empty list on every launch,
     * so entries never pile up across launches.
     */
    public static ArrayList<CategoryBean> bean;
    /**
     * Parallel with temp_cat_id and temp_slug: index i in all three is one category, e.g. index 0
     * is "Video", 87, "video". All three hold 19 entries. Cat loops over temp_cat.length and
     * indexes the others, so they must keep the same length and order.
     */
    String[] temp_cat = {"Video", "Deals", "Blogging Tips", "Email marketing", "Life hacks", "Make money online", "SEO", "MeldeTor", "Social Media Marketing", "Webhosting",
            "WordPress", "Google Adsense", "Twitter", "SEO Tools", "Affiliate Marketing", "Wordpress Tutorials", "Blogging Tools", "Wordpress SEO", "Wordpress Plugin"};
    int[] temp_cat_id = {87, 18066, 387, 2555, 16290, 9, 141, 3, 17992, 142, 92, 196, 8, 3206, 18009, 2020, 18005, 149,18024};
    String[] temp_slug = {"video", "deal", "blogging", "email-marketing-2", "life-hacks", "make-money-online", "seo", "meldetor",
            "social-media-marketing", "webhosting", "wordpress", "google-adsense", "twitter", "seo-tools", "affiliate-marketing"
            , "wordpress-tutorials", "blogging-tools", "wordpress-seo","wordpress-plugin"};
    ImageView imgMainIcon;
    /**
     * Filled by Cat.onPostExecute in bean order, so slug, CateName and CateId line up by index.
     * They stay null until Cat has finished at least once.
     */
    public static ArrayList<String> slug;
    public static ArrayList<String> CateName;
    public static ArrayList<Integer> CateId;
    /**
     * Data URI of the launching intent, refreshed in each onResume. It is null when the intent
     * carried none.
     */
    public static Uri uri;
    /**
     * Value of the "First" preference, read only on the online path. Subscribe writes "skip" here,
     * and the default "abc" sends the user to Subscribe.
     */
    String sbsc;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);
        imgMainIcon = (ImageView) findViewById(R.id.imgMainIcon);
        try {
            // getAssetImage returns null on any failure, so a missing asset leaves the layout's
            // own image in place. Note the asset is decoded twice, once for the check and once for
            // display.
            if (getAssetImage(Splash.this, "meldetor_splash") != null) {
                imgMainIcon.setImageDrawable(getAssetImage(
                        Splash.this, "meldetor_splash"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getActionBar().hide();
        //get post_id from notification

        //get intent data
        Intent i = getIntent();
        //Get extras
        Bundle extras = i.getExtras();
        // Each known noti_type whose value is present hands off and exits. A missing value, an
        // unknown type or no noti_type at all falls through to the normal startup below.
        if (extras != null) {
            String noti_type = extras.getString("noti_type");
            if(noti_type!=null){
                switch (noti_type) {
                    case "post_view":
                        String str_post_id = extras.getString("post_id");

                        if (str_post_id != null) {
                            Log.d("Splash_Post_ID", str_post_id);
                            Intent intent = new Intent(getApplicationContext(), NotificationOut.class);
                            intent.putExtra("post_id", str_post_id);

                            // The splash is finished before the target is started, and
                            // System.exit(1) then ends the process, so nothing after this branch
                            // runs.
                            finish();
                            startActivity(intent);
                            System.exit(1);
                        }
                        break;
                    case "webview":
                        String link = extras.getString("link");
                        if (link != null) {
                            Log.d("Splash link", link);
                            Intent intent = new Intent(Splash.this, WebView.class);
                            intent.putExtra("link", link);

                            finish();
                            startActivity(intent);
                            System.exit(1);
                        }
                        break;
                    case "weblink":
                        String url = extras.getString("link");
                        if (url != null) {
                            Log.d("Splash openlink", url);
                            // ACTION_VIEW lets whichever installed app handles the URL open it.
                            Intent to_open_in_browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            to_open_in_browser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            finish();
                            //open in external browser
                            startActivity(to_open_in_browser);
                            System.exit(1);
                        }
                        break;
                    default:
                }
            }
        } else {
            Log.d("Splash_Post_ID", "Not Found");
        }

        mContext = this;
        mActivity = this;
        try {
            // Logs a base64 SHA-1 digest of each signing certificate of the package. A failed
            // lookup or a missing algorithm is ignored and startup continues.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.meldetor.blog",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        sharedPref = getSharedPreferences(
                "mypref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // "adn" is reset to 1 on every launch that reaches this point.
        editor.putInt("adn", 1);
        editor.apply();

        jp = new JSONParser();
        bean = new ArrayList<CategoryBean>();
        if (Utils.isConnected(this)) {
            sharedPref = getSharedPreferences(
                    "mypref", Context.MODE_PRIVATE);
            // Read on the UI thread before Cat starts, so sbsc is non-null by the time the delayed
            // thread compares it.
            sbsc = sharedPref.getString("First", "abc");
            new Cat().execute();
        } else {
            // Offline path: bean stays empty and the static lists keep whatever an earlier run
            // left in them (null on a first run).
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // The sleep sits in try, so the finally block opens MainActivity even if
                        // the sleep is interrupted.
                        sleep(3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // The class is looked up by name. Any failure is swallowed, so in that
                            // case no screen opens.
                            Intent in_tent = new Intent(Splash.this, Class.forName("com.meldetor.blog.MainActivity"));
                            startActivity(in_tent);
                        } catch (Exception ex) {

                        }
                    }
                }
            };
            thread.start();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same intent that onCreate read its extras from.
        uri = getIntent().getData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The splash finishes as soon as it leaves the foreground, so it is not kept in the back
        // stack.
        finish();
    }

    /**
     * Opens assets/drawable/<name>.png, e.g. "meldetor_splash" becomes
     * "drawable/meldetor_splash.png", and wraps the decoded bitmap. A missing or unreadable file
     * returns null.
     */
    public Drawable getAssetImage(Context context, String filepath) {
        Drawable d = null;
        try {
            AssetManager assets = context.getResources().getAssets();
            InputStream buffer = new BufferedInputStream(
                    assets.open("drawable/" + filepath + ".png"));
            Bitmap bitmap = BitmapFactory.decodeStream(buffer);
            buffer.close();
            d = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * doInBackground builds bean from the arrays off the UI thread. onPostExecute then runs on the
     * UI thread to copy bean into the static lists and schedule the next screen.
     */
    class Cat extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Any exception, such as arrays of unequal length, is swallowed and leaves bean
                // holding the entries added so far.
                for (int i = 0; i < temp_cat.length; i++) {
                    CategoryBean b = new CategoryBean();
                    b.setID(temp_cat_id[i]);
                    b.setName(temp_cat[i]);
                    b.setSlug(temp_slug[i]);
                    bean.add(b);
                }

            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Fresh lists replace any from an earlier run rather than appending to them.
            slug = new ArrayList<String>();
            CateName = new ArrayList<String>();
            CateId = new ArrayList<Integer>();
            //Storing categegory slug in static object
            for (int h = 0; h < bean.size(); h++) {
                slug.add(bean.get(h).getSlug());
                Log.e("Bean_getSlug", ""+bean.get(h).getSlug());
                CateName.add(bean.get(h).getName());
                Log.e("Bean_getSlug1", ""+bean.get(h).getName());
                CateId.add(bean.get(h).getID());
            }
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Two-second delay before leaving the splash. As with the offline path,
                        // finally still navigates if the sleep is interrupted.
                        sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {

                            // A case-insensitive match of "skip" goes to MainActivity. Any other
                            // value, including the default "abc", shows Subscribe.
                            if (sbsc.equalsIgnoreCase("skip")) {
                                Intent in_tent = new Intent(Splash.this, MainActivity.class);
                                startActivity(in_tent);
                            } else {
                                Intent in_tent = new Intent(Splash.this, Subscribe.class);
                                startActivity(in_tent);
                            }


                        } catch (Exception ex) {

                        }
                    }
                }
            };
            thread.start();
        }
    }
}
