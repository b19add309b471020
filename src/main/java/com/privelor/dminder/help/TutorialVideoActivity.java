/*
 * Inflates the tutorial layout and initializes the player view with this activity as its listener.
 * When initialization succeeds, it cues a fixed video, but not when the player was restored.
 */
package com.privelor.dminder.help;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.privelor.dminder.R;

import video.YouTubeListenerActivity;

public class TutorialVideoActivity extends YouTubeListenerActivity {
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Cueing loads the video without starting it, and skipping this on restore keeps the
        // player's existing state.
        if(!wasRestored){
            youTubePlayer.cueVideo("wKJ9KzGQq0w");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_video);
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.videoView);

        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }
}
