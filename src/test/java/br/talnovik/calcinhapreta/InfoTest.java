/*
 * Opens tab 5 and checks that the visible texts of its window include the app's name and version.
 */
package br.talnovik.calcinhapreta;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

public class InfoTest extends AppHost {

	@Test
	public void showsTheAppsNameAndVersion() {
		Activity info = tab(startHome(new Intent(Intent.ACTION_MAIN)), 5);
		assertTrue(texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Fã Clube", "1.0")));
	}
}
