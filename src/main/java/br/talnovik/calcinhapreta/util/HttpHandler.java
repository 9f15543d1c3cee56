package br.talnovik.calcinhapreta.util;

import java.io.IOException;

/**
 * GETs an address through Get_Webpage; null when it can't.
 */
public class HttpHandler {

	public String makeServiceCall(String reqUrl) {
		try {
			return new Get_Webpage(reqUrl).get_webpage_source();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
