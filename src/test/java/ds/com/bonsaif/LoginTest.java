/*
 * Drives LoginActivity against the local login server that Servidor starts once for the class,
 * then checks what lands in bonsaif.db and which activity comes next. The helpers from Servidor
 * poll the main looper for up to ten seconds, because the request and its answer are handled off
 * the main thread.
 */
package ds.com.bonsaif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;

import ds.com.bonsaif.bd.BD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Servidor {

    @Test
    public void loginAceptadoGuardaUsuarioYDominioYAbreMainActivity() {
        Intent main = Servidor.entrar();

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The user id "7" must match what the server's answer for the test user stores, and it
        // reaches MainActivity as id_u.
        assertEquals("7", main.getStringExtra("id_u"));
        BD bd = new BD(RuntimeEnvironment.getApplication(), "bonsaif.db", 1);
        Cursor c = bd.cursorSQL("select dmodel, idd from sr_usr;");
        assertTrue(c.moveToFirst());
        // dmodel is expected to hold the device model, so under Robolectric it equals Build.MODEL;
        // idd must match the extra handed to MainActivity.
        assertEquals(android.os.Build.MODEL, c.getString(0));
        assertEquals(main.getStringExtra("idd"), c.getString(1));
        c = bd.cursorSQL("select dominio from sr_cnf_app;");
        // moveToLast: the domain typed in the form is expected in the last sr_cnf_app row,
        // whatever rows come before it.
        assertTrue(c.moveToLast());
        assertEquals(Servidor.dominio(), c.getString(0));
    }

    @Test
    public void claveErroneaMuestraElRechazoDelServidor() {
        Servidor.escribir("ana", "otra");

        AlertDialog alerta = Servidor.alerta();
        assertEquals("Usuario o contraseña incorrectos", shadowOf(alerta).getMessage().toString());
        // A rejected login must leave no sr_usr table, so the next launch still shows the form.
        assertFalse(new BD(RuntimeEnvironment.getApplication(), "bonsaif.db", 1).TableExists("sr_usr"));
    }

    @Test
    public void camposVaciosPidenUsuarioYContrasena() {
        Servidor.escribir("", "");

        // Each missing field is named and followed by a period and a space, trailing space
        // included.
        assertEquals("Campos obligatorios: Usuario. Contraseña. ", shadowOf(Servidor.alerta()).getMessage().toString());
    }

    @Test
    public void servidorInalcanzableMuestraAlerta() throws Exception {
        // The finally block restarts the server on a new free port, and dominio() reads the new
        // address, so later tests in the class still reach a server.
        Servidor.server.stop(0);
        try {
            Servidor.escribir("ana", "secreta&1");

            assertEquals("No se pudo conectar con " + Servidor.dominio(), shadowOf(Servidor.alerta()).getMessage().toString());
        } finally {
            Servidor.iniciar();
        }
    }

    @Test
    public void usuarioGuardadoPasaAMainActivityConSusDatos() {
        BD bd = new BD(RuntimeEnvironment.getApplication(), "bonsaif.db", 1);
        // No request is made on this path, so every extra checked below must come straight from
        // this row.
        bd.executeSQL("CREATE TABLE sr_usr (id_su text, idds text, timer_gps text, idd text);");
        bd.executeSQL("INSERT INTO sr_usr VALUES ('9', 'DS1', '120', 'DEV1');");

        Robolectric.buildActivity(LoginActivity.class).setup();

        Intent main = Servidor.siguiente();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("9", main.getStringExtra("id_u"));
        assertEquals("DS1", main.getStringExtra("idds"));
        assertEquals("DEV1", main.getStringExtra("idd"));
        assertEquals("120", main.getStringExtra("timer_gps"));
    }
}
