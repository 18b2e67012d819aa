/*
 * A contact screen whose click handlers take a View, so the layout's buttons can call them.
 * makeCall dials a fixed number, sendMail opens an email chooser addressed to a fixed address, and
 * mostrarWeb opens a fixed page inside TeInteresaWebActivity. The options menu offers the same
 * four destinations as the other screens.
 */
package com.mibedor.controlem;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class FEMMActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_femm);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_te_interesa, menu);
		return true;
	}
	
	public void makeCall(View View) {
	    try {
	        // ACTION_CALL places the call at once rather than showing the dialer; the only failure
	        // caught is having no activity to handle it, which is logged.
	        Intent callIntent = new Intent(Intent.ACTION_CALL);
	        callIntent.setData(Uri.parse("tel:910000000"));
	        startActivity(callIntent);
	    } catch (ActivityNotFoundException ex) {
	        Log.e("helloandroid dialing example", "Call failed", ex);
	    }
	}
	
	public void sendMail(View View){
        Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type steers the chooser toward email apps; subject and body are
            // left empty for the user to fill in.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"info@association.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "");
            i.putExtra(Intent.EXTRA_TEXT   , "");
            // If no app can send mail, the exception is caught and nothing is shown.
            try {
                startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                
            }     
	}
	
	public void mostrarWeb(View View){
			Intent intent = new Intent(this, TeInteresaWebActivity.class);
			// Uses the same EXTRA_ASOCIACION_LINK key that EnlacesActivity uses when it opens this
			// screen.
			intent.putExtra("EXTRA_ASOCIACION_LINK", "http://www.association.example/inicio"); 	    			
			startActivity(intent);
		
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
	
}
