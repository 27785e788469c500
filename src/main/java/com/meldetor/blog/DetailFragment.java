/*
 * Shows one blog post in a WebView, with bookmark and share actions and a comment download.
 * onCreate sets up the WebView and, when online, renders the post through setView, either directly
 * or after GetPosts. setView picks the post index from whichever list screen opened it, wraps that
 * entry of Constants.postList in generated HTML and CSS sized for tablet or phone, and loads it.
 * After the first page finishes, a one-second timer starts GetComments, which fetches the post's
 * comments off the UI thread and passes them to Decode_JSON_STRING to fill the static postList.
 * The bookmark icon is kept in step with MainActivity.handler and MainActivity.inDBBook in
 * onCreate, onResume and onCreateOptionsMenu, all keyed by the field id.
 */
package com.meldetor.blog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Activity, so it runs as a screen of its own; other screens only pass it the selected
 * post through static state in MainActivity, Constants and the list classes.
 */
public class DetailFragment extends Activity {

	/**
	 * Static, so the most recently created instance's WebView is what canGoBack and goBack act on.
	 */
	public static WebView webViewContent;
	/**
	 * Working alias for comments inside Decode_JSON_STRING.
	 */
	JSONArray posts = null;
	/**
	 * True until the first page-finished timer fires, so GetComments runs at most once per
	 * instance.
	 */
	boolean getFlag = true;
	/**
	 * Set in onCreate and used by the listeners, dialogs and background tasks below to show toasts
	 * and start activities.
	 */
	private static Context myContext;
	private static Activity myActivity;
	/**
	 * Read from a boolean resource; selects the tablet or phone stylesheet in setView.
	 */
	boolean tabletSize;
	/**
	 * Set by GetComments on its background thread, then read by Decode_JSON_STRING on that same
	 * thread.
	 */
	JSONArray comments;
	Button buttonComment;
	/**
	 * Hidden as soon as the user follows a link inside the post.
	 */
	NonScrollListView listView;
	ScrollView scrollview;
	
	VectorDrawableCompat vectorBack;
	VectorDrawableCompat vectorBook;
	VectorDrawableCompat vectorBookActive;
	VectorDrawableCompat vectorShare;

	public MenuItem bookmarkItem;
	public MenuItem shareItem;
	
	
@Override
public void onResume() {
	
	super.onResume();
	
	Constants.homeButtonFlag = true;
			
	// Resets the page-load counter each time the screen comes back to the front.
	DetailFragment.loadWeb = 1;
	
	// The size check keeps get(id) in range; the icon is refreshed from the database because the
	// post may have been bookmarked or removed on another screen.
	if(bookmarkItem!=null && Constants.postList.size() > id)
	{
	if(MainActivity.handler.isPost("bookmarkPosts", (Constants.postList.get(id).get(Constants.getIdTag()))))
	{
		MainActivity.inDBBook = true;
		bookmarkItem.setIcon(vectorBookActive); 
	}
	else 
	{
		MainActivity.inDBBook = false;
		bookmarkItem.setIcon(vectorBook); }
	}
}
	
/**
 * Returns false when no WebView has been created yet, instead of failing on null.
 */
public boolean canGoBack()
{
	if(DetailFragment.webViewContent != null)
		return DetailFragment.webViewContent.canGoBack();
	else
		return false;
}
public void goBack()
{
	if(DetailFragment.webViewContent != null)
		DetailFragment.webViewContent.goBack();
}	
	
@Override
public boolean onOptionsItemSelected(MenuItem item) {
   int id = item.getItemId();

   // The action bar's up arrow acts exactly like the back key.
   if (id == android.R.id.home) {
       onBackPressed();
       return true;
   }
   return super.onOptionsItemSelected(item);
}
    public DetailFragment() {
    }

	/**
	 * Index into Constants.postList of the shown post; 0 until setView assigns it, and every
	 * bookmark, share and comment lookup uses it.
	 */
	int id = 0;
	
    /**
     * Counts pages loaded in the WebView: 1 for the post itself, plus 1 for each link followed.
     */
    public static int loadWeb = 1; 
    /**
     * The last HTML document built by setView.
     */
    public static String postData;
    /**
     * Comment maps filled by Decode_JSON_STRING; a separate list from Constants.postList.
     */
    public static ArrayList<HashMap<String, String>> postList;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
		// Must run before the VectorDrawableCompat icons below are created.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		vectorBack = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_white_24px, null);
		vectorBookActive = VectorDrawableCompat.create(getResources(), R.drawable.ic_bookmark, null);
		vectorBook = VectorDrawableCompat.create(getResources(), R.drawable.ic_bookmark_outline, null);
		vectorShare= VectorDrawableCompat.create(getResources(), R.drawable.ic_share_variant, null);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeAsUpIndicator(vectorBack);
		getActionBar().setDisplayShowTitleEnabled(false);
		
		// Set before any listener or task that reads them can run.
		myContext = DetailFragment.this;
		myActivity = DetailFragment.this;
		
        // Must come before the findViewById calls, which return null without a content view.
        this.setContentView( R.layout.fragment_details );
		
		tabletSize = getResources().getBoolean(R.bool.isTablet);
	
		// id is still 0 at this point, and the block runs only if the menu item already exists.
		if(bookmarkItem!=null)
		{
		if(MainActivity.handler.isPost("bookmarkPosts", (Constants.postList.get(id).get(Constants.getIdTag()))))
		{
			MainActivity.inDBBook = true;
			bookmarkItem.setIcon(vectorBookActive); 
		}
		else 
		{
			MainActivity.inDBBook = false;
			bookmarkItem.setIcon(vectorBook); }
		}

		webViewContent = (WebView) findViewById(R.id.webViewContent);
		scrollview = (ScrollView)findViewById(R.id.scrollview);
		buttonComment = (Button)findViewById(R.id.buttonComment);
		
		// Deal posts get no comment button.
		if(MainActivity.dealsFlag == true)
		{
			buttonComment.setVisibility(View.GONE);
		}
		else
		{
			buttonComment.setVisibility(View.VISIBLE);
		}
	
		buttonComment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent nextActivity = new Intent(myActivity,CommentListAct.class);
				myActivity.startActivity(nextActivity);
			}
		});
		
		listView = (NonScrollListView) findViewById(R.id.listView);
		// Each onCreate replaces the static comment list with a new empty one.
		postList = new ArrayList<HashMap<String, String>>();
		
		webViewContent.getSettings().setPluginState(WebSettings.PluginState.ON);
		webViewContent.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		webViewContent.setWebChromeClient(new WebChromeClient());
		webViewContent.getSettings().setJavaScriptEnabled(true);
		webViewContent.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/534.36 (KHTML, like Gecko) Chrome/13.0.766.0 Safari/534.36");
		webViewContent.getSettings().setJavaScriptEnabled(true);
		webViewContent.getSettings().setBuiltInZoomControls(true);
		
		// 4 * 1024 * 1024 = 4,194,304 bytes, a 4 MB app cache cap.
		webViewContent.getSettings().setAppCacheMaxSize(4 * 1024 * 1024);
		
		webViewContent.getSettings().setDomStorageEnabled(true);
		
		webViewContent.getSettings().setPluginState(WebSettings.PluginState.ON);
		webViewContent.getSettings().setAllowFileAccess(true);
		webViewContent.getSettings().setBuiltInZoomControls(true);
		webViewContent.getSettings().setSupportZoom(true);
		
		webViewContent.setWebViewClient(new WebViewClient() 
		{
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {

		    	listView.setVisibility(View.GONE);
		    	
		    	// Counts one more page load for each followed link.
		    	loadWeb = loadWeb + 1;
		        
		    	view.loadUrl(url);
		    	
	      	    // Returning true tells the WebView the app handled the URL itself; the loadUrl
	      	    // call above then opens it in this same view, so links stay inside the screen.
	      	    return true;
		    	
		   }
		    
		   @Override 
		   public void onPageStarted(WebView view, String url, Bitmap favicon) {
		      super.onPageStarted(view, url, favicon);
		   }
		   @Override 
		   public void onPageFinished(WebView view, String url) {
		      super.onPageFinished(view, url);
		      
		      // Passing true also removes the disk cache files, not just memory.
		      view.clearCache(true);

		      // Load the comments once, a second after the first page has finished; each timer
		      // ends its thread once it has run
		      try	
		      {
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() 
					{
						@Override
						public void run() 
						{
							if(getFlag)
							{
								getFlag = false;
								new GetComments().execute();
							}
							timer.cancel();
						}
					}, 1000);
		      }
		      catch(Exception e)
			  {
				  e.printStackTrace();
			  }
		   }
	
	});
		
		// Offline, nothing is rendered and the dialog below is shown instead.
		if(Utils.isConnected(myContext))
		{
			// A non-empty list renders at once; an empty one goes through GetPosts, which calls
			// setView in onPostExecute.
			if(Constants.postList.size() > 0)
			{
				if(Constants.postList != null)
				{
					try {
						setView();
					} catch (Exception e) {
						// Any exception from setView, such as an out-of-range index, ends up as
						// this toast.
						Toast.makeText(myContext, "Error Connecting to the Server...", Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				new GetPosts().execute();
			}
		}
		else
		{
			
    	    new AlertDialog.Builder(myContext)
    	    .setIcon(android.R.drawable.ic_dialog_alert)
    	    .setTitle("")
    	    .setMessage("No Internet Connection Available")
    	    .setPositiveButton("Quit", new DialogInterface.OnClickListener() 
    	    {
    	        @Override
    	        public void onClick(DialogInterface arg0, int arg1) 
    	        {
    	        	MainActivity.finishMe(myActivity);
    	        }

				
    	    })
    	    .setNegativeButton("View Saved Posts", new DialogInterface.OnClickListener() 
    	    {
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) 
    	        {
    	       	    
    	        	// Checks drawer row 1 and puts the bookmarked-posts list into the container,
    	        	// matching the drawer's selection.
    	        	MainActivity.mDrawerList.setItemChecked(1,true);
  
    	        	MainActivity.mDrawerList.setSelection(1);
    	       	    
    	       	    DetailFragment.this.getFragmentManager().beginTransaction().replace(R.id.container,new FavouritePost("bookmarkPosts",null)).commit();
    	        }
    	    }).show();			
		}
    }

/**
 * Builds the whole post page as one HTML string from the chosen Constants.postList entry and loads
 * it into the WebView; it must run after onCreate has found the WebView.
 */
private void setView()
{
    String htmlHead = "";
    String htmlDate = "";
    String htmlTitle;
    String htmlContent;
	String htmloc = "";
	
		Log.e("Recent Listing", "----set view---" + tabletSize);
		
    	// The tablet sheet uses larger fonts, margins and line heights and caps images at 50%
    	// width; the phone sheet uses max-width 100%.
    	if(tabletSize)
    	{
    		htmlHead = "<html> \n<head> \n<style type=\"text/css\">@font-face {font-family: 'barlow-semi-condensed'; " + "  src: url('file:///android_asset/fonts/BarlowSemiCondensed-Medium.ttf'); } " +
                    "@font-face {\n" +"font-family: 'domine';\n" +"src: url('file:///android_asset/fonts/domine_regular.ttf');}\n" +
    				"body style=\"margin: 8; padding: 8\" {font-family:'domine';font-size:25px;padding:0 50px; line-height: 50px;}\n" +
    				"h2,h3,h4{font-family: 'barlow-semi-condensed'; margin-top: 25px; letter-spacing: 3px; font-size: 40px; font-weight:normal; color:  RGB(227,59,59); text-transform: uppercase;}\n" +
    				"t{font-family:'barlow-semi-condensed';margin-top: 75px; font-size: 50px; font-weight:normal; color: RGB(2,137,193); text-transform: uppercase;}\n" +
    				"h4.video_title {display:none}\n" +
    				"img {width:50%}\n" +
    				"div.video_subscribe {display:none}\n" +
    				"word-wrap: break-word;" +
                    "catimg {src:url('file:///android_res/drawable/tag.jpg');}" +
    				"h5 {font-family: 'barlow-semi-condensed'; margin-top: 20px; margin-bottom: 20px; font-weight:normal; color: #000000; font-size: 35px}\n" +
                    "a1 {font-family: 'domine'; margin-top: 20px; margin-bottom: 20px; font-weight:normal; color: #000000; font-size: 25px}\n"+
                    "a2 {font-family: 'domine'; margin-top: 20px; margin-bottom: 20px; font-weight:normal; color: #E33B3B; font-size: 25px}\n"+
    				"p.tag_title {margin-top: 50px;font-size: 25px; }\n" +
                    "p img.tag_img {width: 30px; height: 30px; float:left; padding-right:5px;margin-top: 6px;}\n"+
                    ".user_pic img {width: 50px; height: 50px ;border-radius:45px; float:left;margin-right:30px}\n"+
    				"p.user_pic{font-family: 'domine'; font-size:40px; line-height: 40px}p span{font-family: 'domine'; color:#000000; font-size:30px}\n" +
				    "p{font-family: 'domine'; font-size:25px; line-height: 30px;}\n" +
				    "ul li {font-family: 'domine'; font-size:14px; line-height: 40px;}\n" +
				    "ol li {font-family: 'domine'; font-size:14px; line-height: 40px;}\n" +
				    "span {font-family: 'domine'; color:#979797; }\n"+
				    "</style> \n</head> \n<body>";
    		
    	}
    	else
    	{
    		htmlHead = "<html> \n<head> \n<style type=\"text/css\">@font-face {font-family: 'barlow-semi-condensed'; " + "  src: url('file:///android_asset/fonts/BarlowSemiCondensed-Medium.ttf'); }" +
                        "@font-face {\n" +"font-family: 'domine';\n" +"src: url('file:///android_asset/fonts/domine_regular.ttf');}\n" +
    				    "body style=\"margin: 8; padding: 8\" {font-family:'domine';font-size:14px;padding:0 20px; line-height: 20px;}\n" +
    				    "h2,h3,h4{font-family: 'barlow-semi-condensed'; margin-top: 10px; letter-spacing: 1px; font-size: 20px; font-weight:normal; color: RGB(227,59,59); text-transform: uppercase;}\n" +
    				    "t{font-family:'barlow-semi-condensed';margin-top: 30px; font-size: 20px; font-weight:normal; color: RGB(2,137,193); text-transform: uppercase;}\n" +
    				    "h4.video_title {display:none}\n" +
    				    "img {max-width:100%}\n" +
    				    "div.video_subscribe {display:none}\n" +
    				    "word-wrap: break-word;" +
                        "catimg {src:url('file:///android_res/drawable/tag.jpg');}" +
                        "h5 {font-family: 'barlow-semi-condensed'; margin-top: 30px; margin-bottom: 10px; font-weight:normal; color: #000000; font-size: 15px}\n" +
                        "a1 {font-family: 'domine'; margin-top: 10px; margin-bottom: 10px; font-weight:normal; color: #000000; font-size: 14px}\n"+
                        "a2 {font-family: 'domine'; margin-top: 10px; margin-bottom: 10px; font-weight:normal; color: #E33B3B; font-size: 14px}\n"+
                        "p.tag_title {margin-top: 30px;font-size: 14px; }\n" +
                        "p img.tag_img {width: 15px; height: 15px; float:left; padding-right:5px;margin-top: 2px;}\n"+
                        ".user_pic img {width: 30px; height: 30px ;border-radius:37px; float:left;margin-right:10px}\n"+
                        "p.user_pic {font-family: 'domine';font-size:29px; line-height: 20px}p span {font-family: 'domine';color:#000000; font-size:10px}\n" +
                        "p {font-family: 'domine'; font-size:14px; line-height: 20px;}\n" +
                        "ul li {font-family: 'domine'; font-size:14px; line-height: 20px;}\n" +
                        "ol li {font-family: 'domine'; font-size:14px; line-height: 20px;}\n" +
                        "span {font-family: 'domine'; color:#979797; }\n"+
                        "</style> \n</head> \n<body>";

    	}

    	Log.e("Recent Listing deal","deal -------- " + Constants.isDeal + " - " + Constants.isDealFn());
    	
    	// The first flag that is set decides which list supplies the index: bookmarks, then
    	// search, then deals, else recent posts.
    	if(MainActivity.inDBBook)
    	{
    		id = FavouritePost.getPostId();
    	}
    	else if(MainActivity.postSearchFlag)
    	{
    		id = SearchFragment.getPostId();
    	}
    	else if(Constants.isDeal)
    	{
    		// Category post state is cleared before the index is read from the deals list.
    		Constants.unsetCategoryPost();
    		id = ServicesFragment.getPostId();
    	}
    	else
    	{
    		id = RecentListing.getPostId();
    	}

    		Log.e("Recent Listing", "----set view 2--- " + id + " - " + Constants.getCatTag());

    	
        SavedData.c_id = id;
       
    // If the lookup throws, htmloc stays empty and no category line is shown.
    try{htmloc = "<p class=\"tag_title\"><img src=\"file:///android_res/drawable/tag.jpg\" class=\"tag_img\";> <a2>IN:</a2><a1>"+Constants.postList.get(id).get(Constants.getCatTag())+"</a1>" ;}catch(Exception e) {}
        String category = "" ;
        // A missing category makes get return null, and "" + null gives the string "null", which
        // the check below turns into an empty category line.
        try {category += Constants.postList.get(id).get(Constants.getCatTag()) ;}catch(Exception e){};
        
    	// An out-of-range id throws here, and the exception propagates to the caller's catch.
    	Constants.updateCurrentPostId(Constants.postList.get(id).get(Constants.getIdTag()));
    	
    	if (category.equals("null"))
    	{
    		htmloc = "";
    	}
    	
    	htmlTitle = Constants.postList.get(id).get(Constants.getTitleTag());
    	htmlContent = Constants.postList.get(id).get(Constants.getContentTag());

        String modifyDate = Constants.postList.get(id).get(Constants.getModiTag());
        // The pattern reads only up to the minutes; parse(String) ignores any trailing seconds or
        // zone text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
        Date date = new Date();
        try {
            try {
                // On a parse failure date keeps the current time from new Date(), so the page
                // shows today.
                date = format.parse(modifyDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }
        System.out.println(date);
        // Rendered as day/month/year through getDate.
        htmlDate = "<p><a1>Last Updated: </a1><a2>"+ getDate(date.getTime(), "dd/MM/yyyy")+ "</a2>";

    	// Screen size in pixels, used to size images and iframes.
    	Display display = ((WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        
        // Image and iframe width: half the screen width, less 15%
        int imageWidth = (size.x/2) - (((size.x/2)*15)/100);
        
        // For a 1080-pixel-wide screen, half is 540 and 540*15/100 is 81 by integer division, so
        // imageWidth is 459px; a 720-pixel screen gives 360 - 54 = 306px.
        Log.d("Width"," Width = "+size.x/2);
        Log.d("Width"," minus = "+ ((size.x/2)*15)/100 );
        
        // The inline style comes after the head's stylesheet, so its img width rule wins over the
        // earlier one at equal specificity; iframes get the same width.
        postData = htmlHead + htmloc + "<p>" + "<h2>" + htmlTitle + "</h2>"
                + htmlDate + "<style type='text/css'>img {width:"+imageWidth+"px; height: auto;}iframe {width:"+imageWidth+"px; height: auto;}</style>"
                + htmlContent + "</body></html>";

			
		    // Loaded with an http base URL, so relative links and images in the post content
		    // resolve against that host.
		    webViewContent.loadDataWithBaseURL("http://blog.example/", DetailFragment.postData, "text/html", "utf-8", null);

}

    /**
     * Formats with the default locale and time zone; "dd/MM/yyyy" gives a two-digit day and month
     * and a four-digit year.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

	
@Override
public void onStart() {
   super.onStart();
}

@Override
public void onStop() {
   super.onStop();
}

/**
 * Runs on the GetComments background thread; the argument is only checked against null, and the
 * comment list comes from the comments field.
 */
private void Decode_JSON_STRING(String JSONDATA)
{

		if(JSONDATA != null)
		{
			
    	try
    	{
    		// Cleared before the null check, so a failed fetch leaves the list empty.
    		postList.clear();
    		
    		posts = comments;
    		
    		if(posts == null)
    		{
    				return;
    		}
    		
    		for (int i = 0; i < posts.length();i++) 
    		{
    			HashMap<String, String> h = null;
    			
    			try 
    			{   
    				JSONObject e = posts.getJSONObject(i);
    				
    				
    				// Each comment becomes one map holding its id, name, content and icon under
    				// the Constants tag keys.
    				h = new HashMap<String, String>();
    				
    				String PostCommentsId = e.getString(Constants.getTagCommentsId());
        			h.put(Constants.getTagCommentsId(), PostCommentsId);
        			
       				String Name = e.getString(Constants.getTagCommentsName());
        			h.put(Constants.getTagCommentsName(), Name);
        			
        			String PostContent = e.getString(Constants.getTagCommentsContent());
        			h.put(Constants.getTagCommentsContent(), PostContent);
        			
        			String PostThumb = e.getString(Constants.getTagCommentsIcon());
        			h.put(Constants.getTagCommentsIcon(), PostThumb);
    				
    				postList.add(h);
    				
    			}
    			catch(JSONException e1)
    			{
    				// The entry is still added after a JSONException: null if the object could not
    				// be read, or a map with only the keys read so far, so the list keeps one
    				// entry per array element.
    				postList.add(h);
    			}
			}
    	}
    	catch(Exception e)
       {
    		// Toasts need the UI thread, and this method runs on a background thread.
    		myActivity.runOnUiThread(new Runnable() {
    			public void run() 
    			{
    				Toast.makeText(myContext, "Error Connecting to the Server...", Toast.LENGTH_LONG).show();
    			}
    		});

    		e.printStackTrace();	
       }
			
		}
		else
		{
			// A null input is only logged; the list is left as it was.
			Log.e("ServiceHandler", "Couldn't connect");
	}
}
    
@Override
public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.detail_screen_menu, menu);
	    
	    // Kept in fields so onResume and the click handlers can change the icons later.
	    bookmarkItem = menu.findItem(R.id.menu_item_bookmark);
	    shareItem= menu.findItem(R.id.menu_item_share);
	    shareItem.setIcon(vectorShare);
	    // Same check as in onResume, so the icon matches the database when the menu first appears.
	    if(bookmarkItem!=null && Constants.postList.size() > id)
		{
			if(MainActivity.handler.isPost("bookmarkPosts", (Constants.postList.get(id).get(Constants.getIdTag()))))
			{
				MainActivity.inDBBook = true;
				bookmarkItem.setIcon(vectorBookActive); 
			}
			else 
			{
				MainActivity.inDBBook = false;
				bookmarkItem.setIcon(vectorBook); }
		}
	   
	    shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() 
	    {
	        public boolean onMenuItemClick(MenuItem item) 
	        {
	        	try {
				    
				    	if(Constants.postList.size() > 0)
				    	{
				    		
				    		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				    		shareIntent.setType("text/plain");
				    		// The subject is the post title with a fixed suffix; the body holds
				    		// the title and the post's URL.
				    		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Constants.postList.get(id).get(Constants.getTitleTag()) + " on Daily Reader");
				    		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Have a look at  " + Constants.postList.get(id).get(Constants.getTitleTag()) +
				    				" on " + Constants.postList.get(id).get(Constants.getUrlTag()));
				    		startActivity(Intent.createChooser(shareIntent, "Share via"));
				    	}
				    
       		} catch(Exception e) {}
	   
	           // Returning false lets normal handling go on to onOptionsItemSelected, which passes
	           // this item on to super.
	           return false;
	        }
	    });
	    
	    
	    bookmarkItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() 
	    {
	        public boolean onMenuItemClick(MenuItem item) 
	        {
	        	
        		try {
        			
					if(Constants.postList.size() > 0)
					{
						PostFormat pf = new PostFormat();
						
						// inDBBook decides the action: delete when bookmarked, add otherwise.
						if(MainActivity.inDBBook)
						{
						    // A non-numeric id makes parseInt throw, and the outer catch shows the
						    // error toast.
						    MainActivity.handler.deletePost("bookmarkPosts", Integer.parseInt(Constants.postList.get(id).get(Constants.getIdTag())));
						   
						    MainActivity.inDBBook = false;
						    
						    Toast.makeText(DetailFragment.this, "Post Removed from Bookmark", Toast.LENGTH_LONG).show();
						    
						}
						else
						{
							pf.setID(Integer.parseInt(Constants.postList.get(id).get(Constants.getIdTag())));

						    try
						    {	
						    	
						    	// Uses the same index in Constants.postJsonList, so that list must
						    	// line up entry for entry with Constants.postList.
						    	String htmlRow = Constants.postJsonList.get(id);
						    	
						    	String ID = Constants.postList.get(id).get(Constants.getIdTag());
								        
						    	MainActivity.handler.addFavPost("bookmarkPosts", ID, htmlRow);
						    	
						    	Log.w("DataBase Data Count","Count" + MainActivity.handler.getAllFavPosts("bookmarkPosts").size());
						    		    	
						    	MainActivity.inDBBook = true;
						    	
						    	// Also marks the in-memory entry as bookmarked for the list
						    	// screens.
						    	Constants.postList.get(id).put(Constants.getTagBookmarkFlag(), "true");
						    
						    }
						    catch(Exception e)
							{
						    	Log.w("DataBase Data Count","Count" + e);
						    	Toast.makeText(myActivity, "Error Saving to Database", Toast.LENGTH_LONG).show();
							}
					    
						}
						
						// Refreshes the bookmark list if that screen has created its adapter.
						if(FavouritePost.adapter!=null) FavouritePost.adapter.notifyDataSetChanged();
						
						// If saving failed, inDBBook stays false and the outline icon stays.
						if(MainActivity.inDBBook) bookmarkItem.setIcon(vectorBookActive); 
						else bookmarkItem.setIcon(vectorBook);

					}
					
        		}
			    catch(Exception e)
				{
			    	
			    	Toast.makeText(myActivity, "Error Saving to Database", Toast.LENGTH_LONG).show();
			    
			    }
	           
        		return false;
	        }
	    });	    
   
  // Returning true shows the menu.
  return true;
}

/**
 * onPreExecute and onPostExecute run on the UI thread: the progress dialog is shown before the
 * task and dismissed before setView renders the post.
 */
public class GetPosts extends AsyncTask<Void, Void, Void> 
{

		@Override
		protected void onPreExecute()
		{
		    super.onPreExecute();
		    MyProgressDialog.show(myContext, "", "");
		}

		@Override
		protected void onPostExecute(Void result)
		{
		    super.onPostExecute(result);
		    
		    MyProgressDialog.dismiss(myContext);
		    
		    if(Constants.postList != null)
		    {
		    	setView();
		    }
		    
		}

	@Override
	protected Void doInBackground(Void... params) 
	{
	
		return null;
		
	}
}

public class GetComments extends AsyncTask<Void, Void, Void> 
{
		@Override
		protected void onPreExecute()
		{
		    super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result)
		{
		    super.onPostExecute(result);
		}

	@Override
	protected Void doInBackground(Void... params) 
	{
		try {
			
			ServiceHandler sh = new ServiceHandler();
			
			// The comment URL is built from the shown post's id; an out-of-range id is swallowed
			// by the silent catch below.
			String jsonStr = sh.makeServiceCall(Constants.getCommentURL(Constants.postList.get(id).get(Constants.getIdTag())), ServiceHandler.GET);
				
			if (jsonStr != null) 
			{
			try 
			{
					// Expects an object with a "post" object holding a "comments" array; if any
					// layer is missing, a JSONException leaves comments as it was.
					JSONObject jsonObject = new JSONObject(jsonStr);
				    JSONObject person = jsonObject.getJSONObject("post");
				    comments = person.getJSONArray("comments");
						
			} catch (JSONException e) 
			{
					
					myActivity.runOnUiThread(new Runnable() {
						public void run() 
						{
						}
					});
					
					e.printStackTrace();
			}
			}
			else
			{
				// A null response means no data arrived, so the user is told on the UI thread.
				myActivity.runOnUiThread(new Runnable() {
					public void run() 
					{
						Toast.makeText(myContext, "Check your internet Connection and try again!", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			
			// Decoding runs whether or not the fetch worked; with comments still null it just
			// empties the list.
			Decode_JSON_STRING("");
			
			} catch (Exception e)
			{
			}
			
			return null;
			
	}
	
}
}
