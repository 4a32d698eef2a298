/*
 * Entry screen that either shows a login form or, when an sr_usr table already exists in the local
 * database, forwards straight to MainActivity with the ids stored there. Before that check it asks
 * for runtime permissions and makes sure sr_cnf_app exists, so a saved server domain can prefill
 * the domain field. Submitting the form checks user and password and builds a form-encoded request
 * with device model and screen density. It hands the request to Utl.getXML together with a device
 * id and a session key. An EXIT extra locks the form behind a dialog that cannot be cancelled.
 */
package ds.com.bonsaif;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import ds.com.bonsaif.bd.BD;
import ds.com.bonsaif.utl.Utl;

public class LoginActivity extends AppCompatActivity {

    Bundle bundle = null;
    Context ctx = this;
    String TAG = "LOG :::";
    /**
     * Created during field initialization with ctx, which is this activity; every database call in
     * this class goes through this one helper.
     */
    BD bd = new BD(ctx, "bonsaif.db", 1);
    /**
     * Session key: Utl.getKey(5) fills it on the first login attempt, and later attempts reuse the
     * stored value.
     */
    private String idds = "";
    /**
     * Cached device id: login fills it on the first attempt and reuses it on later taps of the
     * button.
     */
    String device_id = "";
    boolean blnExit = false;
    EditText etUsuario, etPassword, etDominio;
    CheckBox ckMostrar;
    String dominio;
    private static final int IMEI_REQUEST = 2808;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        try {
            if (getIntent() != null) {
                bundle = getIntent().getExtras();
            }
            // With no extras, bundle stays null and this call throws; the catch logs it and
            // blnExit stays false, so a plain launch goes on normally.
            if (bundle.getString("EXIT") != null) {
                Log.d(TAG, " kill'");
                blnExit = true;
            }
        } catch (Exception e) {
            Log.d(TAG + " err bundle", " " + e.toString());
        }

        try {
            Permisos();
            // Created before the sr_usr check so the domain lookup below can query it even on a
            // fresh install.
            bd.executeSQL("CREATE TABLE IF NOT EXISTS sr_cnf_app (_id integer primary key autoincrement, dominio text);");
            boolean t_usr = bd.TableExists("sr_usr");
            Log.d(TAG, " Login --- usr " + t_usr);
            // No sr_usr table means no stored session, so the form is built; otherwise the stored
            // session is reused without showing any UI.
            if (!t_usr) {

                setContentView(R.layout.activity_login);

                etUsuario = (EditText) findViewById(R.id.LoginUserName);
                etPassword = (EditText) findViewById(R.id.LoginPassword);
                ckMostrar = (CheckBox) findViewById(R.id.cK);
                etDominio = (EditText) findViewById(R.id.dominio);
                etUsuario.setFocusable(true);

                // Default domain, shown until a saved one replaces it; the selection is moved to
                // the end so typing appends to it.
                etDominio.setText("https://app.example");
                etDominio.setSelection(etDominio.getText().length());

                // After an EXIT request the user and password fields are disabled, and the dialog
                // has no buttons and cannot be cancelled.
                if (blnExit) {
                    etUsuario.setEnabled(false);
                    etPassword.setEnabled(false);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);

                    alertDialog.setTitle("Logout");
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setMessage("Hay que cerrar la aplicación para firmarse nuevamente.");

                    alertDialog.setCancelable(false);
                    alertDialog.create().show();
                } else {
                    try {
                        if (bd.TableExists("sr_cnf_app")) {
                            String cQ = "SELECT * from sr_cnf_app;";

                            Cursor c = bd.cursorSQL(cQ);
                            c.moveToFirst();

                            // If several rows exist, the loop keeps the domain of the last one.
                            while (!c.isAfterLast()) {
                                dominio = c.getString(c.getColumnIndex("dominio"));
                                c.moveToNext();
                            }
                            c.close();
                        }
                        Log.d(TAG, " Login --- dominio " + dominio);
                        // When no row was read, dominio is still null and this throws; the catch
                        // then keeps the default domain set above.
                        if (!dominio.equalsIgnoreCase("")) {
                            etDominio.setText(dominio);
                            etDominio.setSelection(etDominio.getText().length());
                        }
                    } catch (Exception h) {
                        Log.d(TAG, " Login --- err dominio " + h);
                    }
                }
                ckMostrar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // A null transformation shows the password as plain text; resetting
                            // the selection keeps the cursor at the end after the display changes.
                            etPassword.setTransformationMethod(null);
                            etPassword.setSelection(etPassword.getText().length());
                        } else {
                            etPassword.setTransformationMethod(new PasswordTransformationMethod());
                            etPassword.setSelection(etPassword.getText().length());
                        }
                    }
                });

                //onSubmit login
                Button btn_login = (Button) findViewById(R.id.Login);
                btn_login.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        login();
                    }
                });
            } else {
                try {
                    Log.d(TAG, " Login 2 --- usr " + t_usr);
                    // Column order here matches the getString indices below: 0 id_su, 1 idds, 2
                    // timer_gps, 3 idd.
                    String cQ = "SELECT id_su, idds, timer_gps, idd from sr_usr;";

                    Cursor c = bd.cursorSQL(cQ);
                    c.moveToFirst();
                    String idu = "";
                    String idds = "";
                    String timer_gps = "";
                    String idd = "";
                    // Only the last sr_usr row is used.
                    while (!c.isAfterLast()) {
                        idu = c.getString(0);
                        idd = c.getString(3);
                        timer_gps = c.getString(2);
                        idds = c.getString(1);
                        c.moveToNext();
                    }
                    c.close();

                    Intent main_menu = new Intent(ctx, MainActivity.class);
                    main_menu.putExtra("Pt", "1");
                    main_menu.putExtra("id_u", idu);
                    main_menu.putExtra("idds", idds);
                    main_menu.putExtra("idd", idd);
                    main_menu.putExtra("om", "1");
                    main_menu.putExtra("timer_gps", timer_gps);
                    // finish comes before startActivity, but both still run, and this screen
                    // leaves the back stack, so back from MainActivity does not return here.
                    finish();
                    startActivity(main_menu);
                } catch (Exception e) {
                    Log.d(TAG, " err: " + e.toString());
                }
            }
        } catch (Exception e) {
            Log.d(TAG, " " + e.toString());
        }
    }

    /**
     * Empty override: the back key does nothing on this screen.
     */
    public void onBackPressed() {
    }

    /**
     * Reads the form, checks the required fields and either sends a login request through
     * Utl.getXML or shows an alert naming the empty fields.
     */
    public void login() {

        Utl utl = new Utl();
        try {

            // The device is only queried while no id is cached; getDeviceId throws without
            // READ_PHONE_STATE, and the catch below then uses Utl.getKey(6) instead.
            if (device_id.equalsIgnoreCase("")) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                device_id = telephonyManager.getDeviceId();
            }
            // getDeviceId can return null, for example on devices without telephony, so a
            // generated key takes its place.
            if (device_id == null) {
                device_id = utl.getKey(6);
            }

        } catch (Exception e) {
            Log.d(TAG, " err IMEI:" + e.toString());
            device_id = utl.getKey(6);
        }
        Log.d(TAG, " IMEI:" + device_id);

        String idd = device_id;
        String u_req = etUsuario.getText().toString().trim();
        String p_req = etPassword.getText().toString().trim();
        String d_req = etDominio.getText().toString().trim();

        String msg_req = "";
        // Missing fields are gathered into one message; with both empty it reads "Usuario.
        // Contraseña. ". The domain field is not checked.
        if (u_req.equalsIgnoreCase("")) {
            msg_req += "Usuario. ";
        }
        if (p_req.equalsIgnoreCase("")) {
            msg_req += "Contraseña. ";
        }

        Log.d(TAG, " login");
        if (msg_req.equalsIgnoreCase("")) {

            String DM = "";
            try {
                DM = Build.MODEL;
            } catch (Exception e) {
            }

            int res = 1;
            try {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Density is floored to an int: 2.625 becomes 2 and 0.75 becomes 0.
                res = (int) Math.floor(metrics.density);
            } catch (Exception w) {

            }

            if (idds.equalsIgnoreCase("")) {
                idds = utl.getKey(5);
            }
            if (idd.equalsIgnoreCase("")) {
                // Reached only when device_id was an empty string; the session key is then
                // doubled, so a key K gives KK.
                idd = idds + idds;
            }
            // Only user and password are URL-encoded. For example, user a&b, model X and density 3
            // give m=1&u=a%26b&p=...&id=0&dm=X&r=3.
            String req = "m=1&u=" + Uri.encode(u_req) + "&p=" + Uri.encode(p_req) + "&id=0&dm=" + DM + "&r=" + res;

            // Sends the request to wslgn.jsp under the typed domain, passing device id, session
            // key, model and density as separate arguments.
            utl.getXML(this, ctx, d_req, "wslgn.jsp", req, 1, true, idd, idds, DM, null, "0", res, 0);
        } else {

            utl.alert(ctx, "Campos obligatorios: " + msg_req, "Mensaje");
        }
    }

    /**
     * Asks for the whole list in one request, with request code 1, whenever any entry is not yet
     * granted.
     */
    public void Permisos() {

        String[] perms = {
                "android.permission.READ_CALENDAR",
                "android.permission.WRITE_CALENDAR",
                "android.permission.RECORD_AUDIO",
                "android.permission.CALL_PHONE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_SMS",
                "android.permission.CAMERA",
                "android.permission.SEND_SMS",
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"};

        if (!hasPermissions(this, perms)) {
            ActivityCompat.requestPermissions(this, perms, 1);
        }
        return;
    }

    /**
     * Returns true below Android M, where permissions are granted at install, and also when
     * context or the list is null; otherwise returns false at the first permission that is not
     * granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
