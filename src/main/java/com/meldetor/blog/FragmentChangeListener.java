package com.meldetor.blog;

/**
 * Lets a screen ask the host activity to show another screen by its position number.
 */
public interface FragmentChangeListener {
    /**
     * What each position number opens is up to the host activity.
     */
    void changeFragment(int position);
}
