/*
 * Drives the appointment screens end to end through the Pantallas helpers: it checks date
 * validation, then adds an appointment with an alarm, checks the calendar intent, reopens and
 * edits it, and deletes it, with each step reading the rows the earlier one saved.
 */
package com.mibedor.controlem;

import static com.mibedor.controlem.Pantallas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Doctor's appointments: the list, the form and the calendar event. */
@RunWith(RobolectricTestRunner.class)
public class CitasTest {

	@Test
	public void addWithAlarmOpensCalendarReopensCheckedUpdatesAndDeletes() throws Exception {
		// The picked date shows as dd/MM/yyyy with the month as given, so day 5, month 3 of 2013
		// reads 05/03/2013.
		assertEquals("05/03/2013", text(pickDateTurning(AnadirCitaActivity.class, 0, 2013, 3, 5), R.id.editTextInicio));
		AnadirCitaActivity wrong = open(AnadirCitaActivity.class);
		type(wrong, R.id.editTextInicio, "mañana");
		save(wrong);
		assertEquals("La fecha o la hora no es correcta.", ShadowToast.getTextOfLatestToast());
		CitasActivity list = open(CitasActivity.class);
		// Clicking view 1 of the list screen opens a new form.
		AnadirCitaActivity form = (AnadirCitaActivity) click(list, 1, AnadirCitaActivity.class);
		type(form, R.id.editTextDoctor, "Pérez");
		type(form, R.id.editTextDireccion, "Calle Mayor 1");
		type(form, R.id.editTextComentarios, "Revisión");
		pickDate(form, 0, 2013, 4, 15);
		pickTime(form, 12, 30);
		((CheckBox) form.findViewById(R.id.checkBoxAlarma)).setChecked(true);
		save(form);
		assertEquals("La cita ha sido almacenada", ShadowToast.getTextOfLatestToast());
		Intent event = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		assertEquals("vnd.android.cursor.item/event", event.getType());
		assertEquals("Cita Dr. Pérez", event.getStringExtra("title"));
		long begin = event.getLongExtra("beginTime", 0);
		// Compared in whole seconds; GregorianCalendar counts months from 0, so its month 3 is
		// April, the month picked as 4 above.
		assertEquals(new GregorianCalendar(2013, 3, 15, 12, 30).getTimeInMillis() / 1000, begin / 1000);
		// The event ends one hour after it starts: begin plus 3,600,000 ms.
		assertEquals(begin + 60 * 60 * 1000, event.getLongExtra("endTime", 0));
		// A second save starts another calendar edit; the single row found later shows it updates
		// the same appointment instead of adding one.
		save(form);
		assertEquals(Intent.ACTION_EDIT, shadowOf(form).getNextStartedActivity().getAction());

		list = open(CitasActivity.class);
		// The date row keeps a trailing space after the date.
		assertEquals(Arrays.asList("Pérez", "Direccion: Calle Mayor 1", "Hora: 12:30", "Fecha: 15/04/2013 "), row(list, 0));
		AnadirCitaActivity edit = (AnadirCitaActivity) clickRow(list, 0, AnadirCitaActivity.class);
		assertTrue(checked(edit, R.id.checkBoxAlarma));
		assertEquals("Pérez", text(edit, R.id.editTextDoctor));
		assertEquals("Calle Mayor 1", text(edit, R.id.editTextDireccion));
		assertEquals("Revisión", text(edit, R.id.editTextComentarios));
		assertEquals("15/04/2013", text(edit, R.id.editTextInicio));
		assertEquals("12:30", text(edit, R.id.EditTextHora));
		((CheckBox) edit.findViewById(R.id.checkBoxAlarma)).setChecked(false);
		// With the alarm unchecked an empty hour is accepted and no calendar intent is started.
		type(edit, R.id.EditTextHora, "");
		save(edit);
		assertNull(shadowOf(edit).getNextStartedActivity());

		list = open(CitasActivity.class);
		assertEquals(1, list.getListAdapter().getCount());
		edit = (AnadirCitaActivity) clickRow(list, 0, AnadirCitaActivity.class);
		assertFalse(checked(edit, R.id.checkBoxAlarma));
		assertEquals("", text(edit, R.id.EditTextHora));
		edit.findViewById(R.id.eliminarButton).performClick();
		assertEquals("Se ha eliminado la cita.", ShadowToast.getTextOfLatestToast());
		// Deleting starts CitasActivity, opened here to confirm the list is empty.
		list = (CitasActivity) open(started(edit, CitasActivity.class));
		assertEquals(0, list.getListAdapter().getCount());
	}
}
