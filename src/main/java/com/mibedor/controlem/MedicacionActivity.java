/*
 * Shows every stored medication in a list and reloads it from the database each time the screen
 * becomes visible. onStart opens MedicacionDataSource, copies all rows into values, closes the
 * database and binds an adapter. Each row shows the name, alarm time, date range and alarm flag.
 * The adapter and the click listener share values, so a tap on row n opens the same Medicacion
 * drawn in row n. Adding and tapping both lead to AnadirMedicacionActivity, with and without the
 * EXTRA_MEDICACION_ID extra, and the options menu opens the other main screens.
 */
package com.mibedor.controlem;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

//PANTALLA CON EL LISTADO DE MEDICACIONES
public class MedicacionActivity extends ListActivity{
    /**
     * Created anew in each onStart and closed before that method returns.
     */
    private MedicacionDataSource datasource;
    List<Medicacion> values;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicacion);
        // Set here because onCreate runs before onStart, and the getView built there depends on
        // this inflater.
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Loading here rather than in onCreate refreshes the list every time the user comes back from
     * the edit screen. All rows are read into an in-memory list before close, so the adapter never
     * reads the database afterwards.
     */
    @Override
    protected void onStart() {
        super.onStart();
        datasource = new MedicacionDataSource(this);
        datasource.open();

        values = datasource.getAllMedicaciones();

        ListView listView1 = (ListView) findViewById(android.R.id.list);

        ArrayAdapter<Medicacion> adapter = new ArrayAdapter<Medicacion>(this, R.layout.list_item, values) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A recycled row still shows an earlier item's text, so every TextView below is
                // assigned on each call, including both branches of each if.
                View row;

                if (convertView == null) { /* no recicled view, inflate it */
                    row = mInflater.inflate(R.layout.list_item, null);
                }else {
                    row = convertView;
                }

                TextView tv = (TextView) row.findViewById(R.id.textNombre);

                TextView tvHora = (TextView) row.findViewById(R.id.TextViewHora);

                TextView tvPeriodo = (TextView) row.findViewById(R.id.TextViewPeriodo);

                TextView tvAlarma = (TextView) row.findViewById(R.id.TextViewAlarma);

                Medicacion laMedicacion = getItem(position);


                if (laMedicacion.getNombre().equals("Otros")) {
                    tv.setText(laMedicacion.getNombreAlternativo());
                } else {
                    tv.setText(laMedicacion.getNombre());
                }

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                // horaAlarma is null when no time was stored or its text failed to parse, so the
                // row shows a placeholder instead of formatting null.
                if(laMedicacion.getHoraAlarma()!=null) {
                    // Using DateFormat format method we can create a string
                    // representation of a date with the defined format.
                    String formattedTime = sdf.format(laMedicacion.getHoraAlarma());
                    tvHora.setText("Hora: " + formattedTime);
                }else{
                    tvHora.setText("Hora no definida.");
                }

                SimpleDateFormat sdfFecha = new SimpleDateFormat("dd/MM/yyyy");

                // inicio and fin must both be non-null here; SimpleDateFormat.format throws
                // NullPointerException otherwise.
                String formattedInicio = sdfFecha.format(laMedicacion.getInicio());
                String formattedFin = sdfFecha.format(laMedicacion.getFin());

                // MessageFormat fills {0} and {1} in order, giving "Periodo: <inicio> - <fin>"
                // with each part in dd/MM/yyyy.
                String periodo = MessageFormat.format("Periodo: {0} - {1}", formattedInicio, formattedFin);


                tvPeriodo.setText(periodo);

                // Reflects the flag parsed by Medicacion.setAlarma, where both the stored text
                // "TRUE" and 1 count as on.
                if(laMedicacion.getAlarma()){
                    tvAlarma.setText(" Alarma: Si");
                }else {
                    tvAlarma.setText(" Alarma: No");
                }

                return row;
            }
        };

        setListAdapter(adapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads from values, the same list the adapter shows, so the clicked position
                // always maps to the row the user saw.
                mostrarMedicacion(values.get(position));


            }
        });

        // The adapter holds values, which was fully read before this point, so closing here does
        // not empty the list.
        datasource.close();
    }
    //CREAR NUEVA MEDICACION
    public void onClickAnadirMedicacion(View view) {
        // Starts AnadirMedicacionActivity with no extra, unlike mostrarMedicacion.
        Intent intent = new Intent(this, AnadirMedicacionActivity.class);
        startActivity(intent);
    }
    //MOSTRAR LAS CARACTERISTICAS DE UNA MEDICACION
    private void mostrarMedicacion(Medicacion laMedicacion) {
        Intent intent = new Intent(this, AnadirMedicacionActivity.class);
        // The id is sent as a String, so the receiver must read it with getStringExtra rather than
        // getLongExtra.
        intent.putExtra("EXTRA_MEDICACION_ID", String.valueOf(laMedicacion.getId()));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main2, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each handled item starts its screen and returns true to mark the selection consumed;
            // other ids go to the superclass.
            case R.id.mi_diario:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                return true;
            case R.id.agenda:
                Intent intent1 = new Intent(this, AgendaActivity.class);
                startActivity(intent1);
                return true;
            case R.id.noticias:
                Intent intent2 = new Intent(this, NoticiasActivity.class);
                startActivity(intent2);
                return true;
            case R.id.te_interesa:
                Intent intent3 = new Intent(this, TeInteresaActivity.class);
                startActivity(intent3);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Returns false for null or empty text and for text the pattern cannot parse. SimpleDateFormat
     * is lenient by default, and parse(String) may stop before the end of its input. As a result,
     * an out-of-range day or trailing characters can still yield true.
     */
    public boolean isThisDateValid(String dateToValidate, String dateFormat){

        if(dateToValidate == null || dateToValidate.length()==0){
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        try {

            //if not valid, it will throw ParseException
            sdf.parse(dateToValidate);

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
