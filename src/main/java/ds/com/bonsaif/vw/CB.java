/*
 * Holds one choice list built by LCB: an id plus lists of row ids, descriptions and values, where
 * position i in each list comes from the same row.
 */
package ds.com.bonsaif.vw;

import java.util.List;

public class CB {
    private String id;
    private List ids = null;
    private List descriptions = null;
    private List values = null;

    public CB() {}

    public String getId_() {
        return id;
    }

    public void setId_(String id) {
        this.id = id;
    }

    public List getLt_id() {
        return ids;
    }

    public void setLt_id(List ids) {
            this.ids = ids;
    }

    public List getLt_ds() {
        return descriptions;
    }

    public void setLt_ds(List descriptions) {
        this.descriptions = descriptions;
    }

    /**
     * Empty for lists not loaded with origin VC.
     */
    public List getLt_valor() {
        return values;
    }

    public void setLt_valor(List values) {
        this.values = values;
    }
}
