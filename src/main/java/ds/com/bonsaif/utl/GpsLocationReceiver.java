/*
 * Responds to broadcasts by checking whether the GPS provider is enabled. Only when that state
 * differs from the last one recorded does it insert a row into usrxlonlat for the user stored in
 * sr_usr. The static gpsActivoRegistrado holds that last state for the whole process, so repeated
 * broadcasts without a change write nothing.
 */
package ds.com.bonsaif.utl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;

import ds.com.bonsaif.bd.BD;

public class GpsLocationReceiver extends BroadcastReceiver {
   /**
    * -1 means no state has been recorded yet, so the first broadcast always writes a row; 0 and 1
    * mirror vGpsActivo.
    */
   static int gpsActivoRegistrado =-1;
    public GpsLocationReceiver() {
        super();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager service = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            int  vGpsActivo =0;
            boolean enabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (enabled) {
                vGpsActivo=1;
            }
            if(gpsActivoRegistrado !=vGpsActivo ) {
                // Saved before the insert; if a later step throws, the catch below sets it back to
                // -1.
                gpsActivoRegistrado = vGpsActivo;
                // Registrar el cambio de estado del GPS
                String user = "";
                BD bd = new BD(context, "bonsaif.db", 1);
                Utl utilities = new Utl();
                Cursor cursor = bd.cursorSQL("SELECT id_su from sr_usr;");
                cursor.moveToFirst();
                // Reads every row and keeps the last id_su. With no rows, user stays "".
                while (!cursor.isAfterLast()) {
                    user = cursor.getString(0);
                    cursor.moveToNext();
                }
                cursor.close();

                if (enabled) {
                    // An enabled GPS is logged with lon and lat set to 1 and status ON, a disabled
                    // one with -1 and OFF, each stamped with the value of utilities.getDateTime().
                    bd.executeSQL("INSERT INTO  usrxlonlat   (id_su, lon, lat, fecha, err) VALUES  ('" + user + "', '1','1','" + utilities.getDateTime() + "','ON' );");
                } else {
                    bd.executeSQL("INSERT INTO  usrxlonlat   (id_su, lon, lat, fecha, err) VALUES  ('" + user + "', '-1','-1','" + utilities.getDateTime() + "','OFF' );");
                }
            }
        } catch (Exception x) {
            // Not recorded: the next broadcast records the state again.
            gpsActivoRegistrado = -1;
            x.printStackTrace();
        }
    }
}
