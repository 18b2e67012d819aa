/*
 * After a one-second delay, this screen reads a stored flag to choose between showing the legal
 * terms and going straight to MainActivity. onCreate loads the terms page and its accept and
 * reject buttons while they are hidden, and mostrarLegal later makes them visible. Accepting
 * clears the flag, so later launches skip the terms; rejecting only shows a notice and leaves the
 * terms on screen. onDestroy drops any start that is still pending.
 */
package com.mibedor.controlem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class SplashActivity extends Activity {
	WebView browser1;
	Button rechazarButton,aceptarButton;
	AlertDialog.Builder builder1;
	
	private final int SPLASH_DISPLAY_LENGTH=1000;
	// Holds the delayed start, so that leaving or turning the screen cancels it.
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.activity_splash);

	    // The runnable can be posted before browser1 and the buttons are assigned because it runs
	    // on the main thread after onCreate has returned.
	    handler.postDelayed(new Runnable(){
	        @Override 
	        public void run() {
	            /* On first launch show the legal terms, otherwise start the Main-Activity. */
	        	SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
	        	// A missing key defaults to true, so a fresh install or cleared data counts as a
	        	// first launch.
	        	Boolean myFirstTime = settings.getBoolean("my_first_time", true);
	        	
	        	if (myFirstTime) {
	        		Log.d("Comments", "First time");
	        		mostrarLegal();
	        	} else {
		            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
		            SplashActivity.this.startActivity(mainIntent);
		            // Finishing removes the splash from the back stack, so Back from MainActivity
		            // does not return here.
		            SplashActivity.this.finish();
	        	}
	        }
	    }, SPLASH_DISPLAY_LENGTH);
	    
	    browser1= (WebView)findViewById(R.id.webViewLegal);
	    // The terms load while hidden, so they are ready when mostrarLegal shows them.
	    browser1.setVisibility(View.INVISIBLE);
	    browser1.getSettings().setSupportZoom(true);
	    browser1.getSettings().setJavaScriptEnabled(true);
	    browser1.getSettings().setBuiltInZoomControls(true);
	    browser1.setWebViewClient(new WebViewClient());
	    browser1.loadUrl("file:///android_asset/legal.html");
	    
	    aceptarButton = (Button) findViewById(R.id.buttonAceptar);
	    aceptarButton.setVisibility(View.INVISIBLE);
	    rechazarButton = (Button) findViewById(R.id.ButtonRechazar);
	    rechazarButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public void mostrarLegal() {
	    browser1.setVisibility(View.VISIBLE);
	    aceptarButton.setVisibility(View.VISIBLE);
	    rechazarButton.setVisibility(View.VISIBLE);

	}
	//update the SharedPreferences
	public void aceptarLegal(View v) {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// commit writes the flag before MainActivity starts, so the next launch takes the else
		// branch above.
		settings.edit().putBoolean("my_first_time", false).commit();
		Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        SplashActivity.this.startActivity(mainIntent);
        finish();
	}
	
	/**
	 * The splash is not finished here, so the terms and both buttons stay in place for another
	 * choice.
	 */
	public void rechazarLegal(View v) {
        builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Para acceder a la aplicación es necesario que revises y aceptes las condiciones legales.");
        builder1.setCancelable(true);
        builder1.setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only closes the notice and leaves the flag untouched.
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
	}

}
