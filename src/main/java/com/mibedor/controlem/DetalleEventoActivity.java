/*
 * Shows one event's name, date and description, taken from the starting Intent's extras, and can
 * open its web page in AgendaWebActivity. The link field set in onCreate controls both whether the
 * web button is visible and whether onClickVerWeb does anything. The options menu moves to the
 * app's other main screens.
 */
package com.mibedor.controlem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DetalleEventoActivity extends Activity {
	
	/**
	 * Null when the starting Intent had no link extra.
	 */
	String link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalle_evento);
		
		Intent intent = getIntent();
		String nombre = intent.getStringExtra("EXTRA_EVENTO_NOMBRE");
		String fecha = intent.getStringExtra("EXTRA_EVENTO_FECHA");
		String descripcion = intent.getStringExtra("EXTRA_EVENTO_DESCRIPCION");
		link = intent.getStringExtra("EXTRA_EVENTO_LINK");
		
		Button verWebButton = (Button)findViewById(R.id.buttonVerWebEvento);
		// INVISIBLE hides the button but keeps its space, so the layout does not shift.
		if (link==null) verWebButton.setVisibility(View.INVISIBLE);
		
		TextView nombreTextView = (TextView)findViewById(R.id.textViewNombre);
		nombreTextView.setText(nombre);
		
		TextView descripcionTextView = (TextView)findViewById(R.id.textViewDescripcion);
		descripcionTextView.setText(descripcion);
		
		TextView fechaTextView = (TextView)findViewById(R.id.textViewFechaCelda);
		fechaTextView.setText(fecha);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The menu comes from the agenda resource; the ids handled below are the same as on the
		// other screens.
		inflater.inflate(R.menu.activity_agenda, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for the four handled ids; any other id takes the parent's result.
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
	
	public void onClickVerWeb(View view) {
		// This check matches the hidden button, so a click that comes in anyway with no link does
		// nothing.
		if (link != null) {
			Intent intent = new Intent(this, AgendaWebActivity.class);
			intent.putExtra("EXTRA_EVENTO_LINK", link);
			startActivity(intent);
		}
	}
}
