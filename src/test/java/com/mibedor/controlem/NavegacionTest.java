/*
 * Robolectric tests that reach each screen the way a user would, through the Pantallas helpers. A
 * helper click taps a child of the screen's root layout by index, checks the class of the activity
 * it starts, and builds that activity from the started intent. The tests cover three routes: the
 * diary buttons on the main screen and the add buttons on each list, the four-item options menu on
 * every screen, and the Te interesa buttons together with each treatment page and its HTML asset.
 */
package com.mibedor.controlem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.mibedor.controlem.Pantallas.click;
import static com.mibedor.controlem.Pantallas.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every screen that needs no feed data opens from the buttons and menus that lead to it. */
@RunWith(RobolectricTestRunner.class)
public class NavegacionTest {

	@Test
	public void mainButtonsOpenTheDiaryListsAndTheirAddForms() throws Exception {
		MainActivity main = open(MainActivity.class);
		// Each row pairs a list screen with the form that the list's child at index 1 opens. Row i
		// is reached from child i of the main layout, so the row order must follow the main
		// screen's button order.
		Class<?>[][] diary = {
				{MedicacionActivity.class, AnadirMedicacionActivity.class},
				{BrotesActivity.class, AnadirSintomaEMActivity.class},
				{EfectosMedicacionActivity.class, AnadirEfectoMedicacionActivity.class},
				{CitasActivity.class, AnadirCitaActivity.class}};
		for (int i = 0; i < diary.length; i++) {
			Activity list = click(main, i, diary[i][0]);
			Activity form = click(list, 1, diary[i][1]);
			// A form opened from the add button, not from a saved row, has its delete button
			// hidden.
			assertEquals(View.INVISIBLE, form.findViewById(R.id.eliminarButton).getVisibility());
		}
	}

	@Test
	public void everyMenuItemOpensItsSection() {
		Class<?>[] screens = {MainActivity.class, MedicacionActivity.class, AnadirMedicacionActivity.class,
				BrotesActivity.class, AnadirSintomaEMActivity.class, EfectosMedicacionActivity.class,
				AnadirEfectoMedicacionActivity.class, CitasActivity.class, AnadirCitaActivity.class,
				AnadirEventoActivity.class, TeInteresaActivity.class, TratamientosActivity.class,
				FEMMActivity.class, EmpleoActivity.class};
		int[] items = {R.id.mi_diario, R.id.agenda, R.id.noticias, R.id.te_interesa};
		Class<?>[] sections = {MainActivity.class, AgendaActivity.class, NoticiasActivity.class, TeInteresaActivity.class};
		for (Class<?> screen : screens) {
			Activity activity = open(screen.asSubclass(Activity.class));
			// The PopupMenu is there only to supply an empty Menu for the activity to fill. Its
			// anchor is null because it is never shown.
			Menu menu = new PopupMenu(activity, null).getMenu();
			activity.onCreateOptionsMenu(menu);
			// Every screen listed must add exactly these four items, no more and no fewer. The
			// screen name is the failure message, so a failure names the screen.
			assertEquals(screen.getName(), items.length, menu.size());
			for (int i = 0; i < items.length; i++) {
				activity.onOptionsItemSelected(menu.findItem(items[i]));
				// getNextStartedActivity removes the intent it returns, so each check sees only
				// the activity started by the selection just made.
				assertEquals(screen.getName(), sections[i].getName(),
						shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void teInteresaOpensItsFiveScreensAndEachTreatmentPage() throws Exception {
		TeInteresaActivity teInteresa = open(TeInteresaActivity.class);
		// Child i of the Te interesa layout must start five[i].
		Class<?>[] five = {EmpleoActivity.class, EnlacesActivity.class, TratamientosActivity.class,
				FEMMActivity.class, AsociacionesActivity.class};
		for (int i = 0; i < five.length; i++) {
			click(teInteresa, i, five[i]);
		}
		TratamientosActivity tratamientos = open(TratamientosActivity.class);
		// Child i of the Tratamientos layout must load pages[i] + ".html" from the app assets.
		String[] pages = {"avonex", "betaferon", "copaxone", "gilenya", "rebif", "tysabri"};
		for (int i = 0; i < pages.length; i++) {
			Activity detalle = click(tratamientos, i, DetalleTratamientoActivity.class);
			WebView web = (WebView) detalle.findViewById(R.id.webViewLegal);
			assertEquals("file:///android_asset/" + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
			// AssetManager.open throws when the file is absent, so this line also proves the
			// loaded page is a real asset.
			assertNotNull(detalle.getAssets().open(pages[i] + ".html"));
		}
	}
}
