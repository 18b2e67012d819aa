/*
 * Checks the side-effect screens: a bad start date is refused, a new effect is saved, reopened
 * with its spinner entry and fields, changed to the free-text entry and deleted, and every entry
 * of the effects array is saved and reopened selected.
 */
package com.mibedor.controlem;

import static com.mibedor.controlem.Pantallas.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Medication side effects: the list and the form. */
@RunWith(RobolectricTestRunner.class)
public class EfectosMedicacionTest {

	@Test
	public void addReopenUpdateAndDelete() throws Exception {
		assertEquals("05/03/2013", text(pickDateTurning(AnadirEfectoMedicacionActivity.class, 0, 2013, 3, 5), R.id.editTextInicio));
		AnadirEfectoMedicacionActivity wrong = open(AnadirEfectoMedicacionActivity.class);
		type(wrong, R.id.editTextInicio, "ayer");
		save(wrong);
		assertEquals("La fecha de inicio no es correcta.", ShadowToast.getTextOfLatestToast());
		EfectosMedicacionActivity list = open(EfectosMedicacionActivity.class);
		AnadirEfectoMedicacionActivity form = (AnadirEfectoMedicacionActivity) click(list, 1, AnadirEfectoMedicacionActivity.class);
		// A new form starts with today's date in dd/MM/yyyy.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(form, R.id.editTextInicio));
		// Entry 4 is a listed effect; the row title at the next check shows its text.
		select(form, R.id.spinnerSintoma, 4);
		pickDate(form, 0, 2013, 1, 10);
		type(form, R.id.editTextComentarios, "Tras la dosis");
		save(form);
		assertEquals("Se ha guardado el efecto de la medicación.", ShadowToast.getTextOfLatestToast());

		list = open(EfectosMedicacionActivity.class);
		assertEquals("Fiebre o escalofríos", row(list, 0).get(0));
		AnadirEfectoMedicacionActivity edit = (AnadirEfectoMedicacionActivity) clickRow(list, 0, AnadirEfectoMedicacionActivity.class);
		assertEquals(4, selected(edit, R.id.spinnerSintoma));
		// For a listed effect the free-text name field stays hidden.
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.editTextOtrosNombresSintoma).getVisibility());
		assertEquals("10/01/2013", text(edit, R.id.editTextInicio));
		assertEquals("Tras la dosis", text(edit, R.id.editTextComentarios));
		// Entry 14 takes its name from the free-text field, so the row title becomes the typed
		// word and the field is visible on reopening.
		select(edit, R.id.spinnerSintoma, 14);
		type(edit, R.id.editTextOtrosNombresSintoma, "Picor");
		save(edit);

		list = open(EfectosMedicacionActivity.class);
		// Saving the reopened effect updates it: still one row.
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("Picor", row(list, 0).get(0));
		edit = (AnadirEfectoMedicacionActivity) clickRow(list, 0, AnadirEfectoMedicacionActivity.class);
		assertEquals(14, selected(edit, R.id.spinnerSintoma));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.editTextOtrosNombresSintoma).getVisibility());
		edit.findViewById(R.id.eliminarButton).performClick();
		assertEquals("Se ha eliminado el efecto de la medicación.", ShadowToast.getTextOfLatestToast());
		list = (EfectosMedicacionActivity) open(started(edit, EfectosMedicacionActivity.class));
		assertEquals(0, list.getListAdapter().getCount());
	}

	@Test
	public void everyEffectOfTheListReopensSelected() throws Exception {
		// Reads the entry count from the form's resources so the loop covers the whole array.
		int effects = open(AnadirEfectoMedicacionActivity.class).getResources().getStringArray(R.array.efectos_medicacion_array).length;
		for (int i = 0; i < effects; i++) {
			AnadirEfectoMedicacionActivity form = open(AnadirEfectoMedicacionActivity.class);
			select(form, R.id.spinnerSintoma, i);
			// Each pass opens a fresh form, so each save adds one effect with the default start
			// date.
			save(form);
		}
		EfectosMedicacionActivity list = open(EfectosMedicacionActivity.class);
		// Row i is expected to hold the effect saved in loop pass i, so rows come back in save
		// order.
		for (int i = 0; i < effects; i++) {
			assertEquals(i, selected(clickRow(list, i, AnadirEfectoMedicacionActivity.class), R.id.spinnerSintoma));
		}
	}
}
