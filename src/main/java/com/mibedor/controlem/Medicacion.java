/*
 * Holds one medication record from the medicacion table. MedicacionDataSource fills it through the
 * string setters, which turn stored text into dates, flags and a dose interval. The list screen
 * reads it back through the getters. Each field is set on its own with no rules across fields, and
 * a failed parse leaves the field's earlier value in place.
 */
package com.mibedor.controlem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Medicacion {

    private long id;
    private boolean alarma;
    private boolean inyeccion;
    private String periodicidad;

    /**
     * Dose interval in milliseconds, derived only by setPeriodicidad; it stays 0 on a new object
     * until an option text matches.
     */
    private long periodicidadMillis;

    private String nombre;
    private String nombreAlternativo;
    private Date inicio;
    private Date fin;
    private Date horaAlarma;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    /**
     * Returns nombreAlternativo when the stored name is the placeholder "Otros", so callers get
     * the user's own text. nombre must be non-null or equals throws NullPointerException.
     */
    public String getNombre() {
        if(nombre.equals("Otros")) {
            return nombreAlternativo;
        }else {
            return nombre;
        }
    }
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    public String getNombreAlternativo() {
        return nombreAlternativo;
    }
    public void setNombreAlternativo(String nombre) {
        this.nombreAlternativo = nombre;
    }

    public String getPeriodicidad() {
        return periodicidad;
    }
    /**
     * Maps a fixed option text to its interval. There is no else-branch, so unknown text leaves
     * periodicidadMillis unchanged, and a null argument throws NullPointerException at the first
     * equals.
     */
    public void setPeriodicidad(String periodicidad) {
        this.periodicidad = periodicidad;
        if(periodicidad.equals("1 vez al día")){
            this.periodicidadMillis = 86400000;
        }
        if(periodicidad.equals("2 veces al día")){
            // 24 h / 2 = 12 h = 43,200,000 ms.
            this.periodicidadMillis = 43200000;
        }
        if(periodicidad.equals("3 veces al día")){
            // 24 h / 3 = 8 h = 28,800,000 ms.
            this.periodicidadMillis = 28800000;
        }
        if(periodicidad.equals("1 vez cada 2 días")){
            this.periodicidadMillis = 172800000;
        }
        if(periodicidad.equals("1 vez cada 3 días")){
            this.periodicidadMillis = 259200000;
        }
        if(periodicidad.equals("1 vez cada 4 días")){
            this.periodicidadMillis = 345600000;
        }
        if(periodicidad.equals("1 vez cada 5 días")){
            this.periodicidadMillis = 432000000;
        }
        if(periodicidad.equals("1 vez cada 6 días")){
            this.periodicidadMillis = 518400000;
        }
        if(periodicidad.equals("1 vez cada 7 días")){
            this.periodicidadMillis = 604800000;
        }
        if(periodicidad.equals("1 vez cada 14 días")){
            this.periodicidadMillis = 1209600000;
        }
        if(periodicidad.equals("1 vez cada 28 días")){
            // 28 days = 28 × 86,400,000 = 2,419,200,000 ms, above int's maximum of 2,147,483,647,
            // so this literal needs the L suffix to compile.
            this.periodicidadMillis = 2419200000L;
        }


    }
    public Date getInicio() {
        return inicio;
    }
    /**
     * Expects dd/MM/yyyy text, the same pattern the list screen uses to display the date. On
     * ParseException the stack trace is printed and inicio keeps its earlier value, which is null
     * on a fresh object.
     */
    public void setInicio(String inicio) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("es", "ES"));
        try {
            this.inicio = sdf.parse(inicio);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
    public Date getFin() {
        return fin;
    }
    /**
     * Same parsing and failure rule as setInicio, applied to the end date.
     */
    public void setFin(String fin) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("es", "ES"));
        try {
            this.fin = sdf.parse(fin);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
    public boolean getInyeccion() {
        return inyeccion;
    }
    /**
     * createMedicacion and updateMedicacion store a boolean, which SQLite keeps as 1 or 0. Both
     * "1" and the lowercase text "true" count as true.
     */
    public void setInyeccion(String inyeccion) {
        if(inyeccion.equals("true") || inyeccion.equals("1")){
            this.inyeccion = true;
        }else {
            this.inyeccion = false;
        }

    }
    public boolean getAlarma() {
        return alarma;
    }
    /**
     * Accepts the uppercase text "TRUE" that createMedicacion stores and the 1 that
     * updateMedicacion's boolean becomes in SQLite. Anything else, including "FALSE" and 0, gives
     * false.
     */
    public void setAlarma(String alarma) {
        if(alarma.equals("TRUE") || alarma.equals("1")){
            this.alarma = true;
        }else {
            this.alarma = false;
        }

    }

    public Date getHoraAlarma() {
        return horaAlarma;
    }
    /**
     * Only hours and minutes are parsed, so the resulting Date falls on the epoch day in the
     * default time zone and only its time of day carries meaning. On a parse failure, horaAlarma
     * stays null on a fresh object.
     */
    public void setHoraalarma(String horaAlarma) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", new Locale("es", "ES"));
        try {
            this.horaAlarma = sdf.parse(horaAlarma);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the raw nombre, so an "Otros" entry appears here as "Otros" rather than as its
     * alternative name.
     */
    @Override
    public String toString() {
        return nombre;
    }

    public long getPeriodicidadMillis(){
        return periodicidadMillis;
    }
}
