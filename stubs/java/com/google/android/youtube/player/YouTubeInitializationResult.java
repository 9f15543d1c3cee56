/*
 * Stand-in for the YouTube Android Player API (not served here): why an initialisation failed.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SUCCESS, INVALID_DEVELOPER_KEY
}
