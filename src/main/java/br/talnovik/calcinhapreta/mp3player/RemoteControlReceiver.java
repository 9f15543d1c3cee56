/*
 * Handles media-button broadcasts by toggling the static mp3player.mediaPlayer and keeping
 * mp3player.pausado in step with it.
 */
package br.talnovik.calcinhapreta.mp3player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Hardware media buttons, registered by mp3player: play/pause pauses the shared player, and
 * resumes it when the user had paused it.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Only key-up events count, so one press toggles once rather than on both down and up.
		// Nothing happens before a player exists.
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) || event == null
				|| event.getAction() != KeyEvent.ACTION_UP || mp3player.mediaPlayer == null) {
			return;
		}
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_PLAY:
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
		case KeyEvent.KEYCODE_HEADSETHOOK:
			if (mp3player.mediaPlayer.isPlaying()) {
				mp3player.mediaPlayer.pause();
				mp3player.pausado = true;
			} else if (mp3player.pausado) {
				mp3player.mediaPlayer.start();
				mp3player.pausado = false;
			}
			break;
		}
	}
}
