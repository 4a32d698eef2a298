package ds.com.bonsaif;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import stubs.ServidorLogin;

/**
 * Base de las pruebas con servidor: el de stubs/ en un puerto libre de loopback, el login
 * por LoginActivity contra el, y la espera de lo que la app hace fuera del hilo principal.
 */
public class Servidor {

    /**
     * Static so it is started once per test class and shared by its tests.
     */
    static HttpServer server;

    @BeforeClass
    public static void iniciar() throws IOException {
        // Port 0 lets the system pick a free port; dominio() reads the real one.
        server = ServidorLogin.iniciar(0);
    }

    @AfterClass
    public static void detener() {
        server.stop(0);
    }

    static String dominio() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Escribe usuario y clave en el formulario, con el dominio del servidor, y pulsa Entrar. */
    static LoginActivity escribir(String usuario, String clave) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.LoginUserName)).setText(usuario);
        ((EditText) login.findViewById(R.id.LoginPassword)).setText(clave);
        ((EditText) login.findViewById(R.id.dominio)).setText(dominio());
        // The login request runs off the main thread. Callers wait with siguiente or alerta.
        login.findViewById(R.id.Login).performClick();
        return login;
    }

    /** Un login aceptado: devuelve el intent con que LoginActivity abre MainActivity. */
    static Intent entrar() {
        // The & only survives if the app form-encodes the body, since the server splits it on &.
        escribir("ana", "secreta&1");
        Intent otra = siguiente();
        // An accepted login first reopens LoginActivity. That instance, now finding sr_usr, is the
        // one that opens MainActivity.
        Robolectric.buildActivity(LoginActivity.class, otra).setup();
        return siguiente();
    }

    /** La siguiente actividad de la app que se abre, esperando hasta 10 s; null si ninguna. */
    static Intent siguiente() {
        // 500 rounds of 20 ms is the 10 s limit. Each round idles the main looper so posted
        // results run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents with no component, such as implicit ones, are consumed and passed over.
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            dormir();
        }
        return null;
    }

    /** La alerta que se muestra (no el dialogo de espera), esperando hasta 10 s. */
    static AlertDialog alerta() {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so the waiting dialog would otherwise be
            // returned before the answer.
            if (alerta != null && !(alerta instanceof ProgressDialog)) {
                return alerta;
            }
            dormir();
        }
        return null;
    }

    /** Espera hasta 10 s a que la imagen que se carga fuera del hilo principal llegue a la vista. */
    static void esperarImagen(ImageView imagen) {
        for (int i = 0; i < 500 && imagen.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dormir();
        }
        assertNotNull(imagen.getDrawable());
    }

    static void dormir() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
