/*
 * Shows in a WebView the page whose URL arrives in the EXTRA_EVENTO_LINK extra, with JavaScript
 * and zoom turned on, and gives an options menu whose four handled items each start one of the
 * app's main screens on top of this one.
 */
package com.mibedor.controlem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of an agenda event. The URL comes from the "EXTRA_EVENTO_LINK" extra that
 * DetalleEventoActivity sends.
 */
public class AgendaWebActivity extends Activity {

	private WebView browser1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_web);

		browser1 = (WebView) findViewById(R.id.webViewLegal);
		browser1.getSettings().setJavaScriptEnabled(true);
		browser1.getSettings().setSupportZoom(true);
		browser1.getSettings().setBuiltInZoomControls(true);
		// Links open inside this WebView instead of another app.
		browser1.setWebViewClient(new WebViewClient());
		browser1.loadUrl(getIntent().getStringExtra("EXTRA_EVENTO_LINK"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_agenda, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.mi_diario:
			intent = new Intent(this, MainActivity.class);
			break;
		case R.id.agenda:
			intent = new Intent(this, AgendaActivity.class);
			break;
		case R.id.noticias:
			intent = new Intent(this, NoticiasActivity.class);
			break;
		case R.id.te_interesa:
			intent = new Intent(this, TeInteresaActivity.class);
			break;
		default:
			// Any other item gets the platform's default handling, which reports it as not
			// consumed.
			return super.onOptionsItemSelected(item);
		}
		// No flags are set, so each choice adds a new screen to the back stack and Back returns
		// here.
		startActivity(intent);
		return true;
	}
}
