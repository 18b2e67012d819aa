/*
 * Lists the user's stored outbreak records and lets the user open one or add a new one. Each time
 * the screen becomes visible, onStart opens a MedicacionDataSource, reads every record into
 * values, closes the source and binds the list to an adapter that draws one row per record. The
 * adapter's row positions and values share the same list, so the click handler can look up the
 * record by position and pass its id to AnadirSintomaEMActivity. The options menu moves to the
 * app's other main screens.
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
import java.util.List;

public class BrotesActivity extends ListActivity {
	
	/**
	 * Created, opened and closed inside each onStart call, so it is open only while the list is
	 * being read.
	 */
	private MedicacionDataSource datasource;
	/**
	 * Set in onCreate, which always runs before onStart, so getView can use it.
	 */
	private LayoutInflater mInflater;
    /**
     * The same list object backs the adapter, so a clicked position indexes the record drawn in
     * that row.
     */
    List<Brote> values;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_brotes);
		mInflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

	    // A fresh read on every onStart makes the list show entries added in
	    // AnadirSintomaEMActivity when the user comes back.
	    datasource = new MedicacionDataSource(this);
	    datasource.open();

	    values = datasource.getAllbrotes();
	    
	    ListView listView1 = (ListView)findViewById(android.R.id.list);
	     
	    // getView is overridden to fill four text views per row instead of the single toString
	    // text the default adapter would show.
	    ArrayAdapter<Brote> adapter = new ArrayAdapter<Brote>(this, R.layout.list_item_sintomas, values)
	    {
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) 
	        {
	        	View row;
        		// Reuses a recycled row when the ListView offers one, and inflates only when none
        		// is given.
        		if (convertView == null) { 
        			row = mInflater.inflate(R.layout.list_item_sintomas, null);
        			}
        		else { row = convertView; }
            
	            TextView tv = (TextView)row.findViewById(R.id.textNombreSintoma);
	            TextView tvIntensidad = (TextView)row.findViewById(R.id.TextViewIntensidadSintoma);
	            TextView tvPeriodo = (TextView)row.findViewById(R.id.TextViewPeriodoSintoma);
	            TextView tvFrecuencia = (TextView)row.findViewById(R.id.TextViewFrecuenciaSintoma);
	            
	            Brote elBrote = getItem(position);
	             
	            // A record named "Otros" shows its alternative name in the title.
	            if (elBrote.getNombre().equals("Otros")) { tv.setText(elBrote.getNombreAlternativo()); }
	            else { tv.setText(elBrote.getNombre()); }
	            
	            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	            
	            // Both dates must be set; formatting a null Date throws.
	            String formattedInicio = sdf.format(elBrote.getInicio());
	            String formattedFin = sdf.format(elBrote.getFin());
		
	            String periodo = MessageFormat.format("Periodo: {0} - {1}", formattedInicio, formattedFin);
	            tvPeriodo.setText(periodo);
	            
	            // If the value is a number, MessageFormat groups digits by locale, e.g. 1234 shows
	            // as 1,234 in an English locale.
	            tvFrecuencia.setText(MessageFormat.format("Frecuencia: {0}",
	            		elBrote.getFrecuencia()));
	            
	            tvIntensidad.setText(MessageFormat.format("Intensidad: {0}",
	            		elBrote.getIntensidad()));
	            	           
	            return row;
	        }
	    };
	    
	    // ListActivity binds this adapter to the view with id android.R.id.list, the same view
	    // listView1 found above.
	    setListAdapter(adapter);
	    
	    
	    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Reads from values rather than the adapter; both hold the same list, so the
				// result is the same.
				Brote loBrote = values.get(position);
				mostrarBrote(loBrote);
			}

	    });

	    // getAllbrotes has already returned the records, so the rows drawn later need no open
	    // source.
	    datasource.close();
	    
	}
	
	/**
	 * Gives a two-digit string for small values, e.g. 7 gives "07" and 12 gives "12".
	 */
	private static String pad(int c)
	{
	  if (c >= 10)
	     return String.valueOf(c);
	   else
	      return "0" + String.valueOf(c);
	}
	
	/**
	 * Abre la actividad para añadir un nuevo síntoma
	 * @param view
	 */
	public void onClickAnadirSintomaEM(View view) {
		// No extra is attached, which sets this path apart from mostrarBrote.
		Intent intent = new Intent(this, AnadirSintomaEMActivity.class);
	    startActivity(intent);
	}

	/*
	 * Muestra brote en el activity AnadirSintomaEM
	 */
	private void mostrarBrote(Brote elBrote) {
	    Intent intent = new Intent(this, AnadirSintomaEMActivity.class);
	    // The id goes in as a String, so the receiving activity must read it with getStringExtra.
	    intent.putExtra("EXTRA_BROTE_ID", String.valueOf(elBrote.getId()));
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
		// Stays true for the four handled items; any other item takes the parent's result.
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
