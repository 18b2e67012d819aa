/*
 * Lists the stored medication side effects, each with its name and start date, and opens the
 * add/edit screen either blank or for the tapped entry. The list is reloaded from
 * MedicacionDataSource in every onStart, so entries saved on the other screen show up on return;
 * the source is opened, read into values and closed within that one method. The adapter and the
 * click listener both use values, so a row's position is also its index in that list. The options
 * menu jumps to the diary, agenda, news or interest screens.
 */
package com.mibedor.controlem;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class EfectosMedicacionActivity extends ListActivity {
	
	/**
	 * Filled anew in each onStart; a tap on row n opens values.get(n), so it must stay the same
	 * list the adapter was built on.
	 */
	List<EfectoMedicacion> values;
	private MedicacionDataSource datasource;
	private LayoutInflater mInflater;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_efectos_medicacion);
        
        // Kept for the adapter's getView, which inflates list_item_sintomas rows with it.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		
		// A new data source is created on every start and closed at the end of this method, so
		// reads happen only here.
		datasource = new MedicacionDataSource(this);
		datasource.open();

		values = datasource.getAllEfectosMedicacion();
		
		ListView listView1 = (ListView) findViewById(android.R.id.list);
	
		// getView reuses convertView when the ListView hands one back and inflates a row only when
		// it is null.
		ArrayAdapter<EfectoMedicacion> adapter = new ArrayAdapter<EfectoMedicacion> (this, R.layout.list_item_sintomas,values){
			@Override
			public View getView(int position, View convertView, ViewGroup parent){
				View row;
				 if (convertView == null) {
			            // inflate the list item layout
			            row = mInflater.inflate(R.layout.list_item_sintomas, null);
			        } else {
			            row = convertView;
			        }
				 
				TextView tv = (TextView)row.findViewById(R.id.textNombreSintoma);
				TextView tvPeriodo = (TextView)row.findViewById(R.id.TextViewFrecuenciaSintoma); 
				
				final EfectoMedicacion elEfecto = getItem(position);
				// Entries named "Otros" show the user's alternative name instead of the generic
				// label.
				if (elEfecto.getNombre().equals("Otros")){
					tv.setText(elEfecto.getNombreAlternativo());
				}
				else
					tv.setText(elEfecto.getNombre());
				
				// The pattern gives a two-digit day, the full month name in the device's default
				// locale and a four-digit year, and the row reads "Fecha: " followed by that text.
				SimpleDateFormat sdf = new SimpleDateFormat ("dd/MMMM/yyyy");
				String formattedInicio = sdf.format(elEfecto.getInicio());
				String periodo = MessageFormat.format("Fecha: {0} ", formattedInicio);
				tvPeriodo.setText(periodo);
				return row;
			}
		};
				 setListAdapter(adapter);  
		 		 
		 listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				  // The position from the ListView indexes values directly, because the adapter
				  // was built over that same list.
				  EfectoMedicacion elEfecto = values.get(position);
				  mostrarEfectoMedicacion(elEfecto);
			  }
			});
		  
		 
			// Closed once the rows are loaded; the adapter keeps the list already read, so rows
			// still render after this.
			datasource.close();
			
			
	}
	 
	/**
	 * Maps a 0-based month index, as in java.util.Calendar's MONTH field, to its Spanish name: 0
	 * gives Enero and 11 gives Diciembre; any other value falls to the default and returns an
	 * empty string.
	 */
	private String nombreMes(int c){
	   	  String resultado = "";
	   	  switch (c){
	   	  case 0: resultado = "Enero";
	   	  break;
	   	  case 1: resultado = "Febrero";
	   	  break;
	   	  case 2: resultado = "Marzo";
	   	  break;
	  	  case 3: resultado = "Abril";
	  	  break;
	   	  case 4: resultado = "Mayo";
	   	  break;
	   	  case 5: resultado = "Junio";
	   	  break;
	   	  case 6: resultado = "Julio";
	   	  break;
	   	  case 7: resultado = "Agosto";
	   	  break;
	   	  case 8: resultado = "Septiembre";
	   	  break;
	   	  case 9: resultado = "Octubre";
	   	  break;
	   	  case 10: resultado = "Noviembre";
	   	  break;
	   	  case 11: resultado = "Diciembre";
	   	  break;
	   	  default: resultado = "";
	   	  }
	   	  
	   	  return resultado;
	}
	
	/**
	 * Starts the add screen with no extra, so it gets no EXTRA_EFECTO_ID; mostrarEfectoMedicacion
	 * is the path that adds one.
	 */
	public void onClickAnadirEfectoMedicacion(View view) {
		Intent intent = new Intent(this, AnadirEfectoMedicacionActivity.class);
		startActivity(intent);
	}
	
	private void mostrarEfectoMedicacion(EfectoMedicacion elEfectoMedicacion){
		Intent intent = new Intent(this, AnadirEfectoMedicacionActivity.class);
		// The id travels as a String, so the receiving screen has to read it as a string extra.
		intent.putExtra("EXTRA_EFECTO_ID", String.valueOf(elEfectoMedicacion.getId()));
		startActivity(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main2, menu);
		return true;
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the four items handled here; any other item is passed to the superclass,
        // whose answer is returned.
        boolean result = true;
	    switch (item.getItemId()) {
	        case R.id.mi_diario: {
	    		Intent intent = new Intent(this, MainActivity.class);
	    		startActivity(intent);
	    	    break;
	        }

	        case R.id.agenda: {
	    		Intent intent = new Intent(this, AgendaActivity.class);
	    		startActivity(intent);
	    	    break;
	        }

	        case R.id.noticias: {
	    		Intent intent = new Intent(this, NoticiasActivity.class);
	    		startActivity(intent);
	    	    break;
	        }

	        case R.id.te_interesa: {
	    		Intent intent = new Intent(this, TeInteresaActivity.class);
	    		startActivity(intent);
	    		break;
	        }
	        default:
	                result = super.onOptionsItemSelected(item);
	    }
	    return result;
	}
}
