/*
 * Checks MainActivity's grid of menus, what a tap on a cell opens, the one-time intro and logging
 * out. The @Before login through Servidor.entrar fills bonsaif.db with the user and menu data the
 * server sends. It returns the intent LoginActivity opens MainActivity with. On a first open
 * MainActivity also starts IntroActivity, so most tests drain that intent with Servidor.siguiente
 * before tapping; otherwise tocar would return the intro instead of the cell's intent.
 */
package ds.com.bonsaif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import ds.com.bonsaif.bd.BD;
import ds.com.bonsaif.vw.LVW;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Servidor {

    /**
     * Reused so every MainActivity is built with the extras it gets in the app.
     */
    Intent intentMain;

    @Before
    public void conSesion() {
        intentMain = Servidor.entrar();
    }

    GridView rejilla(MainActivity main) {
        // Takes the first child of the content frame, so the GridView must be the layout's root
        // view.
        return (GridView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    Intent tocar(MainActivity main, int posicion) {
        GridView grid = rejilla(main);
        // Clicks the cell as a user would, then waits up to ten seconds for the activity that the
        // click starts.
        grid.performItemClick(grid.getChildAt(posicion), posicion, 0);
        return Servidor.siguiente();
    }

    @Test
    public void laRejillaMuestraLosMenusDelUsuarioConSusIconos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intentMain).setup().get();
        GridView grid = rejilla(main);

        String[] nombres = {"Clientes", "Rutas", "Ayuda"};
        assertEquals(nombres.length, grid.getChildCount());
        for (int i = 0; i < nombres.length; i++) {
            ViewGroup celda = (ViewGroup) grid.getChildAt(i);
            // Cells hold the icon at index 0 and the name at index 1; icons load off the main
            // thread, so each one is waited for.
            assertEquals(nombres[i], ((TextView) celda.getChildAt(1)).getText().toString());
            esperarImagen((ImageView) celda.getChildAt(0));
        }
    }

    @Test
    public void tocarUnMenuAbreSuWebOSuDetalle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intentMain).setup().get();
        Servidor.siguiente(); // la introduccion

        // Cell 2 (Ayuda) must open WebViewActivity with its address; cell 1 (Rutas) opens
        // MenuDetalleActivity with menu id 2 and user 7.
        Intent web = tocar(main, 2);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/ayuda", web.getStringExtra("url"));

        Intent detalle = tocar(main, 1);
        assertEquals(MenuDetalleActivity.class.getName(), detalle.getComponent().getClassName());
        assertEquals("2", detalle.getStringExtra("id"));
        assertEquals("7", detalle.getStringExtra("id_u"));
    }

    @Test
    public void sinExtrasAbreLasListasConElIdSuDeSrUsr() {
        BD bd = new BD(RuntimeEnvironment.getApplication(), "bonsaif.db", 1);
        // With the user and the clients moved to id_su 61, the list can only show two rows if
        // MainActivity, built here without extras, takes the user id from sr_usr.
        bd.executeSQL("UPDATE sr_usr SET id_s = '60', id_su = '61';");
        bd.executeSQL("UPDATE clientes SET id_su = '61';");
        LVW.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Servidor.siguiente(); // la introduccion

        Intent detalle = tocar(main, 0);
        assertEquals("61", detalle.getStringExtra("id_u"));
        MenuDetalleActivity clientes = Robolectric.buildActivity(MenuDetalleActivity.class, detalle).setup().get();
        assertEquals(2, MenuDetalleActivityTest.lista(clientes).getCount());
    }

    @Test
    public void laIntroduccionSeMuestraHastaTerminarla() {
        Robolectric.buildActivity(MainActivity.class, intentMain).setup();
        Intent intro = Servidor.siguiente();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // After onDonePressed the intro counts as seen: the next launch starts nothing, so
        // siguiente waits its full ten seconds and returns null.
        activity.onDonePressed(null);

        Robolectric.buildActivity(MainActivity.class, intentMain).setup();
        Intent otra = Servidor.siguiente();
        assertNull(otra);
    }

    @Test
    public void salirBorraElUsuarioYVuelveAlLoginDeshabilitado() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intentMain).setup().get();
        Servidor.siguiente(); // la introduccion

        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        MenuItem salir = menu.getItem(0);
        assertEquals("Salir", salir.getTitle().toString());
        main.onOptionsItemSelected(salir);

        // Logging out drops sr_usr, so the next LoginActivity has no saved user to jump ahead
        // with.
        assertFalse(new BD(main, "bonsaif.db", 1).TableExists("sr_usr"));
        Intent login = Servidor.siguiente();
        // With EXIT set to "1", LoginActivity is expected to show both fields disabled.
        assertEquals("1", login.getStringExtra("EXIT"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertFalse(activity.findViewById(R.id.LoginUserName).isEnabled());
        assertFalse(activity.findViewById(R.id.LoginPassword).isEnabled());
    }
}
