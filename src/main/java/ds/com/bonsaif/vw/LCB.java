/*
 * Serves choice lists read from the local database, keeping each loaded list in one of two static
 * caches chosen by origin: "" or "VW" use one map and "VC" the other. Every public getter first
 * looks in the cache for its origin and calls the synchronized loadCombo only on a miss, then
 * reads ids, descriptions or values by position from the returned CB. RL_CB and RL_CBC drop a
 * single entry and clear drops both caches, so the next getter call rereads the table.
 */
package ds.com.bonsaif.vw;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import ds.com.bonsaif.bd.BD;

import java.util.ArrayList;
import java.util.HashMap;

public class LCB {

    /**
     * Keyed by id alone. Any other origin string reads neither map, so loadCombo reads a table
     * named by the id itself and stores nothing, and the list is read again on every call.
     */
    private static HashMap comboCache = new HashMap();
    private static HashMap cuestComboCache = new HashMap();

    /**
     * Reads table mn_c_<id> (origin "" or "VW") or cues_c_<id> (origin "VC") ordered by _id and
     * keeps the result in the cache of its origin. On any exception it logs and returns a CB whose
     * lists are empty, and caches nothing.
     */
    private static synchronized CB loadCombo
    (
            Context context
            ,String id
            ,String su
            ,String origen     //"", "VW" or "VC"
            ,String userActive
    )
    {
        // The helper is created on every call, before the cache check, even when the result is
        // already cached.
        BD dbHelper = new BD(context, "bonsaif.db", 1);
        CB combo = null;
        Cursor cur = null;

        // Checked again here because callers test the cache outside this lock; a caller that
        // waited for another load gets that stored CB instead of reading the table twice.
        if(origen.equalsIgnoreCase("") || origen.equalsIgnoreCase("VW"))
            combo = (CB) LCB.comboCache.get(id);
        if(origen.equalsIgnoreCase("VC"))
            combo = (CB) LCB.cuestComboCache.get(id);

        if(combo == null)
        {
            Log.d("log sr ", "..........load hash cb ");
            combo = new CB();

            try
            {
                String prefix = "";
                String where = "";
                // The user filter also keeps rows with an empty id_s; for userActive "5" the
                // clause is " where id_s in('',5)". The cache key does not include userActive, so
                // whichever filter the first load used stays in force until the entry is dropped.
                if(!userActive.equalsIgnoreCase("")) where = " where id_s in(''," + userActive + ")";

                //add prefix according to origin
                if(origen.equalsIgnoreCase("") || origen.equalsIgnoreCase("VW"))
                    prefix = "mn_c_";
                if(origen.equalsIgnoreCase("VC"))
                    prefix = "cues_c_";

                // For origin "VC" and id "12" with no filter this runs "select * from cues_c_12
                // order by _id;".
                cur = dbHelper.cursorSQL("select * from "+prefix+id+where+" order by _id;");
                cur.moveToFirst();

                //create combo
                ArrayList ids = new ArrayList();
                ArrayList descrip = new ArrayList();
                ArrayList values = new ArrayList();


                // An empty table gives empty lists, which are still cached as a normal result.
                while (!cur.isAfterLast())
                {
                    ids.add(cur.getString(cur.getColumnIndex("id_s")));
                    descrip.add(cur.getString(cur.getColumnIndex("ds")));

                    // Only "VC" tables are read for a valor column, so other combos keep an empty
                    // values list.
                    if(origen.equalsIgnoreCase("VC"))
                        values.add(cur.getString(cur.getColumnIndex("valor")));
                    cur.moveToNext();
                }//end while

                cur.close();

                combo.setId_(id);
                combo.setLt_id(ids);
                combo.setLt_ds(descrip);
                combo.setLt_valor(values);

                if(origen.equalsIgnoreCase("") || origen.equalsIgnoreCase("VW"))
                    LCB.comboCache.put(id, combo);
                if(origen.equalsIgnoreCase("VC"))
                    LCB.cuestComboCache.put(id, combo);
            }
            catch(Exception ex)
            {
                Log.d("log sr ", "..........err cb "+ex.toString());
                if(cur != null) cur.close();
                // The CB is left out of the cache here, so the next call tries the load again.
                combo.setLt_id(new ArrayList());
                combo.setLt_ds(new ArrayList());
                combo.setLt_valor(new ArrayList());
            }
        }//end IF
        return combo;
    }//end loadCombo

    public static CB getCB(Context context, String id, String su, String origen)
    {
        CB result = null;

        if(origen.equalsIgnoreCase("") || origen.equalsIgnoreCase("VW"))
            result = (CB) LCB.comboCache.get(id);
        if(origen.equalsIgnoreCase("VC"))
            result = (CB) LCB.cuestComboCache.get(id);

        if (result == null)
        {
            // Loads with no user filter, and the unfiltered list it caches is what getLtds,
            // getId_s and getId_c later return for this id.
            result = loadCombo(context, id, su, origen, "");
        }//end IF

        return result;
    }//end getCB

    /**
     * Hands back the CB's own description list rather than a copy, so a caller that changes it
     * changes the cached list too.
     */
    public static ArrayList getLtds(Context context, String id, String su, String origen, String userActive)
    {
        CB result = null;

        if(origen.equalsIgnoreCase("") || origen.equalsIgnoreCase("VW"))
            result = (CB) LCB.comboCache.get(id);
        if(origen.equalsIgnoreCase("VC"))
            result = (CB) LCB.cuestComboCache.get(id);

        if (result == null)
        {
            result = loadCombo(context, id, su, origen, userActive);
        }//end IF

        // Empty when loading failed, because loadCombo leaves the lists empty on error.
        ArrayList descrip = (ArrayList)result.getLt_ds();

        return descrip;
    } //end getLtds

    public static ArrayList getLtid(Context context, String id, String su, String origen)
    {
        CB result = null;

        if(origen.equalsIgnoreCase("") || origen.equalsIgnoreCase("VW"))
            result = (CB) LCB.comboCache.get(id);
        if(origen.equalsIgnoreCase("VC"))
            result = (CB) LCB.cuestComboCache.get(id);

        if (result == null)
        {
            result = loadCombo(context, id, su, origen, "");
        }//end IF

        ArrayList ids = (ArrayList)result.getLt_id();

        return ids;
    }//end getLtid

    public static String getId_s(Context context, String id, String su, String origen, int index, String userActive)
    {
        String result = "";
        CB combo = null;

        if(origen.equalsIgnoreCase("") || origen.equalsIgnoreCase("VW"))
            combo = (CB) LCB.comboCache.get(id);
        if(origen.equalsIgnoreCase("VC"))
            combo = (CB) LCB.cuestComboCache.get(id);

        if(combo == null)   //not in cache
        {
            combo = loadCombo(context, id, su, origen, userActive);
        }//end if

        ArrayList ids = (ArrayList)combo.getLt_id();

        // Returns the id at position index, or "" when index is negative or not below the size;
        // with ids A and B, index 1 gives B and index 2 gives "".
        for (int i = 0; ((ids != null)&&(i<ids.size())); i ++)
        {
            if (index == i)
            {
                result = (String) ids.get(i);
                break;
            }//end if
        }// end for

        return result;
    }//end getId_s

    /**
     * Returns the position of the first id equal to search ignoring case; returns 0 when nothing
     * matches, which is the same as a match at position 0, as it does after a failed load.
     */
    public static int getId_c(Context context, String id, String su, String origen, String search, String userActive)
    {
        CB combo = null;
        int index=0;

        if(origen.equalsIgnoreCase("") || origen.equalsIgnoreCase("VW"))
            combo = (CB) LCB.comboCache.get(id);
        if(origen.equalsIgnoreCase("VC"))
            combo = (CB) LCB.cuestComboCache.get(id);

        if(combo == null)
        {
            combo = loadCombo(context, id, su, origen, userActive);
        }

        ArrayList ids = (ArrayList)combo.getLt_id();
        for(int i = 0; i<ids.size(); i++)
        {
            if(((String)ids.get(i)).equalsIgnoreCase(search))
            {
                index = i;
                break;
            }//end if
        }//end for

        return index;
    }//end getId_c

    public static String getValor(Context context, String id, String su, String origen, String search)
    {
        CB combo = null;
        String value = "";

        if(origen.equalsIgnoreCase("") || origen.equalsIgnoreCase("VW"))
            combo = (CB) LCB.comboCache.get(id);
        if(origen.equalsIgnoreCase("VC"))
            combo = (CB) LCB.cuestComboCache.get(id);

        if(combo == null)
            combo = loadCombo(context, id, su, origen, "");

        ArrayList ids = (ArrayList)combo.getLt_id();
        ArrayList valores = (ArrayList)combo.getLt_valor();

        // Gives "" when no id matches, the stored value when one does, and "err" when the match
        // has no value at its position, as for every combo not loaded with origin VC.
        for(int i = 0; i<ids.size(); i++)
        {
            if(((String)ids.get(i)).equalsIgnoreCase(search))
            {
                value = "err";
                try {value = (String)valores.get(i);}
                catch (Exception ex){}
                break;
            }//end if
        }//end for

        return value;
    }//end getValor

    //RL_CB
    public static void RL_CB(String id)
    {
        Log.d("LOG ", " RELOAD COMBO NORMAL --> " + id);
        // Only the normal cache; the same id in the questionnaire cache is kept.
        LCB.comboCache.remove(id);
    }

    //RL_CBC
    public static void RL_CBC(String id)
    {
        Log.d("LOG ", " RELOAD COMBO CUEST --> " + id);
        // Only the questionnaire cache is touched; the next VC lookup for this id reloads it.
        LCB.cuestComboCache.remove(id);
    }

    // clear
    public static void clear()
    {
        Log.d("log  ", "........... clear hash CB");

        LCB.comboCache.clear();
        LCB.cuestComboCache.clear();
        LCB.comboCache = new HashMap();
        LCB.cuestComboCache = new HashMap();
    }

}
