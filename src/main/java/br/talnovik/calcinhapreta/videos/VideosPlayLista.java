/*
 * Lists the videos of one YouTube playlist, fetching pages of JSON from a URL built from string
 * resources and appending each page to videoLista. LoadVideos fetches the first page at start or
 * when the offline notice is tapped. EndlessScrollListener starts loadMaisVideos near the end of
 * the list while pagina holds a next-page token. Both tasks parse in the background, merge in
 * onPostExecute and rebuild the adapter, with vTask tracking the latest for cancelling. Tapping a
 * row opens PlayerYouTube and stops the music player, and leaving resets the ad counters in the
 * "config" preferences.
 */
package br.talnovik.calcinhapreta.videos;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.talnovik.calcinhapreta.R;
import br.talnovik.calcinhapreta.mp3player.mp3player;
import br.talnovik.calcinhapreta.util.ConnectionDetector;
import br.talnovik.calcinhapreta.util.JSONParser;
import br.talnovik.calcinhapreta.util.ServiceHandler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosPlayLista extends ListActivity {

	 JSONParser jsonParser = new JSONParser();
	 /**
	  * Rows shown by the adapter; each map holds title, thumbnail URL, video id, description and
	  * next-page token under the TAG_ keys.
	  */
	 ArrayList<HashMap<String, String>> videoLista;
	 JSONArray videos = null;
	 /**
	  * Holds only the latest task; onStop and onDestroy cancel that one, and onRestart runs it
	  * again when onStop cut it short.
	  */
	 private AsyncTask<String, String, String> vTask;
	
	static String key;
	   
	 static final String TAG_ITEMS = "items";
	 static final String TAG_ID_VIDEO = "videoId";
	   static final String TAG_ID = "";
	   static final String TAG_IMG = "thumbnails";
	   static final String TAG_TITULO = "title";
	   static final String TAG_PAGINA = "nextPageToken";
	   static final String TAG_DESC = "description";
	   private static String url;
	   /**
	    * Page token sent with the next request: "" on the first fetch, then the token of the last
	    * page merged, or "" again once the last page is reached. Only loadMaisVideos and the
	    * scroll listener treat "" as the end.
	    */
	   String pagina = "";
	   /**
	    * Page size sent as maxResults, so each fetch adds at most 10 rows.
	    */
	   String qtd = "10";
	   String part = "snippet,id";
	   String order = "date";
	 
	   /**
	    * Playlist id, from a string resource unless the music player's listaYoutube is set and
	    * non-empty.
	    */
	   String lista;
	   ListView listview;
	   
	   VideosAdapter adapter;
		private ProgressBar bar, barLista;
		TextView Info;
		private static ImageView imgViewTop;
		 private DisplayImageOptions options;
		 /**
		  * Starts true so the scroll listener waits for the first page before asking for more; set
		  * back to true each time a further page is requested.
		  */
		 private boolean loading = true;
		 private ImageLoader imageLoader = ImageLoader.getInstance();
		 ConnectionDetector cd;
		    
		   @Override
		  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.videoslista);
		    cd = new ConnectionDetector(getApplicationContext());
		    key = getString(R.string.txtKey);
		     lista = getString(R.string.txtLista);
		     
		     // The banner stays hidden until an ad actually loads, so no empty space is shown when
		     // none arrives.
		     AdView mAdView = findViewById(R.id.adView);
		     AdRequest adRequest = new AdRequest.Builder()
		      .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
		     .build();
		     mAdView.setVisibility(View.GONE);
		     mAdView.loadAd(adRequest);
			 mAdView.setAdListener(new AdListener() {
	        	@Override
	        	public void onAdLoaded() {
  	        		mAdView.setVisibility(View.VISIBLE);
	        		
	        	}
		   	  });
		    videoLista = new ArrayList<HashMap<String, String>>();
		    bar = findViewById(R.id.progressBar);
		    barLista = findViewById(R.id.progressBarLista);
		    listview = findViewById(android.R.id.list);
		    // Registered before any rows exist; onScroll ignores the empty list because loading is
		    // still true.
		    listview.setOnScrollListener(new EndlessScrollListener());
		    imgViewTop =findViewById(R.id.imgWebTop);
			Info = findViewById(R.id.InfoHome);

			// Info doubles as the offline notice and a retry button: a tap while online repeats
			// the start-up fetch.
			Info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!cd.isConnectingToInternet()) {
			    		Toast.makeText(VideosPlayLista.this, R.string.action_net, Toast.LENGTH_LONG).show();
					} else {
						 bar.setVisibility(View.VISIBLE);
			    		 Info.setVisibility(View.GONE);
			    		 // as on an online start: the music player's playlist and the header image
			    		 if(mp3player.listaYoutube != null && !mp3player.listaYoutube.equals("")){
			    			 lista = mp3player.listaYoutube;
			    		 }
			    		 CarregaImg();
						vTask = new LoadVideos().execute();
					}
				}
			});
	   	    // Shown before the connection check, then hidden again on the offline path, or by
	   	    // LoadVideos once the first page is merged.
	   	    bar.setVisibility(View.VISIBLE);
		    
		    
			if (!cd.isConnectingToInternet()) {
       		 bar.setVisibility(View.GONE);
		        Info.setVisibility(View.VISIBLE);
	     	} else {
	     		 if(mp3player.listaYoutube != null && !mp3player.listaYoutube.equals("")){
		    	    	lista = mp3player.listaYoutube;
		    	    }
	    	CarregaImg();
		    vTask = new LoadVideos().execute();
			}
		   }
		   /**
		    * Shows mp3player.imgTop_3 as the header, scaled to the view's exact size and cached in
		    * memory and on disc.
		    */
		   private void CarregaImg() {
				// CARREGA IMAGEM DE TOPO
				options = new DisplayImageOptions.Builder()
						.imageScaleType(ImageScaleType.EXACTLY)
						.cacheInMemory()
			 			.cacheOnDisc()
						.build();
				imageLoader.displayImage(mp3player.imgTop_3, imgViewTop, options);

			}
		   /**
		    * Set by the first back press and cleared 2000 ms later; a second press inside that
		    * window leaves the activity.
		    */
		   boolean doubleBackToExitPressedOnce = false;
		   @Override
		   public void onBackPressed() {
		   	   // While music is playing, back asks whether to stop it instead of leaving at once.
		   	   if(mp3player.mediaPlayer.isPlaying()){
					   AlertDialog.Builder builder = new AlertDialog.Builder(this);
				        
			        builder.setPositiveButton(R.string.txtSim,
			           new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int which) {

			   			    if (mp3player.notif){
			      		   	    	mp3player.mNotificationManager.cancelAll();
				   			    }
				   			    if (mp3player.mediaPlayer.isPlaying()){
				   				    	mp3player.mediaPlayer.stop();
				   				    	mp3player.mNotificationManager.cancelAll();
				   			    }
	        	
				   			 // Confirming resets the three ad counters, so the next session starts
				   			 // each count from 0.
				   			 SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
				   		        
				   		        SharedPreferences.Editor editor = pref.edit();
				   		        editor.putInt("adsrss", 0);
				   		        editor.putInt("adsfotos", 0);
				   		        editor.putInt("adsvd", 0);
				   		        editor.commit();
				   		        
			                   finish();

			               }

			        });
			        builder.setNegativeButton(R.string.txtNao,
			           new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int which) {

			               }

			        });
			        if(mp3player.mediaPlayer.isPlaying()){
				        builder.setNeutralButton(R.string.txtMinimizar, new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int which) {
				          getMin();
				         }
				        });
			        	
			        }
			        builder.setTitle(R.string.txtSairDialog);
					  
			   	       builder.show();   
				}else{
				   // Example: a press at 0 ms shows the toast and sets the flag; a press at 1500
				   // ms calls super and leaves; a press at 2500 ms counts as a first press again.
				   if (doubleBackToExitPressedOnce) {
					       super.onBackPressed();
					       return;
					   }
		 
					   this.doubleBackToExitPressedOnce = true;
					   Toast.makeText(getApplicationContext(), getString(R.string.txtSairHome), Toast.LENGTH_SHORT).show();		 
					   new Handler().postDelayed(new Runnable() {
		 
					       @Override
					       public void run() {
					           doubleBackToExitPressedOnce=false;                       
					       }
					   }, 2000);   
					   
				   }
		
		   }
		   /**
		    * Sends the user to the home screen without finishing this activity, and leaves
		    * mp3player.play false afterwards.
		    */
		   private void getMin(){
				 	    	    Intent i=new Intent(Intent.ACTION_MAIN);
				 	    	    i.addCategory(Intent.CATEGORY_HOME);
				 	    	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 	    	    startActivity(i);
				 	    	    if(mp3player.play)
				 	    	    mp3player.play = false;
			}
	@Override
	public void onStop() {
		super.onStop();
		// Only an unfinished task is cancelled, so a task that finished normally is never marked
		// cancelled and onRestart leaves it alone.
		if(vTask!=null && vTask.getStatus()!=AsyncTask.Status.FINISHED){
			vTask.cancel(true);
		}
	}
	@Override
	public void onRestart() {
		super.onRestart();
		// the page that onStop cut short is asked for again
		if(vTask!=null && vTask.isCancelled()){
			// The new task is built now, so its proxima starts from the current pagina and it
			// fetches the same page again.
			vTask = vTask instanceof LoadVideos ? new LoadVideos().execute() : new loadMaisVideos().execute();
		}
	}
	   @Override
	    public void onDestroy() {
	   	super.onDestroy();
	   	if(vTask!=null){
				   vTask.cancel(true);
			   }
			   if(mp3player.notif){
		    	mp3player.mNotificationManager.cancelAll();
		    }
		    if(mp3player.mediaPlayer.isPlaying()){
		    	mp3player.mediaPlayer.stop();
		    	mp3player.mNotificationManager.cancelAll();
		    }
		    SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
	        
	        SharedPreferences.Editor editor = pref.edit();
	        editor.putInt("adsrss", 0);
	        editor.putInt("adsfotos", 0);
	        editor.putInt("adsvd", 0);
	        editor.commit();

	       System.exit(0);
	   }
	   /**
	    * Fetches the page named by pagina (the first page at start) and, unlike loadMaisVideos,
	    * hides the main spinner and leaves the scroll position at the top.
	    */
	   class LoadVideos extends AsyncTask<String, String, String> {
	  	 // The page is parsed into these; they join videoLista and pagina in onPostExecute, on the
	  	 // main thread, so the shown list changes only there and a cancelled task changes neither.
	  	 ArrayList<HashMap<String, String>> novos = new ArrayList<HashMap<String, String>>();
	  	 /**
	  	  * Starts as the current token, so a failed or empty fetch leaves pagina unchanged when
	  	  * merged.
	  	  */
	  	 String proxima = pagina;
	  	 
	  	 @Override
	  	 protected void onPreExecute() {
	  	     super.onPreExecute();
	  	 }
	  	 
	  	 @Override
	  	 protected String doInBackground(String... params) {
	  		 
	  		ServiceHandler sh = new ServiceHandler();
	  		// The URL joins the base resource with part, lista, qtd, pagina and key; an empty
	  		// pagina sends an empty pageToken.
	  		url =getString(R.string.txtUrlYoutube)+part+"&playlistId="
			  		+ lista+ "&maxResults="+qtd+"&pageToken="+pagina+"&key="+key;
		    String jsonStr = sh.makeServiceCall(url, 1);
		     
	  	        
	  	        // A null response adds no rows; the task still reaches onPostExecute and hides the
	  	        // spinner.
	  	        if (jsonStr != null) {
	  	            JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(jsonStr);
		  	            // PEGA ID DO VIDEO
		  	           videos =  jsonObj.getJSONArray(TAG_ITEMS);
		  	            
		  	            // Each item needs snippet.thumbnails.medium.url,
		  	            // snippet.resourceId.videoId, title and description; the first one missing
		  	            // throws, ends the loop, and keeps only the rows parsed before it.
		  	            for(int i = 0; i < videos.length(); i++) {
		  	            JSONObject snippet = videos.getJSONObject(i);
		  	            JSONObject s = snippet.getJSONObject("snippet");
									
		  	            JSONObject images = s.getJSONObject("thumbnails");
		  	            
		  	            
		  	           JSONObject md = images.getJSONObject("medium");
	  	           JSONObject rId = s.getJSONObject("resourceId");
	  	           String VideoId = rId.getString(TAG_ID_VIDEO);

	  	           String thumb_url = md.getString("url");
	  	           String title = s.getString(TAG_TITULO);
	  	           String desc = s.getString(TAG_DESC);
			        // The token is absent on the last page. proxima, and so pagina, then becomes "",
			        // and no further page is requested.
			        try {
		  	           proxima = jsonObj.getString(TAG_PAGINA);
				    }
				    catch(JSONException e) {
				    	proxima = "";
				    }
		  	        
		  	         HashMap<String, String> map = new HashMap<String, String>();
		  	           
		  	         map.put(TAG_TITULO, title);
		  	         map.put(TAG_IMG, thumb_url );
		  	       map.put(TAG_ID_VIDEO, VideoId);
		  	       map.put(TAG_DESC, desc);
		  	       // Every row stores the same token, that of the page it came from.
		  	       map.put(TAG_PAGINA, proxima);
		  	       	 
		  	         novos.add(map);
		  	        
		  	        	       }
					} catch (JSONException e) {
						e.printStackTrace();
					}
		   	       
	  	        }

	  	 return null;
	  	 }
	  	 
	  	 @Override
	  	 protected void onPostExecute(String result) {
	  	  videoLista.addAll(novos);
	  	  pagina = proxima;
	  	  bar.setVisibility(View.GONE);
	  	  // onPostExecute already runs on the main thread, so this Runnable runs at once.
	  	  runOnUiThread(new Runnable() {
	  	   public void run() {
	  		  listview = findViewById(android.R.id.list);		  
	  		// A fresh adapter over the whole list puts the scroll back at the top.
	  		adapter = new VideosAdapter(VideosPlayLista.this, videoLista);
	  		listview.setAdapter(adapter);
			        
	  		// The handler reads title, description and id back from the row's TextViews, so
	  		// VideosAdapter has to fill userVideoIdTextView for every row.
	  		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

	  			@Override
	  			public void onItemClick(AdapterView<?> parent, View view,
	  					int position, long id) {
	  			
	  					String title = ((TextView) view.findViewById(R.id.userVideoTitleTextView)).getText()
	  							.toString();
	  					String desc = ((TextView) view.findViewById(R.id.userVideoDescTextView)).getText()
	  							.toString();
	  					String vId = ((TextView) view 
	  							.findViewById(R.id.userVideoIdTextView)).getText().toString();

	  					Intent in = new Intent(getApplicationContext(),
	  							PlayerYouTube.class);
	  					in.putExtra(PlayerYouTube.EXTRA_VIDEO_ID, vId);
	  					in.putExtra(PlayerYouTube.EXTRA_VIDEO_DESC, desc);
	  					in.putExtra(PlayerYouTube.EXTRA_VIDEO_TITLE, title);
	  					// NO_HISTORY keeps the player out of the back stack once the user leaves
	  					// it.
	  					in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	  					startActivity(in);
	  				      // Starting a video stops any music playing and clears its notifications.
	  				      if(mp3player.notif){
	  				    	mp3player.mNotificationManager.cancelAll();
	  					    }
	  				      if(mp3player.mediaPlayer.isPlaying()){
	  			    	    	  mp3player.mediaPlayer.stop();
	  			    	    	  mp3player.mNotificationManager.cancelAll();
	  			    	    	  
	  			    	      }
	  				   
	  				
	  			}
	  		});
	  	   }
	  	  });
	  	 }
	  	 
	  	}
	   /**
	    * Fetches the page after the last one merged and keeps the reader's place in the list; its
	    * spinner is barLista.
	    */
	   private class loadMaisVideos extends AsyncTask<String, String, String> {
		   // as in LoadVideos
		   ArrayList<HashMap<String, String>> novos = new ArrayList<HashMap<String, String>>();
		   String proxima = pagina;
	  	
		   @Override
		   protected void onPreExecute() {
		    barLista.setVisibility(View.VISIBLE);
		   }
		  @Override
		protected String doInBackground(String... params) {
	 			 
			ServiceHandler sh = new ServiceHandler();
			url =getString(R.string.txtUrlYoutube)+part+"&playlistId="
					  		+ lista+ "&maxResults="+qtd+"&pageToken="+pagina+"&key="+key; 
			 
			String jsonStr = sh.makeServiceCall(url, 1);
		     
			// no next page token: nothing more to load
			if(pagina.equals("")){
			     loading = true;
			         jsonStr = null;
			     }
			 if (jsonStr != null) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(jsonStr);

	  	            // PEGA ID DO VIDEO
	  	           videos =  jsonObj.getJSONArray(TAG_ITEMS);
	  	            for(int i = 0; i < videos.length(); i++) {
		  	            JSONObject snippet = videos.getJSONObject(i);
		  	            JSONObject s = snippet.getJSONObject("snippet");
									
		  	            JSONObject images = s.getJSONObject("thumbnails");
		  	            
		  	            
		  	           JSONObject md = images.getJSONObject("medium");
		  	           JSONObject rId = s.getJSONObject("resourceId");
		  	           String VideoId = rId.getString(TAG_ID_VIDEO);

		  	           String thumb_url = md.getString("url");
		  	           String title = s.getString(TAG_TITULO);
		  	           String desc = s.getString(TAG_DESC);
				        try {
			  	           proxima = jsonObj.getString(TAG_PAGINA);
					    }
					    catch(JSONException e) {
					    	proxima = "";
					    }
			  	        
			  	         HashMap<String, String> map = new HashMap<String, String>();
			  	         map.put(TAG_ID, thumb_url);
			  	         map.put(TAG_TITULO, title);
			  	         map.put(TAG_IMG, thumb_url );
			  	       map.put(TAG_ID_VIDEO, VideoId);
			  	       map.put(TAG_DESC, desc);
			  	       map.put(TAG_PAGINA, proxima);
			  	      	 
			  	         novos.add(map);
							
	  	        }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		  return null;
		  
		 }
		 

		 @Override
		 protected void onPostExecute(String result) {
		  videoLista.addAll(novos);
		  pagina = proxima;

		  runOnUiThread(new Runnable() {
		   public void run() {
    		    barLista.setVisibility(View.GONE);

			
			// Read before setAdapter, which moves the list back to the top; the list then reopens
			// one row lower, e.g. a first visible row 7 comes back as row 8 at the top.
			int currentPosition = listview.getFirstVisiblePosition();
    		    listview = findViewById(android.R.id.list);
	    		adapter = new VideosAdapter(VideosPlayLista.this, videoLista);
	    		listview.setAdapter(adapter);				    
				listview.setSelectionFromTop(currentPosition + 1, 0);
    		    
		   }
		  });
		 }
		 
		}
	   
	   /**
	    * Requests the next page when the last row comes within visibleThreshold rows of view, and
	    * uses the shared loading flag to wait until that page has grown the list.
	    */
	   public class EndlessScrollListener implements AbsListView.OnScrollListener {

	        private int visibleThreshold = 1;
	        private int currentPage = 0;
	        /**
	         * Row count seen when the last page arrived; a larger count means the pending page has
	         * been merged.
	         */
	        private int previousTotal = 0;
	        

	        public EndlessScrollListener() {
	        }
	        public EndlessScrollListener(int visibleThreshold) {
	            this.visibleThreshold = visibleThreshold;
	        }


	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem,
	                int visibleItemCount, int totalItemCount) {
	        	 
	        		
	            // Example with the default threshold of 1: the first page makes totalItemCount 10
	            // > 0, so loading clears and previousTotal becomes 10; with 5 rows visible from
	            // row 4, 10 - 5 <= 4 + 1 and the next page is requested, after which loading waits
	            // for a total above 10.
	            if (loading) {
	                if (totalItemCount > previousTotal) {
	                    loading = false;
	                    previousTotal = totalItemCount;
	                    currentPage++;
	                    
	                }
	            }
	            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
		    	    
		    	    // An empty token means the last page was reached, so scrolling to the end
		    	    // starts nothing and loading stays false.
		    	    if(!pagina.equals("")){
		    	    	// vTask is replaced, so onStop and onDestroy cancel this task rather than
		    	    	// the first one.
		    	    	vTask = new loadMaisVideos().execute();
			    	    

					        loading = true;
		    	    }
	            
	            }
	        }

	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	        	
	        }
	        

	    }
	}
