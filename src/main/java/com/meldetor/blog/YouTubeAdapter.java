/*
 * Feeds a RecyclerView with video rows and a spinner row, and detects when the user scrolls near
 * the end of the list. A null entry in the shared videoList is shown as the loading row. Any other
 * entry is shown as a thumbnail, title and date, and tapping it opens YouTubeApi with that entry's
 * vid. The scroll listener added in the constructor calls the registered OnLoadMoreListener once,
 * then stays quiet until setLoaded clears isLoading, so the caller must call setLoaded after each
 * page it handles.
 */
package com.meldetor.blog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldetor.listener.OnLoadMoreListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class YouTubeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them, so the two
     * methods must agree.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private List<YouTubeDao> videoList;

    private Context context;

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set when a load fires and cleared only by setLoaded; while it is true, scrolling triggers
     * nothing.
     */
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;
    /**
     * How close to the end the last visible row may get before a load fires: with 10 rows and row
     * 5 the last visible, 10 <= 5 + 5 triggers it.
     */
    private int visibleThreshold = 5;

    public YouTubeAdapter(List<YouTubeDao> videoList, Context context, RecyclerView recycler_view) {
        this.videoList = videoList;
        this.context = context;
        // The RecyclerView must already have a LinearLayoutManager, because the cast fails
        // otherwise and the scroll check depends on findLastVisibleItemPosition.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // This is set even when no listener is registered, so a listener added later
                    // still waits for setLoaded before it is called.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.youtube_display, parent, false);
            return new MyViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(itemView);
        } else
            return null;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder, which the caller appends while a page is loading, selects the
        // progress row.
        return videoList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {
            final YouTubeDao movie = videoList.get(position);
            MyViewHolder userViewHolder = (MyViewHolder) holder;
            // Thumbnails are scaled to 480 by 360 pixels before they are placed in the image view.
            Picasso.with(context).
                    load(movie.getBg_image()).resize(480, 360).into(userViewHolder.display_image);
            userViewHolder.text_name.setText(movie.getTitle());
            userViewHolder.display_date.setText(movie.getY_date());

         // The click listener is replaced on every bind, so a recycled row always opens the video
         // of the item it now shows.
         userViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, YouTubeApi.class);
                    i.putExtra("vid", movie.getVid());
                    context.startActivity(i);
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return videoList == null ? 0 : videoList.size();
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Must be called once a requested page has been handled, or no further load-more event fires.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView display_image;
        public TextView display_date, text_name;
        public View view;
        public MyViewHolder(View view) {
            super(view);

            this.view = view;
            display_image = (ImageView) view.findViewById(R.id.thumnail_image);
            text_name = (TextView) view.findViewById(R.id.ll_title_name);
            display_date = (TextView) view.findViewById(R.id.ll_date);
        }
    }
}
