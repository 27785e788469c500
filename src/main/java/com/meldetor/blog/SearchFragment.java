/*
 * Shows the search results from a blog's JSON feed as a scrolling list, loads further pages as the
 * user nears the end, and keeps loading while a pending deep link has not yet matched a post.
 * onActivityCreated either reuses the shared Constants.postList or starts GetPosts. GetPosts and
 * LoadMorePosts fetch Constants.getSearchURL in the background, then on the UI thread
 * Decode_JSON_STRING appends each post as a map to Constants.postList and its raw JSON to
 * Constants.postJsonList. MyBaseAdapter reads Constants.postList directly, so setListView runs
 * once and later pages only need notifyDataSetChanged. Static fields carry state across instances
 * and to other screens, and a row tap stores its position and asks the listener for the detail
 * screen.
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
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

/**
 * The suppression lets lint accept the constructor that takes a listener argument.
 */
@SuppressLint("ValidFragment")
public class SearchFragment extends Fragment {

	JSONArray posts = null;
	/**
	 * Set when a scroll-triggered page load starts and cleared when it completes, but only while
	 * ftr is 0. While it is set, reaching the end of the list requests nothing more.
	 */
	private static boolean flagLoadMore = false;
	/**
	 * Id of the post whose url equals the pending deep link. It stays null until a match is found,
	 * and while it is null every completed page asks loadNextposts for another.
	 */
	String deeplinkingId;

	/**
	 * While nonzero, the next LoadMorePosts completion resets this to 0 and leaves flagLoadMore
	 * set.
	 */
	int ftr = 0;
	private static Context myContext;
	private static Activity myActivity;
	/**
	 * When true, the next onActivityCreated skips all loading and only clears it. It is set once
	 * the deep-linked post has been found.
	 */
	private static boolean imPaused = false;
	private static View view;
	static HashMap<String, String> post = null;
	public static int pos = 0;
	/**
	 * Counts the posts checked against a pending deep link since onCreate. The count at a match is
	 * stored in SavedData.pos.
	 */
	public static int deepPosition = 0;
	/**
	 * Holds only the task started by loadNextposts, so that onActivityCreated can cancel it.
	 * Scroll-triggered tasks are not stored here.
	 */
	public static LoadMorePosts loadMorePosts;
	/**
	 * Static, so a fragment re-created through the no-argument constructor still reaches the last
	 * listener given. It receives changeFragment2 calls and is passed on to FavouritePost.
	 */
	public static FragmentChangeListener2 fcl;
	int found = 0;
	
	private ListView list;
	private MyBaseAdapter adapter;
	
	
	public SearchFragment() {
	}
	
	
	  /**
	   * Stores the listener in the shared static field rather than in this instance.
	   */
	  public SearchFragment(FragmentChangeListener2 fcl) {
		 SearchFragment.fcl = fcl;
		}
	  
	 @Override
	  public void onAttach(Activity activity) {
		   super.onAttach(activity);

		   // Kept static so dialog buttons and UI-thread toasts can reach the activity after this
		   // call.
		   myActivity = activity;
	  }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myContext = getActivity();
		
		// Restarts the deep-link position count for each new fragment.
		deepPosition = 0;
	}
	
	

	/**
	 * Returns the position of the row last tapped in the adapter.
	 */
	public static int getPostId() {
		return pos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main, container, false);

		
		list = (ListView)view. findViewById(R.id.list1);
		
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Coming back after the deep-linked post was found keeps the current list, and the flag is
		// used up once.
		if (!imPaused) {
			// Stops a pending chained page load so it cannot append to a list that is about to be
			// rebuilt.
			if (loadMorePosts != null) {
				loadMorePosts.cancel(true);
				loadMorePosts = null;
			}

			MainActivity.flagLoadMore = false;

			// The connection check comes first, so when offline the dialog appears even if posts
			// are cached.
			if (Utils.isConnected(myContext)) {

				// Cached posts are shown without a request, and an empty list triggers a fresh
				// fetch through GetPosts.
				if (Constants.postList.size() > 0) {
					if (Constants.postList != null) {
						setListView();
					}
				} else {
					Constants.postList.clear();
					new GetPosts().execute();
				}
			} else {
				new AlertDialog.Builder(myContext)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("")
						.setMessage("No Internet Connection Available")
						.setPositiveButton("Quit",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										MainActivity.finishMe(myActivity);
									}
								})

						.setNegativeButton("View Saved Posts",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Marks drawer entry 1 and replaces the container with
										// FavouritePost listing "bookmarkPosts".
										MainActivity.mDrawerList
												.setItemChecked(1, true);
										MainActivity.mDrawerList
												.setSelection(1);
										getFragmentManager()
												.beginTransaction()
												.replace(
														R.id.container,
														new FavouritePost(
																"bookmarkPosts",
																fcl)).commit();

									}
								}).show();
			}

		} else {
			imPaused = false;

		}

	}
	
	
	/**
	 * Builds a new adapter over the shared list and adds the scroll listener that drives paging.
	 */
	private void setListView(){
	 adapter = new MyBaseAdapter(getActivity());
	list.setAdapter(adapter);

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
           
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view,
                    int scrollState) {
            	Log.e("Count", ""+Constants.postList.size());
            	if (scrollState == SCROLL_STATE_IDLE) {
                // Fires once scrolling stops within the last three rows: with 10 rows, a last
                // visible index of 7 or more qualifies.
                if (list.getLastVisiblePosition() >= adapter.getCount() - 3) {

                      if (!flagLoadMore) {

                    	 // The page counter is bumped and the URL rebuilt before the task starts,
                    	 // because its background step reads Constants.getSearchURL.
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
            public void onScroll(android.widget.AbsListView view,
                    int firstVisibleItem, int visibleItemCount,int totalItemCount) {

            }
        });
	}

	/**
	 * Parses the response as a JSON array and appends one map per usable element. Every branch
	 * keeps postList and postJsonList growing by the same count: the raw JSON is added first and
	 * removed again if the element's map is dropped. The bookmark flag comes from
	 * MainActivity.handler.
	 */
	private void Decode_JSON_STRING(String result) {
		if (result != null) {

			JSONArray contacts = null;
			try {

				contacts = new JSONArray(result);
				int c;
				for (c = 0; c < contacts.length(); c++) {

					HashMap<String, String> post = null;
					// Snapshot of the deep-link count, so an element that fails can undo its
					// increment in the catch.
					int counted = deepPosition;
					try {
						JSONObject postDetails = contacts.getJSONObject(c);
						Log.d("", "" + postDetails.toString());
						Constants.postJsonList.add(postDetails.toString());

						post = new HashMap<String, String>();

						String postId = postDetails.getString(Constants
								.getIdTag());
						post.put(Constants.getIdTag(), postId);
						
						if (MainActivity.handler.isPost("bookmarkPosts",
								postId)) {
							post.put(Constants.getTagBookmarkFlag(), "true");
						} else {
							post.put(Constants.getTagBookmarkFlag(), "false");
						}

						String getContentTag = postDetails
								.getJSONObject("content").getString("rendered");

						post.put(Constants.getContentTag(), getContentTag);

						// Matching runs only while Splash.uri is set and differs from the fixed
						// root address. The whole URI is compared, ignoring case, with the post's
						// url after HTML entities are decoded.
						if (Splash.uri != null) {
							String uriString = Splash.uri.toString();

							if (!uriString.equals("https://blog.example/")) {

								Log.e("deepLinkingURI",
										" DeepLinkingURI : " + uriString);
								
								String[] tempDeepLinking =uriString.split("/");
								
								Log.e("tempDeepLinking",
										" tempDeepLinking : " +tempDeepLinking );

								String postLink = Html
										.fromHtml(postDetails.getString("url"))
										.toString();
							
								if (uriString.equalsIgnoreCase(postLink)) {
								
									deeplinkingId = postDetails
											.getString(Constants.getIdTag());
									// On a match the id and the 0-based count are saved: if the
									// third post checked since onCreate matches, SavedData.pos
									// becomes 2.
									imPaused = true;
									SavedData.pos = deepPosition;
									Constants
											.updateCurrentPostId(deeplinkingId);

								}

								deepPosition++;

							}
						}

						String getTitleTag = postDetails.getJSONObject("title")
								.getString(Constants.getTitleTag());
						post.put(Constants.getTitleTag(),
								Html.fromHtml(getTitleTag).toString());

						String getPostModificationDate = postDetails
								.getString(Constants.getModiTag());
						post.put(Constants.getModiTag(),
								getPostModificationDate);

						String getPostUrlTag = postDetails
								.getString(Constants.getUrlTag());
						post.put(Constants.getUrlTag(), getPostUrlTag);

						String authName = postDetails
								.getString(Constants.getAuthNameTag());
						post.put(Constants.getAuthNameTag(), authName);

						String noOfComments = postDetails
								.getString(Constants.getCnoTag());
						post.put(Constants.getCnoTag(), noOfComments);

						String postThumbURl = postDetails
								.getString(Constants.getThumbImgTag());
						post.put(Constants.getThumbImgTag(), postThumbURl);

						// Every parsed post gets the same fixed thumbnail size, stored as strings.
						post.put(Constants.getThumbHeightTag(), "76");
						post.put(Constants.getThumbWidthTag(), "127");

						Constants.postList.add(post);

					} catch (Exception e) {
						// Keep the partially parsed post without a thumbnail once it has its date.
						// One that fails sooner lacks what its row shows, so its raw JSON and its
						// count for the link are taken back; an element that is not an object is
						// skipped.
						if (post != null && post.get(Constants.getModiTag()) != null) {
							post.put(Constants.getThumbTag(), "");
							Constants.postList.add(post);
						} else if (post != null) {
							Constants.postJsonList.remove(Constants.postJsonList.size() - 1);
							deepPosition = counted;
						}

					}

				}
			} catch (JSONException e) {
				// A response that is not a JSON array shows a toast. Posts appended from earlier
				// pages stay in the list.
				myActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(myContext,
								"Error Connecting to the Server...",
								Toast.LENGTH_LONG).show();
					}
				});
				e.printStackTrace();
			}

		} else {

			Log.e("ServiceHandler", "Couldn't connect");

		}

	}

	/**
	 * Fetches the next page for the scroll path and for the deep-link chain, and keeps
	 * MainActivity.flagLoadMore set until onPostExecute.
	 */
	public class LoadMorePosts extends AsyncTask<Void, Void, Void> {
		String jsonStr;

		@Override
		protected void onPreExecute() {
			MainActivity.flagLoadMore = true;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Any failure leaves jsonStr null, and onPostExecute then shows the connection toast.
			try {

				ServiceHandler sh = new ServiceHandler();

				// getSearchURL has escaped '%' already, so these escapes are not escaped again.
				// Spaces become '+'. For example, "a b%" becomes "a+b%25".
				String searchUrl = Constants.getSearchURL()
						.replace("`","%60").replace("^","%5E").replace("|","%7C").replace("\\","%5C")
						.replace("\"","%22").replace("<","%3C").replace(">","%3E").replace("{","%7B").replace("}","%7D").replace(" ","+");

				Log.e("Response", searchUrl);

				// Making a request to url and getting response
				jsonStr = sh.makeServiceCall(searchUrl,
						ServiceHandler.GET);

				Log.e("Response", jsonStr);

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The local flag is cleared here, so a further scroll-triggered load can start.
			if (ftr == 0) {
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

						// Show a Toast notification
						Toast.makeText(myContext,
								"Check your internet Connection and try again!",
								Toast.LENGTH_LONG).show();
					}

				});

			}
			// While the deep link has not matched, each finished page chains another through
			// loadNextposts. Once it matches, Splash.uri is cleared so later pages skip matching,
			// and imPaused keeps the list when the fragment is re-created.
			if (Splash.uri != null) {
				String uriString = Splash.uri.toString();

				if (!uriString.equals("https://blog.example/")) {

					if (deeplinkingId == null) {
					
						loadNextposts();
					
					} else {
						Splash.uri = null;
						imPaused = true;
					}
				}
			}
			// The adapter reads the shared list directly, so notifying it is enough to show the
			// appended posts, whether or not a deep link is pending.
			if (Constants.postList != null) {
				
				adapter.notifyDataSetChanged();
			}

			// Cleared last, after the list has been updated.
			MainActivity.flagLoadMore = false;
		}

	}

	/**
	 * Requests another page only while found exceeds the number of loaded posts: with found 25 and
	 * 20 loaded it fetches, and with 25 loaded it stops. Unlike the scroll path, it does not bump
	 * Constants.pages before updateURL.
	 */
	private void loadNextposts() {

		int loadedPosts = Constants.postList.size();
		if (found > loadedPosts) {

			Constants.updateURL();
			loadMorePosts = new LoadMorePosts();
			loadMorePosts.execute();
		} else {

			Log.e("over", "list completed");

		}
	}

	// AsyncTask to get data from server
	public class GetPosts extends AsyncTask<Void, Void, Void> {
		String jsonStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress dialog stays up until onPostExecute dismisses it.
			MyProgressDialog.show(getActivity(),"","");

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {

				ServiceHandler serviceClient = new ServiceHandler();

				// Uses the same character escaping as LoadMorePosts, so both tasks request the
				// same form of URL.
				String searchUrl = Constants
						.getSearchURL().replace("`","%60").replace("^","%5E").replace("|","%7C").replace("\\","%5C")
						.replace("\"","%22").replace("<","%3C").replace(">","%3E").replace("{","%7B").replace("}","%7D").replace(" ","+");

				Log.e("Search List", "Response - " + searchUrl);

				jsonStr = serviceClient.makeServiceCall(searchUrl,
						ServiceHandler.GET);

				Log.e("Search List", "jsonStr - " + jsonStr);

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismiss the progress dialog
			MyProgressDialog.dismiss(getActivity());

			if (jsonStr != null) {
				Decode_JSON_STRING(jsonStr);
			} else {
				myActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Show a Toast notification
						Toast.makeText(myContext,
								"Check your internet Connection and try again!",
								Toast.LENGTH_LONG).show();
					}

				});

			}

			// The adapter is created only when there are posts. An empty result shows a toast
			// naming Constants.searchSlug.
			if (Constants.postList != null) {
				if (Constants.postList.size() > 0) {
					setListView();

				} else {
					Toast.makeText(myContext, "There is no post for "+Constants.searchSlug, Toast.LENGTH_LONG)
					.show();
				}
			}
			
			// Runs after setListView, so pages chained from here notify the adapter created above.
			if (Splash.uri != null) {
				String uriString = Splash.uri.toString();

				if (!uriString.equals("https://blog.example/")) {

					if (deeplinkingId == null) {
					
						loadNextposts();
					
					} else {
						Splash.uri = null;
						imPaused = true;
					}
				}
			}

		}

	}
	
	

	/**
	 * Static adapter that reads Constants.postList on every call, so it needs no copy of the data.
	 * getItem returns the position itself rather than the post map.
	 */
	static class MyBaseAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		private Context context;

		public static Typeface fontsr;
		public static Typeface fontam;

		private MyBaseAdapter(Context ctx) {

			inflater = LayoutInflater.from(ctx);
			context = ctx;
			// Both fonts are loaded from assets into static fields each time an adapter is built,
			// and every row shares them.
			fontam = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/BarlowSemiCondensed-Medium.ttf");
			fontsr = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/domine_regular.ttf");

		}

		static class Viewholder {
			TextView textViewBy, textViewBy1;
			TextView textViewCat, textViewCat1;
			TextView textViewModi1, textViewModi, textViewTitle, textViewDesc;
			TextView textNoOf;
			ImageView imageViewTag;
			ResizableImageView photoView;
			RelativeLayout layoutDesc;
		}

		@Override
		public int getCount() {
			return Constants.postList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View item, ViewGroup parent) {

			final int posi = position;

			Viewholder Vh;

			// A new row inflates its views once and caches them in a Viewholder tag. A recycled
			// row reuses that tag.
			if (item == null) {
				item = inflater.inflate(R.layout.gallery_flip_item_layout,
						null);
				Vh = new Viewholder();
				post = new HashMap<String, String>();

				Vh.textViewCat = (TextView) item
						.findViewById(R.id.textViewCatName);

				Vh.textViewCat1 = (TextView) item
						.findViewById(R.id.textViewCatName1);

				Vh.imageViewTag = (ImageView) item
						.findViewById(R.id.imageViewTag);
				Vh.textViewTitle = (TextView) item.findViewById(R.id.title);

				Vh.textViewBy = (TextView) item.findViewById(R.id.textViewBy);

				Vh.textViewBy1 = (TextView) item.findViewById(R.id.textViewBy1);

				Vh.textViewModi1 = (TextView) item.findViewById(R.id.catModi1);

				Vh.textViewModi = (TextView) item.findViewById(R.id.catModi);

				Vh.textViewDesc = (TextView) item
						.findViewById(R.id.description);

				Vh.textNoOf = (TextView) item.findViewById(R.id.catNoOf);
				Vh.layoutDesc = (RelativeLayout) item
						.findViewById(R.id.layoutDesc);
				Vh.photoView = (ResizableImageView) item
						.findViewById(R.id.imageMain);

				Vh.textViewCat.setTypeface(fontsr);
				Vh.textViewCat1.setTypeface(fontsr);
				Vh.textViewBy.setTypeface(fontsr);
				Vh.textViewBy1.setTypeface(fontsr);
				Vh.textViewModi1.setTypeface(fontsr);
				Vh.textViewModi.setTypeface(fontsr);
				Vh.textNoOf.setTypeface(fontsr);
				Vh.textViewDesc.setTypeface(fontsr);
				Vh.textViewTitle.setTypeface(fontam);

				item.setTag(Vh);
			} else {
				Vh = (Viewholder) item.getTag();
			}

			// Each row reads its map from the shared list through the static post field, so that
			// field always holds the row drawn last.
			post = Constants.postList.get(position);

			Vh.textViewCat.setText(":" + post.get(Constants.getCatTag()));
			// Concatenation turns a missing category into the text "null", and such a row hides
			// its category views.
			if((""+post.get(Constants.getCatTag())).equals("null")){
				Vh.textViewCat.setVisibility(View.GONE);
				Vh.textViewCat1.setVisibility(View.GONE);
				Vh.imageViewTag.setVisibility(View.GONE);
			}

			Vh.textViewTitle.setText(post.get(Constants.getTitleTag()));

			Vh.textViewBy.setText(post.get(Constants.getAuthNameTag()));

			// Keeps the part before 'T' in the date, reads it as yyyy-MM-dd and shows it as
			// dd/MM/yyyy.
			String datetime = post.get(Constants.getModiTag()).split("T")[0];

			Log.e("Date", "" + datetime);

			SimpleDateFormat simpledateformat = new SimpleDateFormat(
					"yyyy-MM-dd");

			Date date = null;

			try {
				// Parse string to date format
				date = simpledateformat.parse(datetime);

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}

			SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");

			String formattedDate = dateformat.format(date);

			Vh.textViewModi.setText(formattedDate);

			Vh.textNoOf.setText(post.get(Constants.getCnoTag()));
			String desc = "";

			// The lazy pattern removes each image tag on its own: "<p>Hi<img src=x>there</p>"
			// becomes "<p>Hithere</p>" before HTML rendering.
			desc = post.get(Constants.getContentTag())
					.replaceAll("<img.+?>", "");

			Vh.textViewDesc.setText(Html.fromHtml(desc));

			// An empty thumbnail value, set for posts kept after a failed parse, hides the photo
			// view.
			if (!post.get(Constants.getThumbTag()).equals("")) {

				// A recycled row hidden for a post without a thumbnail shows its photo again.
				Vh.photoView.setVisibility(View.VISIBLE);
				Picasso.with(context)
						.load(post.get(Constants.getThumbTag()))
						.placeholder(R.drawable.ic_launcher).into(Vh.photoView);

			} else {
				Vh.photoView.setVisibility(View.GONE);
			}

			// The title, the description and the whole row share one action, so a tap on any of
			// them opens the same post.
			Vh.textViewTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Records the tapped row's position for the detail screen, read through
					// getPostId, or through FavouritePost's while the last post shown was
					// bookmarked. The code 100 selects the detail fragment.
					pos = posi;
					FavouritePost.pos = posi;
					Constants.gtm_tag_detail=Constants.postList.get(posi).get(Constants.getTitleTag());
					// The title is stored in Constants.gtm_tag_detail before the switch, so the
					// detail screen can read it.
					fcl.changeFragment2(100);
				}
			});

			Vh.textViewDesc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					pos = posi;
					FavouritePost.pos = posi;
					Constants.gtm_tag_detail=Constants.postList.get(posi).get(Constants.getTitleTag());
					fcl.changeFragment2(100);
				}
			});

			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					pos = posi;
					FavouritePost.pos = posi;
					Constants.gtm_tag_detail=Constants.postList.get(posi).get(Constants.getTitleTag());
					fcl.changeFragment2(100);
				}
			});

			return item;
		}

	}



	@Override
	public void onResume() {
		// The exit counter is reset on every return to this screen, before the superclass runs.
		SavedData.exit=0;
	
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

}
