/*
 * Shows a list of associations that it fetches as XML with AsyncHttpClient. onCreate starts the
 * request and shows a progress dialog. On success, rellenarLista closes the dialog, turns each
 * asociacion element into an Asociacion, and binds the list with an ArrayAdapter that shows the
 * name and city. Tapping a row sends that Asociacion's fields as extras to
 * DetalleAsociacionActivity. asociacionesList is shared by the parser and the click listeners, and
 * it stays null until a response has been parsed.
 */
package com.mibedor.controlem;

import android.app.ListActivity;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AsociacionesActivity extends ListActivity{

	/**
	 * The click listeners index this list by row position, so its order must match the adapter's.
	 */
	ArrayList<Asociacion> asociacionesList;
	ListView mAsociacionesListView;
	ProgressDialog mDialog;
	/**
	 * Set in rellenarLista before the adapter is attached, because getView inflates rows with it.
	 */
	private LayoutInflater mInflater;

	public AsociacionesActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asociaciones);
		
		// The response callbacks run later on the main thread, after onCreate returns, so mDialog
		// has been created by the time they use it.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://api.example/getAsociaciones.php", new AsyncHttpResponseHandler() {
			@Override
		    public void onSuccess(String response) {
				System.out.println(response);
				rellenarLista(response);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// With no feed the dialog closes and the user is told; the list stays empty.
				mDialog.dismiss();
				Toast.makeText(AsociacionesActivity.this, "No se han podido cargar los datos.", Toast.LENGTH_SHORT).show();
			}
		});
		
		mAsociacionesListView = (ListView) findViewById(android.R.id.list);

		// rellenarLista registers the same listener again, and that later one replaces this one.
		mAsociacionesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mostrarAsociacion(asociacionesList.get(position));
			}
		});
		
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("Cargando...");
		mDialog.show();
	}

	@Override
	protected void onDestroy() {
		// A reply that comes after the screen has gone finds its dialog already closed.
		mDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	     // Inflate the menu; this adds items to the action bar if it is present.
	     getMenuInflater().inflate(R.menu.activity_te_interesa, menu);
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
	 * Called from onSuccess with the raw body. The dialog is dismissed first, so it closes even if
	 * parsing throws.
	 */
	public void rellenarLista(String xml){
		mDialog.dismiss();
		asociacionesList = new ArrayList<Asociacion>();

		Document doc = XMLfunctions.XMLfromString(xml);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Each asociacion element becomes one Asociacion. A missing child tag yields whatever
		// XMLfunctions.getValue returns for it.
		NodeList nodes = doc.getElementsByTagName("asociacion");
		for (int i = 0; i < nodes.getLength(); i++) { 
			Asociacion laAsociacion = new Asociacion();								
			Element e = (Element) nodes.item(i);	
			laAsociacion.setNombre(XMLfunctions.getValue(e, "Nombre"));
			laAsociacion.setLink(XMLfunctions.getValue(e, "Web"));
			laAsociacion.setDireccion(XMLfunctions.getValue(e, "Direccion"));
			laAsociacion.setCiudad(XMLfunctions.getValue(e, "Ciudad"));
			laAsociacion.setEmail(XMLfunctions.getValue(e, "Email"));
			laAsociacion.setTelefono(XMLfunctions.getValue(e, "Telefono"));
			asociacionesList.add(laAsociacion);
		}
		
		// Load the associations into the ListView
		setListAdapter(new ArrayAdapter<Asociacion>(this, R.layout.agenda_list_item, asociacionesList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View row;
				// Reuses a recycled row when the list supplies one, and inflates only when it has
				// none.
				if (convertView == null) {	
					row = mInflater.inflate(R.layout.agenda_list_item, null);
				} else {
					row = convertView;
				}

				TextView tv = (TextView) row.findViewById(R.id.textTitular);
				Asociacion laAsociacion = getItem(position);
				tv.setText(laAsociacion.getNombre());
	
				// The layout's date cell shows the city for this list.
				TextView tvComunidad = (TextView) row.findViewById(R.id.textViewFechaCelda);
				tvComunidad.setText(laAsociacion.getCiudad());
				
				return row;
			}
		});
		
		mAsociacionesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mostrarAsociacion(asociacionesList.get(position));
			}
		});

	}
	
	/**
	 * Passes each field as its own string extra under an EXTRA_ASOCIACION_* key.
	 */
	private void mostrarAsociacion(Asociacion laAsociacion){
		Intent intent = new Intent(this, com.mibedor.controlem.DetalleAsociacionActivity.class);
		intent.putExtra("EXTRA_ASOCIACION_LINK", laAsociacion.getLink());
		intent.putExtra("EXTRA_ASOCIACION_TELEFONO", laAsociacion.getTelefono());
		intent.putExtra("EXTRA_ASOCIACION_NOMBRE", laAsociacion.getNombre());
		intent.putExtra("EXTRA_ASOCIACION_DIRECCION", laAsociacion.getDireccion());
		intent.putExtra("EXTRA_ASOCIACION_EMAIL", laAsociacion.getEmail());
		intent.putExtra("EXTRA_ASOCIACION_CIUDAD", laAsociacion.getCiudad());
		startActivity(intent);
	}
}
