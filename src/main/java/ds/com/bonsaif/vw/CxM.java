package ds.com.bonsaif.vw;

import java.util.List;

/**
 * One questionnaire item built by LVC from a cxcuest row; appId is assigned by LVC as 2, 4, 6, …
 * in row order.
 */
public class CxM {

    private String appId;
    private String id;
    private String description;
    private String table;
    private String colName;
    private String where;
    private String editAlias;
    private String typeId;
    private String onChange;
    private String editCode;
    private String rowAlias;
    private String rowCode;
    private String query;
    private String valueExpr;
    /**
     * Filled only when the VXC_ text is non-empty and parses; otherwise stays null, so callers
     * must check before iterating.
     */
    private List choices = null;
    /**
     * Lengths are kept as the raw strings read from the table, not parsed to numbers.
     */
    private String minLength;
    private String maxLength;
    private String defaultValue;
    private String hint;
    private String source;
    /**
     * @return the appId
     */
    public String getId_app() {
        return appId;
    }

    /**
     * @param appId the appId to set
     */
    public void setId_app(String appId) {
        this.appId = appId;
    }

    /**
     * @return the id
     */
    public String getid_() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setid_(String id) {
        this.id = id;
    }

    /**
     * @return the description
     */
    public String getds_() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setds_(String description) {
        this.description = description;
    }

    /**
     * @return the table
     */
    public String getT_() {
        return table;
    }

    /**
     * @param value the table to set
     */
    public void setT_(String value) {
        this.table = value;
    }

    /**
     * @return the colName
     */
    public String getCLN_() {
        return colName;
    }

    /**
     * @param value the colName to set
     */
    public void setCLN_(String value) {
        this.colName = value;
    }

    /**
     * @return the where
     */
    public String getWH_() {
        return where;
    }

    /**
     * @param value the where to set
     */
    public void setWH_(String value) {
        this.where = value;
    }

    /**
     * @return the editAlias
     */
    public String getEA_() {
        return editAlias;
    }

    /**
     * @param value the editAlias to set
     */
    public void setEA_(String value) {
        this.editAlias = value;
    }

    /**
     * @return the typeId
     */
    public String getid_tpc() {
        return typeId;
    }

    /**
     * @param typeId the typeId to set
     */
    public void setid_tpc(String typeId) {
        this.typeId = typeId;
    }

    /**
     * @return the onChange
     */
    public String getONC_() {
        return onChange;
    }

    /**
     * @param value the onChange to set
     */
    public void setONC_(String value) {
        this.onChange = value;
    }

    /**
     * @return the editCode
     */
    public String getEC_() {
        return editCode;
    }

    /**
     * @param value the editCode to set
     */
    public void setEC_(String value) {
        this.editCode = value;
    }

    /**
     * @return the rowAlias
     */
    public String getRA_() {
        return rowAlias;
    }

    /**
     * @param value the rowAlias to set
     */
    public void setRA_(String value) {
        this.rowAlias = value;
    }

    /**
     * @return the rowCode
     */
    public String getRC_() {
        return rowCode;
    }

    /**
     * @param value the rowCode to set
     */
    public void setRC_(String value) {
        this.rowCode = value;
    }

    /**
     * @return the query
     */
    public String getQRY_() {
        return query;
    }

    /**
     * @param value the query to set
     */
    public void setQRY_(String value) {
        this.query = value;
    }

    /**
     * @return the valueExpr
     */
    public String getVXC_() {
        return valueExpr;
    }

    /**
     * @param value the valueExpr to set
     */
    public void setVXC_(String value) {
        this.valueExpr = value;
    }

    public List getRxC() {
        return choices;
    }

    public void setRxC(List list) {
        this.choices = list;
    }

    public String getMNL_() {
        return minLength;
    }

    public void setMNL_(String value) {
        this.minLength = value;
    }

    public String getMXL_() {
        return maxLength;
    }

    public void setMXL_(String value) {
        this.maxLength = value;
    }

    public String getVD_() {
        return defaultValue;
    }

    public void setVD_(String value) {
        this.defaultValue = value;
    }

    public String getHNT_() {
        return hint;
    }

    public void setHNT_(String value) {
        this.hint = value;
    }

    public String getSRC_() {
        return source;
    }

    public void setSRC_(String value) {
        this.source = value;
    }

    @Override
    public boolean equals(Object object) {
        return object == this || (object instanceof CxM && this.id != null && this.id.equalsIgnoreCase(((CxM) object).id));
    }

    @Override
    public int hashCode() {
        // Folded per character as equalsIgnoreCase compares them, so equal items hash alike.
        int h = 0;
        for (int i = 0; this.id != null && i < this.id.length(); i++)
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.id.charAt(i)));
        return h;
    }

}//end CxM
