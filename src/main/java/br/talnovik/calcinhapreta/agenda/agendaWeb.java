package br.talnovik.calcinhapreta.agenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.talnovik.calcinhapreta.R;
import br.talnovik.calcinhapreta.mp3player.mp3player;
import br.talnovik.calcinhapreta.util.ConnectionDetector;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Agenda tab: shows a remote page in a WebView, with a retry text when offline. Its back and
 * destroy handling also stop the shared mp3player playback.
 */
public class agendaWeb extends Activity {

	ProgressBar progressBar;
	WebView web;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private static String site;
	private static ImageView imgViewTop;//imagem topo
	TextView Info; // txt botoão refresh/online
	boolean doubleBackToExitPressedOnce = false; //exit double key
	ConnectionDetector cd;
	/**
	 * Set when a load fails. The next onPageFinished then leaves the view and progress bar alone
	 * and clears the flag, so only a later finished load (the bundled error page) reveals the
	 * view.
	 */
	private boolean error = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agenda_w);
		//instanciar o metodo de verificação de conexão
		cd = new ConnectionDetector(getApplicationContext());
		//definir o endereço web
		site = getString(R.string.txtUrl)+getString(R.string.txtUrlPasta)+getString(R.string.txtUrlPastaDir)+getString(R.string.txtFileAgenda);
		//imgs topo
		Info = findViewById(R.id.InfoHome);
		imgViewTop = findViewById(R.id.imgWebTop);
		//webview
		web = findViewById(R.id.webview01);
		//Progress bar
		progressBar = findViewById(R.id.progressBar1);
		//Permitir a vizinsilidade da ProgresBar
		progressBar.setVisibility(View.VISIBLE);

		//quando clicar sobre o TextView novamente (Online/Refresh)
		Info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// caso  o dispositivo não se encontrar online
				if(!cd.isConnectingToInternet()){
					Toast.makeText(agendaWeb.this, R.string.action_net, Toast.LENGTH_LONG).show();
				}else{
					// mostrar a progress bar
					progressBar.setVisibility(View.VISIBLE);
					Info.setVisibility(View.GONE);
					// recarregar a página web
					web.loadUrl(site);
					CarregaImg();
					// The view may still be GONE from an offline start, so it is shown again here.
					// onPageFinished hides the progress bar later.
					web.setVisibility(View.VISIBLE);
					}
				}
		});
		// deinir a fundo da webview (caso não seja carregado o .html do site acima, estas cores serão as definidas.
		web.setBackgroundColor(getResources().getColor(R.color.fundo));
		WebSettings webSettings = web.getSettings();
		// definir o tamanho padrão de letras
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		// verificar de o dispositivo está online
		if(!cd.isConnectingToInternet()){
			//caso o dispositivo não esteja online dar a possibilidade de entrar online
			Info.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			//e limpar a parte reservada a webview
			web.setVisibility(View.GONE);
		}else{
			//iniciar o site
			web.loadUrl(site);
		}
		// forçar que o link seja aberto dentro da aplicação
		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				//caso ocorra o erro será carregado o html disponivel dentro do assets do projecto
				web.loadUrl("file:///android_asset/error.html");
				error = true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Loading the URL here and returning true keeps every link inside this WebView
				// instead of handing it to another app.
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// se não ocorrer o erro então
				if (!error) {
					// caso a página demore mas carrega-se irá mostrar
					view.setVisibility(View.VISIBLE);
					//deixar de mostrar a progress bar
					progressBar.setVisibility(View.GONE);
				}
				error = false;
			}
		});

		//incializar o ADmod - AdView
		final AdView adView = findViewById(R.id.adView);
		// The ad stays hidden until onAdLoaded fires. If the request fails, it never appears.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
		//não mostrar os anúncios
		adView.setVisibility(View.GONE);
		//carregar os anúncios
		adView.loadAd(adRequest);
		// neste listener irá detectar quando os anúncios foram carregados
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				// caso se carregue mostrar os anúncios
				adView.setVisibility(View.VISIBLE);
			}
		});

		// An offline start leaves it to the retry text, which reloads the page and this image.
		if(cd.isConnectingToInternet()) {
			// carrega imgs top
			CarregaImg();
		}
	}

	private void CarregaImg() {
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		imageLoader.displayImage(mp3player.imgTop_5, imgViewTop, options);
	}

	/**
	 * While music plays, back asks whether to stop and leave, stay, or minimise. Otherwise a
	 * second press within 2000 ms exits.
	 */
	@Override
	public void onBackPressed() {
		//se existirem musicas a tocar então irá mostrar o stop
		if (mp3player.mediaPlayer.isPlaying()) {
			AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
			myAlertDialog.setPositiveButton(R.string.txtSim,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							//caso exista a notificação então será destruída
							if (mp3player.notif) {
								mp3player.mNotificationManager.cancelAll();
							}
							// se a música ainda estiver a correr ira parar a reprodução
							if (mp3player.mediaPlayer.isPlaying()) {
								mp3player.mediaPlayer.stop();
								// e destruir a notificação
								mp3player.mNotificationManager.cancelAll();
							}
							// antes de sair irá apagar os contadores de ads
							SharedPreferences tempo = getSharedPreferences("config",Context.MODE_PRIVATE);
							// Zeroes the adsrss, adsfotos and adsvd counters before leaving.
							// onDestroy writes the same values.
							SharedPreferences.Editor editor = tempo.edit();
							editor.putInt("adsrss", 0);
							editor.putInt("adsfotos", 0);
							editor.putInt("adsvd", 0);
							editor.commit();
							// finalizar a activity
							agendaWeb.this.finish();
						}
					});
			myAlertDialog.setNegativeButton(R.string.txtNao,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			//caso a música esteja a correr irá aparecer o minimizar
			if (mp3player.mediaPlayer.isPlaying()) {
				myAlertDialog.setNeutralButton(R.string.txtMinimizar,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								getMin();
							}
						});
			}
			//título do diálogo
			myAlertDialog.setTitle(R.string.txtSairDialog);
			myAlertDialog.show();
		} else {
			//double click on back para sair da aplicação
			if (doubleBackToExitPressedOnce) {
				super.onBackPressed();
				return;
			}
			//informar que pode realizar o double click on back
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(getApplicationContext(), getString(R.string.txtSairHome), Toast.LENGTH_SHORT).show();
			//Finalizar a opção de double click on back
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs on the main thread 2000 ms after the first press. A press after that
					// only shows the toast again.
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}
	
	/**
	 * Opens the home screen without finishing this activity. Nothing here stops playback.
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

	/**
	 * Destroying this tab ends the whole process, including the other tabs, after stopping
	 * playback and clearing notifications.
	 */
	@Override
	public void onDestroy() {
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
		// commit() writes synchronously, so the zeroed counters are stored before System.exit(0)
		// kills the process.
		editor.commit();
		System.exit(0);
	}
}
