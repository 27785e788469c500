/*
 * Shows a paged list of a channel's videos in a RecyclerView, fetched with Volley from the YouTube
 * Data API search endpoint. onCreateView builds the list and adapter, registers the load-more
 * callback and requests the first page. Each response stores nextPageToken in SavedData and
 * appends one YouTubeDao per item. When the adapter reports a scroll near the end, a null
 * placeholder shows a spinner for five seconds, and then LoadMoregetdata fetches from
 * Constants.youTubeUrl and calls setLoaded while a next page exists. The static context, view and
 * request queue are shared by all instances of this fragment.
 */
package com.meldetor.blog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.meldetor.listener.OnLoadMoreListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeListing extends Fragment {
    private static View view;
    private RecyclerView recyclerView;
    private YouTubeAdapter mAdapter;
    private List<YouTubeDao> videoList;
    int found = 0;
    /**
     * Asks for the snippet and id parts of up to 10 results, newest first; only the first page is
     * requested from this address.
     */
    String VIDEOS_URL = "https://www.googleapis.com/youtube/v3/search?key=YOUR_API_KEY&channelId=YOUR_CHANNEL_ID&part=snippet,id&order=date&maxResults=10";
    String deeplinkingId;
    /**
     * Set only by the one-argument constructor, and kept statically for all instances.
     */
    public static FragmentChangeListener2 fcl;
    /**
     * Created on the first request by either loader and then reused, also by later instances,
     * because the field is static.
     */
    private static RequestQueue requestQueue;
    public YouTubeListing() {

    }

    /**
     * Set in onCreate from getActivity(); the Volley callbacks use it instead of getActivity() for
     * the dialog, SavedData and toasts.
     */
    private static Context myContext;

    public YouTubeListing(FragmentChangeListener2 fragmentChangeListener2) {
        fcl = fragmentChangeListener2;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the current thread's StrictMode policy with one that permits every operation,
        // and the setting outlives this fragment.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // onCreate runs before onCreateView, so this is set before getdata starts a request that
        // needs it.
        myContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.temp_json, container, false);
        // A new list is made for each view, and the adapter reads this same list object, so
        // anything appended to it appears after a notify call.
        videoList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The constructor also attaches the adapter's scroll listener to recyclerView, which is
        // why the layout manager has to be set first.
        mAdapter = new YouTubeAdapter(videoList, getActivity(), recyclerView);

        setAdapterScroll();
        // The request is asynchronous, so the view is returned empty and filled when the response
        // arrives.
        getdata();

        return view;
    }

    private void setAdapterScroll() {
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add null , so the adapter will check view_type and show progress bar at bottom
                videoList.add(null);
                // With 10 items, the placeholder lands at index 10 and only that row is reported
                // inserted.
                mAdapter.notifyItemInserted(videoList.size() - 1);

                // The five-second delay keeps the spinner visible before the next page is
                // requested; the Handler posts to the thread that created it, here the thread that
                // delivered the scroll.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A screen left meanwhile asks for no further page.
                        if (!isAdded())
                            return;
                        Log.e("haint1", "Load More 2");

                        //remove progress item
                        videoList.remove(videoList.size() - 1);
                        // The placeholder must still be last: with 10 items plus the null, size 11
                        // drops to 10, and row 10 is reported removed.
                        mAdapter.notifyItemRemoved(videoList.size());
                        // The request only starts here, so the branches below run before the next
                        // page arrives.
                        LoadMoregetdata();
                        // Splash.uri is static state held by Splash; when it is null the whole
                        // list is redrawn, and otherwise nothing is redrawn here.
                        if (Splash.uri!=null) {
                            // For any address other than this fixed one, a null deeplinkingId only
                            // logs once found is at most the list size, while a set deeplinkingId
                            // clears Splash.uri, so later loads take the redraw branch.
                            if (!Splash.uri.toString().equals("https://blog.example/")) {
                                if (deeplinkingId==null)
                                {
                                    int i =videoList.size();
                                    if (found<=i){
                                        Log.e("over", "list completed");}
                                }
                                else
                                {
                                    Splash.uri=null;
                                }

                            }
                        }
                        else{
                            if (videoList!=null)
                                mAdapter.notifyDataSetChanged();
                        }


                    }
                }, 5000);
            }
        });
    }

    /**
     * Loads the first page from VIDEOS_URL, shows a progress dialog, and stores the page token
     * for later requests.
     */
    private void getdata() {
        MyProgressDialog.show(getActivity(),"","");
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, VIDEOS_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Dismissed when a response arrives, and by the error listener when
                            // none does.
                            MyProgressDialog.dismiss(myContext);

                            // getString throws when the key is absent, so a response with no next
                            // page leaves the stored token unchanged and goes straight on to the
                            // items.
                            String getpagetoken = response.getString("nextPageToken");
                            SavedData.saveSharedData(myContext, "nextpageToken", getpagetoken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.e("checkresponse", response + "");
                        try {
                            // A JSONException on any item ends the loop: the items before it stay
                            // in the list, and the rest of the page is dropped.
                            JSONArray slist = response.getJSONArray("items");

                            for (int i = 0; i < slist.length(); i++) {
                                JSONObject obj = slist.getJSONObject(i);
                                JSONObject id = obj.getJSONObject("id");
                                // Stays null for results whose id has no videoId, and the row's
                                // click passes that null on as the vid extra.
                                String vid = null;
                                if (id.has("videoId")) {
                                    vid = id.getString("videoId");
                                }

                                JSONObject snippet = obj.getJSONObject("snippet");
                                String title = snippet.getString("title");
                                String publishedAt = snippet.getString("publishedAt");

                                // Only the date before the "T" of the timestamp is kept; it is
                                // parsed as yyyy-MM-dd and formatted again as a short month name,
                                // day and year in the device's default locale.
                                String[] strSplit = publishedAt.split("T");
                                String date = strSplit[0];
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                Date testDate = null;
                                try {
                                    testDate = formatter.parse(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                SimpleDateFormat formatteNew = new SimpleDateFormat("MMM dd, yyyy");
                                String newFormat = formatteNew.format(testDate);
                                Log.e("extension :", "" + newFormat);
                                Log.e("Title", "" + title);
                                Log.e("Channel", "" + publishedAt);
                                // Only the high-resolution thumbnail URL is stored, but a missing
                                // default or high entry still throws and ends the loop.
                                JSONObject thumnails = snippet.getJSONObject("thumbnails");
                                JSONObject url_de = thumnails.getJSONObject("default");
                                JSONObject url_hi = thumnails.getJSONObject("high");
                                String highUrl = url_hi.getString("url");

                                YouTubeDao app = new YouTubeDao();
                                app.setBg_image(highUrl);
                                app.setTitle(title);
                                app.setY_date(newFormat);
                                app.setVid(vid);

                                videoList.add(app);
                                // Each item builds a new adapter over the same list and attaches
                                // it, so mAdapter ends up as the one built for the last item, and
                                // that is the adapter the load-more callback notifies.
                                mAdapter = new YouTubeAdapter(videoList, getActivity(), recyclerView);
                                recyclerView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                                recyclerView.setHasFixedSize(true);

                           }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }}},
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismisses the dialog that getdata showed, so the error path ends the
                        // request the same way a response does.
                        MyProgressDialog.dismiss(myContext);
                        Toast.makeText(myContext, "Check your internet Connection and try again!", Toast.LENGTH_LONG).show();
                    }
                }) {
        };

        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(request);

    }

    private void LoadMoregetdata() {
        // The next-page address comes from Constants.youTubeUrl, given myContext; no progress
        // dialog is shown here, because the spinner row took its place.
        Constants constants = new Constants();
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, constants.youTubeUrl(myContext), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Saving the new token moves the next request one page further.
                            // Without it this is the last page, and no further page is asked for.
                            String getpagetoken = response.getString("nextPageToken");
                            SavedData.saveSharedData(myContext, "nextpageToken", getpagetoken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray slist = response.getJSONArray("items");

                            for (int i = 0; i < slist.length(); i++) {
                                JSONObject obj = slist.getJSONObject(i);
                                JSONObject id = obj.getJSONObject("id");
                                String vid = null;
                                if (id.has("videoId")) {
                                    vid = id.getString("videoId");
                                }
                                JSONObject snippet = obj.getJSONObject("snippet");
                                String title = snippet.getString("title");
                                String publishedAt = snippet.getString("publishedAt");
                                String[] strSplit = publishedAt.split("T");
                                String date = strSplit[0];
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                Date testDate = null;
                                try {
                                    testDate = formatter.parse(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                SimpleDateFormat formatteNew = new SimpleDateFormat("MMM dd, yyyy");
                                String newFormat = formatteNew.format(testDate);


                                JSONObject thumnails = snippet.getJSONObject("thumbnails");
                                JSONObject url_de = thumnails.getJSONObject("default");
                                JSONObject url_hi = thumnails.getJSONObject("high");
                                // The default thumbnail URL is only logged, and rows use the high
                                // one.
                                String getdefault_url = url_de.getString("url");
                                String highUrl = url_hi.getString("url");

                                YouTubeDao app = new YouTubeDao();
                                app.setBg_image(highUrl);
                                app.setTitle(title);
                                app.setY_date(newFormat);
                                app.setVid(vid);

                                Log.d("getdefault_url",getdefault_url+"");
                                Log.d("checkvideo_id",vid+"");
                                // Items are appended to the list the adapter shows; by now the
                                // spinner row has already been removed from it.
                                videoList.add(app);

                                // Re-enables the load trigger while a next page exists, and
                                // re-registers the listener, after each appended item.
                                mAdapter.notifyDataSetChanged();
                                if (response.has("nextPageToken"))
                                    mAdapter.setLoaded();
                                setAdapterScroll();


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }}},
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Re-enables the load trigger, so a later scroll asks for the page again.
                        mAdapter.setLoaded();
                        setAdapterScroll();
                        // Shown after the trigger is re-armed, so the user can retry simply by
                        // scrolling again.
                        Toast.makeText(myContext, "Check your internet Connection and try again!", Toast.LENGTH_LONG).show();
                    }
                });

        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(request);

    }
}
