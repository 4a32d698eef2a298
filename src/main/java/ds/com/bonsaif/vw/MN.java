/*
 * Mutable holder for one menu definition that LVW fills and then caches: the settings from its mn
 * row, its ordered column and filter lists, and the generated SQL. Getters return the stored
 * references as they are, so a caller that changes a returned list changes the cached menu seen by
 * every later getMN caller.
 */
package ds.com.bonsaif.vw;

import java.util.List;

public class MN {
	private String id;
	private String description;
	/**
	 * SELECT template built by LVW; it may contain %key% and %idp% placeholders that callers
	 * replace.
	 */
	private String query;
	/**
	 * Raw List of CxM in cxmn sc order.
	 */
	private List columns=null;
	/**
	 * Raw List of FxM in fxmn sc order.
	 */
	private List filters=null;
	/**
	 * qry_ text from the mn row, with %idu% already replaced by the quote-escaped user id.
	 */
	private String listQuery;
	private String message;
	private String types;
	private String view;
	/**
	 * LVW leaves this field and attributesLabel null.
	 */
	private String attributes;
	private String attributesLabel;
	/**
	 * Name of the column whose wh_ is "1"; it stays null when no row marks one.
	 */
	private String queryId;
	/**
	 * LVW fills this from the cxmn table name t_.
	 */
	private String table;
	
	private String alta;
	private String search;
	private String sincro;
	private String block;
	private String guardar;
	
	private String search_online;
	
	
	
	public String getid_() {
		return id;
	}
	public void setid_(String id) {
		this.id = id;
	}
	public String getds_() {
		return description;
	}
	public void setds_(String description) {
		this.description = description;
	}
	public String getqry_() {
		return query;
	}
	public void setqry_(String query) {
		this.query = query;
	}
	public String getqry_id() {
		return queryId;
	}
	public void setqry_id(String queryId) {
		this.queryId = queryId;
	}
	public List getlt_CW() {
		return columns;
	}
	public void setlt_CW(List attribs) {
		this.columns = attribs;
	}
	public String getqry_l() {
		return listQuery;
	}
	public void setqry_l(String listQuery) {
		this.listQuery = listQuery;
	}
	public String getmns() {
		return message;
	}
	public void setmns(String message) {
		this.message = message;
	}
	public String gettps() {
		return types;
	}
	public void settps(String types) {
		this.types = types;
	}
	public String getvw() {
		return view;
	}
	public void setvw(String view) {
		this.view = view;
	}
	public String getT_() {
		return table;
	}
	public void setT_(String table) {
		this.table = table;
	}

	public String getatr_() {
		return attributes;
	}
	public void setatr_(String attributes) {
		this.attributes = attributes;
	}
	public String getatr_lt() {
		return attributesLabel;
	}
	public void setatr_lt(String attributesLabel) {
		this.attributesLabel = attributesLabel;
	}
	public String getalta() {
		return alta;
	}
	public void setalta(String alta) {
		this.alta = alta;
	}
	
	public String getsearch() {
		return search;
	}
	public void setsearch(String search) {
		this.search = search;
	}
	
	public String getsincro() {
		return sincro;
	}
	public void setsincro(String sincro) {
		this.sincro = sincro;
	}
	
	public String getblock() {
		return block;
	}
	public void setblock(String block) {
		this.block = block;
	}
	public String getguardar() {
		return guardar;
	}
	public void setguardar(String guardar) {
		this.guardar = guardar;
	}
	public List getLt_Fl() {
		return filters;
	}
	public void setLt_Fl(List filters) {
		this.filters = filters;
	}
	public String getSearch_online() {
		return search_online;
	}
	public void setSearch_online(String search_online) {
		this.search_online = search_online;
	}

}
