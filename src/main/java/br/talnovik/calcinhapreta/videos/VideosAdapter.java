/*
 * Adapts a list of maps, keyed by VideosPlayLista's TAG_ constants, to rows of the videos_item
 * layout. getView reuses a recycled row when the list offers one and sets the title, description
 * and video-id texts. It then asks the shared ImageLoader to fill the thumbnail, showing the stub
 * image until the load completes.
 */
package br.talnovik.calcinhapreta.videos;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.talnovik.calcinhapreta.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the playlist: thumbnail, title, description and the video id that the row click reads.
 */
public class VideosAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * The list is kept as given, not copied, and is read again on every adapter call.
	 */
	private ArrayList<HashMap<String, String>> data;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.stub_image)
			.cacheInMemory()
			.cacheOnDisc()
			.build();

	public VideosAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they carry no identity across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// A row is inflated only when none is recycled. Passing false uses the parent for
			// layout parameters without attaching the row twice.
			row = activity.getLayoutInflater().inflate(R.layout.videos_item, parent, false);
		}
		// Every field is set on each call, so a recycled row never keeps the previous video's
		// text.
		HashMap<String, String> video = data.get(position);
		((TextView) row.findViewById(R.id.userVideoTitleTextView)).setText(video.get(VideosPlayLista.TAG_TITULO));
		((TextView) row.findViewById(R.id.userVideoDescTextView)).setText(video.get(VideosPlayLista.TAG_DESC));
		((TextView) row.findViewById(R.id.userVideoIdTextView)).setText(video.get(VideosPlayLista.TAG_ID_VIDEO));
		imageLoader.displayImage(video.get(VideosPlayLista.TAG_IMG),
				(ImageView) row.findViewById(R.id.userVideoThumbImageView), options);
		return row;
	}
}
