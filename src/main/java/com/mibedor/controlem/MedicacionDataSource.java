/*
 * Wraps one SQLite database opened through MySQLHelper and offers create, read, update and delete
 * calls for the medicacion, brotes, efectos_medicacion and citas tables, plus an insert into
 * eventos. Callers must call open() before any other method and close() afterwards, because every
 * query uses the database field set by open. Each create inserts ContentValues, reads the new row
 * back by its id and converts it with the matching cursorTo method. Each list method walks a
 * cursor over the whole table. The column arrays fix the column order that the cursorTo methods
 * read by position.
 */
package com.mibedor.controlem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MedicacionDataSource {
    private SQLiteDatabase database;
    private MySQLHelper dbHelper;
    /**
     * Order matters: cursorToMedicacion reads indexes 0 to 8 in exactly this order, so adding or
     * moving a name here must be mirrored there.
     */
    private String[] allColumnsMedicacion = {"_id", "nombre", "nombrealternativo",
            "inicio", "fin", "alarma", "periodicidad",
            "inyeccion", "hora"};

    /**
     * Indexes 0 to 9 line up with the getString positions in cursorToBrote.
     */
    private String[] allColumnsBrotes = {"_id", "nombre", "nombrealternativo",
            "inicio", "fin", "comentarios", "intensidad",
            "frecuencia", "aliviador", "desencadenador"};


    /**
     * Indexes 0 to 4 line up with cursorToEfecto.
     */
    private String[] allColumnsEfectosMedicacion = {"_id", "nombre",
            "nombrealternativo", "inicio", "comentarios"
    };

    /**
     * Indexes 0 to 6 line up with cursorToCita, which reads them by these positions even though it
     * calls the setters in a different order.
     */
    private String[] allColumnsCitas = {"_id", "doctor",
            "direccion", "inicio", "comentarios", "alarma", "hora"};
    public MedicacionDataSource(Context context) {
        dbHelper = new MySQLHelper(context);
    }
    /**
     * getWritableDatabase may create or upgrade the database on first use and throws SQLException
     * if it cannot be opened.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    /**
     * Closes the helper's database; any later query needs another call to open().
     */
    public void close() {
        dbHelper.close();
    }
    public Medicacion createMedicacion(String nombre, String nombreAlternativo, String inicio, String fin, String periodicidad,  boolean alarma, boolean inyeccion, String hora) {
        ContentValues values = new ContentValues();
        values.put("nombre", nombre);
        values.put("nombrealternativo", nombreAlternativo);
        values.put("inicio", inicio);
        values.put("fin", fin);
        values.put("periodicidad", periodicidad);
        values.put("inyeccion", inyeccion);
        values.put("hora", hora);
        // Here alarma is stored as the text "TRUE" or "FALSE", and Medicacion.setAlarma reads
        // "TRUE" back as true.
        if(alarma == true) {
            values.put("alarma", "TRUE");
        }else {
            values.put("alarma", "FALSE");
        }

        // insert returns the new row id, or -1 on error, in which case the query below finds no
        // row.
        long insertId = database.insert("medicacion", null,
                values);
        // Reading the row back returns the object as stored, with its generated id and parsed
        // dates filled in.
        Cursor cursor = database.query("medicacion",
                allColumnsMedicacion, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        Medicacion newMedicacion = cursorToMedicacion(cursor);
        cursor.close();
        return newMedicacion;
    }
    public Medicacion updateMedicacion(String id, String nombre, String nombreAlternativo,String inicio, String fin,
                              String periodicidad, boolean alarma, boolean inyeccion, String hora) {
        ContentValues values = new ContentValues();
        values.put("nombre", nombre);
        values.put("nombrealternativo", nombreAlternativo);
        values.put("inicio", inicio);
        values.put("fin", fin);
        values.put("periodicidad", periodicidad);
        // Here alarma is a boolean, which SQLite stores as 1 or 0 rather than as the TRUE/FALSE
        // text of createMedicacion; setAlarma accepts both forms.
        values.put("alarma", alarma);
        values.put("inyeccion", inyeccion);
        values.put("hora",hora);

        // The id is bound through the ? placeholder, so its text needs no quoting; an id with no
        // row updates nothing.
        database.update("medicacion",
                values, "_id = ?", new String[]{id});

        Cursor cursor = database.query("medicacion", allColumnsMedicacion, "_id = ?", new String[]{id},
                null, null, null);
        cursor.moveToFirst();
        Medicacion newMedicacion = cursorToMedicacion(cursor);
        cursor.close();
        return newMedicacion;
    }
    /**
     * Prints the id to standard output, then deletes; an id with no matching row deletes zero rows
     * without error.
     */
    public void deleteMedicacion(String id) {
        System.out.println("Comment deleted with id: " + id);
        database.delete("medicacion", "_id = ?", new String[]{id});
    }
    /**
     * Same pattern as deleteMedicacion, on the efectos_medicacion table.
     */
    public void deleteEfectoMedicacion(String id) {
        System.out.println("Comment deleted with id: " + id);
        database.delete("efectos_medicacion", "_id = ?", new String[]{id});
    }
    /**
     * Same pattern as deleteMedicacion, on the citas table.
     */
    public void deleteCita(String id){
        System.out.println("Comment deleted with id: " + id);
        database.delete("citas","_id = ?",new String[]{id});
    }
    /**
     * The only single-row getter that checks moveToFirst: it returns null when no row has this id
     * instead of reading an empty cursor.
     */
    public Medicacion getMedicacion(int id){
        Cursor cursor = database.query("medicacion",allColumnsMedicacion,"_id = "+ id,null,null,null,null);
        Medicacion medicacion;

        if(cursor.moveToFirst()){
            medicacion = cursorToMedicacion(cursor);

        }else {
            medicacion = null;
        }
        cursor.close();

        return medicacion;
    }
    public List<Medicacion> getAllMedicaciones() {
        List<Medicacion> medicaciones = new ArrayList<>();

        Cursor cursor = database.query("medicacion",
                allColumnsMedicacion, null, null, null, null, null);

        // On an empty table moveToFirst returns false and isAfterLast is already true, so the loop
        // is skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Medicacion medicacion = cursorToMedicacion(cursor);
            medicaciones.add(medicacion);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return medicaciones;
    }
    /**
     * Every column except the id is passed as text. Indexes 3 and 4 are parsed as dd/MM/yyyy, 5
     * and 7 as flags, 6 as a periodicity option and 8 as HH:mm. Cursor.getString on an integer
     * column returns its text form, which is how a stored 1 reaches setAlarma as "1".
     */
    private Medicacion cursorToMedicacion(Cursor cursor) {
        Medicacion medicacion = new Medicacion();
        medicacion.setId(cursor.getLong(0));
        medicacion.setNombre(cursor.getString(1));
        medicacion.setNombreAlternativo(cursor.getString(2));
        medicacion.setInicio(cursor.getString(3));
        medicacion.setFin(cursor.getString(4));
        medicacion.setAlarma(cursor.getString(5));
        medicacion.setPeriodicidad(cursor.getString(6));
        medicacion.setInyeccion(cursor.getString(7));
        medicacion.setHoraalarma(cursor.getString(8));
        return medicacion;
    }

    /**
     * Passes columns 1 to 9 as text in the order of allColumnsBrotes; only the id is read as a
     * long.
     */
    private Brote cursorToBrote(Cursor cursor){

        Brote newBrote = new Brote();
        newBrote.setId(cursor.getLong(0));
        newBrote.setNombre(cursor.getString(1));
        newBrote.setNombreAlternativo(cursor.getString(2));
        newBrote.setInicio(cursor.getString(3));
        newBrote.setFin(cursor.getString(4));
        newBrote.setComentarios(cursor.getString(5));
        newBrote.setIntensidad(cursor.getString(6));
        newBrote.setFrecuencia(cursor.getString(7));
        newBrote.setAliviador(cursor.getString(8));
        newBrote.setDesencadenador(cursor.getString(9));

        return newBrote;
    }

    private EfectoMedicacion cursorToEfecto(Cursor cursor){
        EfectoMedicacion newEfecto = new EfectoMedicacion();
        newEfecto.setId(cursor.getLong(0));
        newEfecto.setNombre(cursor.getString(1));
        newEfecto.setNombreAlternativo(cursor.getString(2));
        newEfecto.setInicio(cursor.getString(3));
        newEfecto.setComentarios(cursor.getString(4));

        return newEfecto;
    }

    /**
     * Reads by the indexes of allColumnsCitas: hora is column 6, alarma column 5 and comentarios
     * column 4, whatever order the setters are called in.
     */
    private Cita cursorToCita(Cursor cursor){
        Cita newCita = new Cita();
        newCita.setId(cursor.getLong(0));
        newCita.setDoctor(cursor.getString(1));
        newCita.setDireccion(cursor.getString(2));
        newCita.setInicio(cursor.getString(3));
        newCita.setHoraAlarma(cursor.getString(6));
        newCita.setAlarma(cursor.getString(5));
        newCita.setComentarios(cursor.getString(4));
        return newCita;
    }

    public Brote createBrote(String nombre, String nombreAlternativo, String inicio, String fin, String comentarios, int intensidad,
                             String aliviador, String desencadenador, String frecuencia) {
        ContentValues values = new ContentValues();
        values.put("nombre", nombre);
        values.put("nombrealternativo", nombreAlternativo);
        values.put("inicio", inicio);
        values.put("fin", fin);
        values.put("comentarios", comentarios);
        // intensidad is put as an int, unlike the other fields, which are text.
        values.put("intensidad", intensidad);
        values.put("aliviador", aliviador);
        values.put("desencadenador", desencadenador);
        values.put("frecuencia", frecuencia);

        long insertId = database.insert("brotes", null,
                values);
        Cursor cursor = database.query("brotes",
                allColumnsBrotes, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        Brote newBrote = cursorToBrote(cursor);
        cursor.close();
        return newBrote;
    }

    /**
     * Unlike updateMedicacion, this does not read the row back. It returns whether update reported
     * at least one changed row, so an id with no row gives false.
     */
    public boolean updateBrote(String id, String nombre, String nombreAlternativo, String inicio, String fin, String comentarios, int intensidad,
                            String aliviador, String desencadenador, String frecuencia){

        ContentValues values = new ContentValues();
        values.put("nombre", nombre);
        values.put("nombrealternativo", nombreAlternativo);
        values.put("inicio", inicio);
        values.put("fin", fin);
        values.put("comentarios", comentarios);
        values.put("intensidad", intensidad);
        values.put("aliviador", aliviador);
        values.put("desencadenador", desencadenador);
        values.put("frecuencia", frecuencia);

        int i = database.update("brotes", values, "_id = ?", new String[]{id});

        return i > 0;
    }

    public List<Brote> getAllbrotes(){
        List<Brote> brotes = new ArrayList<>();
        // Same empty-table rule as getAllMedicaciones: a table with no rows gives an empty list.
        Cursor cursor = database.query("brotes", allColumnsBrotes, null, null, null, null, null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            Brote brote = cursorToBrote(cursor);
            brotes.add(brote);

            cursor.moveToNext();
        }
        cursor.close();
        return brotes;
    }

    /**
     * Expects a row with this id to exist, because the cursor is converted right after moveToFirst
     * without checking its result.
     */
    public Brote getBrote(int id){
        Cursor cursor = database.query("brotes",allColumnsBrotes,"_id = "+id,null,null,null,null);
        cursor.moveToFirst();
        Brote newBrote = cursorToBrote(cursor);
        cursor.close();
        return newBrote;
    }

    public void deleteBrote(String id){
        System.out.println("Brote deleted with id: "+id);
        database.delete("brotes","_id = ?",new String[]{id});
    }

    /**
     * Same insert-then-read-back pattern as createMedicacion; this table keeps no fin or alarma
     * column.
     */
    public EfectoMedicacion createEfectoMedicacion(String nombre, String nombreAlternativo, String inicio, String comentarios){
        ContentValues values = new ContentValues();
        values.put("nombre", nombre);
        values.put("nombrealternativo", nombreAlternativo);
        values.put("inicio", inicio);
        values.put("comentarios", comentarios);

        long insertId = database.insert("efectos_medicacion", null, values);

        Cursor cursor = database.query("efectos_medicacion",allColumnsEfectosMedicacion, "_id = " + insertId, null, null, null, null);

        cursor.moveToFirst();
        EfectoMedicacion newEfecto = cursorToEfecto(cursor);
        cursor.close();
        return newEfecto;
    }

    /**
     * Returns true when update reports at least one changed row.
     */
    public boolean updateEfectoMedicacion(String id, String nombre, String nombreAlternativo, String inicio, String comentarios){
        ContentValues values = new ContentValues();
        values.put("nombre", nombre);
        values.put("nombrealternativo", nombreAlternativo);
        values.put("inicio", inicio);
        values.put("comentarios", comentarios);

        int i = database.update("efectos_medicacion", values, "_id = ?", new String[]{id});

        return i > 0;
    }

    public List<EfectoMedicacion> getAllEfectosMedicacion() {
        List<EfectoMedicacion> efectosMedicacion = new ArrayList<>();

        Cursor cursor = database.query("efectos_medicacion",allColumnsEfectosMedicacion, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            EfectoMedicacion efecto = cursorToEfecto(cursor);
            efectosMedicacion.add(efecto);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return efectosMedicacion;
    }

    /**
     * Like getBrote, this expects the id to exist, because moveToFirst's result is not checked.
     */
    public EfectoMedicacion getEfectoMedicacion(int id){
        Cursor cursor = database.query("efectos_medicacion",allColumnsEfectosMedicacion, "_id = " + id, null, null, null, null);

        cursor.moveToFirst();
        EfectoMedicacion newEfecto= cursorToEfecto(cursor);
        cursor.close();
        return newEfecto;
    }

    public Cita createCita(String doctor, String direccion, String inicio, String hora, String comentarios, boolean alarma) {
        ContentValues values = new ContentValues();
        values.put("direccion", direccion);
        values.put("doctor", doctor);
        values.put("inicio", inicio);
        values.put("comentarios", comentarios);
        // alarma is put as a boolean, which SQLite stores as 1 or 0.
        values.put("alarma", alarma);
        values.put("hora", hora);

        long insertId = database.insert("citas", null,
                values);
        Cursor cursor = database.query("citas",
                allColumnsCitas, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        Cita newCita = cursorToCita(cursor);
        cursor.close();
        return newCita;
    }

    /**
     * Same update-then-reread pattern as updateMedicacion, on the citas table, binding the id
     * through the ? placeholder.
     */
    public Cita updateCita(String id, String doctor, String direccion, String inicio, String hora, String comentarios, boolean alarma) {
        ContentValues values = new ContentValues();
        values.put("direccion", direccion);
        values.put("doctor", doctor);
        values.put("inicio", inicio);
        values.put("comentarios", comentarios);
        values.put("alarma", alarma);
        values.put("hora",hora);

        database.update("citas",
                values, "_id = ?", new String[]{id});
        Cursor cursor = database.query("citas",
                allColumnsCitas, "_id = ?", new String[]{id},
                null, null, null);
        cursor.moveToFirst();
        Cita newCita = cursorToCita(cursor);
        cursor.close();
        return newCita;
    }
    public List<Cita> getAllCitas() {
        List<Cita> citas = new ArrayList<>();

        Cursor cursor = database.query("citas",
                allColumnsCitas, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Cita laCita = cursorToCita(cursor);
            citas.add(laCita);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return citas;
    }
    /**
     * Like getBrote, this expects the id to exist, because moveToFirst's result is not checked.
     */
    public Cita getCita(int id){
        Cursor cursor = database.query("citas",allColumnsCitas, "_id = " + id, null, null, null, null);

        cursor.moveToFirst();
        Cita newCita= cursorToCita(cursor);
        cursor.close();
        return newCita;
    }

    /**
     * Puts the event text in the nombre column of the eventos table, alongside direccion, inicio,
     * comentarios and hora.
     */
    public Cita createEvento(String evento, String direccion, String inicio, String hora, String comentarios) {
        ContentValues values = new ContentValues();
        values.put("direccion", direccion);
        values.put("nombre", evento);
        values.put("inicio", inicio);
        values.put("comentarios", comentarios);
        values.put("hora", hora);

        long insertId = database.insert("eventos", null,
                values);
        Cursor cursor = database.query("citas",
                allColumnsCitas, "_id = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        Cita newCita = cursorToCita(cursor);
        cursor.close();
        return newCita;
    }


}
