/*
 * Holds one symptom episode record as read from storage. The date and intensity setters take text:
 * dates are parsed as dd/MM/yyyy with a Spanish locale, and intensity with Integer.parseInt. The
 * getters return the parsed Date and int.
 */
package com.mibedor.controlem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Brote {

	private long id;
	private String nombre;
	private String nombreAlternativo;
	private Date inicio;
	private Date fin;
	private int intensidad;
	private String aliviador;
	private String desencadenador;
	private String comentarios;
	private String frecuencia;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public String getNombre() {
		return nombre;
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
	
	public String getFrecuencia() {
		return frecuencia;
	}

	public void setFrecuencia(String frecuencia) {
		this.frecuencia = frecuencia;
	}
	
	public Date getInicio() {
		return inicio;
	}

	/**
	 * The parser is lenient, so 32/01 rolls over into the next month. On a parse failure the stack
	 * trace is printed and inicio keeps its previous value, which is null for a new object.
	 */
	public void setInicio(String inicio) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",new Locale("es", "ES"));
		try {
			this.inicio=sdf.parse(inicio);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public Date getFin() {
		return fin;
	}

	/**
	 * Same rules as setInicio: text that fails to parse leaves fin unchanged.
	 */
	public void setFin(String fin) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",new Locale("es", "ES"));
		try {
			this.fin=sdf.parse(fin);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public int getIntensidad() {
		return intensidad;
	}

	/**
	 * Throws NumberFormatException for text that is not a decimal integer, such as "high".
	 */
	public void setIntensidad(String intensidad) {
		this.intensidad = Integer.parseInt(intensidad);
	}
	

	
	public String getDesencadenador() {
		return desencadenador;
	}

	public void setDesencadenador(String desencadenador) {
		this.desencadenador = desencadenador;
	}
	
	public String getAliviador() {
		return aliviador;
	}

	public void setAliviador(String aliviador) {
		this.aliviador = aliviador;
	}
	
	public String getComentarios() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}
	
}
