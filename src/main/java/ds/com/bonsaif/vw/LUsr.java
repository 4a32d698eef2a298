/*
 * Caches Usr objects by id, building one from the sr_usr table the first time getUsr sees an id;
 * RLUsr drops one entry and clear drops all, forcing a reread.
 */
package ds.com.bonsaif.vw;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import ds.com.bonsaif.bd.BD;

import java.util.HashMap;

public class LUsr
{
    private static HashMap  userCache = new HashMap();

    private static synchronized Usr loadUser(Context context, String id, String su)
    {
        BD dbHelper = new BD(context, "bonsaif.db", 1);
        Cursor c = null;
        Usr usr = (Usr) LUsr.userCache.get(id);

        su.equalsIgnoreCase("");

        if (usr == null)
        {
            //El usuario no esta en la cache, buscarlo en la BD
            usr = new Usr();

            // The query reads every row of sr_usr without using id, and each row overwrites the
            // same object's fields, so the last row wins; with no rows the object stays blank but
            // is still cached.
            c = dbHelper.cursorSQL("select * from sr_usr;");
            c.moveToFirst();

            while (!c.isAfterLast())
            {
                // String.valueOf turns a null column into the text "null" rather than null.
                usr.setId_usuario(String.valueOf(c.getString(c.getColumnIndex("id_s"))));
                usr.setPassword(String.valueOf(c.getString(c.getColumnIndex("psd"))));
                usr.setId_dispositivo(String.valueOf(c.getString(c.getColumnIndex("idd"))));
                usr.setModelo_dispositivo(String.valueOf(c.getString(c.getColumnIndex("dmodel"))));
                usr.setDresolucion(String.valueOf(c.getString(c.getColumnIndex("dresolucion"))));
                usr.setTimer_gps(String.valueOf(c.getString(c.getColumnIndex("timer_gps"))));
                usr.setOn_line_inf(String.valueOf(c.getString(c.getColumnIndex("on_line_inf"))));
                usr.setOn_line_img(String.valueOf(c.getString(c.getColumnIndex("on_line_img"))));

                c.moveToNext();
            }

            c.close();

            // Cached under the requested id, so different ids get separate objects built from the
            // same table.
            LUsr.userCache.put(id, usr);
        }//end if

        return usr;

    }//loadUser()

    public static Usr getUsr(Context context, String id, String su)
    {
        Usr result = (Usr) LUsr.userCache.get(id);

        if (result == null)
        {
            // Only called on a miss; loadUser checks the cache again under its lock.
            result = loadUser(context, id, su);
        }//end if

        return result;
    }//getUsr

    //RLUsr
    public static void RLUsr(String id)
    {
        Log.d(" sr RLU  "," reload ");
        LUsr.userCache.remove(id);
    }

    // clear
    public static void clear()
    {
        Log.d("log  ", "........... clear hash");
        LUsr.userCache.clear();

        LUsr.userCache = new HashMap();
    }
}
