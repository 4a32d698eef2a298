/*
 * Plain holder for one user's login and device settings, each kept as a String. Setters store
 * their argument unchanged and getters return it, with no validation, parsing or defaults, so
 * every field is null until it is set.
 */
package ds.com.bonsaif.vw;

public class Usr {
	private String id_usuario;
	private String password;
	private String modelo_dispositivo;
	private String id_dispositivo;
	private String dresolucion;
	/**
	 * on_line_inf and on_line_img are strings too, not booleans, and their values are not checked
	 * here.
	 */
	private String on_line_inf;
	private String on_line_img;
	/**
	 * Kept as text, so any caller that needs a number must parse it and handle bad input.
	 */
	private String timer_gps;
	
	public String getId_usuario() {
		return id_usuario;
	}
	public void setId_usuario(String id_usuario) {
		this.id_usuario = id_usuario;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getModelo_dispositivo() {
		return modelo_dispositivo;
	}
	public void setModelo_dispositivo(String modelo_dispositivo) {
		this.modelo_dispositivo = modelo_dispositivo;
	}
	public String getId_dispositivo() {
		return id_dispositivo;
	}
	public void setId_dispositivo(String id_dispositivo) {
		this.id_dispositivo = id_dispositivo;
	}
	public String getDresolucion() {
		return dresolucion;
	}
	public void setDresolucion(String dresolucion) {
		this.dresolucion = dresolucion;
	}
	public String getOn_line_inf() {
		return on_line_inf;
	}
	public void setOn_line_inf(String on_line_inf) {
		this.on_line_inf = on_line_inf;
	}
	public String getOn_line_img() {
		return on_line_img;
	}
	public void setOn_line_img(String on_line_img) {
		this.on_line_img = on_line_img;
	}
	public String getTimer_gps() {
		return timer_gps;
	}
	public void setTimer_gps(String timer_gps) {
		this.timer_gps = timer_gps;
	}

}
