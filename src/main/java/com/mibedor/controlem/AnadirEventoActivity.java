/*
 * Lets the user create or edit a medical appointment and save it or delete it through
 * MedicacionDataSource. The form holds doctor, address, date, hour, comments and an alarm
 * checkbox. If the launching intent carries EXTRA_CITA_ID, the stored appointment is loaded into
 * the form. Otherwise the delete button is hidden and today's date and the current time are filled
 * in. The date comes from SelectDateFragment through populateSetDate, and the hour from a 24-hour
 * TimePickerDialog opened with showDialog. Saving checks the date, and with the alarm checked also
 * the hour. It then creates or updates the row, and with the alarm checked it opens the calendar's
 * event editor filled from the saved appointment.
 */
package com.mibedor.controlem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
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

public class AnadirEventoActivity extends FragmentActivity {
	
	EditText selectedEditText;
    EditText mEditInicio;
    /**
     * Decides whether the hour is checked on save and whether a calendar event is offered.
     */
    CheckBox alarmaCheckBox;
    Date fechaInicio;
    /**
     * Appointment id as text. It is null until the first save of a new appointment.
     */
    String id;
    EditText doctorEditText;
    EditText direccionEditText;
    EditText horaEditText;
    EditText comentariosEditText;

    private Button pickTime;
    
    /**
     * The time picker's starting values. onCreate seeds them with the current time, cargarCita
     * leaves them unchanged, and each pick in the picker overwrites them.
     */
    private int pHour;
    private int pMinute;

    static final int TIME_DIALOG_ID = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_anadir_evento);

		//get the views from the xml.
		alarmaCheckBox = (CheckBox) findViewById(R.id.checkBoxAlarma);
		
		// Looked up before cargarCita, which writes to both fields.
		horaEditText = (EditText) findViewById(R.id.EditTextHora);
		mEditInicio = (EditText) findViewById(R.id.editTextInicio);
		
        final Calendar cal = Calendar.getInstance();
        pHour = cal.get(Calendar.HOUR_OF_DAY);
        pMinute = cal.get(Calendar.MINUTE);

		// The id arrives as a string and is parsed with Integer.parseInt before it is loaded.
		id = getIntent().getStringExtra("EXTRA_CITA_ID");
		
		if (id != null)
		{	
			cargarCita(Integer.parseInt(id));
			
		} else {
			//Setting initial values for date and time
			Button eliminarButton = (Button) findViewById(R.id.eliminarButton);
			// Hidden because a new appointment has no row to delete yet.
			eliminarButton.setVisibility(View.INVISIBLE);
			Calendar c = Calendar.getInstance();
	        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
	        // HH:mm is 24-hour, the form the hour check in guardarCita accepts.
	        SimpleDateFormat dt = new SimpleDateFormat("HH:mm");
	        String formattedDate = df.format(c.getTime());
	        String formattedTime = dt.format(c.getTime());
	        mEditInicio.setText(formattedDate);
	        horaEditText.setText(formattedTime);
		}

        pickTime = (Button) findViewById(R.id.pickTime);

        // add button listener
        pickTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With showDialog, onCreateDialog runs only the first time, and later calls reuse
                // that dialog. The picker therefore reopens on its last state, not on pHour and
                // pMinute.
                showDialog(TIME_DIALOG_ID);
            }
        });
		
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_agenda, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
	        case R.id.mi_diario:
	            // Open the diary view
	        	Intent intentDiario = new Intent(this, MainActivity.class);
				startActivity(intentDiario);
	            return true;
	            
	        case R.id.agenda:
	            // Open the agenda view
	        	Intent intentAgenda = new Intent(this, AgendaActivity.class);
				startActivity(intentAgenda);
	            return true;
	            
	        case R.id.noticias:
	            // Open the news view
	        	Intent intentNoticias = new Intent(this, NoticiasActivity.class);
				startActivity(intentNoticias);
	            return true;
	        case R.id.te_interesa:
	            // Open the Te interesa view
	        	Intent intentTeInteresa = new Intent(this, TeInteresaActivity.class);
				startActivity(intentTeInteresa);
	            return true;
	            
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	public void selectDateInicio(View v) {
        
		DialogFragment newFragment = new SelectDateFragment();
		newFragment.show(getSupportFragmentManager(), "DatePicker");
		
		// populateSetDate ignores this field and always writes to the start date.
		selectedEditText = mEditInicio;
    
    }
	
	/**
	 * Static, so the framework can make it again when the screen is recreated.
	 */
	public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar calendar = Calendar.getInstance();
			
			// The zero-based month from Calendar is what DatePickerDialog takes, so the picker
			// opens on today.
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
		
			return new DatePickerDialog(getActivity(), this, yy, mm, dd);
		
		}

		/**
		 * The month arrives zero-based and is shifted by one. For example, 11 becomes "12".
		 */
		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			
			((AnadirEventoActivity) getActivity()).populateSetDate(yy, mm+1, dd);
		
		}

	}
	
	/**
	 * Looks the field up again and writes dd/MM/yyyy. For example, day 3 and month 9 give "03/09/"
	 * followed by the year.
	 */
	public void populateSetDate(int year, int month, int day) {
        
		mEditInicio = (EditText) findViewById(R.id.editTextInicio);
		mEditInicio.setText(new StringBuilder().append(pad(day)).append("/")
        		.append(pad(month)).append("/").append(year));
    	
	}
	
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                // Stores the chosen time and writes it into the hour field through updateDisplay.
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                	pHour = hourOfDay;
                    pMinute = minute;
                    updateDisplay();
                    displayToast();
                }
            };	
           
	// updates the time in the EditText
	private void updateDisplay() {
	    
		// For example, 9 and 5 give "09:05".
		horaEditText.setText(
	            new StringBuilder()
	                    .append(pad(pHour)).append(":")
	                    .append(pad(pMinute)));
	}

	// no confirmation is shown for the selected time
	private void displayToast() {
	}
	
	/**
	 * Adds a leading zero to values below 10, so 4 gives "04".
	 */
	private static String pad(int c) {
	    if (c >= 10)
	        return String.valueOf(c);
	    else
	        return "0" + String.valueOf(c);
	} 
	
	/**
	 * The true argument requests 24-hour mode, which matches the HH:mm field. Any other id yields
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case TIME_DIALOG_ID:
	        // set time picker as current time
	        return new TimePickerDialog(this, mTimeSetListener, pHour, pMinute,
	                true);
	 
	    }
	    return null;
	} 
	
	/**
	 * Deletes the row by its string id, closes the data source, then returns to CitasActivity.
	 * CLEAR_TOP drops any screens above an existing instance, and finish() removes this form.
	 */
	public void eliminarCita(View view) {
		
		MedicacionDataSource datasource = new MedicacionDataSource(this);
    	datasource.open();
    	
    	datasource.deleteCita(id);
       
    	Toast.makeText(this, "Se ha eliminado la cita.", Toast.LENGTH_SHORT).show();
    	
    	datasource.close();
    	
    	Intent parentActivityIntent = new Intent(this, CitasActivity.class);
    	parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
    	            Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(parentActivityIntent);
    	finish();
    
    }
	
	/**
	 * Reads the appointment, closing the data source before any view is touched, then fills the
	 * date, the text fields, the alarm and the hour.
	 */
	private void cargarCita(int id)
	{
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
        // The stored alarm flag controls whether the next save checks the hour and opens the
        // calendar editor again.
        alarmaCheckBox.setChecked(laCita.getAlarma());
        
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        
        // The alarm time is shown in the same HH:mm form that guardarCita passes back to the
        // datasource.
        // An appointment saved without an hour reopens with the field empty.
        String formattedTime = laCita.getHoraAlarma() == null ? "" : sdf.format(laCita.getHoraAlarma());
        horaEditText.setText(formattedTime);
        
	}
	
	public void guardarCita(View view) {
       
		MedicacionDataSource datasource = new MedicacionDataSource(this);
    	datasource.open();
    	
    	doctorEditText = (EditText) findViewById(R.id.editTextDoctor);
        direccionEditText = (EditText) findViewById(R.id.editTextDireccion);
        comentariosEditText = (EditText) findViewById(R.id.editTextComentarios);
        horaEditText = (EditText) findViewById(R.id.EditTextHora);
    	
    	// The alarm flag is read once here, and both the hour check and the calendar step use this
    	// value.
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
    	
    	 // Both createCita and updateCita return the saved appointment, and addCitaToCalendar
    	 // builds its event from that.
    	 Cita laCita = null;
    	
    	if (id == null)
    	{
    		// The hour text is passed as typed. Without the alarm it has not been checked.
    		laCita = datasource.createCita(doctorEditText.getText().toString(),  direccionEditText.getText().toString(),
    				stringInicio, horaEditText.getText().toString(), comentariosEditText.getText().toString(), alarma);
    		// Saving again on this screen updates the new appointment.
    		id = String.valueOf(laCita.getId());
    	} else {
    		laCita = datasource.updateCita(id, doctorEditText.getText().toString(),  direccionEditText.getText().toString(),
    		stringInicio, horaEditText.getText().toString(), comentariosEditText.getText().toString(), alarma);
    	}
    	
    	// Reached only after the hour passed the check above, since the event is built from the
    	// saved alarm time.
    	if (alarma) {
    		addCitaToCalendar(laCita);
    	}

    	datasource.close();
    	
    	Toast.makeText(this, "La cita ha sido almacenada", Toast.LENGTH_SHORT).show();
        
    }
	
	/**
	 * Starts from the current time and overwrites the hour, minute and second from the alarm time
	 * and the year, month and day from the start date. Milliseconds stay as they were when the
	 * method ran. For example, 09:30 on day 7 of month index 2 gives an event at 09:30 on the 7th
	 * of the third month.
	 */
	private void addCitaToCalendar(Cita laCita) {
		
		Calendar cal = Calendar.getInstance();

		cal.set(Calendar.HOUR_OF_DAY, laCita.getHoraAlarma().getHours());
		cal.set(Calendar.MINUTE, laCita.getHoraAlarma().getMinutes());
		cal.set(Calendar.SECOND, laCita.getHoraAlarma().getSeconds());
		
		// Date.getYear() counts from 1900
		cal.set(Calendar.YEAR, laCita.getInicio().getYear() + 1900);
		// The Date month is zero-based like Calendar.MONTH, so it is copied unchanged, and
		// getDate() gives the day of the month.
		cal.set(Calendar.MONTH, laCita.getInicio().getMonth());
		cal.set(Calendar.DAY_OF_MONTH, laCita.getInicio().getDate());

		// The title is "Cita Dr. " followed by the doctor's name.
		String elTitulo = MessageFormat.format("Cita Dr. {0}", laCita.getDoctor());
		
		// ACTION_EDIT with the event item type opens a calendar app's editor already filled in.
		// Nothing is written until the user confirms there.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());
		intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
		// The event ends one hour after it begins: 60 × 60 × 1000 = 3,600,000 ms.
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.getTimeInMillis()+(60*60*1000));
		intent.putExtra(Events.TITLE, elTitulo);
		startActivity(intent);
		
		
	}
	
}
