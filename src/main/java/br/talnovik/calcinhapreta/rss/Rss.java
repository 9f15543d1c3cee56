/*
 * On create, the activity checks connectivity. When offline it shows the retry text; when online
 * it loads the header image and runs CarregaRss. That task downloads the feed on a worker thread
 * and parses each item into a map. onPostExecute then turns the list into the ListView's adapter.
 * The same list is stored in noticias, so a row tap can find its link by position. Tapping the
 * retry text repeats the load, but only once the device is connected.
 */
package br.talnovik.calcinhapreta.rss;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.talnovik.calcinhapreta.R;
import br.talnovik.calcinhapreta.mp3player.mp3player;
import br.talnovik.calcinhapreta.util.ConnectionDetector;
import br.talnovik.calcinhapreta.util.Get_Webpage;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * News tab: the group's RSS feed as a list of titles, with the date where the feed gives one. A
 * tap opens the item's link.
 */
public class Rss extends Activity {

	private static final String TAG_TITULO = "title";
	private static final String TAG_LINK = "link";
	private static final String TAG_DATA = "pubDate";

	ProgressBar bar;
	TextView Info;
	ListView lista;
	ConnectionDetector cd;
	/**
	 * This is static and rebuilt on every onCreate. The worker thread reads it when the task runs.
	 */
	private static String site;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One map a feed item, with the TAG_* keys. Null after a feed that can't be fetched or read.
	 */
	ArrayList<HashMap<String, String>> noticias;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss);
		cd = new ConnectionDetector(getApplicationContext());
		// The address is the four string resources joined in this order.
		site = getString(R.string.txtUrl)+getString(R.string.txtUrlPasta)+getString(R.string.txtUrlPastaDir)+getString(R.string.txtFileRss);
		bar = findViewById(R.id.progressBar);
		Info = findViewById(R.id.InfoHome);
		lista = findViewById(R.id.l_noticias);

		//quando clicar sobre o TextView novamente (Online/Refresh)
		Info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!cd.isConnectingToInternet()){
					Toast.makeText(Rss.this, R.string.action_net, Toast.LENGTH_LONG).show();
				}else{
					// The spinner shows and the retry text hides before the task starts.
					// onPostExecute hides the spinner again whatever the outcome.
					bar.setVisibility(View.VISIBLE);
					Info.setVisibility(View.GONE);
					CarregaImg();
					new CarregaRss().execute();
				}
			}
		});

		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions match indexes in noticias, because the adapter was built from that
				// same list.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(noticias.get(position).get(TAG_LINK))));
			}
		});

		// When offline at create, nothing is fetched: the spinner hides and the retry text waits
		// for a tap.
		if(!cd.isConnectingToInternet()){
			bar.setVisibility(View.GONE);
			Info.setVisibility(View.VISIBLE);
		}else{
			CarregaImg();
			new CarregaRss().execute();
		}
	}

	private void CarregaImg() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		imageLoader.displayImage(mp3player.imgTop_1, (ImageView) findViewById(R.id.imgWebTop), options);
	}

	/**
	 * Fetches the feed and reads each item's title, link and date.
	 */
	class CarregaRss extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... args) {
			try {
				XmlPullParser parser = Xml.newPullParser();
				// The whole page is downloaded into a String first, then parsed from memory.
				parser.setInput(new StringReader(new Get_Webpage(site).get_webpage_source()));
				ArrayList<HashMap<String, String>> itens = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> item = null;
				for (int evento = parser.getEventType(); evento != XmlPullParser.END_DOCUMENT; evento = parser.next()) {
					// Each item start tag opens a new map. pubDate is preset to an empty string,
					// so a feed item without a date shows a blank second line instead of nothing
					// bound.
					if (evento == XmlPullParser.START_TAG && parser.getName().equals("item")) {
						item = new HashMap<String, String>();
						item.put(TAG_DATA, "");
						itens.add(item);
					} else if (evento == XmlPullParser.START_TAG && item != null) {
						String tag = parser.getName();
						if (tag.equals(TAG_TITULO) || tag.equals(TAG_LINK) || tag.equals(TAG_DATA)) {
							// nextText reads the element's text up to its end tag. If the same tag
							// appears twice in one item, the later value replaces the earlier one.
							item.put(tag, parser.nextText().trim());
						}
					}
				}
				return itens;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> itens) {
			bar.setVisibility(View.GONE);
			// noticias is replaced even by null, so it always reflects the last load.
			noticias = itens;
			if (itens == null) {
				// The retry text reappears after a failed load, so a tap can start another one.
				Info.setVisibility(View.VISIBLE);
				return;
			}
			lista.setAdapter(new SimpleAdapter(Rss.this, itens, android.R.layout.simple_list_item_2,
					new String[] { TAG_TITULO, TAG_DATA }, new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	}
}
