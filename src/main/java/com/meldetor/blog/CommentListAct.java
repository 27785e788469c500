/*
 * Shows the comments of one post in a list, fetching them from the comment service ten at a time
 * as the user scrolls. onCreate starts a GetComments task for page 1. The task's background step
 * builds rows from the JSON reply. Its UI-thread step appends them to the static postList, creates
 * or refreshes the adapter, and installs a scroll listener that starts the next page. The page and
 * loadmore fields are shared between the task and that listener: loadmore is 0 while another page
 * may be asked for, and 1 while a fetch runs or after a short last page.
 */
package com.meldetor.blog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListAct extends Activity {
	
	ImageView Back, Add;
	ListView lv;
	/**
	 * Static, so other classes can reach the rows. The adapter wraps this same list instance, so
	 * rows appended here show up after notifyDataSetChanged.
	 */
	public static ArrayList<HashMap<String, String>> postList;
	CommentsListViewAdapter adapter;
	RelativeLayout reltvNoCmnts;
	/**
	 * 1-based page number appended as "&page=" to the comment URL; only the scroll listener
	 * advances it.
	 */
	int page = 1;
	int loadmore = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_list);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/BarlowSemiCondensed-Medium.ttf");
		TextView t = (TextView) findViewById(R.id.textView1);
		t.setTypeface(tf);
		Back = (ImageView) findViewById(R.id.btnBack);
		Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Add = (ImageView) findViewById(R.id.btnAdd);
		Add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CommentListAct.this,
						CommentReplayActivity.class);
				startActivity(i);
			}
		});
		lv = (ListView) findViewById(R.id.list_cmt);
		reltvNoCmnts = (RelativeLayout) findViewById(R.id.reltvNoCmnts);
		// A fresh list for each activity instance; because the field is static, it replaces
		// whatever an earlier instance left there.
		postList = new ArrayList<HashMap<String, String>>();
		postList.clear();
		new GetComments().execute();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the comment form: the first page loads again, so a sent comment shows.
		postList.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		page = 1;
		loadmore = 0;
		new GetComments().execute();
	}

	public class GetComments extends AsyncTask<Void, Void, Void> {
		JSONArray comments;
		/**
		 * Rows for this page only. They are kept apart from postList until onPostExecute, so the
		 * list the adapter shows is changed only on the UI thread.
		 */
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The post id is taken from the entry of Constants.postList at index SavedData.c_id,
			// so that list and index must be filled before this screen opens.
			String url = Constants.getCommentURL(Constants.postList.get(
					SavedData.c_id).get(Constants.getIdTag()));
			Log.e("url", "" + url + "&page=" + page);
			try {
				ServiceHandler sh = new ServiceHandler();
				String jsonStr = sh.makeServiceCall(url + "&page=" + page,
						ServiceHandler.GET);
				// A null reply is treated as a lost connection: only a toast is shown, and rows
				// stays empty.
				if (jsonStr != null) {
					try {
						comments = new JSONArray(jsonStr);
						// Each entry needs an id, author_name, content.rendered and avatar_URL. Rows are
						// gathered here and appended to the shared list on the UI thread, so later pages
						// extend earlier ones.
						for (int i = 0; i < comments.length(); i++) {
							HashMap<String, String> map = null;
							try {
								JSONObject c = comments.getJSONObject(i);
								map = new HashMap<String, String>();
								try {
									String id = c.getString(Constants
											.getTagCommentsId());
									map.put(Constants.getTagCommentsId(), id);
									String name = c.getString(Constants
											.getTagCommentsName());
									map.put(Constants.getTagCommentsName(),
											name);
									JSONObject rend = c.getJSONObject("content");
									String cont = rend.getString("rendered");
									map.put(Constants.getTagCommentsContent(),
											cont);
									map.put(Constants.getTagCommentsIcon(),
											c.getString(Constants.getTagCommentsIcon()));
									rows.add(map);
									continue;
								} catch (JSONException e) {
								}


							} catch (JSONException e) {
							}
							// partial or unreadable entries are still added
							rows.add(map);
						}
					} catch (final JSONException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(CommentListAct.this,
										"Error Connecting to the Server...",
										Toast.LENGTH_LONG).show();
							}
						});
						e.printStackTrace();
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									CommentListAct.this,
									"Check your internet Connection and try again!",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CommentListAct.this,
								"Check your internet Connection and try again!",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			postList.addAll(rows);
			if (postList.size() > 0) {
				lv.setVisibility(View.VISIBLE);
				reltvNoCmnts.setVisibility(View.GONE);
				// loadmore is 0 on the first load and after onRestart, so a new adapter is
				// attached. A scroll-triggered load arrives with loadmore 1, so it only refreshes
				// the existing adapter and then reopens the gate.
				if (loadmore == 0) {
					adapter = new CommentsListViewAdapter(CommentListAct.this,
							postList);
					lv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
					loadmore = 0;
				}
				// A page of fewer than ten comments, or a failed fetch that leaves comments null,
				// is taken as the end. For example, a second page of 4 comments sets loadmore to
				// 1, so further scrolling only logs "list completed".
				if (comments == null || comments.length() < 10) {
					loadmore = 1;
				}
				// A new listener is set after every load; it reads the fields each time, so
				// replacing it loses no state.
				lv.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						Log.e("Count", "" + postList.size());
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							int lastindex = lv.getLastVisiblePosition();
							// Fires when the last visible row is within two of the end: with 20
							// rows, indexes 18 and 19 qualify.
							if (lastindex >= (adapter.getCount()) - 2) {
								if (loadmore == 0) {
									page++;
									loadmore = 1;
									new GetComments().execute();
								} else
									Log.e("over", "list completed");
							}
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});
			} else {
				// An empty list, whether there are no comments or the first fetch failed, shows
				// the no-comments panel instead.
				lv.setVisibility(View.GONE);
				reltvNoCmnts.setVisibility(View.VISIBLE);
			}
		}
	}
}
