package com.mibedor.controlem;

/**
 * One association of the associations feed. The phone is kept as an int, the form
 * DetalleAsociacionActivity reads.
 */
public class Asociacion {

	private String nombre;
	private String link;
	private String direccion;
	private String ciudad;
	private String email;
	private int telefono;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getTelefono() {
		return telefono;
	}

	/**
	 * Text that is not a number leaves the phone at its previous value, 0 on a new object.
	 */
	public void setTelefono(String telefono) {
		try {
			this.telefono = Integer.parseInt(telefono.trim());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
