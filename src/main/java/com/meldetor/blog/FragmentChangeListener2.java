package com.meldetor.blog;

/**
 * Lets a listing ask the host activity to open a screen, such as the post page (100), from a row.
 */
public interface FragmentChangeListener2 {
    /**
     * FavouritePost installs a listener it is given as RecentListing.fcl, so bookmark rows use it
     * too.
     */
    void changeFragment2(int position);
}
