/*
 * Walks the app's chain of screens under Robolectric. It starts SplashActivity from a launcher
 * intent and prints the visible text of each screen. It then waits for the next activity the
 * current one starts and repeats until none comes, with mostrar doing the printing by walking the
 * view tree.
 */
package ds.com.bonsaif;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Arranque de la app en su anfitrion, Robolectric: abre SplashActivity como lo hace Android, deja
 * pasar el splash, abre cada actividad que la app pide y muestra cada pantalla.
 * No es una prueba: mvn -q test -Dtest=Lanzador
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

    @Test
    public void arrancar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        while (intent != null) {
            // Each started intent names its class, which is loaded by name and built with that
            // same intent so its extras reach onCreate.
            Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity actividad = Robolectric.buildActivity(clase, intent).setup().get();
            System.out.println("== " + clase.getSimpleName() + " ==");
            mostrar(actividad.getWindow().getDecorView());
            intent = null;
            // Polls up to 40 times at 100 ms, about four seconds, which covers the splash delay.
            // If nothing is started in that time, the chain ends.
            for (int i = 0; i < 40 && intent == null; i++) {
                Thread.sleep(100);
                // Runs whatever was posted to the main looper before checking for a started
                // activity.
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    intent = null; // del sistema, como el pedido de permisos
                }
            }
        }
    }

    static void mostrar(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        } else if (v instanceof EditText) {
            EditText e = (EditText) v;
            System.out.println("  [" + e.getHint() + "] " + e.getText());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                mostrar(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
