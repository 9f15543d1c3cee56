package br.talnovik.calcinhapreta.util;

/**
 * HttpHandler with the request method named: 1 is GET, the only one that the app makes.
 */
public class ServiceHandler extends HttpHandler {

	public String makeServiceCall(String url, int method) {
		return makeServiceCall(url);
	}
}
