package com.mibedor.controlem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One item of the news feed, also used for the entries of the links feed.
 */
public class Noticia {

	private String titular;
	private String link;
	private Date fecha;

	public String getTitular() {
		return titular;
	}

	public void setTitular(String titular) {
		this.titular = titular;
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
