/*
 * Sets the info layout and loads the header image from the address in mp3player.imgTop_4, scaled
 * to the view's exact size and cached in memory and on disc.
 */
package br.talnovik.calcinhapreta.info;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import br.talnovik.calcinhapreta.R;
import br.talnovik.calcinhapreta.mp3player.mp3player;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Info tab: the app's name, its version and a few words about it, under the header image.
 */
public class Info extends Activity {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		// The static address is read only in onCreate. If the address changes after the tab is
		// created, the change shows only once the activity is created again.
		imageLoader.displayImage(mp3player.imgTop_4, (ImageView) findViewById(R.id.imgWebTop), options);
	}
}
