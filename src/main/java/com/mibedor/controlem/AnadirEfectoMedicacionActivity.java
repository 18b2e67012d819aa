/*
 * Lets the user record a medication side effect, or edit a stored one, and then save or delete it
 * through MedicacionDataSource. The form has a spinner of symptom names, an alternate-name field
 * that is visible only while "Otros" is selected, a start date field, an end date field and a
 * comments field. If the launching intent carries EXTRA_EFECTO_ID, the stored entry is loaded and
 * its name is mapped to a spinner position. Otherwise the delete button is hidden and the start
 * date is set to today. The two date buttons share one picker fragment, and selectedEditText
 * records which field the picked date goes to. Saving checks the start date text, then either
 * creates a row and keeps its id, or updates the row it was opened with.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The activity is its own spinner listener, so onItemSelected decides whether the alternate-name
 * field is shown.
 */
public class AnadirEfectoMedicacionActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Holds mEditInicio or mEditFin, whichever field the open date picker should fill.
	 * populateSetDate treats any other value, null included, as the end field.
	 */
	EditText selectedEditText;
    EditText mEditInicio;
    EditText mEditFin;
    Spinner spinnerSintoma;
    EditText nombreAlternativoText;
    EditText comentariosText;
    Date fechaInicio;
    Date fechaFin;
    /**
     * Row id as text. It is null for a new entry until the first save, and every later save or
     * delete uses it.
     */
    String id;

    private TextView displayTime;
    private Button pickTime;
    
    private int pHour;
    private int pMinute;

    /**
     * Key passed to onCreateDialog(int) to build the time picker.
     */
    static final int TIME_DIALOG_ID = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_anadir_efecto_medicacion);
		
		// Spinner positions follow the order of efectos_medicacion_array, and
		// cargarEfectoMedicacion selects entries by the fixed indexes 0 to 14, so that order must
		// match its chain of name checks.
		spinnerSintoma = (Spinner) findViewById(R.id.spinnerSintoma);
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, 
		        R.array.efectos_medicacion_array, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinnerSintoma.setAdapter(adapter);
		// The spinner reports its first selection through this listener as well, so the visibility
		// of the alternate-name field follows whichever item ends up selected.
		spinnerSintoma.setOnItemSelectedListener(this);	
		
		nombreAlternativoText = (EditText) findViewById(R.id.editTextOtrosNombresSintoma);
		// Stays hidden until an item whose text is "Otros" is selected.
		nombreAlternativoText.setVisibility(View.INVISIBLE);
		comentariosText = (EditText) findViewById(R.id.editTextComentarios);
		
		mEditInicio = (EditText) findViewById(R.id.editTextInicio);
		mEditFin = (EditText) findViewById(R.id.editTextFin);
		// After a rotation, a date picker that comes back writes to the field it was opened for.
		if (savedInstanceState != null)
			selectedEditText = savedInstanceState.getBoolean("fechaFin") ? mEditFin : mEditInicio;

		// The extra is a string and is parsed with Integer.parseInt, so text that is not a number
		// throws here.
		id = getIntent().getStringExtra("EXTRA_EFECTO_ID");
		
		if (id != null)
		{	
			cargarEfectoMedicacion(Integer.parseInt(id));
			
		} else {
			
			//Setting initial value for the date
			Button eliminarButton = (Button) findViewById(R.id.eliminarButton);
			// A new, unsaved entry has no row to delete.
			eliminarButton.setVisibility(View.INVISIBLE);
			
			Calendar c = Calendar.getInstance();
	        // This is the same dd/MM/yyyy pattern that guardarEfectoMedicacion checks and
	        // cargarEfectoMedicacion writes.
	        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
	        String formattedDate = df.format(c.getTime());
	        mEditInicio.setText(formattedDate);
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves true whenever the target is not the start field, which includes when no picker has
		// been opened yet, so such a screen comes back aimed at the end field.
		outState.putBoolean("fechaFin", selectedEditText != mEditInicio);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main2, menu);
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
	
	/**
	 * The target field is set after show(), but the date only arrives later through onDateSet, so
	 * it is already set by then.
	 */
	public void selectDateInicio(View v) {
        
		DialogFragment newFragment = new SelectDateFragment();
		newFragment.show(getSupportFragmentManager(), "DatePicker");
		
		selectedEditText = mEditInicio;
    
    }
	
	/**
	 * Same as selectDateInicio, except that the picked date goes to the end field.
	 */
	public void selectDateFin(View v) {
        
		DialogFragment newFragment = new SelectDateFragment();
		newFragment.show(getSupportFragmentManager(), "DatePicker");
		
		selectedEditText = mEditFin;
    
    }
	
	/**
	 * Static, so the framework can make it again when the screen is recreated; onDateSet reaches
	 * populateSetDate through getActivity().
	 */
	public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar calendar = Calendar.getInstance();
			
			// Calendar.MONTH counts from 0, which is the form DatePickerDialog takes, so the
			// picker opens on today.
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
		
			return new DatePickerDialog(getActivity(), this, yy, mm, dd);
		
		}

		/**
		 * The picker reports a zero-based month, so it is shifted to 1 to 12 before formatting.
		 * For example, the first month arrives as 0 and is written as "01".
		 */
		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			
			((AnadirEfectoMedicacionActivity) getActivity()).populateSetDate(yy, mm+1, dd);
		
		}

	}
	
	/**
	 * Builds dd/MM/yyyy with two-digit day and month. For example, day 7 and month 3 give "07/03/"
	 * followed by the year.
	 */
	public void populateSetDate(int year, int month, int day) {
        
        // Compares references, so only the exact start-field view counts as the start field.
        if (selectedEditText == mEditInicio){
        	
        	mEditInicio.setText(new StringBuilder().append(pad(day)).append("/")
        			.append(pad(month)).append("/").append(year));
        	
        } else {
        	
        	mEditFin.setText(new StringBuilder().append(pad(day)).append("/")
        			.append(pad(month)).append("/").append(year));
        		
        }
	
    }
	
	/**
	 * The alternate-name field is shown only when the item's text is exactly "Otros".
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    // An item was selected. You can retrieve the selected item using
	    // parent.getItemAtPosition(pos)
		if ( ((String)parent.getItemAtPosition(pos)).equals("Otros") ) {
		    
		    nombreAlternativoText.setVisibility(View.VISIBLE);
		    
		} else {
		    
			nombreAlternativoText.setVisibility(View.INVISIBLE);
		    
		}
		
	}

	public void onNothingSelected(AdapterView<?> parent) {
	    // Another interface callback
	}
	
	/**
	 * Keeps the chosen hour and minute in pHour and pMinute, then refreshes the time display and
	 * shows a toast.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                	pHour = hourOfDay;
                    pMinute = minute;
                    updateDisplay();
                    displayToast();
                }
            };	
           
	// updates the time in the TextView
	private void updateDisplay() {
	    
		displayTime.setText(
	            new StringBuilder()
	                    .append(pad(pHour)).append(":")
	                    .append(pad(pMinute)));
	}

	// displays a toast with the time selected
	private void displayToast() {
	    Toast.makeText(this, new StringBuilder().append("Time choosen is ")
	            .append(displayTime.getText()), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Left-pads values from 0 to 9 with a zero: 5 gives "05", and 12 stays "12".
	 */
	private static String pad(int c) {
	    if (c >= 10)
	        return String.valueOf(c);
	    else
	        return "0" + String.valueOf(c);
	} 
	
	/**
	 * Used by the legacy showDialog mechanism. Any id other than TIME_DIALOG_ID gets null. The
	 * false argument requests a 12-hour picker.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case TIME_DIALOG_ID:
	        // set time picker as current time
	        return new TimePickerDialog(this, mTimeSetListener, pHour, pMinute,
	                false);
	 
	    }
	    return null;
	}
	
	/**
	 * Reads the entry with a short-lived open and close of the data source, then fills the views
	 * from it. It runs from onCreate after the views have been looked up.
	 */
	private void cargarEfectoMedicacion(int id)
	{
		MedicacionDataSource datasource = new MedicacionDataSource(this);
    	datasource.open();
    	
    	EfectoMedicacion elEfecto = datasource.getEfectoMedicacion(id);
    	datasource.close();
		
		// The start date goes through a GregorianCalendar so it can be formatted as dd/MM/yyyy,
		// the form the save check accepts.
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(elEfecto.getInicio());
		  
		mEditInicio = (EditText) findViewById(R.id.editTextInicio);
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(calendar.getTime());
        mEditInicio.setText(formattedDate);
        
        nombreAlternativoText.setText(elEfecto.getNombreAlternativo());
        comentariosText.setText(elEfecto.getComentarios());
        
        // Names are compared exactly. Any name not listed here, including one stored with custom
        // text, reaches the last branch, which selects position 14 and shows the alternate-name
        // field.
        if(elEfecto.getNombre().equals("Dolor zona de inyección"))
        {
        	spinnerSintoma.setSelection(0);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        } else if (elEfecto.getNombre().equals("Enrojecimiento zona inyección"))
        {
        	spinnerSintoma.setSelection(1);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        } else if (elEfecto.getNombre().equals("Abultamiento zona inyección"))
        {
        	spinnerSintoma.setSelection(2);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        } else if (elEfecto.getNombre().equals("Adelgazamiento grasa zona inyección"))
        {
        	spinnerSintoma.setSelection(3);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        } else if (elEfecto.getNombre().equals("Fiebre o escalofríos"))
        {
        	spinnerSintoma.setSelection(4);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        } else if (elEfecto.getNombre().equals("Dolores articulares y musculares"))
        {
        	spinnerSintoma.setSelection(5);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        }  
        else if (elEfecto.getNombre().equals("Cansancio después de las inyecciones"))
        {
        	spinnerSintoma.setSelection(6);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        } else if (elEfecto.getNombre().equals("Decaimiento de ánimo con el tratamiento"))
        {
        	spinnerSintoma.setSelection(7);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        } 
        
        else if(elEfecto.getNombre().equals("Dolor o calor en el pecho tras la inyección"))
        {
        	spinnerSintoma.setSelection(8);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        } else if (elEfecto.getNombre().equals("Palpitaciones tras la inyección"))
        {
        	spinnerSintoma.setSelection(9);
        	nombreAlternativoText.setVisibility(View.INVISIBLE); 
        } else if (elEfecto.getNombre().equals("Dolor de cabeza"))
        {
        	spinnerSintoma.setSelection(10);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        } 
        
        else if(elEfecto.getNombre().equals("Mareo tras el tratamiento"))
        {
        	spinnerSintoma.setSelection(11);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        } else if (elEfecto.getNombre().equals("Náuseas/Vómitos"))
        {
        	spinnerSintoma.setSelection(12);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        } else if (elEfecto.getNombre().equals("Dolor estómago"))
        {
        	spinnerSintoma.setSelection(13);
        	nombreAlternativoText.setVisibility(View.INVISIBLE);
        } else
        {
        	spinnerSintoma.setSelection(14);
        	nombreAlternativoText.setVisibility(View.VISIBLE);
        }

       
	}
	
	/**
	 * Only reachable while the delete button is visible, that is, when id is set. After deleting,
	 * it returns to EfectosMedicacionActivity: CLEAR_TOP drops any screens above an existing
	 * instance, and finish() removes this form.
	 */
	public void eliminarEfectoMedicacion(View view) {
		
		MedicacionDataSource datasource = new MedicacionDataSource(this);
    	datasource.open();
       
    	datasource.deleteEfectoMedicacion(id);
    	
    	Toast.makeText(this, "Se ha eliminado el efecto de la medicación.", Toast.LENGTH_SHORT).show();
    	
    	datasource.close();
    	
    	Intent parentActivityIntent = new Intent(this, EfectosMedicacionActivity.class);
    	parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
    	            Intent.FLAG_ACTIVITY_NEW_TASK);
    	startActivity(parentActivityIntent);
    	finish();
    
    }
	
	/**
	 * Reads the start text first, then looks the views up again by id before using them.
	 */
	public void guardarEfectoMedicacion(View view) {
       
		MedicacionDataSource datasource = new MedicacionDataSource(this);
    	datasource.open();
    	String stringInicio = mEditInicio.getText().toString();
    	
    	nombreAlternativoText = (EditText) findViewById(R.id.editTextOtrosNombresSintoma);
    	comentariosText = (EditText) findViewById(R.id.editTextComentarios);
    	
    	mEditInicio = (EditText) findViewById(R.id.editTextInicio);
		mEditFin = (EditText) findViewById(R.id.editTextFin);
		
		spinnerSintoma = (Spinner) findViewById(R.id.spinnerSintoma);
		// A start date that can't be read would break the list, this form and the export, so it
		// is not stored.
		try {
			// Parsed only to check the text. The result is thrown away and the raw string is what
			// the data source receives.
			new SimpleDateFormat("dd/MM/yyyy").parse(stringInicio);
		} catch (ParseException e) {
			// The data source is closed before the early return, because it was opened before the
			// check.
			datasource.close();
			Toast.makeText(this, "La fecha de inicio no es correcta.", Toast.LENGTH_SHORT).show();
			return;
		}

    	// A null id means a new entry. id then takes the new row's id, so a further tap on save in
    	// the same screen updates that row. The name saved is the spinner's selected
    	// text, which is what the matching in cargarEfectoMedicacion compares against on the next
    	// load.
    	if (id == null)
    	{
    		// createEfectoMedicacion returns the stored entry, and its numeric id is kept as text
    		// to match the string id form.
    		id = String.valueOf(datasource.createEfectoMedicacion(spinnerSintoma.getSelectedItem().toString(), nombreAlternativoText.getText().toString(), stringInicio, comentariosText.getText().toString()).getId());
    	} else {
    		datasource.updateEfectoMedicacion(id,spinnerSintoma.getSelectedItem().toString(), nombreAlternativoText.getText().toString(), stringInicio, comentariosText.getText().toString());
    	}

    	Toast.makeText(this, "Se ha guardado el efecto de la medicación.", Toast.LENGTH_SHORT).show();
    	// Closed only after create or update has run.
    	datasource.close();
        
    }
	
}
