package br.talnovik.calcinhapreta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import br.talnovik.calcinhapreta.fotos.ImageGridActivity;
import br.talnovik.calcinhapreta.fotos.ImagePagerActivity;
import br.talnovik.calcinhapreta.util.Extra;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PhotosTest extends AppHost {

	static final String FOTOS = "http://localhost:8089/banda/app/fotos/";

	@Test
	public void theGridShowsThePhotosAndATapOpensThePagerOnIt() {
		ImageGridActivity photos = (ImageGridActivity) tab(startHome(new Intent(Intent.ACTION_MAIN)), 3);
		GridView grid = photos.findViewById(R.id.gridview);
		waitFor("the photos", () -> grid.getAdapter() != null && grid.getChildCount() == 4);
		waitFor("a photo in its cell", () -> ((ImageView) grid.getChildAt(1)).getDrawable() != null);
		shadowOf(grid).performItemClick(1);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), open.getComponent().getClassName());
		String[] urls = open.getStringArrayExtra(Extra.IMAGES);
		assertEquals(FOTOS + "fas_no_show.png", urls[1]);
		assertEquals(FOTOS + "palco%202026.png", urls[2]);

		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
		ViewPager pages = pager.findViewById(R.id.pager);
		assertEquals(4, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());
		pages.arrowScroll(View.FOCUS_RIGHT);
		assertEquals(2, pages.getCurrentItem());
	}

	@Test
	public void aFailedFetchShowsTheRetryTextAndOneStubCell() throws Exception {
		System.setProperty("stub.data", Files.createTempDirectory("empty").toString());
		ImageGridActivity photos = (ImageGridActivity) tab(startHome(new Intent(Intent.ACTION_MAIN)), 3);
		GridView grid = photos.findViewById(R.id.gridview);
		waitFor("the stub cell", () -> grid.getAdapter() != null);
		assertEquals(View.VISIBLE, photos.findViewById(R.id.InfoHome).getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
	}
}
