/*
 * Screen for adding or editing one medication record. Two spinners choose the medicine and its
 * periodicity, date and time pickers fill text fields, and a toggle and a checkbox record the
 * injection type and the alarm. An incoming EXTRA_MEDICACION_ID switches the screen into edit
 * mode: cargarMedicamento fills the form from MedicacionDataSource and the delete button stays
 * visible. guardarMedicamento validates the text fields, creates or updates the row, and then
 * schedules or cancels a repeating AlarmManager broadcast keyed by the row id. The fields id,
 * inyeccion, selectedEditText, pHour and pMinute carry state between these callbacks.
 */
package com.mibedor.controlem;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is itself the spinner listener, so a selection in either spinner arrives at
 * onItemSelected.
 */
public class AnadirMedicacionActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener {

	EditText mEditInicio;
	
	EditText mEditFin;
	
	/**
	 * Field that the next picked date is written into. selectDateInicio and selectDateFin set it,
	 * and populateSetDate and onSaveInstanceState compare it by reference. It stays null until a
	 * picker is opened, unless onCreate restores it.
	 */
	EditText selectedEditText;
	
	Spinner spinnerMedicacion;
	
	Spinner spinnerPeriodicidad;
	
	EditText nombreAlternativoEditText;
	
	CheckBox alarmaCheckBox;
	
	Date fechaInicio;
	
	Date fechaFin;
	
	/**
	 * Injection (true) or oral (false) choice saved with the medication. onTipoAdministracionClick
	 * flips it, and in edit mode it is overwritten from the stored row.
	 */
	boolean inyeccion = true;
	
	/**
	 * Row id as text, taken from the launching intent; null means a new medication.
	 * guardarMedicamento sets it after the first save, so pressing save again updates that row
	 * instead of creating another.
	 */
	String id;
	
	private AlarmManagerBroadcastReceiver alarm;
	
	// Dialog ID
    static final int TIME_DIALOG_ID = 0;
 
    // Funcion Callback cuando el widget time picker esta seleccionado
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = 
            new TimePickerDialog.OnTimeSetListener() {
 
        // Stores the chosen time for updateDisplay and for any later dialog creation; for example,
        // hour 9 and minute 5 end up as 09:05 in horaEditText.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            pHour = hourOfDay;
            pMinute = minute;
 
            // Actualizar el EditText con la hora seleccionada
            updateDisplay();
            
            displayToast();
        }
 
    };
	
	// Button y campo editText que se va a modificar
    private Button pickTime;
    EditText horaEditText;
     
    /**
     * Values shown in the time picker. onCreate seeds them with the current time, and each time
     * the user sets in the picker replaces them.
     */
    private int pHour;
    private int pMinute;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anadir_medicacion);
		
		spinnerMedicacion = (Spinner) findViewById(R.id.spinnerMedicacion);
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		        R.array.medicacion_array, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinnerMedicacion.setAdapter(adapter);
		// Both spinners share this listener, so a change to either one runs onItemSelected.
		spinnerMedicacion.setOnItemSelectedListener(this);
		
		spinnerPeriodicidad = (Spinner) findViewById(R.id.spinnerPeriodicidad);
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapterPeriodicidad = ArrayAdapter.createFromResource(this,
		        R.array.periodicidad_array, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapterPeriodicidad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinnerPeriodicidad.setAdapter(adapterPeriodicidad);
		spinnerPeriodicidad.setOnItemSelectedListener(this);
		
		pickTime = (Button) findViewById(R.id.pickTime);
		alarmaCheckBox = (CheckBox) findViewById(R.id.checkBoxAlarma);
 
        // check si lo pulsa
        pickTime.setOnClickListener(new View.OnClickListener() {
 
            // showDialog is the managed-dialog API; it reaches onCreateDialog(int) below with
            // TIME_DIALOG_ID.
            @SuppressWarnings("deprecation")
            public void onClick(View v) { showDialog(TIME_DIALOG_ID); }
 
        });
 
        // Cojo la hora actual
        final Calendar cal = Calendar.getInstance();
        // Loading a stored alarm hour in edit mode changes only the text field, not these values,
        // so the picker still opens on the current time.
        pHour = cal.get(Calendar.HOUR_OF_DAY);
        pMinute = cal.get(Calendar.MINUTE);
        
        // campo caja nombre medicacion
        nombreAlternativoEditText = (EditText) findViewById(R.id.editTextNombreAlternativo);
        horaEditText =  (EditText) findViewById(R.id.EditTextHora);
        mEditInicio = (EditText) findViewById(R.id.editTextInicio);
        mEditFin = (EditText) findViewById(R.id.editTextFin);
        // After a rotation, a date picker that comes back writes to the field it was opened for.
        if (savedInstanceState != null)
        	selectedEditText = savedInstanceState.getBoolean("fechaFin") ? mEditFin : mEditInicio;
        
        Intent i = getIntent();
        // An absent extra leaves id null, which selects add mode below. A present but non-numeric
        // value makes Integer.parseInt throw.
        id = i.getStringExtra( "EXTRA_MEDICACION_ID" );
        
        //Si el id no es null estoy modificando
        if(id != null){
        	
        	cargarMedicamento(Integer.parseInt(id));
        	
        }
        else{	//Si es null estoy añadiendo
        	
        	//Voy ocultar la papelera (sólo visible al modificar)
        	Button eliminarButton = (Button) findViewById(R.id.eliminarButton);
        	// INVISIBLE hides the button but keeps its space in the layout, and an invisible view
        	// receives no clicks, so eliminarMedicamento can only be reached in edit mode.
        	eliminarButton.setVisibility(View.INVISIBLE);
        	
        	//Por defecto inyeccion a true
        	inyeccion = true;
        	
        }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Records which field the date picker targets so onCreate can restore it. A null
		// selectedEditText also differs from mEditInicio, so it is stored as true and restored as
		// mEditFin.
		outState.putBoolean("fechaFin", selectedEditText != mEditInicio);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main2, menu);
		return true;
	}
	
	/**
	 * Each of the four known items starts its screen on top of this one and returns true to mark
	 * the event handled. Any other item goes to the framework default.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // al igual que con el menú contextual, saber el estado del item de menú usando el getItemId()
        switch(item.getItemId()) {
            case R.id.mi_diario:
            	Intent intent = new Intent(this, MainActivity.class);
            	startActivity(intent);
                return true;
            case R.id.agenda:
            	intent = new Intent(this, AgendaActivity.class);
            	startActivity(intent);
            	return true;
            case R.id.noticias:
            	intent = new Intent(this, NoticiasActivity.class);
            	startActivity(intent);
                 return true;
            case R.id.te_interesa:
            	intent = new Intent(this, TeInteresaActivity.class);
            	startActivity(intent);
                 return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	/**
	 * Opens a date picker for the start field. The fragment transaction from show() commits
	 * asynchronously, so the target field is set before the user can pick a date, even though it
	 * is assigned after show().
	 */
	public void selectDateInicio(View v) {
		DialogFragment newFragment = new SelectDateFragment();
		newFragment.show(getSupportFragmentManager(), "DatePicker");
		
		selectedEditText = mEditInicio;
	}
	
	public void selectDateFin(View v) {
		DialogFragment newFragment = new SelectDateFragment();
		newFragment.show(getSupportFragmentManager(), "DatePicker");
		
		selectedEditText = mEditFin;
	}
	
	/**
	 * Writes the picked date as dd/MM/yyyy, the pattern guardarMedicamento validates, into the
	 * field selectedEditText names. Anything other than the start field, including null, goes to
	 * the end field. The month already arrives 1-based, so day 5 of month 3 gives 05/03/ followed
	 * by the year.
	 */
	public void populateSetDate(int year, int month, int day) {
		if(selectedEditText == mEditInicio){
			mEditInicio = (EditText) findViewById(R.id.editTextInicio);
			mEditInicio.setText(new StringBuilder().append(pad(day))
					.append("/").append(pad(month)).append("/").append(year));
		}
		else{
			mEditFin = (EditText) findViewById(R.id.editTextFin);
			mEditFin.setText(new StringBuilder().append(pad(day))
					.append("/").append(pad(month)).append("/").append(year));
		}
	}
	
	/**
	 * Static, so the framework can make it again when the screen is recreated; onDateSet reaches
	 * populateSetDate through getActivity().
	 */
	public static class SelectDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		/**
		 * The picker always opens on today's date, not on the date already in the field.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, yy, mm, dd);
		}

		/**
		 * DatePicker months run from 0 to 11, so one is added before formatting; December arrives
		 * as 11 and is written as 12.
		 */
		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			((AnadirMedicacionActivity) getActivity()).populateSetDate(yy, mm + 1, dd);
		}
	}
	
	/**
	 * Each listed medicine locks the periodicity spinner to a fixed position in the periodicity
	 * array and hides the alternative-name field. "Otros" unlocks the spinner and shows the field.
	 * A string that matches none of the names leaves the form unchanged.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// An item was selected. You can retrieve the selected item using
		// parent.getItemAtPosition(pos)
		String selected = (String)parent.getItemAtPosition(pos);
		
		// The first four names form one else-if chain and the rest are separate checks; one string
		// can equal only one of these literals, so at most one branch runs.
		if(selected.equals("Betaferón/Extavia")){
			spinnerPeriodicidad.setSelection(3);
			spinnerPeriodicidad.setEnabled(false);
				
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		
		else if(selected.equals("Tecfidera")){
			// These three branches also reposition spinnerMedicacion itself, to the same positions
			// cargarMedicamento uses for these names.
			spinnerMedicacion.setSelection(9);
			spinnerPeriodicidad.setSelection(1);
			spinnerPeriodicidad.setEnabled(false);
				
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		else if(selected.equals("Aubagio")){
			spinnerMedicacion.setSelection(8);
			spinnerPeriodicidad.setSelection(1);
			spinnerPeriodicidad.setEnabled(false);
				
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		else if(selected.equals("Lemtrada")){
			spinnerMedicacion.setSelection(7);
			spinnerPeriodicidad.setSelection(11);
			spinnerPeriodicidad.setEnabled(false);
				
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		
		if(selected.equals("Avonex")){
			spinnerPeriodicidad.setSelection(8);
			spinnerPeriodicidad.setEnabled(false);
				
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		
		if(selected.equals("Rebif")){
			spinnerPeriodicidad.setSelection(4);
			spinnerPeriodicidad.setEnabled(false);
			
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		
		if(selected.equals("Copaxone")){
			spinnerPeriodicidad.setSelection(0);
			spinnerPeriodicidad.setEnabled(false);
			
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		
		if(selected.equals("Tysabri")){
			spinnerPeriodicidad.setSelection(10);
			spinnerPeriodicidad.setEnabled(false);
			
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		
		if(selected.equals("Gilenya")){
			spinnerPeriodicidad.setSelection(0);
			spinnerPeriodicidad.setEnabled(false);
			
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		
		// No setSelection here, so the periodicity left by the previous medicine stays selected
		// and becomes editable.
		if(selected.equals("Otros")){
			spinnerPeriodicidad.setEnabled(true);
		
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Another interface callback
		
	}
	
	/**
	 * Flips the injection flag and swaps the button background to match. In add mode the flag
	 * starts true, so the first press switches to oral.
	 */
	public void onTipoAdministracionClick(View v){
		Button tipoMedicacionButton = (Button) findViewById(R.id.buttonTipoMedicacion);

		inyeccion = !inyeccion;
		
		if(inyeccion){
			tipoMedicacionButton.setBackgroundResource(R.drawable.anadir_medicacion_inyeccion_on);
		}
		else{
			tipoMedicacionButton.setBackgroundResource(R.drawable.anadir_medicacion_oral_on);
		}	
	}
	
	 // actualizar el EditText
	private void updateDisplay() {
		// Zero-padded HH:mm, the pattern guardarMedicamento checks when the alarm is on.
		horaEditText.setText(new StringBuilder().append(pad(pHour)).append(":").append(pad(pMinute)));
	}
	
	private void displayToast() {
	
	}
	
	/**
	 * Pads to two digits: 7 becomes 07, while 12 stays 12.
	 */
	private static String pad(int c) {
    	if (c >= 10)
    		return String.valueOf(c);
    	else
    		return "0" + String.valueOf(c);
	}
	
	/**
	 * Builds a 24-hour time picker from pHour and pMinute. The Activity keeps a dialog created
	 * through showDialog and reuses it on later calls, so this runs only on first use for each
	 * Activity instance. Any other id yields null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case TIME_DIALOG_ID:
            // abre el dialog con las horas actuales
            return new TimePickerDialog(this, mTimeSetListener, pHour, pMinute, true);
        }
        return null;
    }
	
	/**
	 * Cancels the alarm before removing the row, with both keyed by id. id is set whenever this
	 * button can be clicked, because the button stays invisible in add mode.
	 */
	public void eliminarMedicamento(View v){
    	MedicacionDataSource datasource = new MedicacionDataSource(this);
    	datasource.open();
    	
    	//Eliminar en la BD, y su alarma
    	new AlarmManagerBroadcastReceiver().CancelAlarm(this, Integer.parseInt(id));
    	datasource.deleteMedicacion(id);
    	
    	//Salir
    	Toast.makeText(this, "Se ha eliminado la medicación.", Toast.LENGTH_SHORT).show();
        
        datasource.close();
        
        // Volver a la lista de medicaciones
        Intent parentActivityIntent = new Intent(this, MedicacionActivity.class);
        // CLEAR_TOP removes activities stacked above an existing list screen, so the user lands on
        // it rather than on a second copy; finish() closes this screen either way.
        parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(parentActivityIntent);
        finish();
    }
	
	/**
	 * Fills the form from the stored row in this order: dates as dd/MM/yyyy so they pass the
	 * save-time check, the medicine spinner by a fixed position for each known name, the
	 * periodicity (fixed, or looked up by its text), then the injection toggle, the alarm checkbox
	 * and the hour. Called from onCreate after the spinner listeners are attached.
	 */
	private void cargarMedicamento(int id){
		
		MedicacionDataSource datasource = new MedicacionDataSource(this);
    	datasource.open();
    	
    	//Cargar de la BD
        Medicacion laMedicacion = datasource.getMedicacion(id);
        // The row has already been read into laMedicacion, so the database can close before the
        // fields are filled.
        datasource.close();
		
      //Formato fecha inicio y fin
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String formattedInicio = sdf.format(laMedicacion.getInicio());
        String formattedFin = sdf.format(laMedicacion.getFin());
        
		//Inicio
        mEditInicio = (EditText) findViewById(R.id.editTextInicio);
		mEditInicio.setText(formattedInicio);
		
		//Fin
		mEditFin = (EditText) findViewById(R.id.editTextFin);
		mEditFin.setText(formattedFin);
		
		//El nombre alternativo
		nombreAlternativoEditText.setText(laMedicacion.getNombreAlternativo());
		
		//Periodicidad
		//El spinner
		spinnerPeriodicidad = (Spinner) findViewById(R.id.spinnerPeriodicidad);
		if(laMedicacion.getNombre().equals("Betaferón/Extavia")){
			spinnerMedicacion.setSelection(0);
			spinnerPeriodicidad.setSelection(3);
			spinnerPeriodicidad.setEnabled(false);
				
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		else if(laMedicacion.getNombre().equals("Tecfidera")){
			spinnerMedicacion.setSelection(9);
			spinnerPeriodicidad.setSelection(1);
			spinnerPeriodicidad.setEnabled(false);
				
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		else if(laMedicacion.getNombre().equals("Aubagio")){
			spinnerMedicacion.setSelection(8);
			spinnerPeriodicidad.setSelection(1);
			spinnerPeriodicidad.setEnabled(false);
				
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		else if(laMedicacion.getNombre().equals("Lemtrada")){
			spinnerMedicacion.setSelection(7);
			spinnerPeriodicidad.setSelection(11);
			spinnerPeriodicidad.setEnabled(false);
				
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		else if(laMedicacion.getNombre().equals("Avonex")){
			spinnerMedicacion.setSelection(1);
			spinnerPeriodicidad.setSelection(8);
			spinnerPeriodicidad.setEnabled(false);
			
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		else if(laMedicacion.getNombre().equals("Rebif")){
			spinnerMedicacion.setSelection(2);
			spinnerPeriodicidad.setSelection(4);
			spinnerPeriodicidad.setEnabled(false);
			
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		else if(laMedicacion.getNombre().equals("Copaxone")){
			spinnerMedicacion.setSelection(3);
			spinnerPeriodicidad.setSelection(0);
			spinnerPeriodicidad.setEnabled(false);
			
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		else if(laMedicacion.getNombre().equals("Tysabri")){
			spinnerMedicacion.setSelection(4);
			spinnerPeriodicidad.setSelection(10);
			spinnerPeriodicidad.setEnabled(false);
			
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		else if(laMedicacion.getNombre().equals("Gilenya")){
			spinnerMedicacion.setSelection(5);
			spinnerPeriodicidad.setSelection(0);
			spinnerPeriodicidad.setEnabled(false);
			
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.INVISIBLE);
		}
		else{
			// Any name not listed above, known or not, is shown at position 6 with an editable
			// periodicity.
			spinnerMedicacion.setSelection(6);
			
			//Buscar la periodicidad guardada en el array de periodicidades
			String[] periodicidadArray = getResources().getStringArray(R.array.periodicidad_array);
			
			spinnerPeriodicidad.setEnabled(true);
			
			// Searches the displayed periodicity strings for the stored text. The last match wins,
			// and no match leaves index 0, the first entry.
			int periodicidadIndex = 0;
			for(int i = 0; i < periodicidadArray.length; i++){
				if(periodicidadArray[i].equals(laMedicacion.getPeriodicidad())){
					periodicidadIndex = i;
				}
			}
			spinnerPeriodicidad.setSelection(periodicidadIndex, true);
			
			//El nombre alternativo
			nombreAlternativoEditText.setVisibility(View.VISIBLE);
		}
		
		//Inyeccion oral
		Button tipoMedicacionButton = (Button) findViewById(R.id.buttonTipoMedicacion);
		inyeccion = laMedicacion.getInyeccion();
		if(inyeccion == true){
			tipoMedicacionButton.setBackgroundResource(R.drawable.anadir_medicacion_inyeccion_on);
		}
		else{
			tipoMedicacionButton.setBackgroundResource(R.drawable.anadir_medicacion_oral_on);
		}
		
		//Alarma
		CheckBox alarmaCheckBox = (CheckBox) findViewById(R.id.checkBoxAlarma);
		alarmaCheckBox.setChecked(laMedicacion.getAlarma());
		
		//hora
		if(laMedicacion.getHoraAlarma() != null){
			SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
	        String formattedTime = sdf1.format(laMedicacion.getHoraAlarma());
			horaEditText.setText(formattedTime);
		}
	}
	
	/**
	 * Checks the start date, the end date and, only when the alarm is on, the hour. The first
	 * failure shows a toast and nothing is saved. The database is opened on entry and closed at
	 * the end on every path.
	 */
	public void guardarMedicamento(View v){
		MedicacionDataSource datasource = new MedicacionDataSource(this);
        datasource.open();
        
        Medicacion laMedicacion;
        
        String stringInicio = mEditInicio.getText().toString();
        String stringFin = mEditFin.getText().toString();
        String stringHora = horaEditText.getText().toString();
        
        //Comprobar que las fechas se han rellenado bien
        if(!isThisDateValid(stringInicio,"dd/MM/yyyy")){
        	Toast.makeText(this, "La fecha de inicio no es correcta.", Toast.LENGTH_SHORT).show();
        }
        else if(!isThisDateValid(stringFin,"dd/MM/yyyy")){
        	Toast.makeText(this, "La fecha de fin no es correcta.", Toast.LENGTH_SHORT).show();
        }
        else{

        	// The hour is only checked when the alarm is on, so with the alarm off an empty or
        	// malformed hour is still passed on.
        	boolean alarma = alarmaCheckBox.isChecked();

			if(alarma && !isThisDateValid(stringHora,"HH:mm")){
        		Toast.makeText(this, "La hora de alarma no es correcta.", Toast.LENGTH_SHORT).show();
        	}
			else{
	        	//Añadir = crear
	            if(id == null){
	            	laMedicacion = datasource.createMedicacion(spinnerMedicacion.getSelectedItem().toString(),
	            			nombreAlternativoEditText.getText().toString(),
	            			stringInicio,
	            			stringFin,
	            			spinnerPeriodicidad.getSelectedItem().toString(),
	            			alarma,
	            			inyeccion,
	            			stringHora);
	            }
	            //Modificar = actualizar
	            else{
	            	laMedicacion = datasource.updateMedicacion(id,
	            			spinnerMedicacion.getSelectedItem().toString(),
	            			nombreAlternativoEditText.getText().toString(),
	            			stringInicio,
	            			stringFin,
	            			spinnerPeriodicidad.getSelectedItem().toString(),
	            			alarma,
	            			inyeccion,
	            			horaEditText.getText().toString());
	            }
	            
	            // An alarm already set for this medication is replaced, because AlarmManager
	            // treats a matching PendingIntent as the same alarm.
	            if(alarma){
	            	activarAlarma(laMedicacion);
	            }
	            else{
	            	desactivarAlarma(laMedicacion);
	            }
	            
	            // From here on, the screen updates this row instead of creating a new one.
	            id = String.valueOf(laMedicacion.getId());
	            
	            Toast.makeText(this, "Se ha almacenado la medicación.", Toast.LENGTH_SHORT).show();
			}
       }
        datasource.close();

	}
	
	/**
	 * Schedules a repeating RTC_WAKEUP broadcast to AlarmManagerBroadcastReceiver for today at the
	 * stored hour, minute and second, repeating every getPeriodicidadMillis. If that time of day
	 * has already passed, the first broadcast is delivered right away.
	 */
	public void activarAlarma(Medicacion laMedicacion){
		alarm = new AlarmManagerBroadcastReceiver();
		
		Calendar calendar = Calendar.getInstance();
	    
	    //seteamos el calendario pasandole la hora de alarma
	    //de la medicacion
	    calendar.set(Calendar.HOUR_OF_DAY, laMedicacion.getHoraAlarma().getHours());
	    calendar.set(Calendar.MINUTE, laMedicacion.getHoraAlarma().getMinutes());
	    calendar.set(Calendar.SECOND, laMedicacion.getHoraAlarma().getSeconds());
	    
	    //	Convertir a milisegundos
	    long periodicidadMillis = laMedicacion.getPeriodicidadMillis();

	    // Only logs the first trigger time; nothing else reads formattedDate.
	    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz");
	    final String formattedDate = sdf.format(calendar.getTime());
	    System.out.println(formattedDate);
	    
	    Intent intent = new Intent(AnadirMedicacionActivity.this, AlarmManagerBroadcastReceiver.class);
	    
	    intent.putExtra("MedicacionId",laMedicacion.getId());
	    // The medication id, cast to int, is the request code, so each medication gets its own
	    // PendingIntent, and the extra tells the receiver which one fired. Extras are not part of
	    // PendingIntent matching, so desactivarAlarma can find this one without the extra.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(AnadirMedicacionActivity.this.getApplicationContext(), (int) laMedicacion.getId(), intent, 0);
	    AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
	    alarmManager.setRepeating(
	    		AlarmManager.RTC_WAKEUP,
	    		calendar.getTimeInMillis(),
	    		periodicidadMillis,
	    		pendingIntent); //se repite segun la periodicidad
	    		//de la medicacion
	}
	
	/**
	 * Rebuilds a PendingIntent with the same receiver class and request code, which matches the
	 * one from activarAlarma, then removes the alarm and cancels the PendingIntent itself. If no
	 * alarm was set, this just creates and cancels an unused PendingIntent.
	 */
	public void desactivarAlarma(Medicacion laMedicacion){
	
		Intent intentlocal = new Intent(this, AlarmManagerBroadcastReceiver.class);
	
		PendingIntent pilocal = PendingIntent.getBroadcast(this,(int) laMedicacion.getId(), intentlocal, 0);
	
		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

		alarmManager.cancel(pilocal);
	
		pilocal.cancel();
	}
	
	/**
	 * Returns false for null or empty text. The first parse throws when no valid prefix exists.
	 * The second, given a ParsePosition, reports how far parsing got, and the text passes only if
	 * every character was consumed. With HH:mm, 12:30 passes, 12:30x stops after 5 of its 6
	 * characters and fails, and 25:00 throws.
	 */
	public boolean isThisDateValid(String dateToValidate, String dateFormat){
		 if(dateToValidate == null || dateToValidate.length() == 0){
		    return false;
		 }

		 // Strict: out-of-range fields (day 32, hour 25) fail instead of rolling over, and the
		 // whole text must be the date, with nothing after it.
		 SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		 sdf.setLenient(false);
		 ParsePosition position = new ParsePosition(0);
		 boolean isDateValid = false;

		 try {

		     sdf.parse(dateToValidate);
		     sdf.parse(dateToValidate, position);
		     isDateValid = position.getIndex() == dateToValidate.length();

		 } catch (ParseException e) {
		     // The failure is only printed, and isDateValid stays false.
		     e.printStackTrace();
		 }

		 return isDateValid;
	}
	
	
}
