/*
 * Shows one news page in a WebView. onCreate reads the link passed under EXTRA_EVENTO_LINK, shows
 * a progress dialog and loads the page with JavaScript and zoom turned on. A WebViewClient closes
 * the dialog when a page finishes loading. Setting a client also keeps link navigation inside this
 * WebView instead of handing it to an outside browser. The options menu gives the same navigation
 * as the news list.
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

public class NoticiasWebActivity extends Activity {

	private WebView browser1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticias_web);
		
		String link = getIntent().getStringExtra("EXTRA_EVENTO_LINK");
		
        // Indeterminate dialog; onPageFinished runs after the first page and after each later one,
        // and the dialog is dismissed only while it is still showing.
        final ProgressDialog pd = ProgressDialog.show(this, "", "Cargando...", true);
		
        browser1 = (WebView) findViewById(R.id.webViewLegal);
        // WebView ships with JavaScript off, so pages that build their content with scripts need
        // it turned on.
        browser1.getSettings().setJavaScriptEnabled(true);
        browser1.getSettings().setSupportZoom(true);
        // setSupportZoom alone gives no zoom gestures; the built-in controls add pinch zoom.
        browser1.getSettings().setBuiltInZoomControls(true);
        browser1.setWebViewClient(new WebViewClient() {

          @Override
          public void onPageFinished(WebView view, String url) {
              if (pd.isShowing() && pd != null) {
                  pd.dismiss();
              }
          }
      });
        
        
        browser1.loadUrl(link);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_noticias, menu);
		return true;
	}
	
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = true;
		// Same mapping as in NoticiasActivity: each known id starts its screen, and any other id
		// goes to the base class.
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
}
