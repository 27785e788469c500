/*
 * Shows a paged list of posts fetched as JSON arrays and kept in the shared Constants.postList,
 * and opens a post when its row is tapped. onActivityCreated shows rows already in
 * Constants.postList, or starts GetPosts for the first page, or, when offline, offers to quit or
 * open saved posts. GetPosts and LoadMorePosts fetch the URL from Constants.getDealUrl off the
 * main thread and pass the text to Decode_JSON_STRING, which appends a map for each post it can
 * read. The scroll listener from setListView starts LoadMorePosts near the list's end. Static
 * fields such as flagLoadMore, imPaused and deepPosition carry state between the tasks and across
 * fragment instances.
 */
package com.meldetor.blog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesFragment extends Fragment
{

	/**
	 * Index of the last tapped row, set by the adapter's click listeners and returned by
	 * getPostId.
	 */
	public static int pos;
	private static View view;
	static View layout;
	/**
	 * Set when Decode_JSON_STRING matches the deep link, and again when a load finishes with
	 * deeplinkingId set; onActivityCreated then skips fetching.
	 */
	private static boolean imPaused = false;
	private ListView list;
	private MyBaseAdapter adapter;
	private RelativeLayout footer;
	JSONArray posts = null;
	private static Activity myActivity;
	private static Context myContext;
	static HashMap<String, String> post;
	/**
	 * While true, the scroll listener starts no new page. It is set when a page request starts and
	 * when an empty array arrives. It is cleared by GetPosts.onPreExecute and by
	 * LoadMorePosts.onPostExecute while ftr is 0.
	 */
	private static boolean flagLoadMore = false;
	long timestamp;
	/**
	 * Counts posts decoded while a deep link other than the home URL is pending; its value at the
	 * matching post becomes SavedData.pos.
	 */
	public static int deepPosition=0;
	/**
	 * While ftr is 0, LoadMorePosts shows the footer before its request and clears flagLoadMore
	 * after it; any other value is reset to 0 instead.
	 */
	int ftr = 0;
	int found =0;
	/**
	 * Static, so every instance and the static adapter share the listener given to the second
	 * constructor. Rows call changeFragment2(100) on it, and the offline dialog passes it to
	 * FavouritePost.
	 */
	public static FragmentChangeListener2 fcl;
	/**
	 * Any task held here is cancelled and dropped by onActivityCreated before a new load is
	 * chosen.
	 */
	public static RecentListing.LoadMorePosts loadMorePosts;
	String deeplinkingId;
	/**
	 * Leaves fcl at whatever value an earlier constructor stored.
	 */
	public ServicesFragment(){
	}
	@SuppressLint("ValidFragment")
	public ServicesFragment(FragmentChangeListener2 fcl)
	{
		ServicesFragment.fcl=fcl;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myActivity=activity;		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Replaces the calling thread's policy with one that permits all operations, so StrictMode
		// reports no disk or network access on that thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		myContext = getActivity();
		// Restarts deep-link counting, so SavedData.pos is measured from the first post decoded
		// after creation.
		deepPosition = 0;
	}
	public static int getPostId() {
		return pos;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list and footer found here are used by setListView and LoadMorePosts, so both need
		// this method to have run first.
		view = inflater.inflate(R.layout.fragment_main, container, false);
		list = (ListView) view.findViewById(R.id.list1);
		footer = (RelativeLayout) view.findViewById(R.id.footer1);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// imPaused is set when a deep-linked post was found during the last load. In that case the
		// existing list is shown again without a fetch and the flag is consumed here.
		if(!imPaused)
		{
			if (loadMorePosts != null) {
				loadMorePosts.cancel(true);
				loadMorePosts = null;
			}
			MainActivity.flagLoadMore = false;
			if(Utils.isConnected(myContext)){
				
				// Rows left in the shared list by an earlier load are shown again without a
				// request; only an empty list triggers a first-page fetch.
				if (Constants.postList.size() > 0) {
					if (Constants.postList != null) {
						setListView();
					}
				} else {
					Constants.postList.clear();
					new GetPosts().execute();
				}
			}
			else{
				// "Quit" finishes the activity through MainActivity.finishMe. The other button
				// checks drawer entry 1 and replaces the container with a FavouritePost for
				// "bookmarkPosts".
				new AlertDialog.Builder(myContext)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("")
				.setMessage("No Internet Connection Available")
				.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.finishMe(myActivity);						
					}
				})
				.setNegativeButton("View Saved Posts", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.mDrawerList.setItemChecked(1, true);
						MainActivity.mDrawerList.setSelection(1);
						getFragmentManager().beginTransaction()
						.replace(R.id.container, new FavouritePost("bookmarkPosts",fcl))
						.commit();
					}
				}).show();
			}
		}
		else
		{
			imPaused=false;
			// The view may be new, e.g. after the activity was recreated, so it gets the list's
			// adapter again.
			setListView();
		}


	}

	/**
	 * Loads the first page: a progress dialog covers the request, the body is fetched in the
	 * background, and decoding and list setup happen in onPostExecute on the main thread.
	 */
	public class GetPosts extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		long startTime;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyProgressDialog.show(myActivity, "", "");
			flagLoadMore = false;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				ServiceHandler sh = new ServiceHandler();
				// The offset is reset before getDealUrl builds the URL, so the URL is built from
				// the reset offset.
				Constants.resetOffset();
				String url = "";
				Log.e("Response service", "---------------- "
						+ Constants.isCategorySet());

				Constants.gtm_tag = "Home";
				url = Constants.getDealUrl();
				Log.e("Response", url);

				// Any exception here is swallowed, so jsonStr stays null and onPostExecute shows
				// the connection toast instead of decoding.
				jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
				Log.e("jsonStr", "" + jsonStr);
			} catch (Exception e) { 

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed before decoding, whether or not a body arrived.
			MyProgressDialog.dismiss(getActivity());
			if (jsonStr != null) {

				Decode_JSON_STRING(jsonStr);
			} else {
				myActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(myContext,
								"Check your internet Connection and try again!",
								Toast.LENGTH_LONG).show();

					}
				});

			}
			
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			System.out.println("Total elapsed http request/response time in milliseconds: " + time);
			if (Constants.postList != null) {
				// Builds a new adapter over the shared list, so rows decoded just above are shown.
				setListView();
			}
			// Once a match has set deeplinkingId, Splash.uri is cleared so later pages stop
			// comparing URLs, and imPaused makes the next onActivityCreated reuse the list.
			if(Splash.uri!=null && !Splash.uri.toString().equals("https://site.example/")){
				
				if(deeplinkingId==null){
					int size = Constants.postList.size();

					if(found <= size){
						Log.e("over", "list completed");
						
					}
				}else{
					Splash.uri=null;
				imPaused=true;
				
				}
			}
		}

	}
	/**
	 * Parses the body as a JSON array and appends one map per usable post to Constants.postList,
	 * with its raw JSON in Constants.postJsonList. Each map holds the id, a "true"/"false"
	 * bookmark flag from MainActivity.handler.isPost on "bookmarkPosts", the rendered content, the
	 * title as plain text, the modified date, url, comment count, thumbnail, a fixed size and the
	 * author. If the whole string is not an array, the stack trace is printed and nothing is
	 * added. An empty array sets flagLoadMore so no further page is requested.
	 */
	private void Decode_JSON_STRING(final String jsonStr) {
		if (jsonStr != null) {
			try {
				final JSONArray ja = new JSONArray(jsonStr);
				if (ja.length() == 0) {
					flagLoadMore = true;
				}
				for (int i = 0; i < ja.length(); i++) {
					HashMap<String, String> hashMap = null;
					// Saves the deep-link count before this post, so a post dropped in the catch
					// below can put it back.
					int counted = deepPosition;
					try { 
						JSONObject jo = ja.getJSONObject(i);

						final String objectStr = jo.toString();
						Log.d("","" +objectStr);
						// The raw JSON of every post is kept in postJsonList, in the same order as
						// postList.
						Constants.postJsonList.add(objectStr);

						hashMap = new HashMap<String, String>();

						String postId = jo.getString(Constants.getIdTag());
						hashMap.put(Constants.getIdTag(), postId);
						
						if(MainActivity.handler.isPost("bookmarkPosts", postId))
							hashMap.put(Constants.getTagBookmarkFlag(), "true");
						else
							hashMap.put(Constants.getTagBookmarkFlag(), "false");

						String content = jo.getJSONObject("content")
								.getString("rendered");
						hashMap.put(Constants.getContentTag(), content);


						// Remember the post the app was deep-linked to, if it appears in this page
						if(Splash.uri!=null){
							String tempDeepLinking = Splash.uri.toString();
							if(!tempDeepLinking.equals("https://site.example/")){
								Log.e("deepLinkingURI", " DeepLinkingURI : "+tempDeepLinking);

								String [] getPostidFromUri  = tempDeepLinking.split("/");


								Log.e("tempDeepLinking", " tempDeepLinking : "+getPostidFromUri);
								// The post's url has its HTML entities decoded and is compared
								// with the deep link ignoring case. For example, if the match is
								// the third post counted since onCreate, deepPosition is 2 here
								// and SavedData.pos becomes 2.
								if (tempDeepLinking.equalsIgnoreCase(Html.fromHtml(jo.getString("url")).toString())) {
									deeplinkingId	=  jo.getString(Constants.getIdTag());
									imPaused = true;
									SavedData.pos = deepPosition;
									Constants.updateCurrentPostId(deeplinkingId);
								}
								deepPosition++;
							}}

						 
						
						String title = jo.getJSONObject("title")
								.getString(Constants.getTitleTag());
						hashMap.put(Constants.getTitleTag(),
								Html.fromHtml(title).toString());

						String modi = jo.getString(Constants.getModiTag());
						hashMap.put(Constants.getModiTag(), modi);

						String url = jo.getString(Constants.getUrlTag());
						hashMap.put(Constants.getUrlTag(), url);

						String commentCount = jo.getString(Constants.getCnoTag());
						hashMap.put(Constants.getCnoTag(), commentCount);
						
						String featured_image = jo.getString(Constants.getThumbImgTag());
						hashMap.put(Constants.getThumbImgTag(), featured_image);
							// Every post gets the same thumbnail size, 76 high and 127 wide,
							// whatever the JSON holds.
							hashMap.put(Constants.getThumbHeightTag(), "76");
							hashMap.put(Constants.getThumbWidthTag(), "127");
							
							String auth_name = jo.getString(Constants.getAuthNameTag());
							hashMap.put(Constants.getAuthNameTag(), auth_name);
								
								// Appended only after every field was read; a missing key makes
								// getString or getJSONObject throw JSONException, which the catch
								// below handles.
								Constants.postList.add(hashMap);

					} catch (Exception e) {

						// A post that fails after its date is kept, and getView hides the photo
						// for this empty thumbnail. One that fails sooner lacks what its row
						// shows, so its raw JSON and its count for the link are taken back; an
						// element that is not an object is skipped.
						if (hashMap != null && hashMap.get(Constants.getModiTag()) != null) {
							hashMap.put(Constants.getThumbTag(), "");

							Constants.postList.add(hashMap);
						} else if (hashMap != null) {
							Constants.postJsonList.remove(Constants.postJsonList.size() - 1);
							deepPosition = counted;
						}
					}

				}

			} catch (final JSONException e) {
				myActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						

					}

				});
				e.printStackTrace();
			}

		} else {
			Log.e("ServiceHandler", "Couldn't connect");
		}

	}

	/**
	 * The new adapter reads Constants.postList directly rather than a copy, so rows appended later
	 * appear after notifyDataSetChanged without another adapter.
	 */
	private void setListView() {

		adapter = new MyBaseAdapter(getActivity());
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {

				Log.e("Count", "" + Constants.postList.size());

				// Load the next page once the list stops near its end
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// With 20 rows, getCount() - 6 is 14, so stopping with the last visible index
					// at 14 or more asks for the next page.
					if (list.getLastVisiblePosition() >= adapter.getCount() - 6) {
						if (!flagLoadMore) {
							// The page counter is advanced before the URL is rebuilt, so getDealUrl
							// in LoadMorePosts reads the new page.
							Constants.pages++;
							flagLoadMore = true;
							Constants.updateURL();
							new LoadMorePosts().execute();

						} else {
							Log.e("over", "list completed");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
	}

	/**
	 * Fetches the next page after the scroll listener has advanced Constants.pages and rebuilt the
	 * URL, appends the decoded posts to the shared list, and refreshes the adapter.
	 */
	public class LoadMorePosts extends AsyncTask<Void, Void, Void> {
		String jsonStr;

		@Override
		protected void onPreExecute() {
			MainActivity.flagLoadMore = false;
			if (ftr == 0) {
				// The footer stays visible while the request runs and is hidden at the end of
				// onPostExecute.
				footer.setVisibility(View.VISIBLE);

			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.e("Response service", "------Load more---------- "
						+ Constants.isCategorySet());
				String url = "";

				url = Constants.getDealUrl();

				ServiceHandler sh = new ServiceHandler();
				jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
			} catch (Exception e) {

			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (ftr == 0) {
					// Cleared before decoding, so an empty page can set it again in
					// Decode_JSON_STRING and stop further loads.
					flagLoadMore = false;
				} else {
					ftr = 0;
				}
				if (jsonStr != null) {
					Decode_JSON_STRING(jsonStr);

				} else {
					myActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									myContext,
									"Check your internet Connection and try again!",
									Toast.LENGTH_LONG).show();

						}
					});

				}
				if(Splash.uri!=null){
					if(!Splash.uri.toString().equals("https://site.example/")){

						if(deeplinkingId==null){
							int size = Constants.postList.size();

							if(found <= size){
								Log.e("over", "list completed");
								
							}
						}else{
							Splash.uri=null;
					        imPaused = true;
						}
					}
				}
				// Refreshed whether or not a deep link is pending, so the new rows show.
				if (Constants.postList != null) {
					adapter.notifyDataSetChanged();	
				}

			} catch (Exception e) {

			}
			// Placed after the try block, so the flag is reset and the footer hidden even if
			// decoding or the refresh threw.
			MainActivity.flagLoadMore = false;
			footer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		// Set back to 0 on each resume.
		SavedData.exit =0;
		super.onResume();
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
	public void onPause() {

		super.onPause();
	}
	/**
	 * Binds each row to the map at its position in Constants.postList. Both typefaces are loaded
	 * from assets each time an adapter is built and are stored in static fields shared by all
	 * rows.
	 */
	static class MyBaseAdapter extends BaseAdapter {

		public static Typeface fontsr;
		public static Typeface fontam;
		private Context context;
		private LayoutInflater inflater;

		private MyBaseAdapter(Context c) {
			inflater = LayoutInflater.from(c);
			this.context=c;
			fontam = Typeface.createFromAsset(c.getAssets(),
					"fonts/BarlowSemiCondensed-Medium.ttf");
			fontsr = Typeface.createFromAsset(c.getAssets(),
					"fonts/domine_regular.ttf");
		}

		@Override
		public int getCount() {
			return Constants.postList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the post map; the click listeners read
			// Constants.postList instead.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses RecentListing's view holder, so a row's views are found once and kept in its
			// tag.
			RecentListing.MyBaseAdapter.Viewholder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gallery_flip_item_layout, null);
				post = new HashMap<String, String>();
				holder = new RecentListing.MyBaseAdapter.Viewholder();

				holder.textViewCat = (TextView) convertView.findViewById(R.id.textViewCatName);
				holder.textViewCat1 = (TextView) convertView.findViewById(R.id.textViewCatName1);
				holder.imageViewTag = (ImageView) convertView.findViewById(R.id.imageViewTag);

				holder.textViewTitle = (TextView) convertView.findViewById(R.id.title);
				holder.textViewBy = (TextView) convertView.findViewById(R.id.textViewBy);
				holder.textViewBy1 = (TextView) convertView.findViewById(R.id.textViewBy1);
				holder.textViewModi1 = (TextView) convertView.findViewById(R.id.catModi1);
				holder.textViewModi = (TextView) convertView.findViewById(R.id.catModi);
				holder.textViewDesc = (TextView) convertView.findViewById(R.id.description);
				holder.textNoOf = (TextView) convertView.findViewById(R.id.catNoOf);
				holder.layoutDesc = (RelativeLayout) convertView.findViewById(R.id.layoutDesc);
				holder.photoView = (ResizableImageView) convertView.findViewById(R.id.imageMain);
				holder.linrCat = (LinearLayout) convertView.findViewById(R.id.linrCat);
				holder.linrNoCmnts = (LinearLayout) convertView.findViewById(R.id.linrNoCmnts);
				// The comment-count and category areas are hidden when a row is first inflated.
				holder.linrNoCmnts.setVisibility(View.GONE);
				holder.linrCat.setVisibility(View.GONE);

				holder.textViewCat.setTypeface(fontsr);
				holder.textViewCat1.setTypeface(fontsr);
				holder.textViewBy.setTypeface(fontsr);
				holder.textViewBy1.setTypeface(fontsr);
				holder.textViewModi1.setTypeface(fontsr);
				holder.textViewModi.setTypeface(fontsr);
				holder.textNoOf.setTypeface(fontsr);
				holder.textViewDesc.setTypeface(fontsr);
				holder.textViewTitle.setTypeface(fontam);
				
				convertView.setTag(holder);

			} else {
				holder = (RecentListing.MyBaseAdapter.Viewholder) convertView.getTag();
			}

			post = Constants.postList.get(position);
			holder.textViewCat.setText(":" + post.get(Constants.getCatTag()));
			// Concatenating with "" turns a missing category into the text "null", which hides the
			// category views and tag icon.
			if (("" + post.get(Constants.getCatTag())).equals("null")) {
				holder.textViewCat.setVisibility(View.GONE);
				holder.textViewCat1.setVisibility(View.GONE);
				holder.imageViewTag.setVisibility(View.GONE);
			}

			holder.textViewTitle.setText(post.get(Constants.getTitleTag()));
			holder.textViewBy.setText(post.get(Constants.getAuthNameTag()));
			
			

				try {
					// A value such as yyyy-MM-ddThh:mm:ss is split at "T", and the date part is
					// parsed as yyyy-MM-dd and shown as dd/MM/yyyy.
					String[] html = post.get(Constants.getModiTag()).split("T");
					Log.e("Date", "" + html[0]);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date date = format.parse(html[0]);
					SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
					String dateStr = format1.format(date);
					holder.textViewModi.setText(dateStr);

				} catch (ParseException e) {
					e.printStackTrace();
				} catch (java.text.ParseException e) {

					e.printStackTrace();
				}
			
			holder.textNoOf.setText(post.get(Constants.getCnoTag()));

			String description = post.get(Constants.getContentTag());
			// The non-greedy pattern removes each img tag up to its first ">", so the description
			// shows text without images.
			description = description.replaceAll("<img.+?>", "");
			holder.textViewDesc.setText(Html.fromHtml(description));
			// A post without a thumbnail hides the photo, and a recycled row shows it again.
			if(!"".equals(post.get(Constants.getThumbTag()))){
				holder.photoView.setVisibility(View.VISIBLE);
				Picasso.with(context)
				.load(post.get(Constants.getThumbTag()))
				.placeholder(R.drawable.ic_launcher)
				.into(holder.photoView);}
			else{holder.photoView.setVisibility(View.GONE);
			}


			// Title, description and the whole row do the same thing: store the position in
			// ServicesFragment.pos and FavouritePost.pos, record the title in gtm_tag_detail, set
			// dealsFlag and call changeFragment2(100). Listeners are set again on each bind, so a
			// recycled row opens the post it now shows.
			holder.textViewTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					ServicesFragment.pos = position;
					Constants.gtm_tag_detail = Constants.postList.get(position).get(Constants.getTitleTag());
					FavouritePost.pos = position;
					MainActivity.dealsFlag = true;
					fcl.changeFragment2(100);
				}
			});

			holder.textViewDesc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					ServicesFragment.pos = position;
					Constants.gtm_tag_detail = Constants.postList.get(position).get(Constants.getTitleTag());
					FavouritePost.pos = position;
					MainActivity.dealsFlag = true;
					fcl.changeFragment2(100);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					FavouritePost.pos = ServicesFragment.pos = position;
					Constants.gtm_tag_detail = Constants.postList.get(position).get(Constants.getTitleTag());
					MainActivity.dealsFlag = true;
					fcl.changeFragment2(100);
				}
			});

			return convertView;
		}
	}
}
