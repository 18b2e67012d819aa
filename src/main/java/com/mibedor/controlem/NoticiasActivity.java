/*
 * Shows a list of news items fetched over HTTP as XML. onCreate starts an asynchronous GET,
 * registers the row click handler and shows a progress dialog. On success, rellenarLista closes
 * the dialog, parses each noticia element into a Noticia and installs an adapter that draws a
 * title and a dd/MM/yyyy date per row. A tap passes the row's Noticia to mostrarNoticia, which
 * opens NoticiasWebActivity when the link is non-empty. noticiasList is shared by the parser, the
 * adapter and the click handlers, so positions in all three match.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NoticiasActivity extends ListActivity { 
	
	/**
	 * Replaced by a new list on each rellenarLista call; the click handlers index into it by list
	 * position.
	 */
	ArrayList<Noticia> noticiasList;
	ProgressDialog mDialog;
	ListView mNoticiasListView;
	private LayoutInflater mInflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticias);
		
		// The request runs off the main thread, and the loopj handler posts its callbacks back to
		// the thread that created it, so rellenarLista can touch views directly.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://noticias.example/getNoticias.php", new AsyncHttpResponseHandler() {
		   @Override
		   public void onSuccess(String response) {
			   System.out.println(response);
			   rellenarLista(response);
		   }
		   @Override
		   public void onFailure(Throwable error, String content) {
		   	// With no feed the dialog closes and the user is told; the list stays empty.
		   	mDialog.dismiss();
		   	Toast.makeText(NoticiasActivity.this, "No se han podido cargar los datos.", Toast.LENGTH_SHORT).show();
		   }
		});
		
		mNoticiasListView = (ListView) findViewById(android.R.id.list);

		// Until rellenarLista installs an adapter the ListView has no rows, so this handler cannot
		// fire before noticiasList exists.
		mNoticiasListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				mostrarNoticia(noticiasList.get(position));
			}
			
		});
		// Closed at the start of rellenarLista, or on a failure.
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
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Shares its menu resource with the web screen; returning true makes the menu appear.
		getMenuInflater().inflate(R.menu.activity_noticias, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = true;
		// Each known id starts its screen, the noticias item included even from this screen, and
		// any other id goes to the base class.
		switch(item.getItemId()) {
			
			case R.id.mi_diario:  
				
				Intent intent = new Intent(this, MainActivity.class);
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
			}

		return result;
		
	}
	
	public void rellenarLista(String xml) {
		
		mDialog.dismiss();
		
		// A new list rather than clearing the old one, so a repeated load does not append to
		// earlier items.
		noticiasList = new ArrayList<Noticia>();
		
		Document doc = XMLfunctions.XMLfromString(xml);
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// getElementsByTagName searches the whole tree in document order, so rows follow the
		// feed's order; a feed with no noticia elements gives an empty list.
		NodeList nodes = doc.getElementsByTagName("noticia");
		int i=0;
		while(i < nodes.getLength()) { 
			
			Noticia laNoticia = new Noticia();
			Element e = (Element) nodes.item(i);
			// Each field is read from a child tag of the noticia element: Titulo, Link and Fecha.
			laNoticia.setTitular(XMLfunctions.getValue(e,"Titulo"));
			laNoticia.setLink(XMLfunctions.getValue(e,"Link"));
			laNoticia.setFecha(XMLfunctions.getValue(e,"Fecha"));
			noticiasList.add(laNoticia);
			
			i++;
		}

		// The adapter holds noticiasList itself, so getItem(position) here and
		// noticiasList.get(position) in the click handler return the same object.
		setListAdapter(new ArrayAdapter<Noticia>(this, R.layout.agenda_list_item, 
				noticiasList) {
			
			public View getView(int position, View convertView, ViewGroup parent) {
				
				View row;
				
				
				// A row the ListView passes back for reuse is filled again; only when there is
				// none is agenda_list_item inflated, so scrolling does not build a view per item.
				if (null == convertView) {
					row = mInflater.inflate(R.layout.agenda_list_item, null);
				} else {
					row = convertView;
				}
				
				TextView tv = (TextView) row.findViewById(R.id.textTitular);
				TextView tvFecha = (TextView) row.findViewById(R.id.textViewFechaCelda);
				
				
				Noticia laNoticia = getItem(position);
				
				
				tv.setText(laNoticia.getTitular());
				// A new formatter is made for each row; it renders the date as two-digit day,
				// two-digit month and four-digit year, and the line below wraps it in parentheses.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String formattedFecha = sdf.format(laNoticia.getFecha());

				tvFecha.setText("(" + formattedFecha + ")");
				
				
				return row;
			};
			
		});
		
		mNoticiasListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				mostrarNoticia(noticiasList.get(position));
			}
			
		});

	}
	
	private void mostrarNoticia(Noticia laNoticia) {
		
		// Tapping an item with an empty link does nothing.
		if (laNoticia.getLink().length() >0 ) {
		
			
			Intent intent = new Intent(this, NoticiasWebActivity.class);
			// This extra key must match the one NoticiasWebActivity reads in its onCreate.
			intent.putExtra("EXTRA_EVENTO_LINK", laNoticia.getLink());
			startActivity(intent);
		}
	}
}
