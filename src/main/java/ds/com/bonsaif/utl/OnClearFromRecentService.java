/*
 * Runs as a started service that reacts when the user removes the app's task from the recent apps
 * list. onStartCommand returns START_NOT_STICKY, so the system does not recreate the service after
 * killing it. onBind returns null, so it cannot be bound. On task removal, it writes a CLOSE-APP
 * row to usrxlonlat for the current user and then stops itself.
 */
package ds.com.bonsaif.utl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import ds.com.bonsaif.bd.BD;
import ds.com.bonsaif.vw.LUsr;
import ds.com.bonsaif.vw.Usr;

public class OnClearFromRecentService extends Service {

    String TAG = "LOG sr :::";
    /**
     * Field initializers run at construction, so bd is built with the service itself as its
     * context.
     */
    Context ctx =this;
    BD bd = new BD(ctx, "bonsaif.db", 1);
    Utl utilities =new Utl();
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service Started");
        return START_NOT_STICKY;

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Service Destroyed");
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e(TAG, "END");
        try {
            // A failure while loading the user or writing the row is only logged, and stopSelf
            // still runs.
            Usr user = LUsr.getUsr(ctx,"1","1");
            String sql="INSERT INTO  usrxlonlat   (id_su, lon, lat, fecha, err) VALUES  ('" + user.getId_usuario() + "', '-1','-1','" + utilities.getDateTime() + "','CLOSE-APP' );";
            bd.executeSQL(sql);
        }catch (Exception e){
            Log.d(TAG," err "+e.toString() );
        }

        stopSelf();
    }
}
