/*
 * Portrait-locked screen whose onCreate only measures the display: it stores width, height and
 * floored density in fields and sets no content view.
 */
package ds.com.bonsaif;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import ds.com.bonsaif.bd.BD;
import ds.com.bonsaif.utl.Utl;

public class VistaActivity extends AppCompatActivity {

    RelativeLayout Header, Content, myLayout;

    Bundle bundle = null;
    Context ctx = this;
    BD bd = new BD(ctx, "bonsaif.db", 1);
    Utl u = new Utl();

    String TAG = "VistaActivity sr:";

    /**
     * Width and height are kept with width as the shorter side; res holds the density rounded
     * down.
     */
    int widthPixels = 0, heightPixels = 0, res;
    RelativeLayout R_lo = null;
    TableLayout tb_lo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            heightPixels = displayMetrics.heightPixels;
            widthPixels = displayMetrics.widthPixels;

            // Density is floored, so 2.75 becomes 2 and 0.75 becomes 0.
            res = (int) Math.floor(getResources().getDisplayMetrics().density);

            // keep width as the shorter side
            if (widthPixels > heightPixels) {
                // The swap reads the raw metrics again, so a 1920x1080 display is stored as width
                // 1080 and height 1920.
                widthPixels = displayMetrics.heightPixels;
                heightPixels = displayMetrics.widthPixels;
            }
            Log.d(TAG, " resolución :'" + res + "'" + " w: " + widthPixels + " h:" + heightPixels);

        } catch (Exception f) {
            Log.d(TAG + " ", " " + f.toString());
        }
    }
}
