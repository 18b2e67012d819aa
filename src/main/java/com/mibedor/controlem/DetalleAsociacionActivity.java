/*
 * Shows one association's details, all taken from the extras of the Intent that started it.
 * onCreate copies the extras into fields, fills the text views and labels, and turns off actions
 * the device or data can't support. The call, mail and web button handlers then read those same
 * fields, so they depend on onCreate having run first. The web link is given its scheme once in
 * onCreate, and that form is what mostrarWeb passes on.
 */
package com.mibedor.controlem;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.MessageFormat;

/**
 * Muestra el detalle de una asociación
 *
 */
public class DetalleAsociacionActivity extends Activity {
	
	String ciudad;
	String direccion;
	String email;
	String link;
	/**
	 * Read with getInt, so a missing extra gives 0.
	 */
	int telefono;
	String nombre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalle_asociacion);
		
		Intent intent = getIntent();
		link = intent.getStringExtra("EXTRA_ASOCIACION_LINK");
		ciudad = intent.getStringExtra("EXTRA_ASOCIACION_CIUDAD");
		email = intent.getStringExtra("EXTRA_ASOCIACION_EMAIL");
		direccion = intent.getStringExtra("EXTRA_ASOCIACION_DIRECCION");
		nombre = intent.getStringExtra("EXTRA_ASOCIACION_NOMBRE");
		// getExtras is called directly, so the starting Intent must carry a Bundle of extras.
		telefono = getIntent().getExtras().getInt("EXTRA_ASOCIACION_TELEFONO");
		
		TextView nombreTextView = (TextView)findViewById(R.id.textViewNombre);
		nombreTextView.setText(nombre);
		TextView direccionTextView = (TextView)findViewById(R.id.textViewDireccion);
		direccionTextView.setText(direccion);
		TextView ciudadTextView = (TextView)findViewById(R.id.textViewCiudad);
		ciudadTextView.setText(ciudad);
		Button telefonoButton = (Button)findViewById(R.id.buttonTelefono);
		telefonoButton.setText(Integer.toString(telefono));
		
		PackageManager packageManager = getPackageManager(); 
		
		// On devices without telephony the call button is disabled, so makeCall can't be reached
		// by tapping it.
		if(packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){
			Log.d("Mobile Test", "Running on phone");
		}
		else {
			telefonoButton.setEnabled(false);
		}
		
		Button webButton = (Button)findViewById(R.id.buttonWeb);
		if (link.length()<4) webButton.setVisibility(View.INVISIBLE);
		else link = MessageFormat.format("http://{0}",link);
	}
	
	public void makeCall(View v) {
	       try {
	           // ACTION_CALL starts the call without a dialer confirmation step and requires the
	           // CALL_PHONE permission.
	           Intent callIntent = new Intent(Intent.ACTION_CALL);
	           // Builds the URI from the int, e.g. 12345 gives "tel:12345".
	           callIntent.setData(Uri.parse("tel:" + telefono));
	           startActivity(callIntent);
	       } catch (ActivityNotFoundException activityException) {
	           Log.e("helloandroid dialing example", "Call failed", activityException);
	       }
	   }
	
	public void sendMail (View v) {
		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type makes the chooser offer email apps.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});
		i.putExtra(Intent.EXTRA_SUBJECT, "");
		i.putExtra(Intent.EXTRA_TEXT   , "");
		try {
		    // If no app can handle the Intent, the exception is caught and nothing happens.
		    startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (android.content.ActivityNotFoundException ex) {

		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Uses a different menu resource from the list screens, but the handler below checks the
		// same four item ids.
		inflater.inflate(R.menu.activity_te_interesa, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
	
	public void mostrarWeb(View view) {
		Intent intent = new Intent(this, TeInteresaWebActivity.class);
		intent.putExtra("EXTRA_ASOCIACION_LINK", link);
		startActivity(intent);
	}
}
