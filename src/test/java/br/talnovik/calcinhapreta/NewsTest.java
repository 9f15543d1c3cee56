package br.talnovik.calcinhapreta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import br.talnovik.calcinhapreta.rss.Rss;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewsTest extends AppHost {

	@Test
	public void listsTheFeedAndATapOpensTheItem() {
		Rss news = (Rss) tab(startHome(new Intent(Intent.ACTION_MAIN)), 2);
		ListView list = news.findViewById(R.id.l_noticias);
		waitFor("the feed", () -> list.getAdapter() != null && list.getChildCount() == 3);
		assertEquals(Arrays.asList("Nova turnê anunciada", "Mon, 07 Dec 2026 10:00:00 -0300"), texts(list.getChildAt(0)));
		assertEquals(Arrays.asList("Bastidores do ensaio", ""), texts(list.getChildAt(2)));
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("http://localhost:8089/banda/noticias/clipe.html"), open.getData());
	}

	@Test
	public void aFeedThatCantBeReadOrFetchedShowsTheRetryText() throws Exception {
		System.setProperty("stub.data", Files.createTempDirectory("empty").toString());
		checkRetry();
		serverData("banda/app/noticias.xml", "<rss><channel><item><title>sem fim");
		checkRetry();
	}

	private void checkRetry() {
		Rss news = (Rss) tab(startHome(new Intent(Intent.ACTION_MAIN)), 2);
		waitFor("the retry text", () -> news.findViewById(R.id.InfoHome).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, news.findViewById(R.id.progressBar).getVisibility());
		assertNull(((ListView) news.findViewById(R.id.l_noticias)).getAdapter());
	}
}
