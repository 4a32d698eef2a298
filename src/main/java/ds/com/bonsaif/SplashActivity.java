/*
 * Launch screen that applies a stored theme when one exists, waits about two seconds on a
 * background thread, then opens LoginActivity. The theme comes from conf_tema in the last sr_usr
 * row, and Utl.getSplash builds a custom layout from it. The default activity_splash layout is
 * used when there is no cursor, an empty theme, JSON that fails to parse, or no custom layout. It
 * also starts OnClearFromRecentService.
 */
package ds.com.bonsaif;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.RelativeLayout;

import ds.com.bonsaif.bd.BD;
import ds.com.bonsaif.utl.OnClearFromRecentService;
import ds.com.bonsaif.utl.Utl;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    Thread splashThread;
    Context ctx = this;
    Utl u = new Utl();
    String TAG = "SplashActivity sr :";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BD bd = new BD(ctx, "bonsaif.db", 1);
        // When several rows exist, the loop keeps the theme of the last one.
        Cursor c = bd.cursorSQL("SELECT conf_tema from sr_usr;");
        RelativeLayout Splash = null;
        String strTema = "";
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                strTema = c.getString(0);
                c.moveToNext();
            }
            c.close();

            if (!strTema.isEmpty()) {
                try {
                    // The theme is stored with &quot; entities, which must become real quotes
                    // before JSON parsing.
                    strTema = strTema.replace("&quot;", "\"");
                    JSONObject jsonTema = new JSONObject(strTema);
                    Display mdisp = getWindowManager().getDefaultDisplay();
                    Splash = u.getSplash(ctx, null, jsonTema, mdisp);

                    if (Splash != null) {

                        int idTema = jsonTema.getInt("idtema");
                        // A missing idtema or colortema key throws JSONException, and the catch
                        // falls back to the default layout.
                        setTheme(u.getTema(idTema));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // On Lollipop and newer, tints the recent-apps entry with the theme
                            // color and gives it an empty label.
                            ActivityManager.TaskDescription taskDesc =
                                    new ActivityManager.TaskDescription("", null, Color.parseColor(jsonTema.getString("colortema")));
                            setTaskDescription(taskDesc);
                        }

                        setContentView(Splash);
                    } else {
                        setContentView(R.layout.activity_splash);
                    }
                } catch (JSONException e1) {
                    setContentView(R.layout.activity_splash);
                    Log.e(TAG, "STRING TO JSON :" + e1.getMessage());
                }
            } else {
                setContentView(R.layout.activity_splash);
            }
        } else {
            setContentView(R.layout.activity_splash);
        }
        bd.close();

        getSupportActionBar().hide();
        StartAnimations();
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }

    private void StartAnimations() {

        // The wait runs off the UI thread so the splash layout can draw while it sleeps.
        splashThread = new Thread() {
            @Override
            public void run() {

                try {
                    int waited = 0;
                    // Sleeps in 100 ms steps, 20 of them for 2000 ms in all, before opening the
                    // login screen.
                    while (waited < 2000) {
                        sleep(100);
                        waited += 100;
                    }
                    Intent loginActivity = new Intent(SplashActivity.this, LoginActivity.class);
                    loginActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(loginActivity);
                    finish();
                } catch (InterruptedException e) {

                } finally {
                    // Also runs after an interruption, so the splash closes even when
                    // LoginActivity was never started.
                    finish();
                }
            }
        };
        splashThread.start();
    }
}
