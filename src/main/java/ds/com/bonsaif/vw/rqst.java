/*
 * Serializable bundle of request strings: tracking and questionnaire values, a group id, and
 * client account, name, phone and related details. No serialVersionUID is declared, so Java
 * derives one from the class shape. Adding, removing or renaming fields therefore breaks reading
 * back instances serialized before the change.
 */
package ds.com.bonsaif.vw;

import java.io.Serializable;

 public class rqst implements Serializable {
	
	private String Seguimiento;
	private String Cuestionario;
	
	
	
	
	public String getSeguimiento() {
		return Seguimiento;
	}

	/**
	 * The field and the parameter differ only in case, which is why the assignment needs no this.
	 */
	public void setSeguimiento(String seguimiento) {
		Seguimiento = seguimiento;
	}
	
	
	public String getCuestionario() {
		return Cuestionario;
	}

	public void setCuestionario(String cuestionario) {
		Cuestionario = cuestionario;
	}

	
	
	
	
	private String id_g;
	public String getId_g() {
		return id_g;
	}

	public void setId_g(String id_g) {
		this.id_g = id_g;
	}
	
	
	private String cuenta;
	private String nombre;
	private String telefono;
	/**
	 * Also capitalized, and set the same way without this.
	 */
	private String Fin_reg;
	private String info_apm;
	private String ds_cli;
	
	public String getCuenta() {
		return cuenta;
	}

	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getFin_reg() {
		return Fin_reg;
	}

	public void setFin_reg(String fin_reg) {
		Fin_reg = fin_reg;
	}

	

	public String getInfo_apm() {
		return info_apm;
	}

	public void setInfo_apm(String info_apm) {
		this.info_apm = info_apm;
	}


	public String getDs_cli() {
		return ds_cli;
	}

	public void setDs_cli(String ds_cli) {
		this.ds_cli = ds_cli;
	}

}
