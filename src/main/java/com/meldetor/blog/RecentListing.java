/*
 * Shows a paged list of blog posts fetched as JSON and opens a post when its row is tapped or when
 * a deep-link URI matches one of them. When the view is first set up, onActivityCreated either
 * rebinds the shared Constants.postList or starts GetPosts. GetPosts fetches the first page,
 * Decode_JSON_STRING turns each post into a string map appended to postList (with its raw JSON in
 * Constants.postJsonList), and setListView binds the adapter. Scrolling near the end advances
 * Constants.pages and runs LoadMorePosts, which appends the next page. Most state is static and
 * shared with MainActivity, Splash, SavedData and FavouritePost, so it outlives any one instance
 * of the fragment.
 */
package com.meldetor.blog;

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

public class RecentListing extends Fragment {

    /**
     * Index in postList of the post to open. Row taps and openLinkedPost set it, and getPostId
     * reads it.
     */
    public static int pos;
    /**
     * While a non-root deep link is pending, counts the posts decoded since onCreate, so it gives
     * the postList index of the next post. It is reset to 0 in onCreate.
     */
    public static int deepPosition=0;
    long a;
    /**
     * Id of the post whose url equals the deep-link URI. Once it is non-null, either loader task
     * calls openLinkedPost after decoding.
     */
    String deeplinkingId;
    /**
     * When 0, a load-more shows the footer spinner and clears flagLoadMore when it finishes. Any
     * other value skips both and is reset to 0.
     */
    int ftr = 0;
    private static View view;
    private static Context myContext;
    private static Activity myActivity;
    /**
     * Map of the row bound most recently by getView. It is a single static field shared by every
     * row.
     */
    static HashMap<String, String> post;
    private ListView list;
    private RelativeLayout footer;
    public static FragmentChangeListener2 fcl;
    public static LoadMorePosts loadMorePosts;
    /**
     * True while a load-more is running, or after an empty page has been seen. It blocks further
     * scroll-triggered loads. This is separate from MainActivity.flagLoadMore.
     */
    private static boolean flagLoadMore = false;
    private MyBaseAdapter adapter;
    static View layout;
    int found = 0;
    /**
     * Set when a deep link matches, so the next onActivityCreated skips rebuilding the list once
     * and clears the flag.
     */
    private static boolean imPaused = false;

    public RecentListing() {
    }

    /**
     * The listener goes into the static fcl, which the adapter's click handlers and openLinkedPost
     * also use.
     */
    public RecentListing(FragmentChangeListener2 listener) {
        fcl = listener;
        pos = 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept statically for the dialog, the toasts and MainActivity.finishMe.
        myActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll lifts every StrictMode thread-policy check on the calling thread, here the
        // main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        myContext = getActivity();
        // Restarts the deep-link count so that SavedData.pos can match a postList index for a
        // fresh load.
        deepPosition=0;


    }

    public static int getPostId() {
        return pos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        list = (ListView) view.findViewById(R.id.list1);
        footer = (RelativeLayout) view.findViewById(R.id.footer1);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Right after a deep-link match, the list is left as it is for one pass.
        if (!imPaused) {
            // Any load-more held in the static field is cancelled and dropped before the list is
            // bound again.
            if (loadMorePosts != null) {
                loadMorePosts.cancel(true);
                loadMorePosts = null;
            }

            MainActivity.flagLoadMore = false;

            Log.e("RecentListing", "Utils.isConnected(myContext) - " + Utils.isConnected(myContext));

            if (Utils.isConnected(myContext)) {
                Log.e("RecentListing", "Constants.postList.size() - " + Constants.postList.size());

                // Posts already cached in the shared list are rebound without a network request.
                if (Constants.postList.size() > 0) {
                    if (Constants.postList != null)
                        setListView();
                } else {

                    // Clearing data
                    Constants.postList.clear();
                    // Binding happens later, in GetPosts.onPostExecute, once the first page has
                    // arrived.
                    new GetPosts().execute();
                }
            } else {

                // With no connection, the user can either quit or switch to bookmarked posts.
                new AlertDialog.Builder(myContext).setIcon(android.R.drawable.ic_dialog_alert).setTitle("")
                        .setMessage("No Internet Connection Available").setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        MainActivity.finishMe(myActivity);
                    }
                }).setNegativeButton("View Saved Posts", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Drawer row 1 is checked and selected so the drawer matches the
                        // FavouritePost fragment that replaces this one. That fragment gets the
                        // bookmarkPosts key and the same listener.
                        MainActivity.mDrawerList.setItemChecked(1, true);
                        MainActivity.mDrawerList.setSelection(1);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container, new FavouritePost("bookmarkPosts", fcl))
                                .commit();
                    }
                }).show();


            }
        } else {
            Log.e("RecentListing", "imPaused - " + imPaused);
            imPaused = false;
        }
    }

    /**
     * Parses one page, a JSON array of post objects, and appends a map per post to
     * Constants.postList using the keys from Constants' tag getters. It runs on the UI thread,
     * called from onPostExecute. An error in one element only affects that element, while a
     * malformed top-level string is logged and adds nothing.
     */
    private void Decode_JSON_STRING(String jsonStr) {

        if (jsonStr != null) {
            try {
                JSONArray mainNode = new JSONArray(jsonStr);
                // An empty page means there are no more posts, so flagLoadMore stays true and
                // scrolling stops requesting pages.
                if(mainNode.length()==0)
                {
                    flagLoadMore=true;
                }
                for (int i = 0; i < mainNode.length(); i++) {
                    // If getJSONObject itself throws, postsHashmap is still null here and the
                    // element is skipped.
                    HashMap<String, String> postsHashmap = null;
                    // Saved so that a post that fails partway can undo its step of the deep-link
                    // count.
                    int counted = deepPosition;
                    try {
                        JSONObject jsonobject = mainNode.getJSONObject(i);
                        String sourceString = jsonobject.toString();
                        Log.d("", "" + sourceString);
                        // The raw JSON of each post is kept in Constants.postJsonList before any field
                        // is read, at the index its row gets in postList.
                        Constants.postJsonList.add(sourceString);
                        //extracting content nd data from json
                        postsHashmap = new HashMap<String, String>();

                        String tagId = jsonobject.getString(Constants.getIdTag());
                        postsHashmap.put(Constants.getIdTag(), tagId);
                        // The bookmark flag is stored as the string "true" or "false", depending
                        // on whether the bookmarkPosts store already holds this id.
                        if(MainActivity.handler.isPost("bookmarkPosts",tagId))
                        postsHashmap.put(Constants.getTagBookmarkFlag(),"true");
                        else
                            postsHashmap.put(Constants.getTagBookmarkFlag(),"false");

                        String tagContent = jsonobject.getJSONObject("content").getString("rendered");
                        postsHashmap.put(Constants.getContentTag(), tagContent);

                        //Converting the URI back to String to check Deep lInking.
                        if(Splash.uri!=null) {
                            String deepLinkingURL = Splash.uri.toString();
                            // The site root names no particular post, so it is neither matched nor
                            // counted.
                            if(!deepLinkingURL.equals("https://news.example/")) {
                                Log.e("deepLinkingURI", " DeepLinkingURI : " + deepLinkingURL);

                                String tempDeepLinking[] = deepLinkingURL.split("/");
                                Log.e("tempDeepLinking", " tempDeepLinking : " + tempDeepLinking);

                                // The post's url is HTML-unescaped and then compared
                                // case-insensitively with the whole deep-link URI.
                                String tempLink = Html.fromHtml(jsonobject.getString("url")).toString();

                                if (deepLinkingURL.equalsIgnoreCase(tempLink)) {

                                    deeplinkingId = jsonobject.getString(Constants.getIdTag());
                                    imPaused = true;
                                    // For a first load, deepPosition is the index this post takes
                                    // in postList. For example, the third post on page one gives
                                    // 2.
                                    SavedData.pos = deepPosition;
                                    Constants.updateCurrentPostId(deeplinkingId);
                                }
                                // The count advances for every post seen under a non-root link,
                                // whether it matched or not.
                                deepPosition++;
                            }
                        }

                        String tagTitle = jsonobject.getJSONObject("title").getString(Constants.getTitleTag());
                        // Titles are stored as plain text with HTML entities decoded.
                        postsHashmap.put(Constants.getTitleTag(), Html.fromHtml(tagTitle).toString());

                        String tagModiDate = jsonobject.getString(Constants.getModiTag());
                        postsHashmap.put(Constants.getModiTag(), tagModiDate);

                        String tagUrl = jsonobject.getString(Constants.getUrlTag());
                        postsHashmap.put(Constants.getUrlTag(), tagUrl);

                        String tagCno = jsonobject.getString(Constants.getCnoTag());
                        postsHashmap.put(Constants.getCnoTag(), tagCno);

                        String tagThumb = jsonobject.getString(Constants.getThumbImgTag());
                        postsHashmap.put(Constants.getThumbImgTag(), tagThumb);

                        // Thumbnail height and width are fixed strings, not read from the JSON.
                        postsHashmap.put(Constants.getThumbHeightTag(), "76");

                        postsHashmap.put(Constants.getThumbWidthTag(), "127");

                        String tagAuthName = jsonobject.getString(Constants.getAuthNameTag());
                        postsHashmap.put(Constants.getAuthNameTag(), tagAuthName);

                        // Only posts whose every field read succeeded reach this line. The catch
                        // below handles the rest.
                        Constants.postList.add(postsHashmap);

                    } catch (Exception e) {
                        // A post that fails after its date, e.g. one without a featured image, is
                        // still added with an empty thumbnail. One that fails sooner lacks what its
                        // row shows, so its raw JSON and its count for the link are taken back.
                        if (postsHashmap != null && postsHashmap.get(Constants.getModiTag()) != null) {
                            postsHashmap.put(Constants.getThumbTag(), "");
                            Constants.postList.add(postsHashmap);
                        } else if (postsHashmap != null) {
                            Constants.postJsonList.remove(Constants.postJsonList.size() - 1);
                            deepPosition = counted;
                        }
                    }
                }

            } catch (JSONException e) {
                myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                e.printStackTrace();
            }
        } else {
            // Null input leaves postList unchanged.
            Log.e("ServiceHandler", "Couldn't connect");
        }
    }

    @Override
    public void onResume() {
        SavedData.exit = 0;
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
     * Fetches the next page from the URL Constants holds, which updateURL has already advanced,
     * and appends it to the shared list.
     */
    public class LoadMorePosts extends AsyncTask<Void, Void, Void> {
        String jsonStr;

        @Override
        protected void onPreExecute() {
            // MainActivity's flag is cleared both when the task starts and when it ends.
            MainActivity.flagLoadMore = false;
            if (ftr == 0) {
                footer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ServiceHandler sh = new ServiceHandler();
                // Uses the category URL when a category is set, and the general URL otherwise.
                String url = (Constants.isCategorySet() == true) ? Constants.getCategoryUrl() : Constants.getUrl();
                // Any failure is only logged, so jsonStr stays null and onPostExecute shows the
                // toast.
                jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
            } catch (Exception e) {
                Log.e("RecentListing", "Exception - " + e.toString() + " - " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (ftr == 0) {
                    // Cleared before decoding, so an empty page can set it back to true and stop
                    // paging.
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
                            Toast.makeText(myContext, "Check your internet Connection and try again!", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // Same deep-link handling as GetPosts, so a match found on a later page also opens
                // the post.
                if(Splash.uri!=null) {
                    if (!Splash.uri.toString().equals("https://news.example/")) {


                        // Without a deep-link match nothing changes. A match consumes the URI and
                        // opens the linked post's page, as the first page's match does.
                        if (deeplinkingId == null) {
                            int postlist = Constants.postList.size();
                            if (found <= postlist) {
                                Log.e("over", "list completed");
                            }
                        }
                        else
                        {
                            openLinkedPost();
                        }

                    }
                }
                // The adapter is refreshed whether or not a deep link is pending, so the list
                // shows the new rows.
                if (Constants.postList != null) {

                    // This needs setListView to have run first. Any exception from decoding or the
                    // refresh is dropped by the catch, and the footer is hidden either way.
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {

            }
            MainActivity.flagLoadMore = false;
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the first page behind a progress dialog and then binds the list.
     */
    public class GetPosts extends AsyncTask<Void, Void, Void> {
        String jsonStr;
        long startTime;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyProgressDialog.show(getActivity(), "", "");
            flagLoadMore = false;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                ServiceHandler sh = new ServiceHandler();

                String url = "";
                // The offset is reset before either URL is read, so the request starts from the
                // first page.
                Constants.resetOffset();
                if (Constants.isCategorySet() == true) {
                    Log.e("RecentListing", "Call_Blog - " + Constants.isCategorySet());
                    url = Constants.getCategoryUrl();
                } else {
                    // The gtm tag is set to Home only for the uncategorised feed.
                    Constants.gtm_tag = "Home";
                    url = Constants.getUrl();
                    Log.e("RecentListing", "Call_Video - " + Constants.isCategorySet());
                }

                Log.e("RecentListing", "response home - " + url);
                // The elapsed time printed later also includes decoding, because it is measured in
                // onPostExecute.
                startTime = System.currentTimeMillis();
                jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
                Log.e("RecentListing", "jsonStr - " + jsonStr);
            } catch (Exception e) {
                Log.e("RecentListing", "Exception - " + e.toString() + " - " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before decoding, even if the fetch failed.
            MyProgressDialog.dismiss(getActivity());
            if (jsonStr != null) {
                Decode_JSON_STRING(jsonStr);
            } else {
                myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(myContext, "Check your internet Connection and try again!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            long difference = System.currentTimeMillis() - startTime;
            System.out.println("Total elapsed http request/response time in milliseconds: "
                    + difference);

            // A new adapter is bound even after a failed or empty fetch, so the list shows
            // whatever postList holds.
            if (Constants.postList != null)
                setListView();

            if(Splash.uri!=null) {
                if (!Splash.uri.toString().equals("https://news.example/")) {
                    if (deeplinkingId == null) {
                        int postlist = Constants.postList.size();
                        if (found <= postlist) {
                            Log.e("over", "list completed");
                        }
                    }
                    else
                    {
                        openLinkedPost();
                    }
                }
            }

        }
    }

    /**
     * Consumes the link and opens the matched post's page. It is an activity over this list, so
     * the next creation of the list (the Home button) loads again.
     */
    private void openLinkedPost() {
        // The URI is cleared first, so later pages and the next onActivityCreated do not match
        // again.
        Splash.uri=null;
        imPaused = false;
        // Both position fields take the matched index, and changeFragment2(100) is the same call
        // that row taps make.
        FavouritePost.pos = pos = SavedData.pos;
        fcl.changeFragment2(100);
    }

    /**
     * Binds a new adapter over Constants.postList and adds a scroll listener for paging. The
     * listener fires when scrolling stops with the last visible row within six of the end. For
     * example, with 10 rows, a last visible position of 4 already triggers a load.
     */
    private void setListView() {
        adapter = new MyBaseAdapter(getActivity());
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                Log.e("Count", Constants.postList.size() + "");

                if (scrollState == SCROLL_STATE_IDLE && list.getLastVisiblePosition() >= (adapter.getCount() - 6)) {
                    if (flagLoadMore == false) {
                        // The page number is raised before updateURL, so LoadMorePosts requests
                        // the next page.
                        Constants.pages++;
                        flagLoadMore = true;
                        Constants.updateURL();
                        new LoadMorePosts().execute();
                    } else {
                        // Reached while a load is running or after an empty page.
                        Log.e("over", "list completed");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });
    }

    /**
     * Reads Constants.postList directly, so the count and the rows follow that list. After items
     * are appended, notifyDataSetChanged is still needed.
     */
    static class MyBaseAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        /**
         * Static typefaces, reloaded from the assets by every new adapter.
         */
        public static Typeface fontam, fontsr;

        static class Viewholder {
            TextView textViewCat, textViewCat1, textViewModi1, textViewModi, textViewTitle, textViewDesc, textNoOf,
                    textViewBy, textViewBy1;
            ImageView imageViewTag;
            ResizableImageView photoView;
            RelativeLayout layoutDesc;
            LinearLayout linrCat, linrNoCmnts;

        }

        MyBaseAdapter(Context context) {

            inflater = LayoutInflater.from(context);
            this.context = context;
            fontam = Typeface.createFromAsset(context.getAssets(), "fonts/BarlowSemiCondensed-Medium.ttf");
            fontsr = Typeface.createFromAsset(context.getAssets(), "fonts/domine_regular.ttf");
        }

        @Override
        public int getCount() {
            return Constants.postList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the post map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Viewholder holder;
            // A new row is inflated and its holder and fonts are set up once. Recycled rows get
            // the same holder back through the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gallery_flip_item_layout, null);
                post = new HashMap<String, String>();
                holder = new Viewholder();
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


                holder.textViewCat.setTypeface(this.fontsr);
                holder.textViewCat1.setTypeface(this.fontsr);
                holder.textViewBy.setTypeface(this.fontsr);
                holder.textViewBy1.setTypeface(this.fontsr);
                holder.textViewModi1.setTypeface(this.fontsr);
                holder.textViewModi.setTypeface(this.fontsr);
                holder.textNoOf.setTypeface(this.fontsr);
                holder.textViewDesc.setTypeface(this.fontsr);
                holder.textViewTitle.setTypeface(this.fontam);
                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }
            post = Constants.postList.get(position);

            // String concatenation turns a missing category into the text "null", which the check
            // below detects to hide the category views.
            holder.textViewCat.setText(":" + post.get(Constants.getCatTag()) + "");

            if ((post.get(Constants.getCatTag()) + "").equals("null")) {
                holder.textViewCat.setVisibility(View.GONE);
                holder.textViewCat1.setVisibility(View.GONE);
                holder.imageViewTag.setVisibility(View.GONE);
            }

            holder.textViewTitle.setText(post.get(Constants.getTitleTag()));
            holder.textViewBy.setText(post.get(Constants.getAuthNameTag()));
            try {
                String dateStr = post.get(Constants.getModiTag());
                // Only the part before "T" is kept, parsed as yyyy-MM-dd and shown as dd/MM/yyyy.
                String[] parts = dateStr.split("T");
                String datePart = parts[0];
                Log.e("Date", datePart + "");
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datePart);
                String formattedTime = new SimpleDateFormat("dd/MM/yyyy").format(date);


                holder.textViewModi.setText(formattedTime);

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }

            holder.textNoOf.setText(post.get(Constants.getCnoTag()));

            String content = post.get(Constants.getContentTag());
            // The non-greedy pattern removes each img tag up to its first ">", so the summary
            // shows no inline images.
            content = content.replaceAll("<img.+?>", "");
            holder.textViewDesc.setText(Html.fromHtml(content));

            // A post without a thumbnail hides the photo, and a recycled row shows it again.
            if (!"".equals(post.get(Constants.getThumbTag()))) {
                holder.photoView.setVisibility(View.VISIBLE);
                Picasso.with(context).load(post.get(Constants.getThumbTag()))
                        .placeholder(R.drawable.ic_launcher)
                        .into(holder.photoView);

            } else {
                holder.photoView.setVisibility(View.GONE);
            }

            holder.textViewTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap target stores the row index in both pos fields, clears dealsFlag,
                    // records the title and calls changeFragment2(100).
                    pos = position;
                    MainActivity.dealsFlag = false;
                    // The title is read at the tapped row's position, not from the static post,
                    // which holds whichever row was bound last.
                    Constants.gtm_tag_detail = Constants.postList.get(position).get(Constants.getTitleTag());
                    FavouritePost.pos = position;

                    fcl.changeFragment2(100);
                }
            });
            holder.textViewDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = position;
                    MainActivity.dealsFlag = false;
                    Constants.gtm_tag_detail = Constants.postList.get(position).get(Constants.getTitleTag());
                    FavouritePost.pos = position;
                    fcl.changeFragment2(100);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = position;
                    MainActivity.dealsFlag = false;
                    FavouritePost.pos = position;
                    Constants.gtm_tag_detail = Constants.postList.get(position).get(Constants.getTitleTag());
                    fcl.changeFragment2(100);
                }
            });


            return convertView;
        }
    }
}
