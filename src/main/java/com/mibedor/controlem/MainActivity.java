/*
 * Home screen: its buttons open the medication, flare, side-effect and appointment screens, and
 * enviarEmail exports every stored record as an HTML email. enviarEmail opens MedicacionDataSource
 * and reads medications, Brote entries and medication effects in that order. Each record is
 * appended as one line to a single growing HTML string, while a running earliest and latest date
 * is widened across all three lists. That date range goes into the subject. When all three lists
 * are empty, a toast is shown and nothing is sent.
 */
package com.mibedor.controlem;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Requests a garbage collection each time the screen leaves the foreground.
		System.gc();
	}
	
	/**
	 * Each onClick handler just starts its target screen with no extras.
	 */
	public void onClickMedicacion(View view){
		Intent intent = new Intent(this, MedicacionActivity.class);
		startActivity(intent);
	}
	
	public void onClickBrotes(View view){
		Intent intent = new Intent(this, BrotesActivity.class);
		startActivity(intent);
		
	}

	public void onClickEfectosMedicacion(View view){
		Intent intent = new Intent(this, EfectosMedicacionActivity.class);
		startActivity(intent);
	}
	
	public void onClickCitas(View view){
		Intent intent = new Intent(this, CitasActivity.class);
		startActivity(intent);
		
	}
	
	//menu
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_main2, menu);
			return true;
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
		
		public void enviarEmail(View view){
			//Obtener datos de la BBDD
			MedicacionDataSource datasource = new MedicacionDataSource(this);
			datasource.open();
			
			// Both bounds start null, and the first record of any kind sets them; if fechaMin is
			// still null after all three loops, there were no records, and that is the empty check
			// below.
			Date fechaMin = null;
			Date fechaMax = null;
			
			SimpleDateFormat sdfHora = new SimpleDateFormat ("HH:mm");
			SimpleDateFormat sdfFecha = new SimpleDateFormat ("dd/MM/yyyy");
			
			//Rellenamos la cadena resultado con los datos
			String cuerpoEmail="<br>MEDICACIÓN:</br></br><br>";
			
			List<Medicacion> valuesMed = datasource.getAllMedicaciones();
			Iterator<Medicacion> iterator = valuesMed.iterator();
			while (iterator.hasNext()){
				Medicacion laMedicacion = iterator.next();
				//Actualizar fecha minima
				if (fechaMin == null) fechaMin = laMedicacion.getInicio();
				else if (laMedicacion.getInicio().before(fechaMin)) fechaMin = laMedicacion.getInicio();
				//Actualizar fecha maxima 
				if (fechaMax == null) fechaMax = laMedicacion.getFin();
				else if (laMedicacion.getFin().after(fechaMax)) fechaMax = laMedicacion.getFin();
				
				// Argument {0} is the whole body so far, so each call returns the old text plus
				// one new line for this record.
				cuerpoEmail = MessageFormat.format("{0}Nombre: {1}  ,Otros Nombres:{2}  ,Inicio: {3}  ,Fin: {4}  ,Periodicidad: {5}<br></br>",
						cuerpoEmail, laMedicacion.getNombre(),
						laMedicacion.getNombreAlternativo(), sdfFecha.format(laMedicacion.getInicio()), 
						sdfFecha.format(laMedicacion.getFin()),laMedicacion.getPeriodicidad());
			}
			//BBDD de sintomas
			cuerpoEmail = MessageFormat.format("{0}<br></br><br><bold>SINTOMAS EM:</bold></br></br><br>",cuerpoEmail);
	    	// Brote entries are listed under the "SINTOMAS EM" heading, with intensity, frequency,
	    	// trigger, relief and comments.
	    	List<Brote> valuesBrote = datasource.getAllbrotes();
	    	Iterator<Brote> iteratorSintomasEM = valuesBrote.iterator();
			while (iteratorSintomasEM.hasNext()){
				Brote elSintomaEM = iteratorSintomasEM.next();
				//Actualizar fecha minima
				if (fechaMin == null) fechaMin = elSintomaEM.getInicio();
				else if (elSintomaEM.getInicio().before(fechaMin)) fechaMin = elSintomaEM.getInicio();
				//Actualizar fecha maxima
				if (fechaMax == null) fechaMax = elSintomaEM.getFin();
				else if (elSintomaEM.getFin().after(fechaMax)) fechaMax = elSintomaEM.getFin();
				
				cuerpoEmail = MessageFormat.format("{0}Nombre: {1}  ,Otros Nombres:{2}  ,Inicio sintoma: {3}  ,Fin sintoma: {4}  ,Intensidad: {5}  ,Frecuencia: {6}  ,Desencadenador: {7}  ,Aliviado Por: {8}  ,Comentarios: {9}<br></br>",
								cuerpoEmail, elSintomaEM.getNombre(),
								 elSintomaEM.getNombreAlternativo(), 
								 sdfFecha.format(elSintomaEM.getInicio()),sdfFecha.format(elSintomaEM.getFin()),
								 elSintomaEM.getIntensidad(), elSintomaEM.getFrecuencia(), elSintomaEM.getDesencadenador(),elSintomaEM.getAliviador(), elSintomaEM.getComentarios());
			}
			
			
			//BBDD de Efectos medicacion
			cuerpoEmail = MessageFormat.format("{0}<br></br><br>EFECTOS MEDICACIÓN:</br></br><br>",cuerpoEmail);
	    	List<EfectoMedicacion> valuesEfecto = datasource.getAllEfectosMedicacion();
	    	Iterator<EfectoMedicacion> iteratorEfectos = valuesEfecto.iterator();
			while (iteratorEfectos.hasNext()){
				EfectoMedicacion elEfectoMedicacion = iteratorEfectos.next();
				//Actualizar fecha minima
				if (fechaMin == null) fechaMin = elEfectoMedicacion.getInicio();
				else if (elEfectoMedicacion.getInicio().before(fechaMin)) fechaMin = elEfectoMedicacion.getInicio();
				//Actualizar fecha maxima
				if (fechaMax == null) fechaMax = elEfectoMedicacion.getInicio();
				else if (elEfectoMedicacion.getInicio().after(fechaMax)) fechaMax = elEfectoMedicacion.getInicio();
				
				cuerpoEmail = MessageFormat.format("{0}Nombre: {1}  ,Otros Nombres:{2}  ,Inicio efecto: {3}  ,Comentarios: {4}<br></br>",
								cuerpoEmail, elEfectoMedicacion.getNombre(),
								 elEfectoMedicacion.getNombreAlternativo(), 
								 sdfFecha.format(elEfectoMedicacion.getInicio()),
								 elEfectoMedicacion.getComentarios());
	         }
	                
			// Appends a closing table tag after the last section.
			cuerpoEmail = MessageFormat.format("{0}</table>",cuerpoEmail);
			
			// fechaMin is null only when the medication, Brote and effect lists were all empty.
			if (fechaMin == null) Toast.makeText(this,"No hay almacenados datos para exportar.", Toast.LENGTH_SHORT).show(); 
			else{
			Intent i = new Intent(Intent.ACTION_SEND);
		    i.setType("text/html");
		    // The recipient is left blank, so the user chooses it in the mail app.
		    i.putExtra(Intent.EXTRA_EMAIL  , "");
		    // The subject shows the full span of the data, with the earliest and latest date both
		    // formatted as dd/MM/yyyy.
		    i.putExtra(Intent.EXTRA_SUBJECT, MessageFormat.format("Datos evolución EM({0} - {1})",sdfFecha.format(fechaMin),sdfFecha.format(fechaMax)));
		    // Html.fromHtml turns the built markup into styled text, so the br tags become line
		    // breaks in the message.
		    i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(cuerpoEmail));
		    try {
		        startActivity(Intent.createChooser(i, "Send mail..."));
		    } catch (ActivityNotFoundException ex) {
		    	datasource.close();
		    }
			}
			// Runs on both paths, whether the toast was shown or the chooser was started.
			datasource.close();

					
		}
}
