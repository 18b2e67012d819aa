/*
 * Lists the user's stored medical appointments and opens one to view or creates a new one. onStart
 * reads every appointment from a MedicacionDataSource into values, closes the source, and binds an
 * adapter that reuses the symptom row layout. The same row fields are relabelled to show doctor,
 * time, address and date. Tapping a row sends that appointment's id to AnadirCitaActivity, and the
 * options menu moves to the app's other main screens.
 */
package com.mibedor.controlem;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CitasActivity extends ListActivity {
	
	private MedicacionDataSource datasource;
	private LayoutInflater mInflater;
    /**
     * The adapter is built over this same list, so click positions match drawn rows.
     */
    List<Cita> values;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_citas);
		mInflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
	}
	
    @Override
    protected void onStart() {
        super.onStart();

        // A new read on every onStart makes the list pick up appointments saved in
        // AnadirCitaActivity once the user returns.
        datasource = new MedicacionDataSource(this);
        datasource.open();

        values = datasource.getAllCitas();
        
	    ListView listView1 = (ListView)findViewById(android.R.id.list);
	   
	    // The symptom row layout is reused; its field ids keep their symptom names but hold
	    // appointment data below.
	    ArrayAdapter<Cita> adapter = new ArrayAdapter<Cita>(this, R.layout.list_item_sintomas, values)
	    {
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) 
	        {
	        	View row;
        		if (convertView == null) { 
        			row = mInflater.inflate(R.layout.list_item_sintomas, null);
        			}
        		else { row = convertView; }
	            
	            TextView tv = (TextView)row.findViewById(R.id.textNombreSintoma);
	            // The period field shows the time, the intensity field the address and the
	            // frequency field the date.
	            TextView tvHora = (TextView)row.findViewById(R.id.TextViewPeriodoSintoma);
	            TextView tvDireccion = (TextView)row.findViewById(R.id.TextViewIntensidadSintoma);
	            TextView tvFecha = (TextView)row.findViewById(R.id.TextViewFrecuenciaSintoma);
	            
	            Cita laCita = getItem(position);
	             
	            tv.setText(laCita.getDoctor());
	            Calendar calendar = Calendar.getInstance();
	            calendar.setTime(laCita.getInicio());
	            
	            // HH is the 0-23 hour, matching the pattern Cita.setHoraAlarma parses, so a stored
	            // "21:05" is shown again as "21:05".
	            SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm");

	            // The alarm time stays null when none was ever set or parsed in
	            // Cita.setHoraAlarma, so this branch avoids formatting null.
	            if (laCita.getHoraAlarma() == null) {
	            tvHora.setText("Hora no definida.");
	            } else {
	            String formattedTime = sdf.format(laCita.getHoraAlarma());
	            tvHora.setText("Hora: " + formattedTime);
	            }
	            
	            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
	            // getInicio stays null if the stored text never parsed in Cita.setInicio;
	            // formatting requires a non-null date.
	            String formattedInicio = sdf1.format(laCita.getInicio());
		
	            String periodo = MessageFormat.format("Fecha: {0} ",  formattedInicio);
	            tvFecha.setText(periodo);
	            
	            // MessageFormat writes a null address as the text "null".
	            tvDireccion.setText(MessageFormat.format("Direccion: {0}",
	            		laCita.getDireccion()));
	            
	            return row;
	            
	        }
	    };
	    
	    setListAdapter(adapter);
	    
	    
	    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Cita laCita = values.get(position);
				mostrarCita(laCita);
			}

	    });

	    // The list is already in memory, so the source can close before any row is drawn.
	    datasource.close();
    }
    
	/**
	 * Returns two digits for small values, e.g. 4 gives "04" and 15 gives "15".
	 */
	private static String pad(int c)
	{
	  if (c >= 10)
	     return String.valueOf(c);
	   else
	      return "0" + String.valueOf(c);
	}
	
	/**
	 * Takes a zero-based month index like Calendar.MONTH: 0 gives "Enero", 11 gives "Diciembre",
	 * and any other value gives an empty string.
	 */
	private String nombreMes(int c){
	
		String mes = "";
		switch (c) {
		case 0: mes = "Enero";			
			break;
		case 1: mes = "Febrero";			
			break;
		case 2: mes = "Marzo";			
			break;
		case 3: mes = "Abril";			
			break;
		case 4: mes = "Mayo";			
			break;
		case 5: mes = "Junio";			
			break;
		case 6: mes = "Julio";			
			break;
		case 7: mes = "Agosto";			
			break;
		case 8: mes = "Septiembre";			
			break;
		case 9: mes = "Octubre";			
			break;
		case 10: mes = "Noviembre";			
			break;
		case 11: mes = "Diciembre";			
			break;
		}
		return mes;

	}
	
	/**
	 * Abre la actividad para añadir una nueva cita
	 * @param view
	 */
	public void onClickAnadirCita(View view) {
		// No extra is sent, unlike mostrarCita, so the target starts without an existing
		// appointment.
		Intent intent = new Intent(this, AnadirCitaActivity.class);
	    startActivity(intent);
	}

	/*
	 * Muestra cita en el activity AnadirCita
	 */
	private void mostrarCita(Cita laCita) {
	    Intent intent = new Intent(this, AnadirCitaActivity.class);
	    // The id is sent as a String and must be read back with getStringExtra.
	    intent.putExtra("EXTRA_CITA_ID", String.valueOf(laCita.getId()));
	    startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_main2, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for the four handled items; other ids use the parent's answer.
		boolean loHizo = true;
        switch (item.getItemId())
        {
                case R.id.mi_diario:                    
                	Intent myIntent = new Intent(this, MainActivity.class);
                    startActivity(myIntent);                 
                    break;
                case R.id.agenda:
                	Intent intent = new Intent(this, AgendaActivity.class);
                	startActivity(intent);                 
                    break;
                case R.id.noticias:
                	Intent intentNot = new Intent(this, NoticiasActivity.class);
                	startActivity(intentNot); 
                    break;
                case R.id.te_interesa:
                	Intent intentInteresa = new Intent(this, TeInteresaActivity.class);
                	startActivity(intentInteresa); 
                    break;
                default:
                	loHizo = super.onOptionsItemSelected(item);
                    break;
        }
        return loHizo;
	}
}
