/*
 * Stand-in for the YouTube Android Player API's fragment (not served here): it plays nothing.
 * Once its view exists it initialises with the developer key it was given (an empty key fails)
 * and shows which video it was asked to load.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	private String developerKey;
	private YouTubePlayer.OnInitializedListener listener;

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		this.developerKey = developerKey;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		if (listener != null) {
			if (developerKey == null || developerKey.isEmpty()) {
				listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_DEVELOPER_KEY);
			} else {
				listener.onInitializationSuccess(this, new YouTubePlayer() {
					@Override
					public void loadVideo(String videoId) {
						view.setText("YouTube: " + videoId);
					}
				}, savedInstanceState != null);
			}
		}
		return view;
	}
}
