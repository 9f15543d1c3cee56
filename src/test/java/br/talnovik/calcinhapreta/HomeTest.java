package br.talnovik.calcinhapreta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.widget.TabHost;

import br.talnovik.calcinhapreta.mp3player.mp3player;
import br.talnovik.calcinhapreta.util.TintableImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppHost {

	@Test
	public void startsWithSixTabsMusicCurrentAndTintsTheSelectedIcon() {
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
		return ((PorterDuffColorFilter) icon.getColorFilter()).getColor();
	}

	@Test
	public void asksForARatingOnTheThirdLaunch() {
		startHome(new Intent(Intent.ACTION_MAIN));
		startHome(new Intent(Intent.ACTION_MAIN));
		assertNull(ShadowDialog.getLatestDialog());
		startHome(new Intent(Intent.ACTION_MAIN));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
