package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult: the stand-in player
 * only ever reports that the YouTube service is missing.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
