/*
 * Screen for entering or editing one symptom episode (a Brote). It fills the symptom and frequency
 * spinners from string arrays, and shows the alternative-name field only while "Otros" is picked.
 * Start and end dates are chosen through one shared date-picker dialog, and selectedEditText
 * decides which field receives the picked date. When started with an EXTRA_BROTE_ID extra, it
 * loads that record through MedicacionDataSource into the form; without the extra, the delete
 * button is hidden. Saving checks both date texts against dd/MM/yyyy and then creates or updates
 * the record, while deleting removes the record and returns to BrotesActivity.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Both spinners report to this activity, and onItemSelected tells them apart by comparing the
 * parent view.
 */
public class AnadirSintomaEMActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener{
	private TextView displayTime;
	Spinner spinnerSintoma;
	Spinner spinnerFrecuencia;
	Date fechaInicio;
	Date fechaFin;
	EditText nombreAlternativoText;
	EditText desencadenadorText;
	EditText aliviadorText;
	EditText comentariosText;
	EditText mEditInicio;
	EditText mEditFin;
	/**
	 * Field that the next date from the picker is written to. selectDateInicio and selectDateFin
	 * set it, and onCreate restores it after recreation; on a fresh start it is null until one of
	 * them runs.
	 */
	EditText selectedEditText;
	SeekBar seekBarIntensidad;
	/**
	 * Record id as text. Null means the form is for a new record, and guardarSintomaEM sets it
	 * after the first create.
	 */
	String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anadir_sintoma_em);
		
		spinnerSintoma = (Spinner) findViewById(R.id.spinnerSintoma);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		        R.array.sintomasem_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSintoma.setAdapter(adapter);
		spinnerSintoma.setOnItemSelectedListener(AnadirSintomaEMActivity.this);
		
		spinnerFrecuencia = (Spinner) findViewById(R.id.spinnerFrecuencia);
		ArrayAdapter<CharSequence> adapterPeriodicidad = ArrayAdapter.createFromResource(this,
		        R.array.frecuencias_array, android.R.layout.simple_spinner_item);
		adapterPeriodicidad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFrecuencia.setAdapter(adapterPeriodicidad);
		spinnerFrecuencia.setOnItemSelectedListener(AnadirSintomaEMActivity.this);
		
		nombreAlternativoText = (EditText) findViewById(R.id.editTextOtrosNombresSintoma);
		desencadenadorText = (EditText) findViewById(R.id.editTextDesencadenador);
		aliviadorText = (EditText) findViewById(R.id.editTextAliviador);
		comentariosText = (EditText) findViewById(R.id.editTextComentarios);
		seekBarIntensidad = (SeekBar) findViewById(R.id.seekBarIntensidad);
		mEditInicio= (EditText) findViewById(R.id.editTextInicio);
		mEditFin= (EditText) findViewById(R.id.editTextFin);
		// After a rotation, a date picker that comes back writes to the field it was opened for.
		if (savedInstanceState != null)
			selectedEditText = savedInstanceState.getBoolean("fechaFin") ? mEditFin : mEditInicio;
		// Intensity defaults to 5 on a 0..10 scale; cargarSintomaEM overrides it for a loaded
		// record.
		seekBarIntensidad.setProgress(5);
		seekBarIntensidad.incrementProgressBy(1);
		seekBarIntensidad.setMax(10);
		
		// Integer.parseInt throws NumberFormatException if the extra is not a decimal number.
		id = getIntent().getStringExtra("EXTRA_BROTE_ID");
		if (id != null){
			cargarSintomaEM(Integer.parseInt(id));			
		}
		else{
			// For a new record the extra name field starts hidden until "Otros" is chosen, and
			// there is nothing to delete.
			nombreAlternativoText.setVisibility(View.INVISIBLE);
			Button eliminarButton = (Button) findViewById(R.id.eliminarButton);
			eliminarButton.setVisibility(View.INVISIBLE);
		}
            
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores true when the target is the end field, and also when no field has been chosen
		// yet, because only mEditInicio counts as false.
		outState.putBoolean("fechaFin", selectedEditText != mEditInicio);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	     getMenuInflater().inflate(R.menu.activity_main2, menu);
	     return true;
	}  

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		   case (R.id.mi_diario):
			   Intent intent = new Intent(this, com.mibedor.controlem.MainActivity.class);
	           startActivity(intent);
		       return true;
		   case (R.id.agenda):
			   Intent intent2 = new Intent(this, com.mibedor.controlem.AgendaActivity.class);
		       startActivity(intent2);
		       return true;
		   case (R.id.noticias):
			   Intent intent3 = new Intent(this, com.mibedor.controlem.NoticiasActivity.class);
		       startActivity(intent3);
		       return true;
		   case (R.id.te_interesa):
			   Intent intent4 = new Intent(this, com.mibedor.controlem.TeInteresaActivity.class);
		       startActivity(intent4);
		       return true;
		   default:
		       return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Static, so the framework can make it again when the screen is recreated.
	 */
	public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		 
	    /**
	     * Opens on today's date every time, whatever text the target field already holds.
	     */
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        final Calendar c = Calendar.getInstance();
	        int yy = c.get(Calendar.YEAR);
	        int mm = c.get(Calendar.MONTH);
	        int dd = c.get(Calendar.DAY_OF_MONTH);
	 
	        return new DatePickerDialog(getActivity(), this, yy, mm, dd);
	    }
	 
	    /**
	     * DatePicker months are 0-based, so mm+1 turns January from 0 into 1 before formatting.
	     * The cast throws ClassCastException if the host is another activity.
	     */
	    public void onDateSet(DatePicker view, int yy, int mm, int dd) {
	        ((AnadirSintomaEMActivity) getActivity()).populateSetDate(yy, mm+1, dd);
	    }
	}
	 
	/**
	 * Click handler for the start date. Setting selectedEditText after show() still works, because
	 * onDateSet only fires later, when the user confirms in the dialog.
	 */
	public void selectDateInicio(View v) {
	    DialogFragment newFragment = new SelectDateFragment();
	    newFragment.show(getSupportFragmentManager(), "DatePicker");
	    selectedEditText=mEditInicio;
	}
	public void selectDateFin(View v) {
	    DialogFragment newFragment = new SelectDateFragment();
	    newFragment.show(getSupportFragmentManager(), "DatePicker");
	    selectedEditText=mEditFin;
	}
	 
	/**
	 * Writes day/month/year with two-digit day and month; for example, day 7 and month 3 become
	 * 07/03. This matches the pattern guardarSintomaEM parses. Any value other than mEditInicio,
	 * including null, sends the date to the end field.
	 */
	public void populateSetDate(int year, int month, int day) {
		if (selectedEditText == mEditInicio)
			mEditInicio.setText(pad(day)+"/"+pad(month)+"/"+year);
		else
			mEditFin.setText(pad(day)+"/"+pad(month)+"/"+year);
	}
	
	/**
	 * The frequency spinner also calls here but is ignored. For the symptom spinner, the selected
	 * label is compared with "Otros" to toggle the extra name field.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    if (parent == spinnerSintoma){
		    if (((String)parent.getItemAtPosition(pos)).equals("Otros")){
		    	nombreAlternativoText.setVisibility(View.VISIBLE);		    	
		    }
		    else{
		    	nombreAlternativoText.setVisibility(View.INVISIBLE);
			}
	    }
	}
	
	public void onNothingSelected(AdapterView<?> parent) {
		// Another interface callback
	}
	
	/**
	 * Stores the chosen hour and minute, then shows them in displayTime and in a toast. It is only
	 * reached through the dialog that onCreateDialog builds for TIME_DIALOG_ID.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
	        new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				pHour = hourOfDay;
				pMinute = minute;
				updateDisplay();
				displayToast();				
			}
		};
	
	private int pHour;
	private int pMinute;
    private Button pickTime;
    
    /**
     * Formats the time as HH:mm; for example, hour 9 and minute 5 become 09:05.
     */
    private void updateDisplay() {
        displayTime.setText(
            new StringBuilder()
                    .append(pad(pHour)).append(":")
                    .append(pad(pMinute)));
    }

    private void displayToast() {
        Toast.makeText(this, new StringBuilder().append("Time choosen is ").append(displayTime.getText()),
                Toast.LENGTH_SHORT).show();
    }
	
	static final int TIME_DIALOG_ID = 0;
	
    /**
     * Prefixes a single zero below 10: 7 gives 07, and 12 stays 12.
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
	
    /**
     * Managed-dialog hook that builds a 12-hour time picker (the last argument is false) starting
     * at pHour:pMinute. Any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case TIME_DIALOG_ID:
            return new TimePickerDialog(this,
                    mTimeSetListener, pHour, pMinute, false);
        }
        return null;    
    }
    
    /**
     * Reads one record and closes the source right after the read, then copies the record's fields
     * into the form.
     */
    private void cargarSintomaEM(int id){
    	MedicacionDataSource datasource = new MedicacionDataSource(this);
    	datasource.open();
    	Brote elBrote=datasource.getBrote(id);
		datasource.close();
		
		// Shows the stored Date objects in the same dd/MM/yyyy form that the save path parses.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");		
		String formattedInicio = sdf.format(elBrote.getInicio());
		String formattedFin = sdf.format(elBrote.getFin());
		
		mEditInicio= (EditText) findViewById(R.id.editTextInicio);
		mEditInicio.setText(formattedInicio);
		mEditFin= (EditText) findViewById(R.id.editTextFin);
		mEditFin.setText(formattedFin);
		
		nombreAlternativoText.setText(elBrote.getNombreAlternativo());
		desencadenadorText.setText(elBrote.getDesencadenador());
		aliviadorText.setText(elBrote.getAliviador());
		comentariosText.setText(elBrote.getComentarios());
		seekBarIntensidad.setProgress(elBrote.getIntensidad());
		
		// Selects the position whose label equals the stored name. With no match the spinner keeps
		// its current item; if labels repeat, the last match wins.
		String[] sintomasArray = getResources().getStringArray(R.array.sintomasem_array);
		for(int i=0; i<sintomasArray.length; i++){
			if (sintomasArray[i].equals(elBrote.getNombre()))
				spinnerSintoma.setSelection(i);
		}
		// Mirrors onItemSelected, so a loaded "Otros" record shows its alternative name at once.
		if (elBrote.getNombre().equals("Otros"))
	    	nombreAlternativoText.setVisibility(View.VISIBLE);
	    else
	    	nombreAlternativoText.setVisibility(View.INVISIBLE);
		
		// Maps the stored frequency text to fixed positions 0..3, so frecuencias_array must list
		// these labels in that order. An unmatched value leaves the spinner where it was.
		if (elBrote.getFrecuencia().equals("Todo el dia"))
			spinnerFrecuencia.setSelection(0);
		if (elBrote.getFrecuencia().equals("Por la mañana"))
			spinnerFrecuencia.setSelection(1);
		if (elBrote.getFrecuencia().equals("Por la tarde"))
			spinnerFrecuencia.setSelection(2);
		if (elBrote.getFrecuencia().equals("Por la noche"))
			spinnerFrecuencia.setSelection(3);
		
    }
    
    /**
     * Only reachable with a loaded id, since the button is hidden otherwise. CLEAR_TOP returns to
     * an existing BrotesActivity and drops the screens above it, then this screen finishes.
     */
    public void eliminarSintomaEM(View v){    	
    	MedicacionDataSource datasource = new MedicacionDataSource(this);
    	datasource.open();
    	datasource.deleteBrote(id);
    	Toast.makeText(AnadirSintomaEMActivity.this,"Se ha eliminado el sintoma.",Toast.LENGTH_SHORT).show();
    	datasource.close();
    	Intent parentActivityIntent = new Intent(this, BrotesActivity.class);
    	parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
    			     Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(parentActivityIntent);
    	finish();
    }
    
    /**
     * Looks the views up again; comentariosText is not re-fetched and keeps the reference from
     * onCreate.
     */
    public void guardarSintomaEM(View v){
    	spinnerSintoma = (Spinner) findViewById(R.id.spinnerSintoma);
    	spinnerFrecuencia = (Spinner) findViewById(R.id.spinnerFrecuencia);
    	nombreAlternativoText = (EditText) findViewById(R.id.editTextOtrosNombresSintoma);
    	desencadenadorText = (EditText) findViewById(R.id.editTextDesencadenador);
    	aliviadorText = (EditText) findViewById(R.id.editTextAliviador);
    	seekBarIntensidad = (SeekBar) findViewById(R.id.seekBarIntensidad);
    	mEditInicio= (EditText) findViewById(R.id.editTextInicio);
    	mEditFin= (EditText) findViewById(R.id.editTextFin);
    	   	    	
    	// Uses the same pattern that Brote.setInicio and setFin use to read the stored text back,
    	// and the strict check here rejects values that those setters would accept.
    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",new Locale("es", "ES"));
    	sdf.setLenient(false);
    	String stringInicio = mEditInicio.getText().toString();
    	String stringFin = mEditFin.getText().toString();
    	
    	
		// These parses only validate; the raw text, not the parsed date, is stored. Empty text
		// throws ParseException. The parser is strict, so a day such as 32/01 fails.
		try {
			sdf.parse(stringInicio);
		} catch (ParseException e) {
			e.printStackTrace();
			Toast.makeText(AnadirSintomaEMActivity.this,"Fecha de inicio erronea.",Toast.LENGTH_SHORT).show();
			return;
		}
		
		try {
			sdf.parse(stringFin);
		} catch (ParseException e) {
			e.printStackTrace();
			Toast.makeText(AnadirSintomaEMActivity.this,"Fecha de fin erronea.",Toast.LENGTH_SHORT).show();
			return;
		}    	
    	// The source is opened only after both dates pass, so an early return leaves nothing open.
    	MedicacionDataSource datasource = new MedicacionDataSource(this);
    	datasource.open();
    	// The progress is in the 0..10 range set by setMax in onCreate.
    	int valueIntensidad = seekBarIntensidad.getProgress();
    	System.out.println(spinnerSintoma.getSelectedItem().toString());
    	System.out.println(spinnerFrecuencia.getSelectedItem().toString());
    	System.out.println(nombreAlternativoText.getText().toString());
    	System.out.println(stringInicio);
    	System.out.println(stringFin);
    	// A null id creates a record and a non-null id updates it. id takes the new record's id,
    	// so saving again on the same screen updates it. The screen stays open after saving.
    	if(id==null)
    		id = String.valueOf(datasource.createBrote(spinnerSintoma.getSelectedItem().toString(), 
    			nombreAlternativoText.getText().toString(), stringInicio, 
    			stringFin, comentariosText.getText().toString(), valueIntensidad, aliviadorText.getText().toString(), 
    			desencadenadorText.getText().toString(), spinnerFrecuencia.getSelectedItem().toString()).getId());
    	else
    		datasource.updateBrote(id, spinnerSintoma.getSelectedItem().toString(), 
        			nombreAlternativoText.getText().toString(), stringInicio, 
        			stringFin, comentariosText.getText().toString(), valueIntensidad, aliviadorText.getText().toString(), 
        			desencadenadorText.getText().toString(), spinnerFrecuencia.getSelectedItem().toString());
    	datasource.close();
    	Toast.makeText(AnadirSintomaEMActivity.this,"Se ha almacenado el sintoma.",Toast.LENGTH_SHORT).show();    	
    }
    
    /**
     * Null or empty input returns false before any parsing. This parser is left lenient, so
     * rolled-over values such as 32/01 pass here although guardarSintomaEM rejects them.
     */
    public boolean isThisDateValid(String dateToValidate, String dateFromat){
		   
		if(dateToValidate == null || dateToValidate.length() == 0)
		   return false;		 
		SimpleDateFormat sdf = new SimpleDateFormat(dateFromat);		 
		try {		 
		   sdf.parse(dateToValidate);
		   return true;
		} catch (ParseException e) {		 
		   e.printStackTrace();
		   return false;
		}
	}
}
