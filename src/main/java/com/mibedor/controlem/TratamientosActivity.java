/*
 * Shows the treatments layout; tapping a button opens DetalleTratamientoActivity with the button's
 * tag as the EXTRA_TRATAMIENTO_FICHERO extra, and the options menu starts one of four main
 * screens.
 */
package com.mibedor.controlem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Lists the treatments. Each button names its asset page in its tag, and tapping it shows that
 * page in DetalleTratamientoActivity.
 */
public class TratamientosActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tratamientos);
	}

	public void onClickTratamiento(View v) {
		Intent intent = new Intent(this, DetalleTratamientoActivity.class);
		// The tag is cast to String, so a button whose tag is another type throws
		// ClassCastException, and one without a tag sends null.
		intent.putExtra("EXTRA_TRATAMIENTO_FICHERO", (String) v.getTag());
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the te_interesa menu; its items are routed by the switch below.
		getMenuInflater().inflate(R.menu.activity_te_interesa, menu);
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
			return super.onOptionsItemSelected(item);
		}
		startActivity(intent);
		return true;
	}
}
