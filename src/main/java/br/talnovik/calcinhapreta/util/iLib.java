package br.talnovik.calcinhapreta.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class iLib {
		
	/**
	 * True only if the wifi or the mobile network reports connected. Any other network type counts
	 * as offline.
	 */
	public static boolean getConexaoInternet(Context act){
		ConnectivityManager connectivityManager =(ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo dados = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    // Check if wifi or mobile data connection is available
	    // (a device without one of them, Wi-Fi only say, gives null for it)
	    boolean m_networkConnected=(wifi != null && wifi.isConnected()) || (dados != null && dados.isConnected());
		return m_networkConnected;
	}
			
}
