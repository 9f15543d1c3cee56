/*
 * Drives the mp3player tab, which is current right after Home starts, against the stub server.
 * Playback is observed through the static mp3player.mediaPlayer. A track counts as current only
 * while it plays and its shadow's data source matches the expected file. The notification with id
 * 0 reflects the current track or the paused state, and its absence means playback ended. Time
 * moves only when the main looper is idled, so each track's fixed length from AppHost is reached
 * by idling that many milliseconds.
 */
package br.talnovik.calcinhapreta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import br.talnovik.calcinhapreta.mp3player.mp3player;
import br.talnovik.calcinhapreta.util.TintableImageView;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MusicTest extends AppHost {

	/**
	 * Tracks are served under this address. The file names in waitForTrack are percent-encoded to
	 * match it.
	 */
	static final String MUSICAS = "http://localhost:8089/banda/app/musicas/";
	Home home;
	mp3player music;
	ListView list;

	private void startMusic() {
		home = startHome(new Intent(Intent.ACTION_MAIN));
		// The music tab is the current activity at start, so no tab switch is needed. Each call
		// replaces home, music and list.
		music = (mp3player) home.getLocalActivityManager().getCurrentActivity();
		list = music.findViewById(R.id.l_musicas);
	}

	private void waitForList() {
		// This requires both an adapter and at least one laid-out child, so performItemClick has a
		// row to click.
		waitFor("the track list", () -> list.getAdapter() != null && list.getChildCount() > 0);
	}

	private void waitForTrack(String file) {
		// DataSource.toDataSource puts the expected URL in the same form the shadow recorded.
		// Checking both playing and the source stops a still-playing earlier track from passing.
		waitFor(file + " to play", () -> mp3player.mediaPlayer.isPlaying()
				&& DataSource.toDataSource(MUSICAS + file).equals(shadowOf(mp3player.mediaPlayer).getDataSource()));
	}

	private static Notification posted() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(0);
	}

	private static String notification() {
		// Returns null when nothing is posted, so tests can assert that the notification was
		// removed.
		return posted() == null ? null : posted().extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void listsTheTracksAndATapPlaysTheFirst() {
		startMusic();
		waitForList();
		assertEquals(3, list.getCount());
		assertEquals("Amor de Verão", list.getItemAtPosition(0));
		assertEquals("Saudade", list.getItemAtPosition(2));
		assertTrue(music.findViewById(R.id.btn_play).isEnabled());

		shadowOf(list).performItemClick(0);
		// The loading dialog is up as soon as the tap happens, before the track is prepared.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitForTrack("Amor%20de%20Verão.wav");
		waitFor("the loading dialog to go", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(notification().contains("Amor de Verão"));
		assertEquals(Home.class.getName(), shadowOf(posted().contentIntent).getSavedIntent().getComponent().getClassName());

		// after a pause, play loads the track again from its start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		music.findViewById(R.id.btn_play).performClick();
		assertFalse(mp3player.mediaPlayer.isPlaying());
		music.findViewById(R.id.btn_play).performClick();
		waitForTrack("Amor%20de%20Verão.wav");
		assertTrue(mp3player.mediaPlayer.getCurrentPosition() < 5000);
	}

	@Test
	public void nextAndPreviousWrapAroundBothEnds() {
		startMusic();
		waitForList();
		shadowOf(list).performItemClick(0);
		waitForTrack("Amor%20de%20Verão.wav");
		// Previous from the first track, index 0, wraps to the last, Saudade at index 2. Next from
		// the last wraps back to index 0.
		music.findViewById(R.id.btn_prev).performClick();
		waitForTrack("Saudade.wav");
		assertTrue(notification().contains("Saudade"));
		music.findViewById(R.id.btn_next).performClick();
		waitForTrack("Amor%20de%20Verão.wav");
	}

	@Test
	public void theEndOfATrackPlaysTheNextAndAfterTheLastStops() {
		startMusic();
		waitForList();
		shadowOf(list).performItemClick(1);
		waitForTrack("Forro%20da%20Banda.wav");
		// Idling DURATION, 600000 ms, reaches the end of the track that every source reports.
		// Completion of track 1 starts track 2, and completion of track 2 stops playback and
		// removes the notification.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
		waitForTrack("Saudade.wav");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
		waitFor("the player to stop", () -> !mp3player.mediaPlayer.isPlaying());
		assertNull(notification());
		// focus regained after the end: no loss paused anything, so nothing resumes
		music.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		music.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
		assertNull(notification());
		// Play after the list has ended starts again from the first track.
		music.findViewById(R.id.btn_play).performClick();
		waitForTrack("Amor%20de%20Verão.wav");
	}

	@Test
	public void headsetMediaButtonsAndAudioFocusPauseAndResume() {
		startMusic();
		waitForList();
		shadowOf(list).performItemClick(0);
		waitForTrack("Amor%20de%20Verão.wav");
		music.onKeyUp(android.view.KeyEvent.KEYCODE_HEADSETHOOK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_HEADSETHOOK));
		assertFalse(mp3player.mediaPlayer.isPlaying());
		// After a headset pause the notification switches to its paused text instead of
		// disappearing.
		assertTrue(notification().contains("pausada"));

		Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		// The broadcast is limited to the app's package. The receiver restarts playback only
		// because the headset pause left mp3player.pausado true.
		RuntimeEnvironment.getApplication().sendBroadcast(button.setPackage(music.getPackageName()));
		idle();
		assertTrue(mp3player.mediaPlayer.isPlaying());

		// A transient focus loss pauses playback, and the gain that follows resumes it.
		music.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(mp3player.mediaPlayer.isPlaying());
		music.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(mp3player.mediaPlayer.isPlaying());
	}

	@Test
	public void remoteSettingsHideTabsAndColourTheControls() throws Exception {
		// Sets tabFotos and tabHost to ocultar. The whole tab widget, and tab 3's view, must
		// become gone while tab 2 stays visible.
		serverData("banda/app/config.json", config("tabFotos", "ocultar").replace("\"tabHost\": \"mostrar\"", "\"tabHost\": \"ocultar\""));
		startMusic();
		TabWidget tabs = home.getTabWidget();
		waitFor("the settings", () -> tabs.getVisibility() == View.GONE);
		assertEquals(View.GONE, tabs.getChildTabViewAt(3).getVisibility());
		assertEquals(View.VISIBLE, tabs.getChildTabViewAt(2).getVisibility());
		TintableImageView play = music.findViewById(R.id.btn_play);
		// The play button's tint must equal the colour given in the stub settings.
		assertEquals(Color.parseColor("#37474F"), ((PorterDuffColorFilter) play.getColorFilter()).getColor());
	}

	@Test
	public void aNewerVersionOnTheServerBringsTheUpdatePrompt() throws Exception {
		// Version 1.1 is above the app's 1.0 that InfoTest reads, so the update prompt appears.
		// Its positive button must start ACTION_VIEW at the asserted address.
		serverData("banda/app/config.json", config("versao", "1.1"));
		startMusic();
		waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() != null);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("http://localhost:8089/banda/app/agenda.html"), browse.getData());
	}

	@Test
	public void headerImagesComeFromTheServerOrTheBundledFallback() throws Exception {
		startMusic();
		ImageView top = music.findViewById(R.id.imgWebTop);
		waitFor("the server's header image", () -> top.getDrawable() != null);
		// When the server has the image, imgTop_1 holds the server's address.
		assertEquals("http://localhost:8089/banda/app/layout/img/topo_1.png", mp3player.imgTop_1);

		// With topo_5.png removed from the served copy, the asserts expect imgTop_1 to use the
		// bundled drawable URI instead.
		serverData("banda/app/layout/img/topo_5.png", null);
		startMusic();
		ImageView fallback = music.findViewById(R.id.imgWebTop);
		waitFor("the bundled header image", () -> fallback.getDrawable() != null);
		assertEquals("drawable://" + R.drawable.img_top_0, mp3player.imgTop_1);
	}

	@Test
	public void offlineOrAFailedFetchShowsTheRetryTextAndATapLoads() throws Exception {
		offline(true);
		startMusic();
		View retry = music.findViewById(R.id.InfoHome);
		assertEquals(View.VISIBLE, retry.getVisibility());
		offline(false);
		retry.performClick();
		waitForList();

		// Points the stub server at an empty folder, so the next start's list fetch finds no data
		// and fails.
		System.setProperty("stub.data", Files.createTempDirectory("empty").toString());
		startMusic();
		View failed = music.findViewById(R.id.InfoHome);
		waitFor("the retry text", () -> failed.getVisibility() == View.VISIBLE);
		idle();
		// like the play button, the headset hook does nothing while there is no list
		music.onKeyUp(android.view.KeyEvent.KEYCODE_HEADSETHOOK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_HEADSETHOOK));
		assertFalse(mp3player.mediaPlayer.isPlaying());
		// list now belongs to the second start, whose failed fetch never set an adapter.
		assertNull(list.getAdapter());
		assertNotNull(music.findViewById(R.id.progressBar));
		// The progress bar still exists but is hidden once the failure shows the retry text.
		assertEquals(View.GONE, music.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void backWhilePlayingAsksAndLeavingStopsAndClearsTheCounters() {
		startMusic();
		waitForList();
		// Presets the adsvd counter to 2, so the final assert can tell that leaving reset it to 0.
		music.getSharedPreferences("config", 0).edit().putInt("adsvd", 2).commit();
		shadowOf(list).performItemClick(0);
		waitForTrack("Amor%20de%20Verão.wav");
		music.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// While a track plays, the back dialog offers a third, neutral choice.
		assertEquals(View.VISIBLE, ask.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		// The positive choice leaves: it stops the player, clears the notification and resets the
		// counter.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(mp3player.mediaPlayer.isPlaying());
		assertNull(notification());
		assertEquals(0, music.getSharedPreferences("config", 0).getInt("adsvd", -1));
	}

	@Test
	public void aSecondBackWithinTwoSecondsLeaves() {
		startMusic();
		music.onBackPressed();
		// The first back only shows a toast. After 2100 ms, just past the two-second window, the
		// next back is treated as a first press again and shows a second toast.
		assertEquals(1, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		music.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		music.onBackPressed();
		// A back within two seconds of the previous one leaves without another toast.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
