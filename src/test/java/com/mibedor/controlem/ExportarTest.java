/*
 * Exercises the diary export started by view 4 of MainActivity: with no records it only shows a
 * toast, and with records in three tables it opens a mail chooser whose subject spans their dates
 * and whose body lists every record.
 */
package com.mibedor.controlem;

import static com.mibedor.controlem.Pantallas.open;
import static com.mibedor.controlem.Pantallas.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Export of the diary by mail from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ExportarTest {

	@Test
	public void withoutDataShowsToast() {
		MainActivity main = open(MainActivity.class);
		view(main, 4).performClick();
		assertEquals("No hay almacenados datos para exportar.", ShadowToast.getTextOfLatestToast());
		// No chooser is started when there is nothing to export.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void mailHoldsTheDateRangeAndEveryRecord() {
		MainActivity main = open(MainActivity.class);
		// Records go straight into the data source, opened before the inserts and closed after.
		MedicacionDataSource datos = new MedicacionDataSource(main);
		datos.open();
		datos.createMedicacion("Avonex", "", "01/03/2013", "31/05/2013", "1 vez cada 7 días", false, true, "");
		datos.createBrote("Fatiga", "", "02/04/2013", "09/04/2013", null, 6, "Descanso", "Calor", "Por la tarde");
		datos.createEfectoMedicacion("Dolor de cabeza", "", "15/01/2013", "Leve");
		datos.close();

		view(main, 4).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The range runs from the earliest date among the records, the effect starting 15/01/2013,
		// to the latest, the medication ending 31/05/2013.
		assertEquals("Datos evolución EM(15/01/2013 - 31/05/2013)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		for (String part : new String[] {"MEDICACIÓN:", "Nombre: Avonex", "Inicio: 01/03/2013", "Fin: 31/05/2013",
				"Periodicidad: 1 vez cada 7 días", "SINTOMAS EM:", "Nombre: Fatiga", "Intensidad: 6",
				"Frecuencia: Por la tarde", "Desencadenador: Calor", "Aliviado Por: Descanso",
				"EFECTOS MEDICACIÓN:", "Nombre: Dolor de cabeza", "Inicio efecto: 15/01/2013", "Comentarios: Leve"}) {
			// Only presence is checked, not order; the message names the missing part.
			assertTrue(part + " in " + body, body.contains(part));
		}
	}
}
