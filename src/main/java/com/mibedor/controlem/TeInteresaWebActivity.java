/*
 * Shows a web page whose address arrives in the launching intent's "EXTRA_ASOCIACION_LINK" extra.
 * A progress dialog covers the screen from before the load until the WebViewClient reports that
 * the page finished or failed. On failure a toast shows the error text. The options menu and its
 * navigation match TeInteresaActivity.
 */
package com.mibedor.controlem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class TeInteresaWebActivity extends Activity {
	private WebView browser1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_te_interesa_web);
		
		Intent intent = getIntent();
	    // Declared final so it can be used from the code below.
	    final String link = intent.getStringExtra("EXTRA_ASOCIACION_LINK");
	    
	    // pd is final because the anonymous WebViewClient captures it, and each of its two
	    // callbacks dismisses it.
	    final ProgressDialog pd = ProgressDialog.show(this, "", "Cargando...", true);
	    browser1= (WebView)findViewById(R.id.webViewLegal);
	    
	    browser1.setWebViewClient(new WebViewClient(){
	    	
	    
	        public void onPageFinished(WebView view, String url){
	            pd.dismiss();
	        }
	        
	        // This is the older four-argument error callback; the toast adds the WebView's
	        // description right after the fixed message.
	        public void onReceivedError(WebView view, int errorCod,
	                String description, String failingUrl) {
	        	pd.dismiss();
	            Toast.makeText(TeInteresaWebActivity.this, "Hay problemas con la conexión de red." +
	            		description, Toast.LENGTH_LONG).show();
	        }
	    });
	    // The client is set before loading so that the first page's callbacks reach it.
	    browser1.loadUrl(link);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_te_interesa, menu);
		return true;
	}
	
	/**
	 * Same navigation as TeInteresaActivity: each item starts its screen on top of this one, and
	 * unknown ids go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.mi_diario:
	        	Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
	            return true;
	        case R.id.agenda:
	        	Intent intent2 = new Intent(this, AgendaActivity.class);
				startActivity(intent2);
	            return true;
	        case R.id.noticias:
	        	Intent intent3 = new Intent(this, NoticiasActivity.class);
				startActivity(intent3);
	            return true;
	        case R.id.te_interesa:
	        	Intent intent4 = new Intent(this, TeInteresaActivity.class);
				startActivity(intent4);
	            return true;

	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

}
