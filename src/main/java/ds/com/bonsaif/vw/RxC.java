/*
 * Holds one choice that LVW parses from a VXC_ entry of the form value:style:id_d:id_d_tp, keeping
 * all four parts as strings.
 */
package ds.com.bonsaif.vw;

public class RxC {
 
	
	private String value;
	
	private String idDetail;
	
	private String style;
	private String idDetailType;
	
	public String getVl_() {
		return value;
	}
	public void setVl_(String value) {
		this.value = value;
	}
	
	public String getId_d() {
		return idDetail;
	}
	public void setId_d(String idDetail) {
		this.idDetail = idDetail;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getId_d_tp() {
		return idDetailType;
	}
	public void setId_d_tp(String idDetailType) {
		this.idDetailType = idDetailType;
	}
	
}
