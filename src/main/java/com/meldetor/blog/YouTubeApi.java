/*
 * Plays one YouTube video in an activity, using the video id that the list adapter passes in the
 * "vid" extra. onCreate reads the id and starts player initialization with the API key from
 * resources. The success callback cues that id, and the failure callback reports the error.
 */
package com.meldetor.blog;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTubeApi extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{
    private String vid;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listing_display);
        getActionBar().hide();
        vid=getIntent().getStringExtra("vid");
        YouTubePlayerView youtube_view = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youtube_view.initialize(getString(R.string.youtubeApiKey), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its earlier state, so the id is cued only on a fresh start, and
        // cueVideo loads it without starting playback.
        if (!wasRestored) {
            player.cueVideo(vid);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Recoverable errors get the player library's own dialog with request code 1; all other
        // errors only get a long toast with the result text.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String error = String.format("There was an error initializing the YouTubePlayer (%1$s)", result.toString());
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }
}
