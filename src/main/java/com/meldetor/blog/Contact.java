/*
 * Shows a contact screen of five cards and turns each tap into an outside Intent. onCreateView
 * inflates the layout, initViews looks the cards up into fields, and initListeners then registers
 * the fragment itself as their click listener, so the lookup must come first. onClick routes by
 * view id to one helper per channel. The social helpers build an app-specific URI, check for the
 * app with the package manager and fall back to a web URL when that check throws. The email helper
 * opens a chooser for a prepared send intent.
 */
package com.meldetor.blog;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;

/**
 * These card references are set by initViews during onCreateView and stay null until then.
 */
public class Contact extends Fragment implements View.OnClickListener  {
    CardView cardContactEmail, cardContactFb, cardContactTwitter, cardContactInsta, cardContactYoutube;

    public Contact() {
    }

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        initViews(view);

        // Listeners are attached only after initViews has filled the fields; swapped,
        // setOnClickListener would be called on null references.
        initListeners();

        return view;
    }

    private void initListeners() {
        // The fragment is the single shared listener for all five cards, and onClick tells them
        // apart by view id.
        cardContactEmail.setOnClickListener(this);
        cardContactFb.setOnClickListener(this);
        cardContactTwitter.setOnClickListener(this);
        cardContactInsta.setOnClickListener(this);
        cardContactYoutube.setOnClickListener(this);
    }

    private void initViews(View view) {
        cardContactEmail = (CardView) view.findViewById(R.id.cardContactEmail);
        cardContactFb = (CardView) view.findViewById(R.id.cardContactFb);
        cardContactTwitter = (CardView) view.findViewById(R.id.cardContactTwitter);
        cardContactInsta = (CardView) view.findViewById(R.id.cardContactInsta);
        cardContactYoutube = (CardView) view.findViewById(R.id.cardContactYoutube);
    }

    @Override
    public void onClick(View v) {
        // An id outside the five cases falls through with no action. getActivity() supplies the
        // Context used for package lookups and is only non-null while the fragment is attached.
        switch (v.getId()) {
            case R.id.cardContactEmail:
                contactViaEmail();
                break;
            case R.id.cardContactFb:
                contactViaFb(getActivity());
                break;
            case R.id.cardContactInsta:
                contactViaInsta(getActivity());
                break;
            case R.id.cardContactTwitter:
                contactViaTwitter(getActivity());
                break;
            case R.id.cardContactYoutube:
                contactViaYoutube(getActivity());
                break;
        }
    }


    private void contactViaTwitter(Context context) {
        Intent intent;
        try {
            // get the Twitter app if possible
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=1000000000"));
            // getPackageInfo throws NameNotFoundException when the package is not installed. That
            // throw decides the branch: the app URI intent is built first and replaced in the
            // catch.
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
        } catch (Exception ex) {
            // no Twitter app, revert to browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitter.com/ExampleBlog"));
        }
        startActivity(intent);
    }

    private void contactViaFb(Context context) {
        Intent intent;
        try {
            // get the Facebook app if possible
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000"));
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (Exception ex) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleBlog"));
        }
        // Same pattern as the other social helpers: the app page URI is kept only if the package
        // lookup succeeds, otherwise the web page opens in a browser.
        startActivity(intent);
    }

    private void contactViaEmail() {

        // Create the Intent
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // Set the MIME type
        emailIntent.setType("plain/text");

        // EXTRA_EMAIL expects a String array of recipients, so a single address is still wrapped
        // in an array.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"hello@blog.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contacting via Android App");

        // Let the user pick the mail app
        startActivity(Intent.createChooser(emailIntent, "Contact via email"));

    }

    private void contactViaYoutube(Context context) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/exampleblog"));
            context.getPackageManager().getPackageInfo("com.google.android.youtube", 0);
        } catch (Exception ex) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/exampleblog"));

        }
        startActivity(intent);
    }


    private void contactViaInsta(Context context) {
        Intent intent;
        try {
            // The /_u/ path is used when the app is found; the catch opens the plain profile page
            // instead.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/exampleblog"));
            context.getPackageManager().getPackageInfo("com.instagram.android", 0);
        } catch (Exception ex) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleblog/"));
        }

        startActivity(intent);
    }
}
