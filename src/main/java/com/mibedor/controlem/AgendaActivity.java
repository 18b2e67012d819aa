/*
 * Fetches an event feed over HTTP, turns its XML into Evento objects and shows them in a list, one
 * row per event with its title and date. onCreate starts the asynchronous request and puts up a
 * progress dialog. On success the reply text goes to rellenarLista, which closes the dialog,
 * parses the reply, and builds the list and its adapter. Tapping a row passes the matching Evento
 * to mostrarEvento, which opens the detail screen with the event's fields as extras; the options
 * menu and the add button start other screens.
 */
package com.mibedor.controlem;

import android.app.ListActivity;
import android.app.ProgressDialog;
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

public class AgendaActivity extends ListActivity {
	ListView mAgendaListView;
	ProgressDialog mDialog;
	/**
	 * Built anew on each successful reply, in the same order as the adapter's rows, so a row
	 * position indexes the same event in both click handlers.
	 */
	ArrayList<Evento> eventosList;
	/**
	 * Set in rellenarLista before the adapter exists; the adapter's getView uses it to inflate new
	 * rows.
	 */
	private LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://agenda.example/api/getEventos.php",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						System.out.println(response);
						// Receives the whole response body as one string, which rellenarLista
						// parses as XML holding evento elements.
						rellenarLista(response);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// With no feed the dialog closes and the user is told; the list stays empty.
						mDialog.dismiss();
						Toast.makeText(AgendaActivity.this, "No se han podido cargar los datos.", Toast.LENGTH_SHORT).show();
					}
				});
		mAgendaListView = (ListView) findViewById(android.R.id.list);
		mAgendaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mostrarEvento(eventosList.get(position));
			}
		});

		// This dialog stays up until the reply: rellenarLista dismisses it, and so does a failure.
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
		getMenuInflater().inflate(R.menu.activity_agenda, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Intent intent = null;
		// Each known item starts its screen and returns true; the agenda item opens a new copy of
		// this same screen on top. Any other id goes to the superclass, whose result is returned.
		switch (item.getItemId()) {
		case R.id.mi_diario:
			intent = new Intent(this, MainActivity.class);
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
			break;
		}

		return result;
	}

	/**
	 * Every evento element becomes one Evento, filled from its Titulo, Ciudad, Pais, Link and
	 * Fecha children; a feed with no evento elements gives an empty list.
	 */
	public void rellenarLista(String xml) {
		mDialog.dismiss();
		eventosList = new ArrayList<Evento>();
		Document doc = XMLfunctions.XMLfromString(xml);
		mInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		NodeList nodes = doc.getElementsByTagName("evento");

		for (int i = 0; i < nodes.getLength(); i++) {
			Evento elEvento = new Evento();
			Element e = (Element) nodes.item(i);

			elEvento.setNombre(XMLfunctions.getValue(e, "Titulo"));
			elEvento.setCiudad(XMLfunctions.getValue(e, "Ciudad"));
			elEvento.setPais(XMLfunctions.getValue(e, "Pais"));
			elEvento.setLink(XMLfunctions.getValue(e, "Link"));
			elEvento.setFecha(XMLfunctions.getValue(e, "Fecha"));
			eventosList.add(elEvento);

		}

		// getView is overridden to fill the two text views of agenda_list_item instead of the
		// default single-text row.
		ArrayAdapter<Evento> adapter = new ArrayAdapter<Evento>(this,
				R.layout.agenda_list_item, eventosList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row;
				// A recycled row is reused as it stands, since both its text views are rewritten
				// below; a row is inflated only when none is passed in.
				if (null == convertView) {
					row = mInflater
							.inflate(R.layout.agenda_list_item, null);
				} else {
					row = convertView;
				}
				final TextView tv = (TextView) row
						.findViewById(R.id.textTitular);
				final TextView tvFecha = (TextView) row
						.findViewById(R.id.textViewFechaCelda);

				Evento elEvento = getItem(position);
				// dd/MM/yyyy gives a two-digit day and month, so day 5 of month 3 shows as 05/03
				// followed by the four-digit year, inside brackets.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String formattedFecha = sdf.format(elEvento.getFecha());
				tvFecha.setText("(" + formattedFecha + ")");

				tv.setText(elEvento.getNombre());
				return row;
			}
		};
		setListAdapter(adapter);
		// Set again here, once eventosList is filled, with the same behaviour as the listener from
		// onCreate.
		mAgendaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mostrarEvento(eventosList.get(position));
			}
		});
	}

	/**
	 * The detail screen gets name, date, description and link as string extras under the
	 * EXTRA_EVENTO_* keys.
	 */
	private void mostrarEvento(Evento elEvento) {
		Intent intent = new Intent(this, DetalleEventoActivity.class);
		intent.putExtra("EXTRA_EVENTO_NOMBRE", elEvento.getNombre());
		// MMMM writes the full month name in the default locale, so here the month is a word,
		// unlike the numeric date in the list rows.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MMMM/yyyy");
		String formattedFecha = sdf.format(elEvento.getFecha());
		intent.putExtra("EXTRA_EVENTO_FECHA", formattedFecha);
		intent.putExtra("EXTRA_EVENTO_DESCRIPCION",
				elEvento.getDescripcion());
		intent.putExtra("EXTRA_EVENTO_LINK", elEvento.getLink());
		startActivity(intent);
	}
	/**
	 * Action on a button click or touch
	 * 
	 * @param view
	 *            View
	 */
	public void onClickAnadirCita(View view) {
		// Create an explicit intent
		Intent intent = new Intent(this, AnadirEventoActivity.class);

		// Start the add-event activity
		startActivity(intent);
	}
}
