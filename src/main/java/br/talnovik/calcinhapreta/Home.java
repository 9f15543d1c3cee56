package br.talnovik.calcinhapreta;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import br.talnovik.calcinhapreta.agenda.agendaWeb;
import br.talnovik.calcinhapreta.fotos.ImageGridActivity;
import br.talnovik.calcinhapreta.info.Info;
import br.talnovik.calcinhapreta.mp3player.mp3player;
import br.talnovik.calcinhapreta.rss.Rss;
import br.talnovik.calcinhapreta.util.ColorState;
import br.talnovik.calcinhapreta.util.ConnectionDetector;
import br.talnovik.calcinhapreta.util.TintableImageView;
import br.talnovik.calcinhapreta.videos.VideosPlayLista;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tjeannin.apprate.AppRate;

/**
 * Hosts the six content screens as tabs. Each tab runs its own activity, started from the intent
 * built in addTab.
 */
public class Home extends TabActivity {

	public static TabHost tabHost;
	@SuppressLint("StaticFieldLeak")
	ConnectionDetector cd;
	String itBtnCor1, itBtnCor2;
	int itBtnCorInfo;
	public static TintableImageView icon;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		//instanciar o metodo de verificação de conexão
		cd = new ConnectionDetector(getApplicationContext());
		Intent it = getIntent();
		itBtnCor1 = it.getStringExtra("btnCor1");
		itBtnCor2 = it.getStringExtra("btnCor2");
		// With the default 0 the tab icons keep their own colors. With 1, both btnCor1 and btnCor2
		// must hold strings Color.parseColor accepts, or addTab throws.
		itBtnCorInfo = it.getIntExtra("btnCorInfo", 0);
		// o carregador de imagens serve a todas as tabs: iniciado antes delas
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		//chamada do metodo para adicionar as tabs
		setTabs();
		// Ativar popup de AppRate ("avalie-nos")
		new AppRate(this)
				.setMinDaysUntilPrompt(0)
				.setMinLaunchesUntilPrompt(3) 
				.setShowIfAppHasCrashed(false)
				.init();
	}

	
	//metodo para adicionar as tabs
	private void setTabs() {
		// The call order fixes each tab's index: music is index 0, the tab shown at start.
		addTab(getString(R.string.txtMusicas), R.drawable.ic_action_volume_on, mp3player.class);
		addTab(getString(R.string.txtAgenda), R.drawable.ic_action_go_to_today, agendaWeb.class);
		addTab(getString(R.string.txtNoticias), R.drawable.ic_rss_feed, Rss.class);
		addTab(getString(R.string.txtFotos),R.drawable.ic_action_picture, ImageGridActivity.class);
		addTab(getString(R.string.txtVideos),R.drawable.ic_action_play_over_video, VideosPlayLista.class);
		addTab(getString(R.string.txtInfo),R.drawable.ic_action_info, Info.class);
	}

	
	  //Metodo utilizado para definir aparencia das tabs
	private void addTab(String label, int drawableId, Class<?> c) {
		// tabHost and icon are static and rewritten on every call, so after setTabs icon refers to
		// the Info tab's icon.
		tabHost = getTabHost();
		//definir a classe
		Intent intent = new Intent(this, c);
		//definir as Tags
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);
		//definir o Layout Indicator
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		// Altera o ícone da tab
		icon = (TintableImageView) tabIndicator.findViewById(R.id.icon);
		// Verificar a cor do item selecionado
		if(itBtnCorInfo == 1){
		icon.setColorFilter(ColorState.getStateListColorSelect(Color.parseColor(itBtnCor1),Color.parseColor(itBtnCor2)));
		}
		icon.setImageResource(drawableId);
		
		spec.setIndicator(tabIndicator);	
		spec.setContent(intent);
		tabHost.addTab(spec);
		// Called after each add, so the first tab stays selected while the rest are added.
		tabHost.setCurrentTab(0);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
