package com.mibedor.controlem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One event of the agenda feed: its Titulo, Ciudad, Pais, Link and Fecha.
 */
public class Evento {

	private String nombre;
	private String ciudad;
	private String pais;
	private String link;
	private Date fecha;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	/**
	 * The place of the event, as "Ciudad, Pais".
	 */
	public String getDescripcion() {
		return ciudad + ", " + pais;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Date getFecha() {
		return fecha;
	}

	/**
	 * Expects dd/MM/yyyy. If parsing fails, the stack trace is printed and fecha stays null.
	 */
	public void setFecha(String fecha) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("es", "ES"));
		try {
			this.fecha = sdf.parse(fecha);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
