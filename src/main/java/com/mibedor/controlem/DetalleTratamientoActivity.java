/*
 * Shows a treatment's page from an HTML file bundled in the app's assets, named by an Intent
 * extra. onCreate sets up zoom and JavaScript on the WebView before loading the file. The options
 * menu moves to the app's other main screens.
 */
package com.mibedor.controlem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Muestra el detalle de un tratamiento desde un fichero de los assets
 *
 */
public class DetalleTratamientoActivity extends Activity {
	
	private WebView browser1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalle_tratamiento);
				
	    browser1 =(WebView) findViewById(R.id.webViewLegal);
	    // setSupportZoom lets the page zoom, and setBuiltInZoomControls adds the pinch and
	    // on-screen controls.
	    browser1.getSettings().setSupportZoom(true);
	    browser1.getSettings().setJavaScriptEnabled(true);
	    browser1.getSettings().setBuiltInZoomControls(true);
	     
	    // Sets the page's starting zoom to the FAR density level.
	    browser1.getSettings().setDefaultZoom( WebSettings.ZoomDensity.FAR );
	    
	    Intent intent = getIntent();
	    String link = intent.getStringExtra("EXTRA_TRATAMIENTO_FICHERO");
	    
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
		// an external browser.
		browser1.setWebViewClient(new WebViewClient ());
		browser1.loadUrl("file:///android_asset/" + link);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_main2, menu);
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
}
