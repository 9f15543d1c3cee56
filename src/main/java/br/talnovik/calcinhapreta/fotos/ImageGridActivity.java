/*
 * Shows a grid of photos whose addresses come from a text listing on the app's site, with a banner
 * image on top and an ad below. onCreate checks the connection: offline shows a retry text, online
 * loads the banner and starts PrefetchData, which downloads and splits the listing off the main
 * thread and then installs ImageAdapter. Tapping a cell opens ImagePagerActivity with the whole
 * address array and the tapped position. Back and onDestroy use the static player state in
 * mp3player to stop playback, cancel notifications and reset the ad counters kept in the "config"
 * preferences.
 */
package br.talnovik.calcinhapreta.fotos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.talnovik.calcinhapreta.R;
import br.talnovik.calcinhapreta.mp3player.mp3player;
import br.talnovik.calcinhapreta.util.BaseActivity;
import br.talnovik.calcinhapreta.util.ConnectionDetector;
import br.talnovik.calcinhapreta.util.Extra;
import br.talnovik.calcinhapreta.util.Get_Webpage;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class ImageGridActivity extends BaseActivity {

	GridView gridView;
	private ProgressBar bar;
	ConnectionDetector cd;
	TextView Info;
	public String[] imagens_array;
	private DisplayImageOptions options;
	private String[] imageUrls;
	/**
	 * directory_listings starts as "" so that a failed download still splits cleanly:
	 * "".split(":::") gives one empty string, so the grid shows a single cell with the stub image
	 * for an empty address.
	 */
	public String url, directory_listings="";
	boolean doubleBackToExitPressedOnce = false;
	private static String site;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private static ImageView imgViewTop;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagens);

		// Only the base folder address; PrefetchData appends the listing file name when it
		// downloads.
		site = getString(R.string.txtUrl)+getString(R.string.txtUrlPasta)+getString(R.string.txtUrlPastaDir);

		gridView = findViewById(R.id.gridview);
		bar = findViewById(R.id.progressBar);
		bar.setVisibility(View.VISIBLE);
		imgViewTop = findViewById(R.id.imgWebTop);

		Info = findViewById(R.id.InfoHome);

		// cd is assigned further down in onCreate, but clicks are only delivered after onCreate
		// returns, so it is set by the time this runs.
		Info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// caso  o dispositivo não se encontrar online
				if(!cd.isConnectingToInternet()){
					Toast.makeText(ImageGridActivity.this, R.string.action_net, Toast.LENGTH_LONG).show();
				}else{
					// mostrar a progress bar
					bar.setVisibility(View.VISIBLE);
					Info.setVisibility(View.GONE);
					// Retry loads the top image and the list, as an online start does.
					CarregaImg();
					new PrefetchData().execute();
				}
			}
		});
		
		cd = new ConnectionDetector(getApplicationContext());
		// Offline start: nothing is requested until the retry text is tapped with a connection.
		if(!cd.isConnectingToInternet()){
			bar.setVisibility(View.GONE);
			Info.setVisibility(View.VISIBLE);
		}else{
			CarregaImg();
			new PrefetchData().execute();
		}
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startImageGalleryActivity(position);
			}
		});

		// The ad stays hidden until onAdLoaded fires, so a failed ad request leaves no empty
		// space.
		final AdView adView = findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
			    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
			    .build();
	    adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
            	adView.setVisibility(View.VISIBLE);
            }
        }); 
        
	}

    
	/**
	 * Writes the shared options field; PrefetchData's onPostExecute later replaces it with the
	 * grid options, which getView then reads.
	 */
	private void CarregaImg() {
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory()
		.cacheOnDisc().build();
		imageLoader.displayImage(mp3player.imgTop_2, imgViewTop, options);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * imageUrls is only set before the adapter is installed, so no cell can be tapped while it is
	 * still null.
	 */
	private void startImageGalleryActivity(int position) {
		Intent intent = new Intent(ImageGridActivity.this, ImagePagerActivity.class);
		intent.putExtra(Extra.IMAGES, imageUrls);
		intent.putExtra(Extra.IMAGE_POSITION, position);
		startActivity(intent);	
	}

	@Override
	public void onBackPressed() {
		// While music plays, Back asks whether to exit, cancel, or minimize instead of leaving
		// directly.
		if (mp3player.mediaPlayer.isPlaying()) {
			AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
			myAlertDialog.setPositiveButton(R.string.txtSim,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							if (mp3player.notif) {
								mp3player.mNotificationManager.cancelAll();
							}
							if (mp3player.mediaPlayer.isPlaying()) {
								mp3player.mediaPlayer.stop();
								mp3player.mNotificationManager.cancelAll();
							}
							// Exiting resets the three ad counters to 0 before finishing.
							SharedPreferences tempo = getSharedPreferences("config",Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = tempo.edit();
							editor.putInt("adsrss", 0);
							editor.putInt("adsfotos", 0);
							editor.putInt("adsvd", 0);
							editor.commit();


							ImageGridActivity.this.finish();
						}
					});
			myAlertDialog.setNegativeButton(R.string.txtNao,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			if (mp3player.mediaPlayer.isPlaying()) {
				myAlertDialog.setNeutralButton(R.string.txtMinimizar,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								getMin();
							}
						});
			}
			myAlertDialog.setTitle(R.string.txtSairDialog);
			myAlertDialog.show();
		} else {
			// Without music, two Back presses within 2000 ms are needed to leave; the first only
			// shows a hint.
			if (doubleBackToExitPressedOnce) {
				super.onBackPressed();
				return;
			}
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(getApplicationContext(), getString(R.string.txtSairHome), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}
	
	/**
	 * Sends the user to the home screen, leaving this activity alive, and clears mp3player.play.
	 */
	private void getMin() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		if (mp3player.play){
			mp3player.play = false;
		}
	}

	@Override
	public void onDestroy() {
		// Same cleanup as the exit button, then System.exit(0) ends the whole process, including
		// the other tabs.
		super.onDestroy();
		if (mp3player.notif) {
			mp3player.mNotificationManager.cancelAll();
		}
		if (mp3player.mediaPlayer.isPlaying()) {
			mp3player.mediaPlayer.stop();
			mp3player.mNotificationManager.cancelAll();
		}
		SharedPreferences tempo = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = tempo.edit();
		editor.putInt("adsrss", 0);
		editor.putInt("adsfotos", 0);
		editor.putInt("adsvd", 0);
		editor.commit();
		System.exit(0);
	}

	private class PrefetchData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs on a worker thread; network errors are caught here so the split below still
			// runs on the last listing value.
			try {

				Get_Webpage webpage = new Get_Webpage(site+getString(R.string.txtFileFotos));

				directory_listings = webpage.get_webpage_source();

			} catch (Exception e) {

				// as views só podem ser alteradas na thread principal
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bar.setVisibility(View.GONE);
						Info.setVisibility(View.VISIBLE);
					}
				});

			}


			// The listing is one string with ":::" between file addresses, e.g. "a b.jpg:::c.jpg"
			// becomes ["a%20b.jpg", "c.jpg"] after the space escaping below.
			imagens_array = directory_listings.split(":::");


			for(int i=0;i<imagens_array.length;i++)
			{

				// replaceAll takes a regex; a single space matches literally, so every space
				// becomes %20.
				imagens_array[i]=imagens_array[i].replaceAll(" ", "%20");
			}



			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);


			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.stub_image)
			.showImageForEmptyUri(R.drawable.stub_image)
			.cacheInMemory()
			.cacheOnDisc().build();


			// The same array is both the grid source and what is passed to the pager on a tap.
			imageUrls = imagens_array;


			bar.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);

			gridView.setAdapter(new ImageAdapter());
		}
	}

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Safe to read here because the adapter is only created after imageUrls is assigned.
			return imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ImageView imageView;
			// Reuses a recycled cell when the grid offers one, inflating only when convertView is
			// null.
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}

			// Loads asynchronously into the cell; the listener fades the image in once its bitmap
			// is ready.
			imageLoader.displayImage(imageUrls[position], imageView, options, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Animation anim = AnimationUtils.loadAnimation(ImageGridActivity.this, R.anim.fade_in);
					imageView.setAnimation(anim);
					anim.start();
				}

			});

			return imageView;
		}
	}
}
