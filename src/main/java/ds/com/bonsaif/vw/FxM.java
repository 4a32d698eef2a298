package ds.com.bonsaif.vw;

/**
 * One field definition built by LVC from a fxcuest row; all values are copied as read, including
 * nulls.
 */
public class FxM {

    private String id;
    private String description;
    private String query;
    private String typeId;
    private String colTable;

    public FxM() {}

    /**
     * @return the id
     */
    public String getId_() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId_(String id) {
        this.id = id;
    }

    /**
     * @return the description
     */
    public String getDs_() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDs_(String description) {
        this.description = description;
    }

    /**
     * @return the typeId
     */
    public String getId_tpc() {
        return typeId;
    }

    /**
     * @param typeId the typeId to set
     */
    public void setId_tpc(String typeId) {
        this.typeId = typeId;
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
     * @return the colTable
     */
    public String getCol_tb() {
        return colTable;
    }

    /**
     * @param colTable the colTable to set
     */
    public void setCol_tb(String colTable) {
        this.colTable = colTable;
    }

}//end FxM
