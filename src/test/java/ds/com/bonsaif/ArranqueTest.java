/*
 * Robolectric tests of startup. They cover the splash background with and without a stored theme,
 * the delayed hand-off from SplashActivity to LoginActivity and the service it starts, and the
 * login form's domain field and password toggle. Rows are written to bonsaif.db through bd before
 * an activity is built, so the activity sees them in onCreate.
 */
package ds.com.bonsaif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import ds.com.bonsaif.bd.BD;
import ds.com.bonsaif.utl.OnClearFromRecentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    BD bd = new BD(RuntimeEnvironment.getApplication(), "bonsaif.db", 1);

    /**
     * Reads the colour of the first child of the content frame, which is the view the splash sets
     * as its content. The cast fails if that background is not a plain ColorDrawable.
     */
    static int fondo(SplashActivity splash) {
        View raiz = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        return ((ColorDrawable) raiz.getBackground()).getColor();
    }

    @Test
    public void elSplashAbreElLoginTrasDosSegundosYArrancaElServicio() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // With no sr_usr table the splash falls back to a white background.
        assertEquals(0xFFFFFFFF, fondo(splash));
        Intent servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OnClearFromRecentService.class.getName(), servicio.getComponent().getClassName());
        // Right after setup no activity has been started yet; LoginActivity must come only after
        // the delay.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        long inicio = System.currentTimeMillis();
        Intent login = Servidor.siguiente();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // More than 1500 ms must pass before the login intent arrives, which leaves some timing
        // slack around the two-second delay.
        assertTrue(System.currentTimeMillis() - inicio > 1500);
    }

    @Test
    public void elSplashTomaElColorDelTemaDelUsuario() {
        bd.executeSQL("CREATE TABLE sr_usr (conf_tema text);");
        // The stored theme sets the colour the splash must show, expected below as 0xFF2E7D32 with
        // full alpha.
        bd.executeSQL("INSERT INTO sr_usr VALUES ('{&quot;idtema&quot;:2,&quot;colortema&quot;:&quot;#2E7D32&quot;}');");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only the background is checked here, so the splash's waiting thread is stopped instead
        // of being left to run to the login hand-off.
        splash.splashThread.interrupt();
        assertEquals(0xFF2E7D32, fondo(splash));
    }

    @Test
    public void elFormularioTraeElDominioPorDefectoOElUltimoGuardado() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With sr_cnf_app empty, the field shows the built-in default domain.
        assertEquals("https://app.example", ((EditText) login.findViewById(R.id.dominio)).getText().toString());

        bd.executeSQL("INSERT INTO sr_cnf_app (dominio) VALUES ('http://uno.example');");
        bd.executeSQL("INSERT INTO sr_cnf_app (dominio) VALUES ('http://dos.example');");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With two saved rows, the most recently inserted one wins.
        assertEquals("http://dos.example", ((EditText) login.findViewById(R.id.dominio)).getText().toString());
    }

    @Test
    public void laCasillaMuestraYOcultaLaContrasena() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText clave = (EditText) login.findViewById(R.id.LoginPassword);
        CheckBox ver = (CheckBox) login.findViewById(R.id.cK);

        ver.setChecked(true);
        // Checked means plain text with no transformation at all; unchecking restores password
        // masking.
        assertNull(clave.getTransformationMethod());
        ver.setChecked(false);
        assertTrue(clave.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
