package br.talnovik.calcinhapreta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.talnovik.calcinhapreta.mp3player.mp3player;
import br.talnovik.calcinhapreta.videos.PlayerYouTube;
import br.talnovik.calcinhapreta.videos.VideosPlayLista;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class VideosTest extends AppHost {

	/** Scrolls to row i in one layout pass, as the list does on a device; the scroll listener may ask for a page. */
	private static void scrollTo(ListView list, int i) {
		list.setSelection(i);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/** Waits, without running the main looper, until the pages asked for are fetched in the background. */
	private static void backgroundDone() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
	}

	private static ListView openVideos(Home home) {
		ListView list = ((VideosPlayLista) tab(home, 4)).getListView();
		waitFor("the first page", () -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	@Test
	public void listsPagesAndATapOpensThePlayerAndStopsTheMusic() throws Exception {
		Home home = startHome(new Intent(Intent.ACTION_MAIN));
		waitFor("the remote settings", () -> mp3player.listaYoutube != null);
		ListView tracks = home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.l_musicas);
		waitFor("the track list", () -> tracks.getChildCount() > 0);
		shadowOf(tracks).performItemClick(0);
		waitFor("the music", () -> mp3player.mediaPlayer.isPlaying());

		ListView list = openVideos(home);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("vid01", ((TextView) list.getChildAt(0).findViewById(R.id.userVideoIdTextView)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertFalse(mp3player.mediaPlayer.isPlaying());
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PlayerYouTube player = Robolectric.buildActivity(PlayerYouTube.class, open).setup().get();
		assertEquals("Clipe oficial: Amor de Verão", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
		assertEquals("Vídeo 1 da playlist da banda.", ((TextView) player.findViewById(R.id.video_desc)).getText().toString());
		assertEquals("[YouTube: vid01]", texts(player.findViewById(R.id.fragmentz)).toString());

		scrollTo(list, 9);
		backgroundDone();
		// the page joins the shown list only on the main thread
		assertEquals(10, list.getAdapter().getCount());
		waitFor("the second page", () -> list.getAdapter().getCount() == 12);
		list.setSelection(11);
		idle();
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void thePlaylistFromTheRemoteSettingsReplacesTheDefaultWhenSet() throws Exception {
		serverData("banda/app/config.json", null);
		assertEquals(10, openVideos(startHome(new Intent(Intent.ACTION_MAIN))).getAdapter().getCount());

		serverData("banda/app/config.json", config("listaYoutube", "PLshows"),
				"youtube/PLshows.tsv", "show01\tAo vivo\tUm show.\tbanda/app/fotos/ensaio.png\n");
		Home home = startHome(new Intent(Intent.ACTION_MAIN));
		waitFor("the remote settings", () -> mp3player.listaYoutube != null);
		ListView list = openVideos(home);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("[Ao vivo, Um show., show01]", texts(list.getChildAt(0)).toString());
	}

	@Test
	public void aPageThatAStopCutShortIsAskedAgainOnReturn() throws Exception {
		ActivityController<Home> home = Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_MAIN)).setup();
		home.get().getTabHost().setCurrentTab(4);
		home.pause().stop();
		home.restart().resume();
		ListView list = openVideos(home.get());
		View bar = home.get().getLocalActivityManager().getCurrentActivity().findViewById(R.id.progressBar);
		assertEquals(View.GONE, bar.getVisibility());

		scrollTo(list, 9);
		home.pause().stop();
		backgroundDone();
		home.restart().resume();
		waitFor("the second page", () -> list.getAdapter().getCount() == 12);
		View more = home.get().getLocalActivityManager().getCurrentActivity().findViewById(R.id.progressBarLista);
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void everyThirdClosedVideoPreparesTheInterstitialAndTheCounterStartsAgain() {
		int[] counts = new int[4];
		for (int i = 0; i < 4; i++) {
			Robolectric.buildActivity(PlayerYouTube.class, new Intent().putExtra(PlayerYouTube.EXTRA_VIDEO_ID, "vid01"))
					.setup().destroy();
			counts[i] = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getInt("adsvd", -1);
		}
		assertEquals("[1, 2, 0, 1]", java.util.Arrays.toString(counts));
	}
}
