package com.mibedor.controlem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Objeto para guardar la consulta medica a la aplicación
 *
 */
public class Cita {

	private long id;
	private String doctor;
	private String direccion;
	private String comentarios;
	private Date inicio;
	private Date horaAlarma;
	private boolean alarma;

	
	public long getId() {
		return id;
	}


	public void setId(long id) {
		this.id = id;
	}


	public String getDoctor() {
		return doctor;
	}


	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}


	public String getDireccion() {
		return direccion;
	}


	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}


	public String getComentarios() {
		return comentarios;
	}


	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}


	public Date getInicio() {
		return inicio;
	}

	/**
	 * Expects dd/MM/yyyy. If parsing fails, the stack trace is printed and the previous inicio
	 * stays unchanged.
	 */
	public void setInicio(String inicio) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("es", "ES"));
		try {
			this.inicio = sdf.parse(inicio);       
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}


	public boolean getAlarma() {
		return alarma;
	}

	/**
	 * createCita and updateCita store a boolean, which SQLite keeps as 1 or 0. Both "1" and the
	 * text "true" set the flag; any other text clears it.
	 */
	public void setAlarma(String alarma) {
		this.alarma = alarma.equals("true") || alarma.equals("1");
	}


	public Date getHoraAlarma() {
		return horaAlarma;
	}


	/**
	 * HH is the 0-23 hour field that the form writes, and the result carries only a time of day.
	 * A failed parse keeps the old value.
	 */
	public void setHoraAlarma(String horaAlarma) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", new Locale("es", "ES"));
		try {
			this.horaAlarma = sdf.parse(horaAlarma);       
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * ArrayAdapter's default row label comes from toString.
	 */
	@Override
	public String toString() {
		return doctor;
	}

	
}
