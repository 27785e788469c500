/*
 * Shows a category menu and turns taps into screen changes. init binds seventeen views from the
 * inflated layout into public static fields and registers this fragment as the click listener of
 * each one. onClick compares the tapped view against those fields and passes a fixed number to
 * FragmentChangeListener.changeFragment. The listener comes from the constructor or, failing that,
 * from the attaching activity, and it must be set before the first tap. Every tap also resets the
 * shared Constants.pages counter to 1.
 */
package com.meldetor.blog;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CategoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Looked up in onCreateView but given no click listener here.
     */
    public static LinearLayout layoutPopularTagCat;
    /**
     * These view fields are static, so each onCreateView overwrites them, and onClick only
     * recognises views of the most recently created instance.
     */
    public static RelativeLayout relativeLayoutBlogging;
    public static RelativeLayout relativeLayoutDeals;
    public static RelativeLayout relativeLayoutEmailMarketing;
    public static RelativeLayout relativeLayoutLifeHacks;
    public static RelativeLayout relativeLayoutMakeMoneyOnline;
    public static RelativeLayout relativeLayoutSEO;
    public static RelativeLayout relativeLayoutMeldeTor;
    public static RelativeLayout relativeLayoutSocialMediaMarketing;
    public static RelativeLayout relativeLayoutWebhosting;
    public static RelativeLayout relativeLayoutWordPress;
    public static TextView textViewAffliateMarketing;
    public static TextView textViewBloggingTools;
    public static TextView textViewSEOTools;
    public static TextView textViewTutorails;
    public static TextView textViewTwitter;
    public static TextView textViewWordPressPlugins;
    public static TextView textViewWordPressSEO;
    private View view;
    /**
     * Receives the chosen screen number; null until set by a constructor or by onAttach.
     */
    FragmentChangeListener fcl;

    /**
     * The no-argument constructor leaves fcl null; the system uses it to recreate the fragment,
     * and onAttach then takes the activity as the listener.
     */
    public CategoryFragment() {
    }

    /**
     * Used when the caller supplies its own listener; onAttach then keeps it instead of the
     * activity.
     */
    public CategoryFragment(FragmentChangeListener fcl) {
        this.fcl = fcl;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement
        // FragmentChangeListener.
        if (this.fcl == null) {
            this.fcl = (FragmentChangeListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.category_fragment, container, false);
        layoutPopularTagCat = (LinearLayout) this.view.findViewById(R.id.layoutPopularTagCat);
        // init must run after inflation, since it looks its views up in the inflated tree.
        init(this.view);
        return this.view;
    }

    /**
     * Every id must exist in the layout: findViewById returns null for a missing one, and the
     * setOnClickListener call on it then throws NullPointerException.
     */
    public void init(View view) {
        relativeLayoutBlogging = (RelativeLayout) view.findViewById(R.id.relativeLayoutBlogging);
        relativeLayoutDeals = (RelativeLayout) view.findViewById(R.id.relativeLayoutDeals);
        relativeLayoutEmailMarketing = (RelativeLayout) view.findViewById(R.id.relativeLayoutEmailMarketing);
        relativeLayoutLifeHacks = (RelativeLayout) view.findViewById(R.id.relativeLayoutLifeHacks);
        relativeLayoutMakeMoneyOnline = (RelativeLayout) view.findViewById(R.id.relativeLayoutMakeMoneyOnline);
        relativeLayoutSEO = (RelativeLayout) view.findViewById(R.id.relativeLayoutSEO);
        relativeLayoutMeldeTor = (RelativeLayout) view.findViewById(R.id.relativeLayoutMeldeTor);
        relativeLayoutSocialMediaMarketing = (RelativeLayout) view.findViewById(R.id.relativeLayoutSocialMediaMarketing);
        relativeLayoutWebhosting = (RelativeLayout) view.findViewById(R.id.relativeLayoutWebhosting);
        relativeLayoutWordPress = (RelativeLayout) view.findViewById(R.id.relativeLayoutWordPress);
        textViewTwitter = (TextView) view.findViewById(R.id.textViewTwitter);
        textViewSEOTools = (TextView) view.findViewById(R.id.textViewSEOTools);
        textViewAffliateMarketing = (TextView) view.findViewById(R.id.textViewAffliateMarketing);
        textViewTutorails = (TextView) view.findViewById(R.id.textViewTutorails);
        textViewBloggingTools = (TextView) view.findViewById(R.id.textViewBloggingTools);
        textViewWordPressSEO = (TextView) view.findViewById(R.id.textViewWordPressSEO);
        textViewWordPressPlugins = (TextView) view.findViewById(R.id.textViewWordPressPlugins);
        // Registering this fragment for all seventeen views routes every tap through the single
        // onClick below.
        relativeLayoutBlogging.setOnClickListener(this);
        relativeLayoutDeals.setOnClickListener(this);
        relativeLayoutEmailMarketing.setOnClickListener(this);
        relativeLayoutLifeHacks.setOnClickListener(this);
        relativeLayoutMakeMoneyOnline.setOnClickListener(this);
        relativeLayoutSEO.setOnClickListener(this);
        relativeLayoutMeldeTor.setOnClickListener(this);
        relativeLayoutSocialMediaMarketing.setOnClickListener(this);
        relativeLayoutWebhosting.setOnClickListener(this);
        relativeLayoutWordPress.setOnClickListener(this);
        textViewTwitter.setOnClickListener(this);
        textViewSEOTools.setOnClickListener(this);
        textViewAffliateMarketing.setOnClickListener(this);
        textViewTutorails.setOnClickListener(this);
        textViewBloggingTools.setOnClickListener(this);
        textViewWordPressSEO.setOnClickListener(this);
        textViewWordPressPlugins.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
    public void onClick(View view) {
        // Set before the branches, so the destination screen always starts with pages at 1.
        Constants.pages = 1;
        // Layout rows map to numbers 3 to 12; for example, tapping the Deals row calls
        // changeFragment(3) and the Blogging row calls changeFragment(4). Each branch is a
        // separate if that compares by reference against the static fields.
        if (view == relativeLayoutBlogging) {
            this.fcl.changeFragment(4);
        }
        if (view == relativeLayoutDeals) {
            this.fcl.changeFragment(3);
        }
        if (view == relativeLayoutEmailMarketing) {
            this.fcl.changeFragment(5);
        }
        if (view == relativeLayoutLifeHacks) {
            this.fcl.changeFragment(6);
        }
        if (view == relativeLayoutMakeMoneyOnline) {
            this.fcl.changeFragment(7);
        }
        if (view == relativeLayoutSEO) {
            this.fcl.changeFragment(8);
        }
        if (view == relativeLayoutMeldeTor) {
            this.fcl.changeFragment(9);
        }
        if (view == relativeLayoutSocialMediaMarketing) {
            this.fcl.changeFragment(10);
        }
        if (view == relativeLayoutWebhosting) {
            this.fcl.changeFragment(11);
        }
        if (view == relativeLayoutWordPress) {
            this.fcl.changeFragment(12);
        }
        // Text links map to numbers 14 to 20; no view on this screen sends 13.
        if (view == textViewTwitter) {
            this.fcl.changeFragment(14);
        }
        if (view == textViewSEOTools) {
            this.fcl.changeFragment(15);
        }
        if (view == textViewAffliateMarketing) {
            this.fcl.changeFragment(16);
        }
        if (view == textViewTutorails) {
            this.fcl.changeFragment(17);
        }
        if (view == textViewBloggingTools) {
            this.fcl.changeFragment(18);
        }
        if (view == textViewWordPressSEO) {
            this.fcl.changeFragment(19);
        }
        if (view == textViewWordPressPlugins) {
            this.fcl.changeFragment(20);
        }
    }
}
