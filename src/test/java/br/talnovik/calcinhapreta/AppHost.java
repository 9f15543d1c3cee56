package br.talnovik.calcinhapreta;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.talnovik.calcinhapreta.mp3player.mp3player;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServer;

/**
 * Runs Home under Robolectric against the stub server, as the start does. The device's media
 * engine is the host's part: every source plays for ten minutes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	protected static final int DURATION = 600000;

	@BeforeClass
	public static void server() throws IOException {
		StubServer.start();
	}

	/** Each test is a new process: the app's static state starts afresh. */
	@Before
	public void newProcess() {
		mp3player.imgQtd = 0;
		mp3player.pause = false;
		mp3player.pausado = false;
		mp3player.listaYoutube = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
	}

	@After
	public void reset() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		System.clearProperty("stub.data");
	}

	protected static Home startHome(Intent intent) {
		return Robolectric.buildActivity(Home.class, intent).setup().get();
	}

	/** Shows tab i and gives the activity that it runs. */
	protected static Activity tab(Home home, int i) {
		home.getTabHost().setCurrentTab(i);
		idle();
		return home.getLocalActivityManager().getCurrentActivity();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Lets the main looper run, while the app's threads work, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void offline(boolean offline) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.DetailedState state = offline ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_MOBILE, 0, true, !offline));
	}

	/**
	 * Has the stub server answer from a copy of its data, with each file given replaced by its
	 * text, or removed where the text is null; gives the copy's folder.
	 */
	protected static Path serverData(String... fileAndText) throws IOException {
		Path from = Paths.get("stubs/server/data");
		Path copy = Files.createTempDirectory("stub");
		for (Path path : (Iterable<Path>) Files.walk(from)::iterator) {
			if (Files.isRegularFile(path)) {
				Files.createDirectories(copy.resolve(from.relativize(path)).getParent());
				Files.copy(path, copy.resolve(from.relativize(path)));
			}
		}
		for (int i = 0; i < fileAndText.length; i += 2) {
			Path file = copy.resolve(fileAndText[i]);
			Files.deleteIfExists(file);
			if (fileAndText[i + 1] != null) {
				Files.write(file, fileAndText[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		System.setProperty("stub.data", copy.toString());
		return copy;
	}

	/** The server's settings with one value replaced. */
	protected static String config(String key, String value) throws IOException {
		String config = new String(Files.readAllBytes(Paths.get("stubs/server/data/banda/app/config.json")), StandardCharsets.UTF_8);
		return config.replaceFirst("\"" + key + "\": \"[^\"]*\"", "\"" + key + "\": \"" + value + "\"");
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
