package br.talnovik.calcinhapreta.util;

import java.util.List;

import org.json.JSONObject;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

/**
 * Sends the params to an address and parses the answer as a JSONObject; null when it can't.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		String form = URLEncodedUtils.format(params, "UTF-8");
		try {
			if (method.equals("POST")) {
				return new JSONObject(Get_Webpage.fetch(url, form));
			}
			return new JSONObject(Get_Webpage.fetch(form.isEmpty() ? url : url + "?" + form, null));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
