/*
 * Downloads an XML list of links, turns each Link element into a Noticia whose title comes from
 * Nombre and URL from Url, and lists the titles. Tapping a row opens its URL inside
 * TeInteresaWebActivity. The request starts in onCreate and its reply reaches rellenarLista
 * through the response handler. The progress dialog shown at the end of onCreate is dismissed on
 * success, on failure and in onDestroy. enlacesList is built anew on each parse, and the click
 * listener reads it by row position.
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

public class EnlacesActivity extends ListActivity {
	ListView mEnlacesListView;
	ProgressDialog mDialog;
	/**
	 * Null until rellenarLista runs; the adapter and the click listener both read this one list.
	 */
	ArrayList<Noticia> enlacesList;
	private LayoutInflater mInflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enlaces);
		
	
		// The response is delivered on the main thread after onCreate returns. That is why mDialog
		// and mEnlacesListView are already set when rellenarLista runs, even though the request
		// starts first.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://www.apps-maker.example/data/getLinks.php", new AsyncHttpResponseHandler(){
			@Override
	        public void onSuccess(String response) {
				// Prints the raw reply to standard output before it is parsed.
				System.out.println(response);
				rellenarLista(response);
	        }				
	        @Override
	        public void onFailure(Throwable error, String content) {
	        	// With no feed the dialog closes and the user is told; the list stays empty.
	        	mDialog.dismiss();
	        	Toast.makeText(EnlacesActivity.this, "No se han podido cargar los datos.", Toast.LENGTH_SHORT).show();
	        }
		});
		
		
		mEnlacesListView = (ListView) findViewById(android.R.id.list);
		// Registered before any data exists; the list has no adapter and no rows until
		// rellenarLista installs them, and that method then sets an identical listener again.
		mEnlacesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
			  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Noticia laNoticia = enlacesList.get(position);
				
				mostrarEnlace(laNoticia);
			  }
		});	
		
		mDialog = new ProgressDialog(EnlacesActivity.this);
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
	
	
	public void rellenarLista( String xml){	
			    	   		    	      	   
	    	// The dialog is dismissed before parsing, so it closes on a successful reply even if
	    	// the later steps take time.
	    	mDialog.dismiss();
	    	
	    	// A fresh list per reply, so rows never pile up from an earlier parse.
	    	enlacesList = new ArrayList<Noticia>();
	    			    
	    	Document doc = XMLfunctions.XMLfromString(xml);
	    	 
	    	 mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	 
	    	 // Each Link element becomes one row in document order; a feed with three Link
	    	 // elements gives rows at positions 0, 1 and 2, which match indexes 0 to 2 of
	    	 // enlacesList.
	    	 NodeList nodes = doc.getElementsByTagName("Link");
	    	 
	    	 for (int i = 0;i < nodes.getLength(); i ++){
	    		 Noticia laNoticia = new Noticia();
	 	    	 Element e = (Element) nodes.item(i);
	 	    	 // Title and URL are taken from the Nombre and Url children of each Link element
	 	    	 // through XMLfunctions.getValue.
	 	    	 laNoticia.setTitular(XMLfunctions.getValue(e, "Nombre"));
	 	    	 laNoticia.setLink(XMLfunctions.getValue(e,"Url"));
	 	    	
	 	    	 
	 	    	 enlacesList.add(laNoticia);	    	
	    	 }
			 
		
	    	 // Rows reuse the agenda_list_item layout and fill only textTitular; the URL is not
	    	 // shown.
	    	 ArrayAdapter<Noticia> adapter = new ArrayAdapter<Noticia> (this, R.layout.agenda_list_item,enlacesList){
	    		 @Override
					public View getView(int position, View convertView, ViewGroup parent){
						View row;
						 if (convertView == null) {
					            // inflate the list item layout
					            row = mInflater.inflate(R.layout.agenda_list_item, null);
					        } else {
					            row = convertView;
					        }
						 
						TextView tv = (TextView)row.findViewById(R.id.textTitular);
						
						final Noticia laNoticia = getItem(position);
						tv.setText(laNoticia.getTitular());

						return row;
					}
	    	 };
	    		 // Replaces the adapter from any earlier call, so the list always shows the latest
	    		 // parse.
	    		 setListAdapter(adapter);  
	    	
     
	    	// Positions index the enlacesList just built, the same list the adapter shows.
	    	mEnlacesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	  			  @Override
	  			  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	  				Noticia laNoticia = enlacesList.get(position);
	  				
	  				mostrarEnlace(laNoticia);
	  			  }
			});	  		 	    
	    }
		
	   private void mostrarEnlace(Noticia laNoticia){
		   // A link of length zero makes the tap do nothing, so entries without a URL never open a
		   // blank web screen.
		   if (laNoticia.getLink().length()>0){	
			Intent intent = new Intent(this, TeInteresaWebActivity.class);
			// The URL goes under EXTRA_ASOCIACION_LINK, the same key FEMMActivity uses for the
			// same target screen.
			intent.putExtra("EXTRA_ASOCIACION_LINK", laNoticia.getLink()); 	    			
			startActivity(intent);
		   }
	   }
   
}
