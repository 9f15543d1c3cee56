/*
 * Stand-in for the AdMob ad listener: the ads stand-in never loads an ad, so nothing calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
