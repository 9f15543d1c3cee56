package br.talnovik.calcinhapreta.util;

import java.util.List;

import org.json.JSONObject;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

/**
 * POSTs the params to an address and parses the answer as a JSONObject; null when it can't. POST
 * is the only method that the app asks for.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			return new JSONObject(Get_Webpage.fetch(url, URLEncodedUtils.format(params, "UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
