/*
 * Builds and caches, per questionnaire id, an MN that describes the form: its header from table
 * cuest, its items (CxM) from cxcuest, its fields (FxM) from fxcuest, and a SELECT template that
 * reads all item columns for one record. getMN returns the cached MN or calls the synchronized
 * loadMenu, which runs the three queries in that order and stores the result only if all succeed.
 * RLMN drops one entry and clear drops all.
 */
package ds.com.bonsaif.vw;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import ds.com.bonsaif.bd.BD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LVC {

    String TAG = "LOG sr: ";

    private static HashMap menuCache = new HashMap();

    private static synchronized MN loadMenu
            (
                    Context context
                    ,String id      //cuest id
                    ,String su
            ) {
        BD dbHelper = new BD(context, "bonsaif.db", 1);
        Cursor c = null;
        MN m = null;
        String su_ = su;

        try {
            // Checked again under the lock because getMN tests the cache before calling in.
            m = (MN) LVC.menuCache.get(id);
            String globaltable = "";
            String globalselectfields = "";
            String qry_id = "";
            // Numbers items 2, 4, 6 and so on in query order, stored as each item's app id.
            int col = 2;

            // su is baked into the cached query text while the cache key is only id, so a later
            // getMN with another su gets the first su's query until RLMN or clear.
            if(su_.equalsIgnoreCase("")) su_ = "0"; //empty su becomes "0"
            if (m == null)
            {
                m = new MN();

                String idCuest = "'"+id+"'";
                c = dbHelper.cursorSQL("select * from cuest where id_s="+idCuest+";");
                Log.d("LOG sr ", " cuest T '"+c.getCount()+"' ");
                c.moveToFirst();

                // Only the first cuest row is copied; a missing row leaves the header fields unset
                // without failing.
                if(!c.isAfterLast()) //only the first record
                {
                    m.setid_(String.valueOf(c.getString(c.getColumnIndex("id_s"))));
                    m.setds_(c.getString(c.getColumnIndex("ds")));
                    m.setalta(c.getString(c.getColumnIndex("alta")));
                    m.setsearch(c.getString(c.getColumnIndex("search")));
                    m.setblock(c.getString(c.getColumnIndex("block")));
                    m.setsincro(c.getString(c.getColumnIndex("sincro")));
                    m.setguardar(c.getString(c.getColumnIndex("guardar")));

                    c.moveToNext();
                }

                c.close();

                List lt_cw = new ArrayList();
                // Items come in sc order, which fixes both their app ids and the column order in
                // the SELECT.
                c = dbHelper.cursorSQL("select * from cxcuest where id_mn="+idCuest+" ORDER BY sc ASC ;");
                Log.d("LOG sr ", " cxcuest T '"+c.getCount()+"' ");
                c.moveToFirst();


                //crear items del cuestionario
                while ((!c.isAfterLast()))
                {
                    CxM item = new CxM();
                    item.setId_app(String.valueOf(col));

                    Log.d("LOG sr ID----> ", " "+ item.getId_app());

                    item.setid_(String.valueOf(c.getString(c.getColumnIndex("id_s"))));
                    item.setds_(c.getString(c.getColumnIndex("ds")));
                    item.setT_(c.getString(c.getColumnIndex("t_")));
                    item.setCLN_(c.getString(c.getColumnIndex("cln_")));
                    item.setWH_(c.getString(c.getColumnIndex("wh_")));
                    item.setEA_(c.getString(c.getColumnIndex("EA_")));
                    item.setEC_(c.getString(c.getColumnIndex("EC_")));
                    item.setRA_(c.getString(c.getColumnIndex("RA_")));
                    item.setRC_(c.getString(c.getColumnIndex("RC_")));
                    item.setid_tpc(c.getString(c.getColumnIndex("id_tpc")));
                    item.setQRY_(c.getString(c.getColumnIndex("QRY_")));
                    item.setMNL_(c.getString(c.getColumnIndex("MNL_")));
                    item.setMXL_(c.getString(c.getColumnIndex("MXL_")));
                    item.setVD_(c.getString(c.getColumnIndex("VD_")));
                    Log.d("LOG sr OBJ----> ", " "+ c.getString(c.getColumnIndex("VD_")));
                    item.setHNT_(c.getString(c.getColumnIndex("HNT_")));

                    String valueExpr = c.getString(c.getColumnIndex("VXC_"));
                    item.setVXC_(valueExpr);

                    // The form's table comes from the first item with a non-empty t_.
                    if(globaltable.equalsIgnoreCase(""))
                        globaltable = item.getT_();

                    //build sql select querys
                    if (!item.getCLN_().equalsIgnoreCase(""))
                    {
                        boolean coma = false;

                        if(globalselectfields.length()>0)
                            coma = true;

                        if(coma)
                            globalselectfields += ",";

                        // For cln_ "nombre" this appends " COALESCE(nombre,'') AS 'nombre'", so
                        // null columns read back as empty text.
                        globalselectfields += " COALESCE("+item.getCLN_()+",'') AS '"+item.getCLN_()+"'";
                    }//end if field_name <> ""

                    if(item.getWH_().equalsIgnoreCase("1"))
                    {
                        // The item with wh_ equal to "1" names the key column; when several have
                        // it the last one in sc order wins.
                        qry_id =  item.getCLN_();
                        m.setqry_id(qry_id);
                    }

                    if(!valueExpr.equalsIgnoreCase(""))
                    {
                        try
                        {
                            List choices = new ArrayList();
                            // Each choice is written value:style:id_d:id_d_tp and choices are
                            // joined by "|", so "A:x:1:2|B:y:3:4" gives two RxC. An entry with
                            // fewer than four parts throws, which is caught below, and the item
                            // then gets no choice list at all, not even the entries parsed before
                            // it.
                            String parts[] = valueExpr.split("\\|");

                            for(int iVXC = 0; iVXC < parts.length; ++iVXC)
                            {
                                String nameVarVXC = parts[iVXC];

                                String[] elements = nameVarVXC.split("\\:");

                                RxC vxc = new RxC();

                                vxc.setVl_(elements[0]);
                                vxc.setStyle(elements[1]);
                                vxc.setId_d(elements[2]);
                                vxc.setId_d_tp(elements[3]);

                                choices.add(vxc);

                            }//end for

                            item.setRxC(choices);
                        }
                        catch(Exception ex)
                        {
                            Log.d("LOG sr err vxc ", ""+ ex.toString());
                        }

                    }//end if VXC



                    // The item is kept even when its choices could not be parsed.
                    lt_cw.add(item);
                    c.moveToNext();

                    col += 2;


                }//end while
                c.close();

                //fields
                List lt_fl = new ArrayList();

                Log.d("LOG sr ERR ", " " + "select * from fxcuest where id_mn="+idCuest+" ORDER BY sc ASC ;");
                // Fields are read in sc order and copy only four columns each.
                c = dbHelper.cursorSQL("select * from fxcuest where id_mn="+idCuest+" ORDER BY sc ASC ;");
                c.moveToFirst();

                while ((!c.isAfterLast()))
                {
                    FxM f = new FxM();
                    Log.d("LOG sr ERR ", " " + c.getString(c.getColumnIndex("id_s")));
                    f.setId_(c.getString(c.getColumnIndex("id_s")));
                    f.setDs_(c.getString(c.getColumnIndex("ds")));
                    f.setId_tpc(c.getString(c.getColumnIndex("id_tpc")));
                    f.setCol_tb(c.getString(c.getColumnIndex("col_tb")));

                    lt_fl.add(f);
                    c.moveToNext();
                }//end while

                c.close();

                //default table when no item defines one
                if(globaltable.equalsIgnoreCase(""))
                    globaltable = "vm_"+id;

                // By here an empty table name has been replaced by vm_<id>, for example vm_7 for
                // id "7".
                if(!globaltable.equalsIgnoreCase(""))
                    m.setT_(globaltable);

                // Always added, after a comma only when there are columns before it.
                if(globalselectfields.length()>0)
                    globalselectfields += ",";
                globalselectfields += " id_rbd AS 'id_rbd'";

                // With columns nombre and edad, table t and empty su this gives "SELECT
                // COALESCE(nombre,'') AS 'nombre', COALESCE(edad,'') AS 'edad', id_rbd AS 'id_rbd'
                // FROM t WHERE id_su ='0' AND id_s='%id_s%' AND id_rbd='%id_rbd%';", and the
                // %id_s% and %id_rbd% markers stay as literal text in the stored query.
                String qry = "SELECT  "+globalselectfields+" FROM "+globaltable+" WHERE id_su ='"+ su_ +"' AND id_s='%id_s%' AND id_rbd='%id_rbd%';";
                Log.d("LOG sr CUEST QUERY --> ", qry);
                m.setqry_(qry);
                m.setlt_CW(lt_cw);
                m.setLt_Fl(lt_fl);

                //agregar al cache
                LVC.menuCache.put(id, m);
            }//end if

        } catch (Exception ex) {
            // On any failure the partly filled MN is returned without being cached, so the next
            // getMN tries the whole load again.
            Log.d("LOG sr ERR ", " " + ex.toString());
            if(c != null) c.close();
        }

        return m;
    }//end loadMenu function

    //function getMN
    public static MN getMN(Context context, String id, String su) {
        Log.d("LOG sr ", " getMN '"+id+"' '"+su+"'");
        MN result = (MN) LVC.menuCache.get(id);
        Log.d("LOG sr ", " getMN '"+result+"'");

        if (result == null)
        {
            result = loadMenu(context, id, su);
        }//end if

        return result;
    }//end getMN function

    //RLMN
    public static void RLMN(String id) {
        Log.d("sr LOG ", " RELOAD MENU --> " + id);
        // The next getMN for this id rebuilds the form from the tables.
        LVC.menuCache.remove(id);
    }//end RLMN

    // clear
    public static void clear() {
        LVC.menuCache.clear();
    }//end clear

}//class
