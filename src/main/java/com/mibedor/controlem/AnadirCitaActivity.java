/*
 * Form that creates, edits and deletes a cita (doctor, address, comments, date, hour and an alarm
 * flag) stored through MedicacionDataSource. If an id arrives as the EXTRA_CITA_ID string extra,
 * onCreate loads that cita. Without an id, it hides the delete button and fills in the current
 * date and time. A date picker fragment and a managed time picker dialog write their choices into
 * the text fields as zero-padded text. guardarCita checks the texts, creates or updates the
 * record, and with the alarm checked hands the cita to the system calendar as a one-hour event;
 * eliminarCita deletes it and returns to CitasActivity.
 */
package com.mibedor.controlem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.sql.Date;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AnadirCitaActivity extends FragmentActivity {
	Date fechaInicio;

	EditText mEditInicio;
	EditText doctorEditText;
	EditText direccionEditText;
	EditText comentariosEditText;
	CheckBox alarmaCheckBox;
	EditText horaEditText;
	EditText selectedEditText;
	/**
	 * Null until a cita exists: set from the intent extra when editing, and from the created
	 * record after the first save. Its value decides whether guardarCita creates or updates.
	 */
	String id;

	private Button pickTime;
	/**
	 * Passed to showDialog and matched in onCreateDialog(int).
	 */
	static final int TIME_DIALOG_ID = 0;

	// time
	private int pHour;
	/**
	 * With pHour, the time the picker opens on; both start at the current time and follow each
	 * pick.
	 */
	private int pMinute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anadir_cita);

		alarmaCheckBox = (CheckBox) findViewById(R.id.checkBoxAlarma);
		horaEditText = (EditText) findViewById(R.id.EditTextHora);
		mEditInicio = (EditText) findViewById(R.id.editTextInicio);

		final Calendar cal = Calendar.getInstance();

		pHour = cal.get(Calendar.HOUR_OF_DAY);
		pMinute = cal.get(Calendar.MINUTE);

		// The extra is a string; it is parsed to int for loading, but kept as text for update and
		// delete.
		id = getIntent().getStringExtra("EXTRA_CITA_ID");
		if (id != null) {
			cargarCita(Integer.parseInt(id));
		} else {
			Button eliminarButton = (Button) findViewById(R.id.eliminarButton);
			eliminarButton.setVisibility(View.INVISIBLE);
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat dt = new SimpleDateFormat("HH:mm");
			String formattedDate = df.format(c.getTime());
			String formattedTime = dt.format(c.getTime());
			mEditInicio.setText(formattedDate);
			horaEditText.setText(formattedTime);
		}

		// get the references of buttons
		pickTime = (Button) findViewById(R.id.pickTime);

		// add a click listener to the button
		pickTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// showDialog uses the activity's managed dialogs: onCreateDialog(int) builds the
				// picker the first time, and later calls reuse that dialog.
				showDialog(TIME_DIALOG_ID);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Intent intent = null;
		switch (item.getItemId()) {
		case R.id.mi_diario:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.agenda:
			intent = new Intent(this, AgendaActivity.class);
			startActivity(intent);
			break;
		case R.id.noticias:
			intent = new Intent(this, NoticiasActivity.class);
			startActivity(intent);
			break;
		case R.id.te_interesa:
			intent = new Intent(this, TeInteresaActivity.class);
			startActivity(intent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	

	/**
	 * The fragment reports back through populateSetDate, which writes into mEditInicio.
	 */
	public void selectDateInicio(View view) {
		DialogFragment newFragment = new SelectDateFragment();
		newFragment.show(getSupportFragmentManager(), "DatePicker");
		selectedEditText = mEditInicio;
	}

	/**
	 * Expects a month counted from 1, as onDateSet passes it; e.g. day 5, month 3 becomes 05/03
	 * followed by the year.
	 */
	public void populateSetDate(int year, int month, int day) {
		mEditInicio = (EditText) findViewById(R.id.editTextInicio);
		mEditInicio.setText(new StringBuilder().append(pad(day)).append("/")
				.append(pad(month)).append("/").append(year));
	}

	/**
	 * Static, so the framework can make it again when the screen is recreated.
	 */
	public static class SelectDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The picker opens on today's date.
			final Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, yy, mm, dd);
		}

		/**
		 * DatePicker months count from 0, so one is added. getActivity() must be an
		 * AnadirCitaActivity for the cast to succeed.
		 */
		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			((AnadirCitaActivity) getActivity()).populateSetDate(yy, mm + 1, dd);
		}

	}

	/**
	 * Keeps the chosen time in pHour and pMinute, so the picker reopens on it, and writes it to
	 * the hour field.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			pHour = hourOfDay;
			pMinute = minute;
			updateDisplay();
			displayToast();
		}
	};

	private void updateDisplay() {
		horaEditText.setText(new StringBuilder().append(pad(pHour)).append(":")
				.append(pad(pMinute)));
	}

	private void displayToast() {

	}

	/**
	 * Left-pads one-digit values with a zero: pad(7) gives "07", pad(12) gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10) {
			return String.valueOf(c);
		} else {
			return "0" + String.valueOf(c);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			// The last argument, true, selects the 24-hour view, matching the HH:mm hour field.
			return new TimePickerDialog(this, mTimeSetListener, pHour, pMinute,
					true);
		}
		// Any other id gets no dialog.
		return null;
	}

	/** Called when the user clicks the eliminar button */
	public void eliminarCita(View view) {
		MedicacionDataSource datasource = new MedicacionDataSource(this);
		datasource.open();
		// Deletes by the id string; the delete button is hidden when the screen opens without an
		// id.
		datasource.deleteCita(this.id);
		Toast.makeText(this, "Se ha eliminado la cita.", Toast.LENGTH_SHORT)
				.show();
		datasource.close();
		Intent parentActivityIntent = new Intent(this, CitasActivity.class);
		// CLEAR_TOP brings back an existing CitasActivity in the task and closes the screens above
		// it; finish() also closes this one.
		parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		        Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(parentActivityIntent);
		finish();
	}

	/**
	 * Fills every field from the stored record. getInicio goes through a Calendar and back to
	 * dd/MM/yyyy text, the same form guardarCita sends when saving.
	 */
	private void cargarCita(int id) {
		MedicacionDataSource datasource = new MedicacionDataSource(this);
		datasource.open();
		Cita laCita = datasource.getCita(id);
		datasource.close();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(laCita.getInicio());
		mEditInicio = (EditText) findViewById(R.id.editTextInicio);
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		String formattedDate = df.format(calendar.getTime());
		mEditInicio.setText(formattedDate);

		doctorEditText = (EditText) findViewById(R.id.editTextDoctor);
		direccionEditText = (EditText) findViewById(R.id.editTextDireccion);
		comentariosEditText = (EditText) findViewById(R.id.editTextComentarios);
		doctorEditText.setText(laCita.getDoctor());
		direccionEditText.setText(laCita.getDireccion());
		comentariosEditText.setText(laCita.getComentarios());
		alarmaCheckBox.setChecked(laCita.getAlarma());
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// A cita saved without an hour reopens with the field empty.
		String formattedTime = laCita.getHoraAlarma() == null ? "" : sdf.format(laCita
				.getHoraAlarma());
		horaEditText.setText(formattedTime);
	}

	/** Called when the user clicks the guardar button */
	public void guardarCita(View view) {
		MedicacionDataSource datasource = new MedicacionDataSource(this);
		datasource.open();
		// Looked up again because onCreate sets only the alarm, hour and date fields; the other
		// three are found only when a cita was loaded.
		doctorEditText = (EditText) findViewById(R.id.editTextDoctor);
		direccionEditText = (EditText) findViewById(R.id.editTextDireccion);
		comentariosEditText = (EditText) findViewById(R.id.editTextComentarios);
		horaEditText = (EditText) findViewById(R.id.EditTextHora);
		boolean alarma = alarmaCheckBox.isChecked();
		String stringInicio = mEditInicio.getText().toString();
		// A date, or with the alarm an hour, that can't be read would break the list, this form
		// and the calendar event, so nothing is stored.
		try {
			new SimpleDateFormat("dd/MM/yyyy").parse(stringInicio);
			if (alarma)
				new SimpleDateFormat("HH:mm").parse(horaEditText.getText().toString());
		} catch (ParseException e) {
			datasource.close();
			Toast.makeText(this, "La fecha o la hora no es correcta.", Toast.LENGTH_SHORT).show();
			return;
		}

		Cita laCita;
		if (id == null) {
			laCita = datasource.createCita(doctorEditText.getText().toString(),
					direccionEditText.getText().toString(), stringInicio,
					horaEditText.getText().toString(), comentariosEditText
							.getText().toString(), alarma);
			// Saving again on this screen updates the new cita.
			id = String.valueOf(laCita.getId());
		} else {
			laCita = datasource.updateCita(id, doctorEditText.getText()
					.toString(), direccionEditText.getText().toString(),
					stringInicio, horaEditText.getText().toString(),
					comentariosEditText.getText().toString(), alarma);
		}
		// Calendar export happens only with the alarm checked, which is also the case in which the
		// hour was validated; addCitaToCalendar reads that hour.
		if (alarma) {
			addCitaToCalendar(laCita);
		}

		datasource.close();
		Toast.makeText(this, "La cita ha sido almacenada", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Takes the date from getInicio and the time of day from getHoraAlarma. Date.getMonth and
	 * Calendar.MONTH both count from 0, so the month needs no shift.
	 */
	private void addCitaToCalendar(Cita laCita) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, laCita.getHoraAlarma().getHours());
		cal.set(Calendar.MINUTE, laCita.getHoraAlarma().getMinutes());
		cal.set(Calendar.SECOND, laCita.getHoraAlarma().getSeconds());
		// Date.getYear() counts from 1900
		cal.set(Calendar.YEAR, laCita.getInicio().getYear() + 1900);
		cal.set(Calendar.MONTH, laCita.getInicio().getMonth());
		cal.set(Calendar.DAY_OF_MONTH, laCita.getInicio().getDate());

		String elTitulo = MessageFormat.format("Cita Dr. {0}",
				laCita.getDoctor());

		// ACTION_EDIT with the event item type opens a calendar app's event editor, prefilled,
		// where the user confirms the event.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");

		intent.putExtra("beginTime", cal.getTimeInMillis());
		intent.putExtra("allDay", false);
		// The event lasts one hour: 60 * 60 * 1000 = 3,600,000 ms after the start.
		intent.putExtra("endTime", cal.getTimeInMillis() + 60 * 60 * 1000);
		intent.putExtra("title", elTitulo);
		startActivity(intent);
	}
}
