/*
 * Menu screen whose buttons each start one activity through an explicit intent and nothing else,
 * with no data passed along. Its options menu jumps to the four main sections, and
 * TeInteresaWebActivity reuses the same menu and handling.
 */
package com.mibedor.controlem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class TeInteresaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_te_interesa);
	}
	
	public void onClickEmpleo(View v) {
		Intent intent = new Intent(this, EmpleoActivity.class);
		startActivity(intent);
	}
	
	public void onClickEnlaces(View v) {
		Intent intent = new Intent(this,EnlacesActivity.class);
		startActivity(intent);
	}
	
	public void onClickTratamientos(View v) {
		Intent intent = new Intent(this, TratamientosActivity.class);
		startActivity(intent);
	}
	
	public void onClickFEMM(View v) {
		Intent intent = new Intent(this, FEMMActivity.class);
		startActivity(intent);
	}
	
	public void onClickAsociaciones(View v) {
		Intent intent = new Intent(this, AsociacionesActivity.class);
		startActivity(intent);
	}

	/**
	 * The menu layout is shared with TeInteresaWebActivity, so the item ids handled below must
	 * match in both classes.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_te_interesa, menu);
		return true;
	}
	
	/**
	 * Each known item starts its activity on top of this one without finishing it, so Back returns
	 * here.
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
	        // This starts a new instance of this same screen on top of the current one rather than
	        // reusing it.
	        case R.id.te_interesa:
	        	Intent intent4 = new Intent(this, TeInteresaActivity.class);
				startActivity(intent4);
	            return true;

	        // Returning true marks an item as handled, and any other id is passed to the
	        // framework's default handling.
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

}
