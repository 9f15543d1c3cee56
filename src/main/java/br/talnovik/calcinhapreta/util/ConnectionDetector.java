package br.talnovik.calcinhapreta.util;

import android.content.Context;

/**
 * The tabs' connection check: the one that iLib.getConexaoInternet makes.
 */
public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		return iLib.getConexaoInternet(context);
	}
}
