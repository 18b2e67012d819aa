/*
 * Shows an external job-search web page inside a WebView with JavaScript and zoom controls turned
 * on. A "Cargando..." progress dialog opens before loading starts, and the WebViewClient closes it
 * when the page finishes. The options menu offers the same four destinations as the app's other
 * screens.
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

public class EmpleoActivity extends Activity {
	private WebView browser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empleo);		
		
		// Final so the anonymous WebViewClient below can reach it and close it.
		final ProgressDialog pd = ProgressDialog.show(this, "" , "Cargando...", true);

		browser = (WebView) findViewById(R.id.webViewLegal);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setSupportZoom(true);
		browser.getSettings().setBuiltInZoomControls(true);
		
		// Setting a WebViewClient also keeps links the user follows inside this WebView instead of
		// handing them to a browser app.
		browser.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        // onPageFinished can fire more than once for one load, for example after
		        // redirects; the isShowing check means only a dialog still on screen is dismissed.
		        if (pd.isShowing() && pd!=null) {	        
		        pd.dismiss();
		        }
		    }
		    
		});
		
		browser.loadUrl("http://www.jobs-portal.example");
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_te_interesa, menu);
		return true;
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // True for the four handled items; anything else is decided by the superclass.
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
