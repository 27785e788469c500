/*
 * Hosts the blog reader's main screen, where the navigation drawer, the action-bar search box and
 * the three bottom tabs all lead into displayView. displayView resets shared static state in
 * Constants and the static flags here, then swaps the fragment in the container and adds a
 * back-stack entry. Fragments call back through changeFragment and changeFragment2 using the same
 * position codes: 100 opens DetailFragment as an activity and 102 shows search results.
 * onBackPressed reads SavedData.exit and DetailFragment's static web state to choose between
 * stepping back inside a detail page, popping the back stack, or asking before exit. Firebase
 * anonymous sign-in, a security provider update and an instance-id fetch start in onCreate, and
 * the auth listener is attached only between onStart and onStop.
 */
package com.meldetor.blog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.meldetor.bean.ActionBarDrawerToggle;
import com.meldetor.bean.CategoryBean;
import com.meldetor.bean.DrawerArrowDrawable;
import com.slashcoding.sml.navItems.NavDrawerItem;
import com.slashcoding.sml.navItems.NavDrawerListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Many views and flags are static, so each onCreate overwrites them and each value outlives any
 * single instance of this activity.
 */
public class MainActivity extends Activity implements SearchView.OnQueryTextListener, View.OnClickListener,
		FragmentChangeListener, FragmentChangeListener2 {
	private DrawerLayout mDrawerLayout;
	public static ListView mDrawerList;
	public static ActionBarDrawerToggle mDrawerToggle;
	private SearchView mSearchView;
	public static RelativeLayout rlBook, rlCat, rlHome;
	public TextView txtBookmark, txtHome, txtCategories;
	public ImageView imageViewBookmark, imageViewCat, imageViewHome;
	Context mContext;
	public static DatabaseHandler handler;
	/**
	 * Set true for drawer pages 2 to 6, which hide the bottom bar. Home, bookmarks, services
	 * opened outside the drawer, detail and category navigation set it back to false.
	 */
	public static boolean aboutFlag = false;
	public static  boolean  dealsFlag = false;
	/**
	 * While true, every options item, including the drawer toggle, only closes the drawer.
	 */
	public static boolean flagLoadMore = false;
	public static LinearLayout layoutBottom;
	DrawerArrowDrawable drawerArrow;
	Activity myActivity;
	SharedPreferences sharedPref;
	SavedData sd;
	/**
	 * Gates the categories tab in onClick. displayView clears it while the category list
	 * (non-drawer position 1) is showing, so a second tap on categories does nothing until another
	 * screen sets it again.
	 */
	public static boolean flagCat = true;
	/**
	 * True only after a search result screen (position 102) has been opened.
	 */
	public static boolean postSearchFlag = false;
	/**
	 * Every text change sets it and the first submit clears it, so submitting the same text again
	 * without editing it does not run a second search.
	 */
	public static boolean searchFlag = true;
	public static boolean inDBBook;

	String TAG = "Firebase";
	private FirebaseAuth mAuth;
	private FirebaseAuth.AuthStateListener mAuthListener;

	ArrayList<CategoryBean> list = new ArrayList<CategoryBean>();
	DetailFragment detailFragment;
	Fragment fragment = null;
	int adTemp;
	/**
	 * Starts at zero; onCreate adds the stored "adn" count to it.
	 */
	int adCount = 0;

	public static MenuItem searchItem;
	private boolean isTouchSearch = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// This runs before the menu is inflated, so the overflow button can appear in
		// onCreateOptionsMenu.
		getOverflowMenu();
		mContext = this;
		myActivity = this;
		// A single static database handle, closed again in onDestroy.
		handler = new DatabaseHandler(mContext);
		sharedPref = MainActivity.this.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		// If no "adn" key is stored, the value is 0 and adCount stays 0.
		adTemp = sharedPref.getInt("adn", 0);
		adCount = adCount + adTemp;
		// Resetting this to 0 makes the first Back press skip the detail-page path in
		// onBackPressed.
		SavedData.exit = 0;
		/** navigation Drawer items and their icons **/
		String[] navArray = getResources().getStringArray(R.array.nav_drawer_items);
		TypedArray imageArray = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		/** initialize the drawer nav icon **/
		drawerArrow = new DrawerArrowDrawable(MainActivity.this) {
			// Forces left-to-right drawing of the arrow, whatever the locale's layout direction.
			@Override
			public boolean isLayoutRtl() {
				return false;
			}
		};

		/** Initialize the components of navigation drawer **/
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setFocusableInTouchMode(false);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();

		/**
		 * Add icon and text to the drawer
		 */
		navDrawerItems.add(new NavDrawerItem(navArray[0], imageArray.getResourceId(0, -1)));
		navDrawerItems.add(new NavDrawerItem(navArray[1], imageArray.getResourceId(1, -1)));
		navDrawerItems.add(new NavDrawerItem(navArray[2], imageArray.getResourceId(2, -1)));
		navDrawerItems.add(new NavDrawerItem(navArray[3], imageArray.getResourceId(3, -1)));
		navDrawerItems.add(new NavDrawerItem(navArray[4], imageArray.getResourceId(4, -1)));
		navDrawerItems.add(new NavDrawerItem(navArray[5], imageArray.getResourceId(5, -1)));
		navDrawerItems.add(new NavDrawerItem(navArray[6], imageArray.getResourceId(6, -1)));

		
		// The typed array is released only after all seven icon ids have been copied out.
		imageArray.recycle();

		/** set listener to the drawer items **/
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
		NavDrawerListAdapter adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
		mDrawerList.setAdapter(adapter);

		// Enabling the home button lets the toggle receive home taps through
		// onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);

		ColorDrawable cd = new ColorDrawable(Color.rgb(227, 59, 59));
		getActionBar().setBackgroundDrawable(cd);
		int actionBarHeight = 0;
		TypedValue typedValue = new TypedValue();
		// The theme's complex dimension is converted to pixels with the current display metrics.
		// If the attribute does not resolve, the height stays 0. The value is only logged.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources()
					.getDisplayMetrics());
			Log.e("ActionSize", "" + actionBarHeight);
		}

		// The same blank string is used for both the open and the close descriptions, and the open
		// and close callbacks do nothing.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.menu_with_padding, R.string.blank,
				R.string.blank) {

			public void onDrawerClosed(View view) {
			}

			public void onDrawerOpened(View drawerView) {
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		imageViewHome = (ImageView) findViewById(R.id.imageViewHome);
		imageViewCat = (ImageView) findViewById(R.id.imageViewCat);
		imageViewBookmark = (ImageView) findViewById(R.id.imageViewBookmark);
		rlBook = (RelativeLayout) findViewById(R.id.rlBook);
		rlCat = (RelativeLayout) findViewById(R.id.rlCat);
		rlHome = (RelativeLayout) findViewById(R.id.rlHome);
		txtHome = (TextView) findViewById(R.id.txtHome);
		txtCategories = (TextView) findViewById(R.id.txtCategories);
		txtBookmark = (TextView) findViewById(R.id.txtBook) ;

		// All three bottom tabs send their clicks to onClick, which tells them apart by identity.
		rlBook.setOnClickListener(this);
		rlCat.setOnClickListener(this);
		rlHome.setOnClickListener(this);

		layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
		
		
		/** initialize the page with home fragment if savedInstanceState is null **/
		if (savedInstanceState == null) {
			imageViewHome.setImageResource(R.drawable.home_active);
			txtHome.setTextColor(getResources().getColor(R.color.action_bar_color));
			if (!Utils.isConnected(MainActivity.this)) {
				displayView(1, true);
			} else {
				displayView(0, true);
			}
		}

		// Initialize Firebase Auth
		mAuth = FirebaseAuth.getInstance();
		// This listener only logs. It is registered in onStart and removed in onStop.
		mAuthListener = new FirebaseAuth.AuthStateListener() {
			@Override
			public void onAuthStateChanged(FirebaseAuth auth) {
				FirebaseUser user = auth.getCurrentUser();
				if (user != null) {
					// User is signed in
					Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
				} else {
					// User is signed out
					Log.d(TAG, "onAuthStateChanged:signed_out");
				}
			}
		};
		// Anonymous sign-in runs on every create. Because the completion listener is bound to this
		// activity, it is dropped when the activity stops.
		mAuth.signInAnonymously().addOnCompleteListener( this, new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(Task<AuthResult> task) {
				Log.d(TAG, "signInAnonymously:onComplete:" + task.isSuccessful());

				// If sign in fails, display a message to the user.
				if (!task.isSuccessful()) {
					Log.w(TAG, "signInAnonymously", task.getException());
					Toast.makeText(MainActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// This runs on every layout pass and is never removed, so Constants.layoutBottomHeight
		// follows the bar's latest measured height.
		layoutBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int viewHeight = layoutBottom.getMeasuredHeight();
				Constants.layoutBottomHeight =  viewHeight;
			}
		});
		updateAndroidSecurityProvider(this);
		// The listener is scoped to this activity, and the token it receives is only logged.
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this,new OnSuccessListener<InstanceIdResult>() {
           @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
               String newToken = instanceIdResult.getToken();
               Log.e("newToken", newToken);

            }
       });
	}

	/**
	 * A repairable failure shows the Play Services error dialog. A missing Play Services only
	 * logs, and startup carries on.
	 */
	private void updateAndroidSecurityProvider(Activity callingActivity) {
		try {
			// The provider install runs on the calling thread and returns once the provider is in
			// place or one of the exceptions below is thrown.
			ProviderInstaller.installIfNeeded(this);
		} catch (GooglePlayServicesRepairableException e) {
			// Thrown when Google Play Services is not installed, up-to-date, or
			// enabled
			GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0).show();
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e("SecurityException", "Google Play Services not available.");
		}
	}

	// Forces the overflow menu to show even on devices with a hardware menu key
	private void getOverflowMenu() {

		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// The field is non-public, so it is reached through reflection. Any lookup or access
			// failure is caught and printed, and the device's default menu-key behavior then stays
			// as it is.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getMenuInflater().inflate(R.menu.detail_tab, menu);

	    // searchItem is static and gets its value here. Because onCreate calls displayView before
	    // the menu exists, cases 0 and 1 check it for null. Position 102 can only come from a
	    // submitted query, which happens after the menu exists.
	    searchItem = menu.findItem(R.id.menu_item_search);
		mSearchView = (SearchView) searchItem.getActionView();
		
		// Expanding switches the search text to white and removes the action-bar icon. Collapsing
		// restores the spacer icon and leaves iconifiedByDefault false, a value that onBackPressed
		// reads.
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

	        @Override
	        public boolean onMenuItemActionExpand(MenuItem item) {
	            // Called when SearchView is expanding
	        	
	        	Log.e("clicked on search", "clicked on search - "+isTouchSearch);
	        	item.setShowAsActionFlags( MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	        	getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	        	getActionBar().setHomeButtonEnabled(true);
				
	        	// The id of the SearchView's inner text field is looked up by its framework
	        	// resource name, because that id is not part of the public API.
	        	int id = mSearchView.getContext().getResources()
						.getIdentifier("android:id/search_src_text", null, null);
				//setting the textcolor of search view
		        
		        TextView textView = (TextView) mSearchView.findViewById(id);
		        textView.setTextColor(Color.WHITE);
		        textView.setHintTextColor(Color.WHITE);
		        mSearchView.setOnQueryTextListener(MainActivity.this);
	            return true;
	        }

	        @Override
	        public boolean onMenuItemActionCollapse(MenuItem item) {
	            // Called when SearchView is collapsing
	        	mSearchView.setIconifiedByDefault(false);
	        	getActionBar().setHomeButtonEnabled(true);
				 getActionBar().setIcon(R.drawable.actionbar_space_between_icon_and_title);
	            return true;
	        }
	    });
	    
		// This runs after the listener is attached, so the field starts with black text until the
		// first expand turns it white.
		setupSearchView(searchItem);

		return true;
	}
	/**
	 * Both branches leave iconifiedByDefault false; only the else branch also makes the item
	 * collapse into an action view.
	 */
	private void setupSearchView(MenuItem searchItem) {

		if (isAlwaysExpanded()) {
			mSearchView.setIconifiedByDefault(false);
		} else {
			searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
					| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			// As after a collapse, so the first Back asks before exit.
			mSearchView.setIconifiedByDefault(false);
		}
		Log.e("clicked on search2", "clicked on search2");
		int id = mSearchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		//setting the textcolor of search view
        
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setTextColor(Color.BLACK);
        textView.setHintTextColor(Color.BLACK);
        mSearchView.setOnQueryTextListener(MainActivity.this);
	}
	
	/**
	 * A hook that returns false, so setupSearchView takes the collapsible branch.
	 */
	protected boolean isAlwaysExpanded() {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false lets the SearchView handle the change in its default way.
		searchFlag = true;
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if(searchFlag){
			searchFlag = false;
			Constants.searchSlug = query;
			displayView(102, false);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This check comes first, so while more posts are loading even the drawer toggle only
		// closes the drawer.
		if (flagLoadMore) {
			mDrawerLayout.closeDrawer(mDrawerList);
			return true;
		}
		 if(mDrawerToggle.onOptionsItemSelected(item)){
			 return true;
		 }
		 
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The clicked row position is passed unchanged as a drawer position to displayView.
	 */
	private class SlideMenuClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Any pending load-more task is cancelled before the screen changes.
			if (ServicesFragment.loadMorePosts != null) {
				ServicesFragment.loadMorePosts.cancel(true);
				RecentListing.loadMorePosts = null;
			}

			/** listener to set the title and fragment of menu selected **/
			displayView(position, true);
		}
	}

	
	
	// Shows the screen for the given position, either from the drawer or from
	// the bottom bar and fragment callbacks
	private void displayView(int position, boolean fromDrawer) {

		Log.e("displayView", fromDrawer + " - pos - " + position);

		// Drawer positions 0 to 6 match the drawer rows. Other positions are codes: 1 for
		// categories, 2 for services, 100 for detail and 102 for search. Any other value picks a
		// category at position minus 2.
		if (fromDrawer) {
			Log.e("Testing 1", fromDrawer + "pos" + position);
			// Switch case for fragment creation.
			flagCat = true;
			aboutFlag = false;
			Constants.homeButtonFlag = false;
			// Both shared post lists are replaced with empty ones before the new fragment is
			// built.
			Constants.postList = new ArrayList<>();
			Constants.postJsonList = new ArrayList<>();
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			switch (position) {

			case 0:
				// This is null on the first call, which comes from onCreate before the menu is
				// inflated.
				if (searchItem != null)
					searchItem.setVisible(true);
				Constants.isDeal = false;
				Log.e("Testing 2","Constants.isDeal - "+Constants.isDeal);
				Constants.pages = 1;
				imageViewHome.setImageResource(R.drawable.home_active);
				txtHome.setTextColor(getResources().getColor(R.color.action_bar_color));
				imageViewBookmark.setImageResource(R.drawable.book);
				txtBookmark.setTextColor(getResources().getColor(R.color.gray_light));
				imageViewCat.setImageResource(R.drawable.categories);
				txtCategories.setTextColor(getResources().getColor(R.color.gray_light));
				layoutBottom.setVisibility(View.VISIBLE);
				postSearchFlag = false;
				aboutFlag = false;
				Constants.unsetCategoryPost();
				Log.e("Testing Home1", fromDrawer + "pos" + position);
				// Constants.isDeal and unsetCategoryPost are reset above, so the recent listing
				// opens unfiltered from page 1.
				fragment = new RecentListing(this);
				Log.e("Testing 2", fromDrawer + "pos" + position);
				break;
			case 1:
				Constants.isDeal = false;
				if (searchItem != null)
					searchItem.setVisible(false);
				Constants.pages = 1;
				layoutBottom.setVisibility(View.VISIBLE);

				aboutFlag = false;
				postSearchFlag = false;
				flagCat = true;

				imageViewHome.setImageResource(R.drawable.home);
				txtHome.setTextColor(getResources().getColor(R.color.gray_light));
				imageViewBookmark.setImageResource(R.drawable.book_active);
				txtBookmark.setTextColor(getResources().getColor(R.color.action_bar_color));
				imageViewCat.setImageResource(R.drawable.categories);
				txtCategories.setTextColor(getResources().getColor(R.color.gray_light));
				Constants.homeButtonFlag = false;
				fragment = new FavouritePost("bookmarkPosts", this);

				break;
			case 2:
				Constants.unsetCategoryPost();
				Constants.isDeal = true;
				Constants.pages = 1;
				// Drawer pages 2 to 6 hide the bottom bar and set aboutFlag.
				layoutBottom.setVisibility(View.GONE);
				aboutFlag = true;
				fragment = new ServicesFragment(this);
				Log.e("Testing 5", "" + fromDrawer);
				break;
			case 3:
				Constants.pages = 1;
				layoutBottom.setVisibility(View.GONE);
				aboutFlag = true;
				// AboutUs is given this slug through Constants; case 4 uses the same fragment with
				// a different slug.
				Constants.slug = "blogging-income-report";
				fragment = new AboutUs();
				break;
			case 4:
				Constants.pages = 1;
				layoutBottom.setVisibility(View.GONE);
				aboutFlag = true;
				Constants.slug = "about";
				fragment = new AboutUs();
				break;
			case 5:
				Constants.pages = 1;
				layoutBottom.setVisibility(View.GONE);
				aboutFlag = true;
				fragment = new Contact();
				break;
			case 6:
				Constants.pages = 1;
				layoutBottom.setVisibility(View.GONE);
				aboutFlag = true;
				fragment = new YouTubeListing(this);
				break;
				
			}
		} else {

			
			// Services opened from a fragment also clear both post lists and the category filter,
			// because this branch skips the drawer-only resets above.
			if (position == 2) {
				Constants.isDeal = true;
				Log.e("Testing 4","Constants.isDeal - "+Constants.isDeal);
				Constants.pages = 1;
				aboutFlag = false;
				layoutBottom.setVisibility(View.GONE);
				Constants.homeButtonFlag = false;
				Constants.postList = new ArrayList<>();
				Constants.postJsonList = new ArrayList<>();
				Constants.unsetCategoryPost();
				postSearchFlag = false;
				fragment = new ServicesFragment(this);
				Log.e("Testing Home2", fromDrawer + "pos" + position);
				Log.e("Testing 4", fromDrawer + "pos" + position);
			} else if (position == 1) {
				Constants.pages = 1;
				layoutBottom.setVisibility(View.VISIBLE);
				imageViewBookmark.setImageResource(R.drawable.book);
				// While this is true, a tap on the home tab also pops one back-stack entry after
				// opening home.
				Constants.homeButtonFlag = true;
				flagCat = false;
				fragment = new CategoryFragment(this);
				Log.e("Testing Category", fromDrawer + "pos" + position);
			} else if (position == 100) {
				Log.e("Testing Category", "detail fragment - " + position);
				layoutBottom.setVisibility(View.VISIBLE);
				aboutFlag = false;
				startActivity(new Intent(MainActivity.this, DetailFragment.class));

			} else if (position == 102) {
				
				Constants.pages = 1;
				// searchItem is not null here, because 102 only comes from a submitted query.
				searchItem.collapseActionView();
				Constants.postList = new ArrayList<>();
				Constants.postJsonList = new ArrayList<>();
				postSearchFlag = true;
				fragment = new SearchFragment(this);
				Log.e("Testing 8", fromDrawer + "pos" + position);
			} else {

				Constants.pages = 1;
				layoutBottom.setVisibility(View.VISIBLE);
				aboutFlag = false;
				imageViewBookmark.setImageResource(R.drawable.book);
				flagCat = true;
	
				postSearchFlag = false;
				Constants.homeButtonFlag = false;
				Constants.postList = new ArrayList<>();
				Constants.postJsonList = new ArrayList<>();
				// Example: position 5 from a fragment selects category index 3.
				Constants.setCategoryPost(position - 2);
				Log.e("Video_Position", "" + position);
				fragment = new RecentListing(this);
				Log.e("Testing 3", fromDrawer + "pos" + position);
			}

		}

		// Every commit adds a back-stack entry, so the default Back handling returns to the screen
		// shown before.
		if (fragment != null) {
			android.app.FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();

			// update selected item, then close the drawer
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			// This also runs for bottom-bar and fragment navigation; closing a drawer that is
			// already closed has no effect.
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * A static helper that finishes the activity passed to it.
	 */
	public static void finishMe(Activity activity) {
		activity.finish();
	}

	@Override
	public void onBackPressed() {

		// Checks run in this order: open drawer, then detail-page state, then the search view,
		// then the exit dialog.
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else if (SavedData.exit == 1) {
			if (detailFragment != null && detailFragment.canGoBack()) {
				// A count above 1 means the detail web view has moved past its first page, so Back
				// goes back inside it. Otherwise the detail path is left and the stack is popped.
				// The count is lowered in both branches. Example: at 3, Back calls goBack and the
				// count becomes 2. The next Back calls goBack again and the count becomes 1, so
				// the stored post HTML is reloaded and the list is shown again.
				if (DetailFragment.loadWeb > 1) {
					detailFragment.goBack();
				} else {
					SavedData.exit = 0;
					getActionBar().setIcon(R.drawable.actionbar_space_between_icon_and_title);
					getActionBar().setTitle("");
					super.onBackPressed();
				}
				DetailFragment.loadWeb--;
				if (DetailFragment.loadWeb == 1 && DetailFragment.postData != null) {
					// The comment button stays hidden while dealsFlag is true.
					if(dealsFlag)
				  	detailFragment.buttonComment.setVisibility(View.GONE);
					else
					 detailFragment.buttonComment.setVisibility(View.VISIBLE);
				  	detailFragment.listView.setVisibility(View.VISIBLE);
					DetailFragment.webViewContent.loadDataWithBaseURL("https://www.sample-blog.example", DetailFragment.postData, "text/html",
							"utf-8", null);
				}
			} else {
				SavedData.exit = 0;
				getActionBar().setIcon(R.drawable.actionbar_space_between_icon_and_title);
				getActionBar().setTitle("");
				super.onBackPressed();
			}
		} else if (mSearchView.isIconfiedByDefault()) {
			mSearchView.setIconifiedByDefault(false);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setIcon(R.drawable.actionbar_space_between_icon_and_title);
		} else {
			// ask before leaving the app
			onBack();
		}

	}

	/**
	 * The dialog cannot be cancelled, so it closes only through its buttons: Yes finishes the
	 * activity and No only dismisses the dialog.
	 */
	public void onBack() {

		new AlertDialog.Builder(this).setTitle(Html.fromHtml("<font color='#FFFFFF'>BlogReader</font>"))
				.setMessage("Are you sure you want to exit?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				}).setNegativeButton("No", null).show();
	}

	@Override
	public void onStart() {
		// This pairs with onStop, so auth changes are logged only while the activity is visible.
		super.onStart();
		mAuth.addAuthStateListener(mAuthListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mAuthListener != null) {
			mAuth.removeAuthStateListener(mAuthListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		if (v == rlHome) {
			flagCat = true;

			displayView(0, true);
			if (Constants.homeButtonFlag) {
				Constants.homeButtonFlag = false;
				super.onBackPressed();
			}
		}

		// This is ignored while flagCat is false, that is, while the category list is already
		// showing.
		if (v == rlCat && flagCat) {
			imageViewHome.setImageResource(R.drawable.home);
			txtHome.setTextColor(getResources().getColor(R.color.gray_light));
			imageViewBookmark.setImageResource(R.drawable.book);
			txtBookmark.setTextColor(getResources().getColor(R.color.gray_light));
			imageViewCat.setImageResource(R.drawable.categories_active);
			txtCategories.setTextColor(getResources().getColor(R.color.action_bar_color));
			displayView(1, false);

		}
		// The bookmarks tab opens the bookmarks page through drawer position 1, after cancelling
		// any pending load-more task.
		if (v == rlBook) {
			if (ServicesFragment.loadMorePosts != null) {
				ServicesFragment.loadMorePosts.cancel(true);
				RecentListing.loadMorePosts = null;
			}

			/** listener to set the title and fragment of menu selected **/
			displayView(1, true);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the static database handle opened in onCreate.
		handler.close();
	}

	@Override
	public void changeFragment(int position) {
		if (position != 100) {
			imageViewHome.setImageResource(R.drawable.home_active);
			txtHome.setTextColor(getResources().getColor(R.color.action_bar_color));
		}
		imageViewCat.setImageResource(R.drawable.categories);
		txtCategories.setTextColor(getResources().getColor(R.color.gray_light));
		displayView(position, false);
	}

	@Override
	public void changeFragment2(int position) {
		// This differs from changeFragment only by setting exit to 1, which sends later Back
		// presses down the detail-page path.
		SavedData.exit = 1;
		if (position != 100) {
			imageViewHome.setImageResource(R.drawable.home_active);
			txtHome.setTextColor(getResources().getColor(R.color.action_bar_color));
		}
		imageViewCat.setImageResource(R.drawable.categories);
		txtCategories.setTextColor(getResources().getColor(R.color.gray_light));
		displayView(position, false);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it; nothing else is done with
		// it here.
		setIntent(intent);
	}
}
