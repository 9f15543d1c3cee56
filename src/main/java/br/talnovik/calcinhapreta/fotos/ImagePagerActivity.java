/*
 * Reads a list of image addresses and a start index from the launching intent, then shows them in
 * a ViewPager that opens at that index. The inner adapter builds one FIT_CENTER ImageView per page
 * when the pager asks for it and removes it when the pager lets it go. The inherited imageLoader
 * fills each view using the options that onCreate builds before the adapter is set.
 */
package br.talnovik.calcinhapreta.fotos;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.talnovik.calcinhapreta.R;
import br.talnovik.calcinhapreta.util.BaseActivity;
import br.talnovik.calcinhapreta.util.Extra;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shows the photos of the grid large, one a page, starting at the tapped one; a swipe moves to
 * the others.
 */
public class ImagePagerActivity extends BaseActivity {

	private String[] imageUrls;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);

		// Precondition: the intent must carry Extra.IMAGES, because getCount reads the length of
		// this array.
		imageUrls = getIntent().getStringArrayExtra(Extra.IMAGES);
		// With no position extra the pager opens at the first image.
		int pagerPosition = getIntent().getIntExtra(Extra.IMAGE_POSITION, 0);

		// This is built before setAdapter because instantiateItem reads options for every page.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.stub_image)
				.showImageForEmptyUri(R.drawable.stub_image)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		// This must follow setAdapter, since a position has no pages to refer to until the adapter
		// exists.
		pager.setCurrentItem(pagerPosition);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView);
			imageLoader.displayImage(imageUrls[position], imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the ImageView that instantiateItem returned for this position.
			container.removeView((View) object);
		}
	}
}
