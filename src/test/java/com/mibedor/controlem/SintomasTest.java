/*
 * Robolectric tests for the symptom diary. The first test covers the whole record life cycle: the
 * form, its list row, reopening and updating a record, its line in the mail export, and deleting
 * it. The second test checks the form's date validation. Records are entered by driving the
 * widgets through the Pantallas helpers, and each new screen is built from the intent the previous
 * one started.
 */
package com.mibedor.controlem;

import static com.mibedor.controlem.Pantallas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Symptoms: the list and the form. */
@RunWith(RobolectricTestRunner.class)
public class SintomasTest {

	@Test
	public void addReopenUpdateAndDelete() throws Exception {
		// pickDateTurning recreates the form while the picker is open, then sets the date in the
		// new picker. Pantallas subtracts one from the month for the dialog, so 2013, 3, 5 must
		// come back as "05/03/2013".
		assertEquals("05/03/2013", text(pickDateTurning(AnadirSintomaEMActivity.class, 0, 2013, 3, 5), R.id.editTextInicio));
		BrotesActivity list = open(BrotesActivity.class);
		AnadirSintomaEMActivity form = (AnadirSintomaEMActivity) click(list, 1, AnadirSintomaEMActivity.class);
		assertEquals(View.INVISIBLE, form.findViewById(R.id.editTextOtrosNombresSintoma).getVisibility());
		// Spinner position 11 is the choice that reveals the free-text name field, which stays
		// hidden for the default position.
		select(form, R.id.spinnerSintoma, 11);
		assertEquals(View.VISIBLE, form.findViewById(R.id.editTextOtrosNombresSintoma).getVisibility());
		type(form, R.id.editTextOtrosNombresSintoma, "Vértigo");
		select(form, R.id.spinnerFrecuencia, 3);
		((SeekBar) form.findViewById(R.id.seekBarIntensidad)).setProgress(7);
		type(form, R.id.editTextDesencadenador, "Calor");
		type(form, R.id.editTextAliviador, "Descanso");
		type(form, R.id.editTextComentarios, "Peor con el calor");
		// Index 0 picks the first "Elegir fecha" button (start) and index 1 the second (end).
		pickDate(form, 0, 2013, 4, 2);
		pickDate(form, 1, 2013, 4, 9);
		save(form);
		assertEquals("Se ha almacenado el sintoma.", ShadowToast.getTextOfLatestToast());
		// The repeated save on the same form is checked later: the list still holds one row after
		// the edit, so neither this save nor the update added a second record.
		save(form);

		list = open(BrotesActivity.class);
		// For position 11 the row shows the typed name rather than a spinner label. Frequency
		// position 3 is shown as "Por la noche".
		assertEquals(Arrays.asList("Vértigo", "Intensidad: 7", "Periodo: 02/04/2013 - 09/04/2013", "Frecuencia: Por la noche"),
				row(list, 0));
		AnadirSintomaEMActivity edit = (AnadirSintomaEMActivity) clickRow(list, 0, AnadirSintomaEMActivity.class);
		assertEquals(11, selected(edit, R.id.spinnerSintoma));
		assertEquals(3, selected(edit, R.id.spinnerFrecuencia));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.editTextOtrosNombresSintoma).getVisibility());
		assertEquals("Vértigo", text(edit, R.id.editTextOtrosNombresSintoma));
		assertEquals(7, ((SeekBar) edit.findViewById(R.id.seekBarIntensidad)).getProgress());
		assertEquals("Calor", text(edit, R.id.editTextDesencadenador));
		assertEquals("Descanso", text(edit, R.id.editTextAliviador));
		assertEquals("Peor con el calor", text(edit, R.id.editTextComentarios));
		assertEquals("02/04/2013", text(edit, R.id.editTextInicio));
		assertEquals("09/04/2013", text(edit, R.id.editTextFin));
		// Moving the frequency to position 1 and saving updates the record in place. Its fourth
		// row text becomes "Por la mañana" and the row count stays at 1.
		select(edit, R.id.spinnerFrecuencia, 1);
		save(edit);

		list = open(BrotesActivity.class);
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("Frecuencia: Por la mañana", row(list, 0).get(3));
		MainActivity main = open(MainActivity.class);
		// Child 4 of the main layout comes after the four diary buttons. It starts an intent that
		// carries the mail intent in EXTRA_INTENT, and the mail body must contain the saved
		// comments.
		view(main, 4).performClick();
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Comentarios: Peor con el calor"));
		edit = (AnadirSintomaEMActivity) clickRow(list, 0, AnadirSintomaEMActivity.class);
		assertEquals(1, selected(edit, R.id.spinnerFrecuencia));
		edit.findViewById(R.id.eliminarButton).performClick();
		assertEquals("Se ha eliminado el sintoma.", ShadowToast.getTextOfLatestToast());
		// Deleting shows a toast and starts the list again, and the reopened list must be empty.
		list = (BrotesActivity) open(started(edit, BrotesActivity.class));
		assertEquals(0, list.getListAdapter().getCount());
	}

	@Test
	public void saveRejectsBadStartAndEndDates() {
		AnadirSintomaEMActivity form = open(AnadirSintomaEMActivity.class);
		save(form);
		assertEquals("Fecha de inicio erronea.", ShadowToast.getTextOfLatestToast());
		// Typing the text directly skips the picker. With a valid start date and no end date, the
		// check moves on to the end-date error.
		type(form, R.id.editTextInicio, "02/04/2013");
		save(form);
		assertEquals("Fecha de fin erronea.", ShadowToast.getTextOfLatestToast());
		// Neither rejected save stored a record.
		assertEquals(0, open(BrotesActivity.class).getListAdapter().getCount());
	}
}
