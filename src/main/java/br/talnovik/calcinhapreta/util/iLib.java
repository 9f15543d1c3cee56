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
	    // (the info is null for a network the device lacks, e.g. mobile on a Wi-Fi-only one)
	    return (wifi != null && wifi.isConnected()) || (dados != null && dados.isConnected());
	}
			
}
