package com.meldetor.blog;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Bookmarks screen: the posts saved in a table of DatabaseHandler, each row the post's raw
 * JSON, shown in the home list's rows. A tap opens the post's page as the home list does.
 */
public class FavouritePost extends Fragment {

    /**
     * Static, so every instance of this screen shares one value.
     */
    public static int pos;
    /**
     * Static so other classes reach the list's adapter. Each onCreateView replaces it.
     */
    public static BaseAdapter adapter;
    private String tableName = Constants.TABLE_NAMEBOOKMARK;

    public FavouritePost() {
    }

    /**
     * The rows open posts through the home list's listener, so a given listener becomes it.
     */
    public FavouritePost(String tableName, FragmentChangeListener2 listener) {
        this.tableName = tableName;
        // A null listener leaves the home list's current listener in place.
        if (listener != null) {
            RecentListing.fcl = listener;
        }
    }

    public static int getPostId() {
        return pos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        adapter = new RecentListing.MyBaseAdapter(getActivity());
        ((ListView) view.findViewById(R.id.list1)).setAdapter(adapter);
        return view;
    }

    /**
     * Reads the saved posts whenever the screen shows, so a bookmark removed on a post's page
     * leaves the list on the way back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Fresh lists on every resume replace whatever the last screen left there. Index i of
        // postList and of postJsonList then both come from the same saved row.
        Constants.postList = new ArrayList<>();
        Constants.postJsonList = new ArrayList<>();
        for (String row : MainActivity.handler.getAllFavPosts(tableName)) {
            try {
                JSONObject post = new JSONObject(row);
                HashMap<String, String> map = new HashMap<>();
                map.put(Constants.getIdTag(), post.getString(Constants.getIdTag()));
                // Every row of this table is a saved post, so the flag is set without checking.
                map.put(Constants.getTagBookmarkFlag(), "true");
                map.put(Constants.getContentTag(), post.getJSONObject("content").getString("rendered"));
                map.put(Constants.getTitleTag(), Html.fromHtml(post.getJSONObject("title").getString(Constants.getTitleTag())).toString());
                map.put(Constants.getModiTag(), post.getString(Constants.getModiTag()));
                map.put(Constants.getUrlTag(), post.getString(Constants.getUrlTag()));
                map.put(Constants.getCnoTag(), post.getString(Constants.getCnoTag()));
                map.put(Constants.getThumbImgTag(), post.getString(Constants.getThumbImgTag()));
                map.put(Constants.getAuthNameTag(), post.getString(Constants.getAuthNameTag()));
                // Both adds come after all the reads. A row missing any field goes into neither
                // list, and the two lists stay in step.
                Constants.postList.add(map);
                Constants.postJsonList.add(row);
            } catch (JSONException e) {
                Log.e("FavouritePost", "unreadable saved post: " + e);
            }
        }
        // onResume follows onCreateView, so adapter is already set here.
        adapter.notifyDataSetChanged();
    }
}
