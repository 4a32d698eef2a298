/*
 * Holds an id and a value as strings; setters store their argument unchanged.
 */
package ds.com.bonsaif.vw;

public class VxC { 
	
	
	private String id;
	private String value;
	
	
	
	public String getid_() {
		return id;
	}
	public void setid_(String id) {
		this.id = id;
	}
	public String getV_() {
		return value;
	}
	public void setV_(String value) {
		this.value = value;
	}

}
