/*
 * Starts Home through AppHost and checks its tab host. The tests cover the six tab tags in order
 * and the selected-icon tint taken from intent extras. They also follow the offline path of the
 * four network tabs and their recovery, a wifi-only device without wifi, and the rating dialog on
 * launch count. Asynchronous loads are awaited with waitFor, and connectivity is switched with
 * AppHost.offline.
 */
package br.talnovik.calcinhapreta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import br.talnovik.calcinhapreta.mp3player.mp3player;
import br.talnovik.calcinhapreta.util.TintableImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HomeTest extends AppHost {

	@Test
	public void startsWithSixTabsMusicCurrentAndTintsTheSelectedIcon() {
		// The asserts show that btnCor1 tints the selected tab and btnCor2 tints the others. With
		// tab 0 current, tab 0 is red and tab 1 is blue; after switching to tab 1 the colours
		// swap.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("btnCorInfo", 1)
				.putExtra("btnCor1", "#FF0000").putExtra("btnCor2", "#0000FF");
		Home home = startHome(intent);
		TabHost tabs = home.getTabHost();
		String[] order = { "tabMúsicas", "tabAgenda", "tabNotícias", "tabFotos", "tabVídeos", "tabInfo" };
		assertEquals(order.length, tabs.getTabWidget().getTabCount());
		for (int i = 0; i < order.length; i++) {
			tabs.setCurrentTab(i);
			assertEquals(order[i], tabs.getCurrentTabTag());
		}
		tabs.setCurrentTab(0);
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof mp3player);
		assertEquals(Color.RED, tint(home, 0));
		assertEquals(Color.BLUE, tint(home, 1));
		tabs.setCurrentTab(1);
		assertEquals(Color.BLUE, tint(home, 0));
		assertEquals(Color.RED, tint(home, 1));
	}

	private static int tint(Home home, int tab) {
		TintableImageView icon = (TintableImageView) home.getTabWidget().getChildTabViewAt(tab);
		// ImageView.setColorFilter(int) wraps the colour in a PorterDuffColorFilter, so getColor
		// gives back the tint that was set.
		return ((PorterDuffColorFilter) icon.getColorFilter()).getColor();
	}

	@Test
	public void offlineTheTabsShowTheRetryTextAndATapOnceOnlineLoadsAsAnOnlineStartWould() throws Exception {
		// Points listaYoutube at PLshows and adds a one-line tab-separated playlist, which is why
		// the videos list later counts 1.
		serverData("banda/app/config.json", config("listaYoutube", "PLshows"),
				"youtube/PLshows.tsv", "show01\tAo vivo\tUm show.\tbanda/app/fotos/ensaio.png\n");
		Home home = startHome(new Intent(Intent.ACTION_MAIN));
		ImageView header = home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.imgWebTop);
		// Waits for the online first load, including the remote settings and header, before going
		// offline. This way the offline check on the tabs does not race that load.
		waitFor("the remote settings and header images", () -> mp3player.listaYoutube != null && header.getDrawable() != null);
		offline(true);
		// The array has five slots with index 0 unused, so each index matches its tab number, 1 to
		// 4.
		Activity[] tabs = new Activity[5];
		for (int i = 1; i < 5; i++) {
			tabs[i] = tab(home, i);
			assertEquals(View.VISIBLE, tabs[i].findViewById(R.id.InfoHome).getVisibility());
		}
		WebView web = tabs[1].findViewById(R.id.webview01);
		assertEquals(View.GONE, web.getVisibility());
		// While offline, the agenda WebView is hidden and has never been given a URL.
		assertNull(shadowOf(web).getLastLoadedUrl());
		offline(false);
		for (int i = 1; i < 5; i++) {
			// Taps each tab's retry text after connectivity returns, exercising the same click
			// handler as Rss's Info listener.
			tabs[i].findViewById(R.id.InfoHome).performClick();
		}
		// The agenda loads on the click itself, while news, photos and videos load on threads and
		// need waitFor.
		assertEquals("http://localhost:8089/banda/app/agenda.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
		ListView news = tabs[2].findViewById(R.id.l_noticias);
		GridView photos = tabs[3].findViewById(R.id.gridview);
		ListView videos = ((ListActivity) tabs[4]).getListView();
		waitFor("the tabs to load", () -> news.getAdapter() != null && photos.getAdapter() != null && videos.getAdapter() != null);
		// These are the item counts that the stub server data gives: 3 news items, 4 photos and 1
		// video.
		assertEquals(3, news.getAdapter().getCount());
		assertEquals(4, photos.getAdapter().getCount());
		assertEquals(1, videos.getAdapter().getCount());
		for (int i = 1; i < 5; i++) {
			ImageView top = tabs[i].findViewById(R.id.imgWebTop);
			waitFor("the header image of tab " + i, () -> top.getDrawable() != null);
		}
	}

	@Test
	public void aWifiOnlyDeviceWithoutWifiIsOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network and wifi disconnected, there is no connection at all. The first
		// tab must then show its retry text.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		Home home = startHome(new Intent(Intent.ACTION_MAIN));
		assertEquals(View.VISIBLE, home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.InfoHome).getVisibility());
	}

	@Test
	public void asksForARatingOnTheThirdLaunch() {
		startHome(new Intent(Intent.ACTION_MAIN));
		startHome(new Intent(Intent.ACTION_MAIN));
		// Preferences persist across the three starts within one test. Two launches give no
		// dialog, and the third shows one.
		assertNull(ShadowDialog.getLatestDialog());
		startHome(new Intent(Intent.ACTION_MAIN));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
