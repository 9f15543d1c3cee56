package br.talnovik.calcinhapreta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabWidget;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs Home under Robolectric against the stub server, prints what each tab
 * shows and writes its screenshot to target/tab-N.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppHost {

	@Test
	public void start() throws Exception {
		Home home = startHome(new Intent(Intent.ACTION_MAIN));
		TabWidget tabs = home.getTabWidget();
		System.out.println("Home: " + tabs.getTabCount() + " tabs, current " + home.getTabHost().getCurrentTabTag());
		for (int i = 0; i < tabs.getTabCount(); i++) {
			Activity activity = tab(home, i);
			long until = System.currentTimeMillis() + 3000;
			waitFor("tab " + i, () -> System.currentTimeMillis() > until);
			View screen = home.getWindow().getDecorView();
			System.out.println("tab " + i + " " + home.getTabHost().getCurrentTabTag() + " ("
					+ activity.getClass().getSimpleName() + "): " + texts(activity.getWindow().getDecorView()));
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			File file = new File("target/tab-" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			WebView web = activity.findViewById(R.id.webview01);
			if (web != null) {
				System.out.println("  page " + shadowOf(web).getLastLoadedUrl());
			}
			System.out.println("  screenshot " + file.getAbsolutePath());
		}
	}
}
