/*
 * Covers the medication screens and their alarms: adding, reopening, updating and deleting a drug,
 * the order in which saving checks its dates and alarm hour, the repeating alarm and its
 * notification, and the interval each periodicity text gives. Screens run through the Pantallas
 * helpers, while the last two tests call AlarmManagerBroadcastReceiver and Medicacion directly.
 */
package com.mibedor.controlem;

import static com.mibedor.controlem.Pantallas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Medication: the list, the form and the alarm. */
@RunWith(RobolectricTestRunner.class)
public class MedicacionTest {

	@Test
	public void addReopenSaveAgainAndDelete() throws Exception {
		assertEquals("05/03/2013", text(pickDateTurning(AnadirMedicacionActivity.class, 0, 2013, 3, 5), R.id.editTextInicio));
		MedicacionActivity list = open(MedicacionActivity.class);
		AnadirMedicacionActivity form = (AnadirMedicacionActivity) click(list, 1, AnadirMedicacionActivity.class);
		// Entry 6 shows the free-text name field and leaves the periodicity spinner enabled.
		select(form, R.id.spinnerMedicacion, 6);
		assertEquals(View.VISIBLE, form.findViewById(R.id.editTextNombreAlternativo).getVisibility());
		assertTrue(form.findViewById(R.id.spinnerPeriodicidad).isEnabled());
		type(form, R.id.editTextNombreAlternativo, "Vitamina D");
		select(form, R.id.spinnerPeriodicidad, 8);
		// This click before the first save and the one after reopening each flip the injection
		// flag: it reads false after the first and true after the second.
		form.findViewById(R.id.buttonTipoMedicacion).performClick();
		pickDate(form, 0, 2013, 3, 1);
		// Picker 0 sets the start date and picker 1 the end date.
		pickDate(form, 1, 2013, 5, 31);
		pickTime(form, 20, 30);
		save(form);
		assertEquals("Se ha almacenado la medicación.", ShadowToast.getTextOfLatestToast());
		// The second save updates rather than adds, as the count of one row below shows.
		save(form);

		list = open(MedicacionActivity.class);
		assertEquals(1, list.getListAdapter().getCount());
		// The alarm row begins with a space and reads No since the alarm box was left unchecked.
		assertEquals(Arrays.asList("Vitamina D", "Hora: 20:30", "Periodo: 01/03/2013 - 31/05/2013", " Alarma: No"),
				row(list, 0));

		AnadirMedicacionActivity edit = (AnadirMedicacionActivity) clickRow(list, 0, AnadirMedicacionActivity.class);
		assertEquals(6, selected(edit, R.id.spinnerMedicacion));
		assertEquals(8, selected(edit, R.id.spinnerPeriodicidad));
		assertEquals("Vitamina D", text(edit, R.id.editTextNombreAlternativo));
		assertEquals("01/03/2013", text(edit, R.id.editTextInicio));
		assertEquals("31/05/2013", text(edit, R.id.editTextFin));
		assertEquals("20:30", text(edit, R.id.EditTextHora));
		assertFalse(edit.inyeccion);
		assertFalse(checked(edit, R.id.checkBoxAlarma));
		// When a saved drug is reopened the delete button is visible.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.eliminarButton).getVisibility());
		type(edit, R.id.editTextNombreAlternativo, "Vitamina D3");
		edit.findViewById(R.id.buttonTipoMedicacion).performClick();
		save(edit);

		list = open(MedicacionActivity.class);
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("Vitamina D3", row(list, 0).get(0));

		edit = (AnadirMedicacionActivity) clickRow(list, 0, AnadirMedicacionActivity.class);
		assertTrue(edit.inyeccion);
		edit.findViewById(R.id.eliminarButton).performClick();
		assertEquals("Se ha eliminado la medicación.", ShadowToast.getTextOfLatestToast());
		Intent back = started(edit, MedicacionActivity.class);
		// The return intent carries FLAG_ACTIVITY_CLEAR_TOP, which clears screens above an
		// existing MedicacionActivity.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		list = (MedicacionActivity) open(back);
		assertEquals(0, list.getListAdapter().getCount());
	}

	@Test
	public void saveRejectsBadStartDateEndDateAndAlarmTime() {
		AnadirMedicacionActivity form = open(AnadirMedicacionActivity.class);
		// Checks run in order: an empty start date fails first, then an end date with dashes, then
		// a checked alarm with no hour; nothing is stored.
		save(form);
		assertEquals("La fecha de inicio no es correcta.", ShadowToast.getTextOfLatestToast());
		type(form, R.id.editTextInicio, "01/03/2013");
		type(form, R.id.editTextFin, "31-05-2013");
		save(form);
		assertEquals("La fecha de fin no es correcta.", ShadowToast.getTextOfLatestToast());
		type(form, R.id.editTextFin, "31/05/2013");
		((CheckBox) form.findViewById(R.id.checkBoxAlarma)).setChecked(true);
		save(form);
		assertEquals("La hora de alarma no es correcta.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, open(MedicacionActivity.class).getListAdapter().getCount());
	}

	@Test
	public void alarmRepeatsWithTheDrugsPeriodicityNotifiesAndIsCancelledWhenUncheckedOrDeleted() throws Exception {
		AnadirMedicacionActivity form = open(AnadirMedicacionActivity.class);
		// Entry 9 fixes the periodicity to twice a day and disables the spinner.
		select(form, R.id.spinnerMedicacion, 9);
		assertEquals("2 veces al día", ((android.widget.Spinner) form.findViewById(R.id.spinnerPeriodicidad)).getSelectedItem());
		assertFalse(form.findViewById(R.id.spinnerPeriodicidad).isEnabled());
		pickDate(form, 0, 2013, 3, 1);
		pickDate(form, 1, 2013, 5, 31);
		type(form, R.id.EditTextHora, "08:00");
		((CheckBox) form.findViewById(R.id.checkBoxAlarma)).setChecked(true);
		save(form);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) form.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Twice a day gives an interval of 12 hours, 43,200,000 ms.
		assertEquals(12 * 60 * 60 * 1000L, alarm.getIntervalMs());
		alarms.fireAlarm(alarm);
		// Firing the alarm sends a broadcast; idling the looper lets the receiver post
		// notification 1234.
		idle();
		NotificationManager notifications = (NotificationManager) form.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(1234);
		assertEquals("Alarma Medicación", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The text joins the drug's name and the alarm hour with a dash.
		assertEquals("Tecfidera - 08:00", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		((CheckBox) form.findViewById(R.id.checkBoxAlarma)).setChecked(false);
		save(form);
		// Unchecking the alarm and saving cancels it, as does deleting the drug below.
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		((CheckBox) form.findViewById(R.id.checkBoxAlarma)).setChecked(true);
		save(form);
		clickRow(open(MedicacionActivity.class), 0, AnadirMedicacionActivity.class).findViewById(R.id.eliminarButton).performClick();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void setAlarmKeepsOneAlarmForEachMedicationAndCancelAlarmRemovesIt() {
		Context context = RuntimeEnvironment.getApplication();
		AlarmManagerBroadcastReceiver receiver = new AlarmManagerBroadcastReceiver();
		// Two medications with ids 1 and 2 each get their own alarm.
		for (long id = 1; id <= 2; id++) {
			Medicacion medicacion = new Medicacion();
			medicacion.setId(id);
			medicacion.setPeriodicidad("1 vez al día");
			receiver.SetAlarm(context, medicacion);
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		assertEquals(2, alarms.getScheduledAlarms().size());
		// Cancelling id 1 leaves only the alarm whose intent carries MedicacionId 2.
		receiver.CancelAlarm(context, 1);
		List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
		assertEquals(1, left.size());
		// The remaining alarm's PendingIntent keeps the intent it was created with, read through
		// its shadow.
		assertEquals(2L, shadowOf(left.get(0).operation).getSavedIntent().getLongExtra("MedicacionId", 0));
	}

	@Test
	public void eachPeriodicityOfTheFormGivesItsInterval() {
		String[] texts = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.periodicidad_array);
		long day = 24 * 60 * 60 * 1000L;
		// Intervals in list order: one day, half and a third of a day, then 2 to 7, 14 and 28
		// days; a day is 86,400,000 ms, so the third entry expects 28,800,000.
		long[] expected = {day, day / 2, day / 3, 2 * day, 3 * day, 4 * day, 5 * day, 6 * day, 7 * day, 14 * day, 28 * day};
		// Only the first eleven texts of the array are checked.
		for (int i = 0; i < expected.length; i++) {
			Medicacion medicacion = new Medicacion();
			medicacion.setPeriodicidad(texts[i]);
			assertEquals(texts[i], expected[i], medicacion.getPeriodicidadMillis());
		}
	}
}
