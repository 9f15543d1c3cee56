/*
 * Streams a list of MP3 tracks published on a server and drives play, pause, previous, next,
 * seeking, the headset button, audio focus and a status notification for them. onCreate builds
 * every server address from string resources and, when online, starts three background tasks. One
 * reads the track list, a single text split on ":::" into stream addresses and display names. One
 * reads a JSON settings file that hides tabs on Home, tints the controls and can offer an update,
 * and the last reads a JSON list of header images. Each track change shows a progress dialog,
 * loads and starts the track on a worker thread, then dismisses the dialog through a main-thread
 * handler; counter indexes songs_array and musicas, which stay null until the list arrives, so the
 * controls start disabled.
 */
package br.talnovik.calcinhapreta.mp3player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.talnovik.calcinhapreta.Home;
import br.talnovik.calcinhapreta.R;
import br.talnovik.calcinhapreta.util.ColorState;
import br.talnovik.calcinhapreta.util.ConnectionDetector;
import br.talnovik.calcinhapreta.util.Get_Webpage;
import br.talnovik.calcinhapreta.util.HttpHandler;
import br.talnovik.calcinhapreta.util.JSONParser;
import br.talnovik.calcinhapreta.util.TintableImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for seek bar touches, track completion, buffering progress and
 * audio focus changes; onCreate registers the first three and requestAudioFocus the last.
 */
public class mp3player extends Activity implements View.OnClickListener, View.OnTouchListener,
	MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener{
	/**
	 * Display settings for the header image, built in GetImgTop.onPostExecute just before use: the
	 * image is scaled exactly to the view and cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	/**
	 * Shared Universal Image Loader singleton, used here only for the header image.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	ConnectionDetector cd;
	/**
	 * Image names from the "Imagens" array, appended on the GetImgTop worker thread and read in
	 * its onPostExecute after the worker has finished.
	 */
	ArrayList<String> imgLink;
	public static LinearLayout layoutTop;
	private ImageView imgViewTop;
	
	TintableImageView btn_play;
	TintableImageView btn_prev;
	TintableImageView btn_next;
	/**
	 * Number of entries in the "Imagens" array; it stays 0 when the JSON is missing or unreadable,
	 * which selects the bundled fallback images.
	 */
	public static int imgQtd;
	
	
	private ProgressBar bar;
	TextView Info;
	
	private static String url;
	/**
	 * Address of the JSON settings file read by carregaversao.
	 */
	private static String versao;
	/**
	 * Folder prefix that header image names are appended to.
	 */
	private static String imgLayout;
	/**
	 * Address of the JSON list of header image names.
	 */
	private static String imgUrl;
	/**
	 * Full addresses of six header images, filled by GetImgTop.onPostExecute; this class displays
	 * only imgTop_0.
	 */
	public static String imgTop_0;
	
	public static String imgTop_1;
	
	public static String imgTop_2;
	
	public static String imgTop_3;
	
	public static String imgTop_4;
	
	public static String imgTop_5;
	
	/**
	 * Colour strings from the settings JSON. They go to Color.parseColor, which throws
	 * IllegalArgumentException for text it cannot parse, and an empty string keeps the layout's
	 * colours.
	 */
	public static String corPlayBtn;
	public static String corPlayBtnA;
	public static String corSeekPr;
	public static String corSeekTh;
	public static String corTabBtn;
	public static String corTabBtnA;
	public static String listaYoutube;
	
	/**
	 * Tab switches from the settings JSON: a value equal to the txtTabHostTagJson resource hides
	 * that tab, or the whole tab bar in the case of inttabhost.
	 */
	public static String inttabhost;
	public static String tabPlayer;
	public static String tabAgenda;
	public static String tabNoticias;
	public static String tabFotos;
	public static String tabVideos;
	public static String tabSobre;
	/**
	 * Server version number, the address opened by the update prompt's yes button, and the
	 * prompt's message.
	 */
	public static String txtversao ;
	public static String txtlink;
	public static String txtmsg;
	
	/**
	 * Assigned on each call to Notificacao, so it stays null until the first notification is
	 * posted.
	 */
	public static NotificationManager mNotificationManager;
    public static NotificationChannel mChannel;

	/**
	 * Rebuilt on every Notificacao call and posted with id 0, so each new one replaces the last.
	 */
	public static NotificationCompat.Builder notification;
	
	private AudioManager audioManager;	
	private ComponentName mRemoteControlResponder;
	public static String RECORD_PATH;
	
	/**
	 * Stream addresses of the tracks with spaces replaced by %20; counter picks the entry handed
	 * to setDataSource.
	 */
	public String[] songs_array;
	/**
	 * Display names, each the file name without folder or extension, in the same order as
	 * songs_array; they back the list rows and the dialog and notification texts.
	 */
	public String[] musicas;
	/**
	 * Copy of the list with spaces and each listed accented letter replaced by a percent escape.
	 */
	public String[] nome_musicas;
	/**
	 * Set by the play, pause, previous, focus and list paths that post a notification;
	 * onBackPressed and onDestroy cancel notifications only when it is true.
	 */
	public static boolean notif;
	
	private SeekBar seekBarProgress;
	public static MediaPlayer mediaPlayer;
	private ListView listView1;	
	public String directory_listings="";
	/**
	 * Track length from getDuration, read right after start; the seek bar updater divides by it
	 * and onTouch scales it to a seek position.
	 */
	private int mediaFileLengthInMilliseconds;
	/**
	 * True while the play button shows the pause icon, meaning a track is loading or playing. The
	 * play button and the headset hook pause when it is true and load the current track when it is
	 * false.
	 */
	public static boolean pause;
	/**
	 * Set only when the user paused. Regaining audio focus does not resume while it is true.
	 * InicioProgressDialogo clears it before its worker reads it, so iniciarmusica resets.
	 */
	public static boolean pausado;
	/**
	 * Set when a loss of audio focus paused the track: only that track resumes on regaining it.
	 */
	private boolean perdeuFoco;
	public static boolean play = true;
	public static boolean stop;
	/**
	 * Both handlers are created with the activity on the main thread, so their runnables run
	 * there: handler repeats the seek bar update, and h carries the dialog dismissal over from the
	 * loader thread.
	 */
	private final Handler handler = new Handler();
	private Handler h = new Handler();
	/**
	 * Base folder address; PrefetchData appends the track list file name to it.
	 */
	private static String site;
	private static String musicPath;
	private static String musicExt;
	/**
	 * json is written by carregaversao on its worker thread and read in its onPostExecute, which
	 * runs after the worker returns.
	 */
	JSONParser jParser = new JSONParser();
    JSONObject json; 
	/**
	 * Row most recently tapped in the list; listaBack highlights it and onCreateDialog copies it
	 * into counter.
	 */
	private int posicaoLista;
	/**
	 * Horizontal 0 to 100 dialog created by onCreateDialog.
	 */
	private ProgressDialog pDialog;
	
	/**
	 * Settings task, kept so that onDestroy can cancel it.
	 */
	private AsyncTask<String, String, String> lTask;	
	/**
	 * JSON key names, read from string resources in onCreate before any task uses them.
	 */
	private static String TAG_LINK;
	private static String TAG_MSG;
	private static String TAG_VERSAO;
	private static String TAG_TABHOST;
	private static String TAG_TABPLAYER;
	private static String TAG_TABAGENDA;
	private static String TAG_TABNOTICIAS;
	private static String TAG_TABFOTOS;
	private static String TAG_TABVIDEOS;
	private static String TAG_TABSOBRE;
	public static String TAG_TABCORBTN;
	public static String TAG_TABCORBTNA;
	public static String TAG_PLAYCORBTN;
	public static String TAG_PLAYCORBTNA;
	public static String TAG_SEEKCORPR;
	public static String TAG_SEEKCORTH;
	public static String TAG_LISTAYOU;
	
	/**
	 * Index of the current track in songs_array and musicas; next and previous wrap it around at
	 * the ends of the list.
	 */
	private int counter;
    /**
     * Dialog id handled by onCreateDialog.
     */
    public static final int progress_bar_type = 0;   
	/**
	 * True for two seconds after a back press while nothing plays; a second press inside that
	 * window leaves the screen.
	 */
	boolean doubleBackToExitPressedOnce = false;
	/**
	 * Loading dialog set by the dialog methods; FimProgressDialogo dismisses whichever dialog this
	 * field holds at the moment its runnable runs.
	 */
	private ProgressDialog p_dialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp3player);
		imgLink = new ArrayList<String>();
		// The keys and addresses are static and set before any task starts, because the task
		// threads read them.
		TAG_VERSAO = getString(R.string.txtVersaoTag);
		TAG_LINK = getString(R.string.txtLinkTag);
		TAG_MSG = getString(R.string.txtMsgTag);
		TAG_TABPLAYER = getString(R.string.txtPlayerTag);		
		TAG_TABAGENDA = getString(R.string.txtAgendaTag);		
		TAG_TABNOTICIAS = getString(R.string.txtNoticiasTag);		
		TAG_TABFOTOS = getString(R.string.txtFotosTag);		
		TAG_TABVIDEOS = getString(R.string.txtVideosTag);		
		TAG_TABSOBRE = getString(R.string.txtSobreTag);		
		TAG_TABHOST = getString(R.string.txtTabHostTag);		
		TAG_TABCORBTN = getString(R.string.corBtnTabTag);		
		TAG_TABCORBTNA = getString(R.string.corBtntabATag);		
		TAG_PLAYCORBTN = getString(R.string.corBtnPlayTag);		
		TAG_PLAYCORBTNA = getString(R.string.corBtnPlayATag);		
		TAG_SEEKCORPR = getString(R.string.corSeekProTag);		
		TAG_SEEKCORTH = getString(R.string.corSeekThumbTag);
		TAG_LISTAYOU = getString(R.string.listaYoutubeTag);
		
		// Every address below shares the prefix txtUrl + txtUrlPasta + txtUrlPastaDir, which is
		// site itself.
		site = getString(R.string.txtUrl)+getString(R.string.txtUrlPasta)+getString(R.string.txtUrlPastaDir);	
		versao = getString(R.string.txtUrl)+getString(R.string.txtUrlPasta)+getString(R.string.txtUrlPastaDir)
				+getString(R.string.txtFileInfo);
		
		imgLayout = getString(R.string.txtUrl)+getString(R.string.txtUrlPasta)+getString(R.string.txtUrlPastaDir)
				+getString(R.string.txtUrlPastaLayout)+getString(R.string.txtUrlPastaImg);
		imgUrl = getString(R.string.txtUrl)+getString(R.string.txtUrlPasta)+getString(R.string.txtUrlPastaDir)
				+getString(R.string.txtUrlPastaLayout)+getString(R.string.txtFileListaImg);
		musicPath = getString(R.string.txtUrl)+getString(R.string.txtUrlPasta)+getString(R.string.txtUrlPastaDir)
				+getString(R.string.txtUrlPastaMusicas);
		musicExt = getString(R.string.txtFileMp3);
		RECORD_PATH = "/"+ getString(R.string.app_name)+"/";
		
		
		btn_play = findViewById(R.id.btn_play);
		btn_prev = findViewById(R.id.btn_prev);
		btn_next = findViewById(R.id.btn_next);
		imgViewTop = findViewById(R.id.imgWebTop);
		// Disabled until PrefetchData fills songs_array and musicas and calls AtivaBotoes, because
		// the handlers index those arrays with counter.
		btn_play.setEnabled(false);
		btn_prev.setEnabled(false);
		btn_next.setEnabled(false);
		listView1 = findViewById(R.id.l_musicas);
		bar = findViewById(R.id.progressBar);
		        
        bar.setVisibility(View.VISIBLE);//loading spinner  
        Info = findViewById(R.id.InfoHome);
        // Retry text, shown when offline or when the list fetch failed. A click hides it, shows
        // the spinner and refetches only the list, not the settings or header images. cd is
        // assigned below, before any click can arrive.
        Info.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                 if(!cd.isConnectingToInternet()){
                 	Toast.makeText(mp3player.this, getString(R.string.action_net), Toast.LENGTH_LONG).show();
                 }else{
                	 bar.setVisibility(View.VISIBLE);
                	 Info.setVisibility(View.GONE);
                	 new PrefetchData().execute();
                 }
        		
            }
        });       
        
        cd = new ConnectionDetector(getApplicationContext());
		
        // Offline at start: no task runs and only the retry text is shown.
        if (!cd.isConnectingToInternet()) {           
            bar.setVisibility(View.GONE); 
            Info.setVisibility(View.VISIBLE);
            listView1.setVisibility(View.GONE);
        
        } else {           
        	// AsyncTask.execute runs tasks one after another on a shared background thread on
        	// current Android versions, so the header images, the list and the settings load in
        	// that order.
        	new GetImgTop().execute();
        	new PrefetchData().execute();
        	lTask = new carregaversao().execute();
        	
        }

       
       listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	    @Override
    	    public void onItemClick(AdapterView<?> l, View v, int position, long id) {    	    	
    	    	// A tap ends a user pause, and the tapped row becomes the selection used by
    	    	// listaBack and onCreateDialog.
    	    	pausado = false;    	    	
    	    	posicaoLista = position;    	    	
                if(!cd.isConnectingToInternet()){
                	Toast.makeText(mp3player.this, getString(R.string.action_net), Toast.LENGTH_LONG).show();
                }else{
                	listaPlay(position);
                }
    	    }
    	});
       
       
       // Returning true consumes the long press, so it does not also count as a tap.
       listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
           public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
  
        	   return true;
           }
          });
       
       
		AdView adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
    		.addTestDevice("YOUR_TEST_DEVICE_ID")	
			.build();
		// Hidden until an ad has loaded, so an empty banner takes no space.
		adView.setVisibility(View.GONE);
		adView.loadAd(adRequest);
		
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});
				
        seekBarProgress = findViewById(R.id.SeekBarTestPlay);
        // Progress runs from 0 to 99, and setProgress clamps values computed as percentages to
        // this range.
        seekBarProgress.setMax(99); 
        seekBarProgress.setOnTouchListener(this);
        // One player serves the whole activity; iniciarmusica resets and reuses it for each track.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // STREAM_MUSIC matches the stream named in requestAudioFocus, so focus changes apply to
        // this playback.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        seekBarProgress.setEnabled(false);

        // With nothing playing it loads and starts the current track. Starting after a pause
        // reloads the track from the beginning, because InicioProgressDialogo clears pausado
        // before the worker runs and the player is reset. Otherwise it pauses, and pausado marks
        // the pause as the user's own, so regaining focus leaves it paused.
        btn_play.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
                 if(!cd.isConnectingToInternet()){
                 	Toast.makeText(mp3player.this, getString(R.string.action_net), Toast.LENGTH_LONG).show();
                 }else{
                	 
                
					if(!pause){					
						// The worker starts before the dialog exists. This order works because the
						// dismissal is posted to the main thread, where it can only run after this
						// handler returns and p_dialog is set.
						InicioProgressDialogo();						
						dialogMusica();						
						btn_play.setImageResource(R.drawable.img_btn_pause);						
						pause = true;
						stop = true;
						pausado = false;						
						notif = true;
						Notificacao(getString(R.string.app_name), musicas[counter]+" "+getString(R.string.txtPlay));						
					}else{
						btn_play.setImageResource(R.drawable.img_btn_play);
						pause = false;
						pausado = true;
						stop = true;
						mediaPlayer.pause();
						notif = true;
						Notificacao(getString(R.string.app_name), musicas[counter]+" "+getString(R.string.txtPause));
					}
                 } 
			}
		});
			
		btn_next.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					
                 if(!cd.isConnectingToInternet()){
                 	Toast.makeText(mp3player.this, getString(R.string.action_net), Toast.LENGTH_LONG).show();
                 }else{				
					// Advances, wrapping past the last track to the first: with 5 tracks, counter
					// 4 becomes 0 and the first-track dialog text is used.
					if(counter < (songs_array.length - 1)){
						
						
						counter = counter + 1;						
						InicioProgressDialogo();						
						dialogProxMusica();						
						btn_play.setImageResource(R.drawable.img_btn_pause);						
						pause = true;
						play = false;
						stop = true;
						pausado = false;						
						Notificacao(getString(R.string.app_name), getString(R.string.txtCarregando)+" "+musicas[counter]);
						
					}else{
						counter = 0;						
						InicioProgressDialogo();						
						dialogPriMusica();						
						btn_play.setImageResource(R.drawable.img_btn_pause);						
						pause = true;
						play = false;
						pausado = false;
						stop = true;						
						Notificacao(getString(R.string.app_name), getString(R.string.txtCarregando)+" "+musicas[counter]);
					}
                 }
				}
			});
			
		btn_prev.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						
                 if(!cd.isConnectingToInternet()){
                 	Toast.makeText(mp3player.this, getString(R.string.action_net), Toast.LENGTH_LONG).show();
                 }else{
                	 
						// Steps back, wrapping from the first track to the last: with 5 tracks,
						// counter 0 becomes 4 and the last-track dialog text is used.
						if(counter > 0){								
							counter = counter - 1;							
							InicioProgressDialogo();							
							dialogPrevMusica();							
							btn_play.setImageResource(R.drawable.img_btn_pause);							
							pause = true;
							play = false;
							notif = true;							
							pausado = false;
							stop = true;							
							Notificacao(getString(R.string.app_name), getString(R.string.txtCarregando)+" "+musicas[counter]);
						}else{
							counter = songs_array.length - 1;							
							InicioProgressDialogo();							
							dialogUltMusica();							
							btn_play.setImageResource(R.drawable.img_btn_pause);							
							pause = true;
							play = false;
							notif = true;							
							pausado = false;
							stop = true;							
							Notificacao(getString(R.string.app_name), getString(R.string.txtCarregando)+" "+musicas[counter]);
						}
                 }
						
					}
					});			
			
		
			// Media button events go to RemoteControlReceiver. Focus for the music stream is
			// requested once, with this activity as the listener that onAudioFocusChange serves.
			audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			audioManager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(),
                RemoteControlReceiver.class.getName()));

        // ajusta o foco de musica para o aplicativo
		if(!requestAudioFocus()){
			if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
             }
		}
	   
    }
	
	/**
	 * The headset hook mirrors the play button, and like it does nothing until the list has
	 * loaded. The key is consumed so no other handler sees it.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// decide o que fazer por cada botão pressionado.
		int keyAction = event.getAction();
		switch (keyCode) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
			if (keyAction == KeyEvent.ACTION_UP && btn_play.isEnabled()) {
                 if(!cd.isConnectingToInternet()){
                 	Toast.makeText(mp3player.this, getString(R.string.action_net), Toast.LENGTH_LONG).show();
                 }else{
                
					// Same toggle as the play button.
					if(!pause){					
						InicioProgressDialogo();						
						dialogMusica();						
						btn_play.setImageResource(R.drawable.img_btn_pause);						
						pause = true;
						stop = true;
						pausado = false;						
						notif = true;
						Notificacao(getString(R.string.app_name), musicas[counter]+" "+getString(R.string.txtPlay));						
					}else{
						btn_play.setImageResource(R.drawable.img_btn_play);
						pause = false;
						pausado = true;
						stop = true;
						mediaPlayer.pause();
						notif = true;
						Notificacao(getString(R.string.app_name), musicas[counter]+" "+getString(R.string.txtPause));
					}
                 } 
			}
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
		}
	
	
	/**
	 * Gaining focus resumes only the track that a loss paused, if nothing is playing and the user
	 * did not pause. Every kind of loss pauses, including the duckable one, instead of lowering
	 * the volume.
	 */
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			// retorna a musica
            if(!cd.isConnectingToInternet()){
            	Toast.makeText(mp3player.this, getString(R.string.action_net), Toast.LENGTH_LONG).show();
            }else{
				// Example: another app takes focus briefly, so the playing track pauses and
				// perdeuFoco is set; when focus returns and the user has not paused, the track
				// resumes from where it stopped.
				if(perdeuFoco && ! mediaPlayer.isPlaying() && !pausado){
					perdeuFoco = false;
					mediaPlayer.start();
					btn_play.setImageResource(R.drawable.img_btn_pause);
					pause = true;
					stop = true;
					pausado = false;
					notif = true;
					Notificacao(getString(R.string.app_name), musicas[counter]+" "+getString(R.string.txtPlay));
					}
				
            }
			break;
	
		// Unlike a user pause, this leaves pausado unchanged, so the gain branch can resume the
		// track.
		case AudioManager.AUDIOFOCUS_LOSS:
			if (mediaPlayer.isPlaying()){
	            mediaPlayer.pause();
				perdeuFoco = true;
				pause = false;
				stop = true;
				notif = true;
				btn_play.setImageResource(R.drawable.img_btn_play);
				Notificacao(getString(R.string.app_name), musicas[counter]+" "+getString(R.string.txtPause));
		     }
			break;
	
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// perda de musica temporariamente
			if (mediaPlayer.isPlaying()){
	            mediaPlayer.pause();
				perdeuFoco = true;
				pause = false;
				stop = true;
				notif = true;
				btn_play.setImageResource(R.drawable.img_btn_play);
				Notificacao(getString(R.string.app_name), musicas[counter]+" "+getString(R.string.txtPause));
		     }
			break;
	
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			// perda de musica temporariamente(plano de fundo musica de fundo)
			if (mediaPlayer.isPlaying()){
	            mediaPlayer.pause();
				perdeuFoco = true;
				pause = false;
				stop = true;
				notif = true;
				btn_play.setImageResource(R.drawable.img_btn_play);
				Notificacao(getString(R.string.app_name), musicas[counter]+" "+getString(R.string.txtPause));
		     }
			break;
		}
	}
	
	/**
	 * Returns true only when the request is granted; a refused request returns false.
	 */
	private boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int focusRequest = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return focusRequest == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
	
	/**
	 * Reports whether giving up focus was granted.
	 */
	private boolean removeAudioFocus() {
    return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
            .abandonAudioFocus(this);
}
	
	
	
	/**
	 * Child indexes count only the rows on screen, starting at the first visible one, so
	 * posicaoLista is compared against positions on screen.
	 */
	private void listaBack(){
			for (int i = 0; i < listView1.getChildCount(); i++) {

				if(posicaoLista == i ){
					listView1.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.list_player));
				}else{
					listView1.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
				}
				
			}

	}
	
	
	/**
	 * Both branches below load the chosen track from its start, whether or not a track is playing;
	 * the loader resets the player first.
	 */
	public void listaPlay(int item) {
        if(!cd.isConnectingToInternet()){
        	Toast.makeText(mp3player.this, getString(R.string.action_net), Toast.LENGTH_LONG).show();
        }else{
			if(pause){
				counter = item;					
				InicioProgressDialogo();					
				dialogMusica();					
				btn_play.setImageResource(R.drawable.img_btn_pause);
				pause = true;
				play = false;
				Notificacao(getString(R.string.app_name),  getString(R.string.txtCarregando)+" "+musicas[counter]);
				stop = true;
				notif = true;
				pausado = false;			
			}else{
				if(!pause){
					counter = item;						
					InicioProgressDialogo();						
					dialogMusica();						
					btn_play.setImageResource(R.drawable.img_btn_pause);
					pause = true;
					play = false;
					notif = true;
					Notificacao(getString(R.string.app_name), getString(R.string.txtCarregando)+" "+musicas[counter]);
					stop = true;
					pausado = false;							
				}else{
					btn_play.setImageResource(R.drawable.img_btn_play);
					pause = false;
					play = true;
					mediaPlayer.pause();
				}
		 	}
        }		
	}
		private void dialogMusica() {
	        // ProgressDialog.show is called with indeterminate false and cancelable true, so back
	        // closes the dialog while the load goes on. The message is a resource prefix followed
	        // by the track name.
	        p_dialog = ProgressDialog.show(mp3player.this,"",getString(R.string.txtCarMus) +musicas[counter], false, true);
	    }

		/**
		 * The variants below differ only in the text prefix, which names the next, previous, first
		 * or last track.
		 */
		private void dialogProxMusica() {
	        p_dialog = ProgressDialog.show(mp3player.this,"",getString(R.string.txtCarProx) +musicas[counter], false, true);
	    }
		
		private void dialogPrevMusica() {
	        p_dialog = ProgressDialog.show(mp3player.this,"",getString(R.string.txtCarAnt) +musicas[counter], false, true);
	    }
		
		private void dialogPriMusica() {
	        p_dialog = ProgressDialog.show(mp3player.this,"",getString(R.string.txtCarPri) +musicas[counter], false, true);
	    }

		private void dialogUltMusica() {
	        p_dialog = ProgressDialog.show(mp3player.this,"",getString(R.string.txtCarUlt) +musicas[counter], false, true);
	    }
		
		

    
    /*Updates seek bar primary progress and position of seek bar progress*/   
    private void primarySeekBarProgressUpdater() {       
    	//This maps seekbar position to music media player and accordingly sets it      
    	seekBarProgress.setProgress((int)(((float)mediaPlayer.getCurrentPosition()/mediaFileLengthInMilliseconds)*100));        
    	//This condition will check if playing is true or not       
    	if (mediaPlayer.isPlaying()) {   
    		// The bar is set to the elapsed share of the track as a percentage: 45000 ms into
    		// 180000 ms gives 0.25, so 25. While playing, the method reposts itself each second
    		// through handler; once paused or stopped the chain ends, and only iniciarmusica
    		// starts a new one. The first call runs on the loader thread, later ones on the main
    		// thread.
    		Runnable updater = new Runnable() {
    			public void run() {
    				primarySeekBarProgressUpdater();            
				}      
    		};        
    		handler.postDelayed(updater,1000);    
    	}
    }
    
    
    /*Updating seekbar secondary progress*/
    @Override    
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    	//Here percent gives the percent to which music has been cached.
    	//This percent can be updated to secondary progress of seek bar,
    	//thus representing buffered music
    	seekBarProgress.setSecondaryProgress(percent);
    }
    
    
    /*This method does the work to seek position*/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	// Only the seek bar has this listener, set in onCreate. Returning false lets the SeekBar
    	// handle the touch afterwards, so getProgress here gives the value from before this event.
    	if ( v.getId() == R.id.SeekBarTestPlay ) {
    		//cast the view to appropriate object
    		SeekBar sb = (SeekBar) v;
      		if(mediaPlayer.isPlaying()){            
      			//this gives the position user selected
      			int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
      			// Integer division comes first: 180500 ms / 100 = 1805, and progress 50 then gives
      			// 90250 ms. Seeking happens only while a track plays.
      			mediaPlayer.seekTo(playPositionInMillisecconds);        
      		}    
      	}    
      	return false;
      }
         
      
      /**
       * Called when a track ends; when offline there is no advance and playback stays at the end.
       */
      @Override
      public void onCompletion(MediaPlayer mp) { 	  
          if(!cd.isConnectingToInternet()){
          	Toast.makeText(mp3player.this, getString(R.string.action_net), Toast.LENGTH_LONG).show();
          }else{
        	  Prox();
          }
		}
	  
	  private void Prox() {
		  // Before the last track it loads the next one without a progress dialog. After the last
		  // it stops, clears the notification and rewinds counter to 0 without starting anything.
		  if (counter < (songs_array.length - 1)) {
			  counter++;
			  InicioProgressDialogo();
			  btn_play.setImageResource(R.drawable.img_btn_pause);
			  pause = true;
			  play = false;
			  pausado = false;
			  Notificacao(getString(R.string.app_name),  getString(R.string.txtCarregando)+" "+musicas[counter]);
		  }else {
			  
			  counter = 0;
			  mediaPlayer.stop();				
			  mNotificationManager.cancelAll();	
			  btn_play.setImageResource(R.drawable.img_btn_play);
			  pause = false;
			  pausado = false;
		  }
		  	  
	  }
	  
	  
	  /**
	   * Runs on the worker thread from InicioProgressDialogo because prepare() blocks until the
	   * stream is ready. reset() is needed before setDataSource on a player that already holds a
	   * source. Errors are only printed, and start() still follows. One worker at a time uses the
	   * player, so quick taps load one after another.
	   */
	  private synchronized void iniciarmusica() {//inicia o player	
    		try {
    			if(pausado){
    				mediaPlayer.setDataSource(songs_array[counter]);
    			}else{
    				 mediaPlayer.reset();
    				 mediaPlayer.setDataSource(songs_array[counter]);   				  
    			}			
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		} catch (SecurityException e) {
    			e.printStackTrace();
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}				
    		try {
    			mediaPlayer.prepare();
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		} 
    		mediaPlayer.start();		
    		// Duration is read after start, so the updater and onTouch use this track's length.
    		mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); 		
    		primarySeekBarProgressUpdater();
    		// Replaces the loading text with the playing text under the same notification id.
    		Notificacao(getString(R.string.app_name),  musicas[counter]+" "+getString(R.string.txtPlay));
    	}
	
	/**
	 * Loads and starts the current track off the UI thread, then posts the dialog dismissal back
	 * to it. Any exception is swallowed so the dismissal always runs. A new load ends a pause, be it
	 * the user's or a loss of focus.
	 */
	private void InicioProgressDialogo() {
		// Cleared on the main thread before the worker starts, so a focus gain during the load
		// cannot restart the track being replaced.
		pausado = false;
		perdeuFoco = false;
		Thread t = new Thread() {
	        public void run() 
	        {
	            try {
	            	iniciarmusica();              	
	            } catch (Exception e) {
	            	
	            }	           
	            FimProgressDialogo();
	        }  
	    };
	    t.start();  
	}
	
	/**
	 * h was created on the main thread, so the dismissal runs there, as dialog calls require.
	 */
	private void FimProgressDialogo() {
		 h.post(new Runnable() 
	     {
	         public void run() 
	         {
	             p_dialog.dismiss();
	         }
	     });
	}
	
	/**
	 * Fetches the track list text and turns it into the track arrays and the list rows.
	 */
	private class PrefetchData extends AsyncTask<Void, Void, Void> {
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	    }
	    
	    @Override
	    protected Void doInBackground(Void... arg0) {
	        
			try {
				// The list file lives in the same folder as the other server files.
				Get_Webpage the_webpage = new Get_Webpage(site+getString(R.string.txtFileMusicas));								
				directory_listings = the_webpage.get_webpage_source();			

			} catch (Exception e) {
				// A failed fetch swaps the spinner for the retry text on the main thread;
				// directory_listings keeps its previous value.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bar.setVisibility(View.GONE);
						Info.setVisibility(View.VISIBLE);
					}
				});
	        }
	
	        return null;
	    }
	    
	    
	    @Override
	    protected void onPostExecute(Void result) {	    	
	        super.onPostExecute(result);
	        // nothing was fetched: the retry text is already shown
	        if (directory_listings.equals("")) return;
				// Example: "dir/One Two.mp3:::dir/Three.mp3" gives songs_array
				// ["dir/One%20Two.mp3", "dir/Three.mp3"] and musicas ["One Two", "Three"].
				songs_array = directory_listings.split(":::");				
				for(int i=0;i<songs_array.length;i++){				
					songs_array[i] = songs_array[i].replaceAll(" ", "%20");				
				}			
				
				// Split again rather than copied: each split returns a new array, so the edits
				// made to songs_array do not carry over.
				musicas = directory_listings.split(":::");
				String temp;
				for(int i=0; i <musicas.length; i++ ){

					// Each entry needs a dot after its last slash; otherwise the end index is -1
					// or lies before the start, and substring throws.
					temp = musicas[i];
					// nome do arquivo sem a pasta e sem a extens\u00e3o
					musicas[i] = temp.substring(temp.lastIndexOf('/')+1, temp.lastIndexOf("."));
					}
				
				
				
				nome_musicas = directory_listings.split(":::");
				
				for(int i=0;i<nome_musicas.length;i++){				
					nome_musicas[i] = nome_musicas[i].replaceAll(" ", "%20");	
					nome_musicas[i] = nome_musicas[i].replace("\u00c9", "%c3%89");
					nome_musicas[i] = nome_musicas[i].replace("\u00e9", "%c3%a9");
					nome_musicas[i] = nome_musicas[i].replace("\u00fa", "%c3%ba");
					nome_musicas[i] = nome_musicas[i].replace("\u00f3", "%c3%b3");
					nome_musicas[i] = nome_musicas[i].replace("\u00e3", "%c3%a3");
					nome_musicas[i] = nome_musicas[i].replace("\u00e1", "%c3%a1");
					nome_musicas[i] = nome_musicas[i].replace("\u00ed", "%c3%ad");
					nome_musicas[i] = nome_musicas[i].replace("\u00e2", "%c3%a2");
					nome_musicas[i] = nome_musicas[i].replace("\u00f4", "%c3%b4");
					nome_musicas[i] = nome_musicas[i].replace("\u00ee", "%c3%ae");
					nome_musicas[i] = nome_musicas[i].replace("\u00e7", "%c3%a7");
					nome_musicas[i] = nome_musicas[i].replace("\u00f5", "%c3%b5");
					nome_musicas[i] = nome_musicas[i].replace("\u00ea", "%c3%aa");
				}
			
				//Define os itens criados no XML para a lista
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(mp3player.this, R.layout.mp3lista, musicas);		    
			    // The adapter shows musicas, so a row's position is the counter value for that
			    // track.
			    bar.setVisibility(View.GONE);
			    listView1.setVisibility(View.VISIBLE);	//Lista as musicas da pasta		      
			    listView1.setAdapter(adapter);
			// From here on the controls can index songs_array and musicas.
			AtivaBotoes();
	    }

	}
	
	


    /**
     * Posts or replaces the single player notification (id 0) with the given title and text;
     * tapping it opens Home.
     */
    private void Notificacao(String tit, String msg){
    	
    	
    	Intent resultIntent = new Intent(this, Home.class); //Abrir a Home
        TaskStackBuilder.create(this).addNextIntent(resultIntent);
        // FLAG_UPDATE_CURRENT makes a repeated call update the existing PendingIntent instead of
        // creating a second one.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, resultIntent,
        		PendingIntent.FLAG_UPDATE_CURRENT);

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist from Android 8 on. Creating the channel again with the same id does not
		// add a second one, and the builder below names that id on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "channel-01";
			String channelName = "Player de M\u00fasica";
			int importance = NotificationManager.IMPORTANCE_LOW;

			NotificationChannel mChannel = new NotificationChannel(channelId,channelName, importance);
			mNotificationManager.createNotificationChannel(mChannel);
		}
   		notification = new NotificationCompat.Builder(this, "channel-01");
		// Secret visibility hides the notification on a secure lock screen; with auto-cancel off
		// it stays after being tapped.
		notification.setVisibility(NotificationCompat.VISIBILITY_SECRET);
		notification.setWhen(System.currentTimeMillis());
		notification.setSmallIcon(getNotificationIcon());
		notification.setTicker(getString(R.string.app_name)); 
   		notification.setAutoCancel(false);		
		notification.setContentTitle(tit);
		notification.setContentText(msg);
		notification.setContentIntent(pIntent);

		mNotificationManager.notify(0, notification.build());
	}
    
	/**
	 * White icon from Lollipop on, launcher icon before that.
	 */
	private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_volume_up_white : R.mipmap.ic_launcher;
    }
	
	
	/**
	 * Called once the track list has loaded; enables the controls that onCreate disabled.
	 */
	private void AtivaBotoes(){
		btn_play.setEnabled(true);
		btn_prev.setEnabled(true);
		btn_next.setEnabled(true);
		seekBarProgress.setEnabled(true); 
	}
	
    
    /**
     * Besides building the dialog, id 0 makes the last tapped row the current track.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case progress_bar_type: // we set this to 0
            counter = posicaoLista; 
        	// The dialog shows itself here and is also returned.
        	pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.txtDownMus));
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.show();
            return pDialog;
        default:
            return null;
        }
    }
	
    

    /**
     * While playing, back asks whether to quit, stay or minimize; otherwise two presses within two
     * seconds leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayer.isPlaying()) {
        	AlertDialog.Builder alertadd = new AlertDialog.Builder(mp3player.this); //Constroi Dialogo
        	alertadd.setPositiveButton(R.string.txtSim,  //Sim
         	           new DialogInterface.OnClickListener() {
         	               public void onClick(DialogInterface dialog, int id) {
                     		   
                     		  // Yes stops playback, clears notifications, zeroes three counters in
                     		  // the "config" preferences and finishes the activity.
                     		  if(notif){
		         					mNotificationManager.cancelAll();
		         				}
		         				if (mediaPlayer.isPlaying()){
		         		            
		         		           mediaPlayer.stop();				
		         				   mNotificationManager.cancelAll();	         		           
		         		     }
		         			
         	            	SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
             				SharedPreferences.Editor editor = pref.edit();
             				editor.putInt("adsrss", 0);
             				editor.putInt("adsfotos", 0);
             				editor.putInt("adsvd", 0);
	         				// commit writes synchronously, so the values are stored before finish
	         				// runs.
	         				editor.commit();
                     		   finish();
	                        		                          
         	               }
         	           });


         	    	alertadd.setNegativeButton(R.string.txtNao, //Nao
         	           new DialogInterface.OnClickListener() {
         	               public void onClick(DialogInterface dialog, int id) {
         	              
         	               }
         	           });
         	    	
         	    	if(mediaPlayer.isPlaying()){
         	    		alertadd.setNeutralButton(R.string.txtMinimizar, //Minimizar
	         	           new DialogInterface.OnClickListener() {
	         	               public void onClick(DialogInterface dialog, int id) {
	         	            	  getMin();
	         	               }
	         	           });
         	    	}

         	            alertadd.setTitle(R.string.txtSairDialog);
         	            alertadd.show();
        } else {
            // Example: a second press 1.5 s after the first exits; a press 2.5 s later finds the
            // flag reset and only shows the toast again.
            if (doubleBackToExitPressedOnce) {
            	   super.onBackPressed();
                   return;
            }
            this.doubleBackToExitPressedOnce = true;

            Toast.makeText(getApplicationContext(), getString(R.string.txtSairHome), Toast.LENGTH_SHORT).show();

            // A new Handler on the main thread clears the flag after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }

    }
    
    /**
     * Sends the user to the home screen; this activity stays alive, so playback continues.
     */
    private void getMin(){
    	
    	Intent startMain = new Intent(Intent.ACTION_MAIN); 
    	startMain.addCategory(Intent.CATEGORY_HOME); 
    	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    	startActivity(startMain); 

    	
    }

    @Override
	public void onDestroy() {
    	super.onDestroy();
		// Cancelling the settings task keeps its onPostExecute from running on the destroyed
		// screen.
		if(lTask != null){
			lTask.cancel(true);
		}

                 		   if(notif){
                 			  mNotificationManager.cancelAll();
		     				}
		     				if (mediaPlayer.isPlaying()){
		     		            
		     		           mediaPlayer.stop();				
		     		           mNotificationManager.cancelAll();	         		           
		     		     }
		     			
     	            	// Same counter reset as the back dialog's yes button.
     	            	SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
             				SharedPreferences.Editor editor = pref.edit();
             				editor.putInt("adsrss", 0);
             				editor.putInt("adsfotos", 0);
             				editor.putInt("adsvd", 0);
     				editor.commit();
             			    // Ends the whole process, including any loader thread still running.
             			    System.exit(0);  
    	
	}
	
	 /*onclick*/
    @Override
    public void onClick(View v) {

		
		}

    
    
    /**
     * Fetches the JSON settings with an empty POST and applies them on the main thread: it hides
     * tabs on Home, tints the controls and offers an update when the server version is newer.
     */
    class carregaversao extends AsyncTask<String, String, String> {
        

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
       
		@Override
        protected String doInBackground(String... args) {
			            
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();            

            // getting JSON string from URL
            json = jParser.makeHttpRequest(versao, "POST", params);
					
            // The keys are read in order. A key missing from the JSON throws JSONException and
            // leaves that field, and every field read after it, as it was.
            if(json != null ){
            try {
            	txtversao = json.getString(TAG_VERSAO);
            	txtlink = json.getString(TAG_LINK);
            	txtmsg = json.getString(TAG_MSG);
            	inttabhost = json.getString(TAG_TABHOST);
            	tabPlayer = json.getString(TAG_TABPLAYER);
            	tabAgenda = json.getString(TAG_TABAGENDA);
            	tabNoticias = json.getString(TAG_TABNOTICIAS);
            	tabFotos = json.getString(TAG_TABFOTOS);
            	tabVideos = json.getString(TAG_TABVIDEOS);
            	tabSobre = json.getString(TAG_TABSOBRE);
            	corTabBtn = json.getString(TAG_TABCORBTN);
            	corTabBtnA = json.getString(TAG_TABCORBTNA);
            	corPlayBtn = json.getString(TAG_PLAYCORBTN);
            	corPlayBtnA = json.getString(TAG_PLAYCORBTNA);
            	corSeekPr = json.getString(TAG_SEEKCORPR);
            	corSeekTh = json.getString(TAG_SEEKCORTH);
				listaYoutube = json.getString(TAG_LISTAYOU);
				
        
            	
            } catch (JSONException e) {
                e.printStackTrace();
            }
          }
            
	

			// The result is unused; onPostExecute reads json instead.
			return null;
        }
    
		@Override
		protected void onPostExecute(String file_url) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					
					if(json !=null){
						
					// Each matching field hides the tab widget child at a fixed index, 0 for
					// tabPlayer up to 5 for tabSobre. Every tab field must be non-null here.
					if(tabPlayer.equals(getString(R.string.txtTabHostTagJson))){
						Home.tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
					}
					if(tabAgenda.equals(getString(R.string.txtTabHostTagJson))){
						Home.tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
					}
					if(tabNoticias.equals(getString(R.string.txtTabHostTagJson))){
						Home.tabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
					}
					if(tabFotos.equals(getString(R.string.txtTabHostTagJson))){
						Home.tabHost.getTabWidget().getChildAt(3).setVisibility(View.GONE);
					}
					if(tabVideos.equals(getString(R.string.txtTabHostTagJson))){
						Home.tabHost.getTabWidget().getChildAt(4).setVisibility(View.GONE);
					}
					if(tabSobre.equals(getString(R.string.txtTabHostTagJson))){
						Home.tabHost.getTabWidget().getChildAt(5).setVisibility(View.GONE);
					}
					if(inttabhost.equals(getString(R.string.txtTabHostTagJson))){
						Home.tabHost.getTabWidget().setVisibility(View.GONE);
					}
						
					   // An empty value in either button colour keeps the default button look.
					   if(corPlayBtn.equals("") || corPlayBtnA.equals("")){

						}else{
							 btn_prev.setColorFilter(ColorState.getStateListColor(Color.parseColor(corPlayBtnA), 
									Color.parseColor(corPlayBtn)));
							 
							 btn_play.setColorFilter(ColorState.getStateListColor(Color.parseColor(corPlayBtnA), 
								Color.parseColor(corPlayBtn)));
							 
							 btn_next.setColorFilter(ColorState.getStateListColor(Color.parseColor(corPlayBtnA), 
										Color.parseColor(corPlayBtn)));
						}
					   
					   // The progress track is tinted with MULTIPLY, using the progressBar colour
					   // resource when the server gives no colour.
					   if(corSeekPr.equals("")){
	
						  seekBarProgress.getProgressDrawable().setColorFilter
						  (getResources().getColor(R.color.progressBar), 
								  PorterDuff.Mode.MULTIPLY);
						   
						  
					   }else{
						   seekBarProgress.getProgressDrawable().setColorFilter
						   (Color.parseColor(corSeekPr), 
								   PorterDuff.Mode.MULTIPLY); 
					   }
					   
					   if(corSeekTh.equals("")){

					   }else{						   
						   // SeekBar.getThumb exists from API 16, hence the check.
						   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						   seekBarProgress.getThumb().setColorFilter
						   (Color.parseColor(corSeekTh), 
								   PorterDuff.Mode.MULTIPLY);
						   }	
					   }
					   
					   
					   
					   // Versions compare as integers part by part, e.g. "1.9" and "1.10" give 9 and
					   // 10, so the update prompt shows. Each part must be digits only, or parseInt
					   // throws.
					   String[] app_ver = getString(R.string.app_versao).split("\\.");
					   // Example: app "2.0" and server "2" give parts [2,0] and [2]; the missing
					   // part counts as 0, both steps give 0, and no prompt shows. The loop stops
					   // at the first unequal part.
					   String[] srv_ver = txtversao.split("\\.");
					   int dif = 0;
					   for (int i = 0; dif == 0 && i < Math.max(app_ver.length, srv_ver.length); i++) {
						   dif = (i < srv_ver.length ? Integer.parseInt(srv_ver[i]) : 0) - (i < app_ver.length ? Integer.parseInt(app_ver[i]) : 0);
					   }
					   
					   // A positive difference means the server's version is newer.
					   if (dif > 0) {
						   
						   AlertDialog.Builder builder = new AlertDialog.Builder(mp3player.this);
						   builder.setTitle(R.string.txtVersaoApp);
						   builder.setMessage(txtmsg);						   
						   builder.setPositiveButton(R.string.txtSim, new DialogInterface.OnClickListener() {							   
							   @Override
							   public void onClick(DialogInterface dialog, int which) {								   
								   // Opens the server's link with whatever app handles ACTION_VIEW
								   // for it.
								   Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( txtlink ) );
								   startActivity( browse );								   
							   }
						   });					 
						   builder.setNegativeButton(R.string.txtNao, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});					 
					   builder.show();
					   
					   }

				   
					   }
					
				}
			});
            
        }

    }
    
    /**
     * Reads the header image list and shows the first image in the top view.
     */
    class GetImgTop extends AsyncTask<Void, Void, Void> {
		
    	
    	@Override
        protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	
		@Override
		protected Void doInBackground(Void... arg0) {
			 // Creating service handler class instance
	        HttpHandler sh = new HttpHandler();

	         // Making a request to url and getting response
	        String jsonStr = sh.makeServiceCall(imgUrl);
			
	        // A null response leaves imgQtd at 0, so the fallback images are used.
	        if (jsonStr != null) {
	            try {
	                // Expects an object with an "Imagens" array whose entries hold a "nome"
	                // string; a parse error keeps the names added so far.
	                JSONObject jsonObj = new JSONObject(jsonStr);

					//obtem o no imagens
					JSONArray imgs = jsonObj.getJSONArray("Imagens");
					
					for (int i = 0; i < imgs.length(); i++) {
						JSONObject c = imgs.getJSONObject(i);

						imgLink.add(c.getString("nome"));
						// Set inside the loop, but every pass writes the same total.
						imgQtd = imgs.length();
					}

				} catch (final JSONException e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});

				}
			} else {

	            runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
			}
		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);	
			String[] imgNomes;
			
			// With fewer than six listed images, all six slots fall back to the bundled drawable,
			// as the image loader's drawable:// address.
			if(imgQtd>=6){
				// With six or more names, the first six are appended to the imgLayout prefix and
				// any further names are ignored.
				imgNomes = imgLink.toArray(new String[imgLink.size()]);
				
				imgTop_0 = imgLayout+imgNomes[0];
				imgTop_1 = imgLayout+imgNomes[1];
				imgTop_2 = imgLayout+imgNomes[2];
				imgTop_3 = imgLayout+imgNomes[3];
				imgTop_4 = imgLayout+imgNomes[4];
				imgTop_5 = imgLayout+imgNomes[5];
				
				
			}else{
				imgTop_0 = "drawable://" + R.drawable.img_top_0;
				imgTop_1 = "drawable://" + R.drawable.img_top_0;
				imgTop_2 = "drawable://" + R.drawable.img_top_0;
				imgTop_3 = "drawable://" + R.drawable.img_top_0;
				imgTop_4 = "drawable://" + R.drawable.img_top_0;
				imgTop_5 = "drawable://" + R.drawable.img_top_0;
				
			}
			

			options = new DisplayImageOptions.Builder()				
				.imageScaleType(ImageScaleType.EXACTLY)				
				.cacheInMemory()
				.cacheOnDisc()
				.build();
			
			// Only slot 0 is shown here; the other addresses are only stored.
			imageLoader.displayImage(imgTop_0, imgViewTop,options);  
			
		}
	}



}
