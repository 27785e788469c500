package com.meldetor.listener;

/**
 * Called when a list nears its end and the next page should be loaded.
 */
public interface OnLoadMoreListener {
    /**
     * No page number is passed. The implementer tracks which page comes next.
     */
    void onLoadMore();
}
