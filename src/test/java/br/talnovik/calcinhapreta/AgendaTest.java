/*
 * Opens Home's agenda tab, index 1, and inspects its WebView through Robolectric shadows. The
 * tests check the page loaded first, that a link stays inside the view, and that a load error
 * replaces the page with the bundled asset.
 */
package br.talnovik.calcinhapreta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import br.talnovik.calcinhapreta.agenda.agendaWeb;

import java.io.InputStream;

import org.junit.Test;

public class AgendaTest extends AppHost {

	@Test
	public void loadsTheAgendaPageAndKeepsLinksInside() {
		agendaWeb agenda = (agendaWeb) tab(startHome(new Intent(Intent.ACTION_MAIN)), 1);
		WebView web = agenda.findViewById(R.id.webview01);
		assertEquals("http://localhost:8089/banda/app/agenda.html", shadowOf(web).getLastLoadedUrl());
		// The client returns true and the last loaded URL becomes the link, which shows the client
		// loads the link in this same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:8089/banda/"));
		assertEquals("http://localhost:8089/banda/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aLoadErrorBringsTheBundledErrorPage() throws Exception {
		agendaWeb agenda = (agendaWeb) tab(startHome(new Intent(Intent.ACTION_MAIN)), 1);
		WebView web = agenda.findViewById(R.id.webview01);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. The failing URL passed in is the agenda page that
		// was just loaded.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
		assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream page = agenda.getAssets().open("error.html")) {
			// This checks that the bundled page is the agenda's own error page, not just any
			// asset.
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("agenda"));
		}
	}
}
