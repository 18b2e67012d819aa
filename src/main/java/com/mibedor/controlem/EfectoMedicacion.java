package com.mibedor.controlem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds one medication side effect, read from a row of the efectos_medicacion table. The start
 * date is parsed from dd/MM/yyyy text in the es_ES locale.
 */
public class EfectoMedicacion {

	private long id;
	private String nombre;
	private String nombreAlternativo;
	private Date inicio;
	private String comentarios;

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

	public Date getInicio() {
		return inicio;
	}

	/**
	 * If parsing fails, the stack trace is printed and inicio keeps its previous value.
	 */
	public void setInicio(String inicio) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("es", "ES"));
		try {
			this.inicio = sdf.parse(inicio);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getComentarios() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}
}
