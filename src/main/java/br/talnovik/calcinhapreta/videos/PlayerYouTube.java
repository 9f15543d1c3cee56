/*
 * Plays one YouTube video whose id, title and description arrive as Intent extras, and shows the
 * title and description beside a player fragment. A counter stored under "adsvd" in the "config"
 * preferences is read in onCreate and written back in onDestroy. Its value decides whether an
 * interstitial ad is loaded at start and shown when the screen closes. Without a connection the
 * screen only warns with a toast and still builds the player.
 */
package br.talnovik.calcinhapreta.videos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;
import android.widget.Toast;

import br.talnovik.calcinhapreta.R;
import br.talnovik.calcinhapreta.util.ConnectionDetector;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class PlayerYouTube extends FragmentActivity {
	/**
	 * Key passed to the player fragment's initialize call, read from a string resource in
	 * onCreate.
	 */
	String developerKey;
	
	public static final String EXTRA_VIDEO_ID 	   = "video_id";
	public static final String EXTRA_VIDEO_DESC    = "video_desc";
	public static final String EXTRA_VIDEO_TITLE   = "video_title";
	SharedPreferences pref;
	private String mVideoId = null;
	private String mVideoDesc = null;
	private String mVideoTitle = null;
	TextView descricao;
	TextView titulo;
	
	/**
	 * adsvd is the counter read at start; vdads is the value stored back on destroy.
	 */
	int adsvd, vdads;
	/**
	 * Created only when adsvd is 2, so it is null on every other run.
	 */
	private InterstitialAd mInterstitial;
     ConnectionDetector cd;
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.playerview);
	    
	    developerKey = getString(R.string.txtInitialize);
	     cd = new ConnectionDetector(getApplicationContext());
		 if (!cd.isConnectingToInternet()) {
			Toast.makeText(this, R.string.action_internet, Toast.LENGTH_LONG).show();
		 }
	    pref = getSharedPreferences("config", Context.MODE_PRIVATE);
		adsvd = pref.getInt("adsvd", 0);
	    
	    // the interstitial is only prepared on every third video
	    if(adsvd==2){
	    mInterstitial = new InterstitialAd(this);
		String AD_UNIT_ID = getResources().getString(R.string.ad_unit_id);
				mInterstitial.setAdUnitId(AD_UNIT_ID);
				
				AdRequest adRequest = new AdRequest.Builder()
			    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
			    .build();
				mInterstitial.loadAd(adRequest);
	     }
		mVideoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
		mVideoDesc = getIntent().getStringExtra(EXTRA_VIDEO_DESC);
		mVideoTitle = getIntent().getStringExtra(EXTRA_VIDEO_TITLE);
	    descricao = findViewById(R.id.video_desc);
	    titulo = findViewById(R.id.video_title);
	     
	     descricao.setText(mVideoDesc);
	     titulo.setText(mVideoTitle);
	
	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	    YouTubePlayerSupportFragment myFragment = new YouTubePlayerSupportFragment();
	    // The fragment is added and committed before initialize, and the video only starts from
	    // the success callback.
	    transaction.add(R.id.fragmentz, myFragment);
	    transaction.commit();
	    // A restored player keeps its own video and position, so the video is loaded only on a
	    // fresh initialisation.
	    myFragment.initialize(developerKey,
	    		new YouTubePlayer.OnInitializedListener() {
					
	    		@Override
	    		public void onInitializationSuccess(YouTubePlayer.Provider provider,
	    					YouTubePlayer player, boolean wasRestored) {
	    				if (!wasRestored) {
	    					player.loadVideo(mVideoId);
	    				}
	    		}
	    		
	    		@Override
	    		public void onInitializationFailure(YouTubePlayer.Provider provider,
	    					YouTubeInitializationResult result) {
	    		}
	    });
	    
	}
	/**
	 * Called only from onDestroy when adsvd is 2, the one case in which mInterstitial was created;
	 * an ad still loading at that moment is not shown.
	 */
	public void showInterstitial(){
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();
		}
	}
	 @SuppressLint("ApplySharedPref")
	@Override
	    public void onDestroy() {
		 // Cycle of the counter: a stored 0 gives 1, then 2, and a run that read 2 shows the ad
		 // and stores 0 again. commit writes synchronously, so the new value is saved before the
		 // activity goes.
		 if(adsvd==2){
			 showInterstitial();
	    	 vdads = 0;
	         SharedPreferences.Editor editor = pref.edit();
	         editor.putInt("adsvd", vdads);
	         editor.commit();	
	     }else{
	    	 vdads = adsvd+1;
	         SharedPreferences.Editor editor = pref.edit();
	         editor.putInt("adsvd", vdads);
	         editor.commit();	 
	     }
	      super.onDestroy();
	    }
}
