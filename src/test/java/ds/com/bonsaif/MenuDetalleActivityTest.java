/*
 * Opens MenuDetalleActivity for menus saved by the login or added by hand to formsapp.db, and
 * checks its rows and its QR lookup. A scan is simulated without a camera. leer takes the Scanning
 * request that the activity started for a result. It feeds back RESULT_OK with the code in the
 * mensaje extra, and the answer shows as an alert.
 */
package ds.com.bonsaif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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
public class MenuDetalleActivityTest extends Servidor {

    @Before
    public void conSesion() {
        LVW.clear();
        Servidor.entrar();
    }

    MenuDetalleActivity abrir(String id) {
        // The extras MainActivity passes on a tap: the menu id, and user 7 from the login.
        Intent intent = new Intent().putExtra("id", id).putExtra("id_u", "7");
        return Robolectric.buildActivity(MenuDetalleActivity.class, intent).setup().get();
    }

    /** La lista de registros, la vista de la actividad. */
    static ListView lista(MenuDetalleActivity activity) {
        // Also used by MainActivityTest to count the rows of a list it opens.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    @Test
    public void laListaMuestraLosRegistrosDelMenu() {
        MenuDetalleActivity clientes = abrir("1");
        assertEquals("Clientes", clientes.getTitle().toString());
        ListView lista = lista(clientes);
        // Menu 1 (Clientes) has two rows for user 7; both row images load off the main thread and
        // are waited for.
        assertEquals(2, lista.getChildCount());
        View fila = lista.getChildAt(0);
        assertEquals("Ferretería Juárez", texto(fila, R.id.tvCity));
        assertEquals("Dir: Av. Juárez 120", texto(fila, R.id.tvCondition));
        esperarImagen((ImageView) fila.findViewById(R.id.list_image));
        esperarImagen((ImageView) fila.findViewById(R.id.imageView1));

        ListView rutas = lista(abrir("2"));
        assertEquals("Ruta Norte", texto(rutas.getChildAt(0), R.id.tvCity));
        // Spacing is exact: three spaces before Pendientes and two before Trabajados.
        assertEquals("ID: 11-Norte   Pendientes: 3  Trabajados: 5", texto(rutas.getChildAt(0), R.id.tvCondition));
        assertEquals("Colonia Sur", texto(rutas.getChildAt(1), R.id.tvCity));
    }

    String escanear(MenuDetalleActivity activity, String qr) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Item 0 of the options menu starts the scanner for a result, which leer then answers.
        activity.onOptionsItemSelected(menu.getItem(0));
        return leer(activity, qr);
    }

    /** El escaner abierto lee qr; devuelve la alerta con lo encontrado. */
    String leer(MenuDetalleActivity activity, String qr) {
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Scanning.class.getName(), scan.getComponent().getClassName());
        // receiveResult hands the result to the activity as the system would after the scanner
        // finishes.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("mensaje", qr));
        return shadowOf(Servidor.alerta()).getMessage().toString();
    }

    @Test
    public void elQrEscaneadoMuestraSuRegistro() {
        // A found record is shown one field per line, as label, colon and value.
        assertEquals("Código: C-200\nNombre: Papelería Sol\nDirección: Calle Sol 8", escanear(abrir("1"), "C-200"));
    }

    @Test
    public void unQrSinRegistroLoDice() {
        // The code holds quotes and an always-true condition; no record is expected, so the lookup
        // must compare it as one whole value.
        String qr = "C-100' OR '1'='1";
        assertEquals("No se encontró el registro " + qr, escanear(abrir("1"), qr));
    }

    /** Un menu mas en formsapp.db sobre rutas (folio y zona); folio es la clave si wh es "1". */
    static void menuDeRutas(String id, String wh) {
        // The menu goes into mn with a query holding the %idu% placeholder. The two cxmn rows get
        // ids made of the menu id plus 1 or 2, for example 91 and 92 for menu 9.
        SQLiteDatabase db = new BD(RuntimeEnvironment.getApplication(), "formsapp.db", 1).getWritableDatabase();
        db.execSQL("INSERT INTO mn (id_s, ds, qry_, vw) VALUES (?, 'Folios', ?, 'LD');",
                new Object[]{id, "SELECT _id, folio, zona, ruta FROM rutas WHERE id_su = '%idu%';"});
        String cx = "INSERT INTO cxmn (id_s, id_mn, sc, ds, t_, cln_, wh_, VXC_) VALUES (?, ?, ?, ?, 'rutas', ?, ?, '');";
        db.execSQL(cx, new Object[]{id + "1", id, 1, "Folio", "folio", wh});
        db.execSQL(cx, new Object[]{id + "2", id, 2, "Zona", "zona", "0"});
    }

    static void tocarFila(ListView lista, int posicion) {
        // The adapter's item id at that position is passed, as a real tap would pass it.
        lista.performItemClick(lista.getChildAt(posicion), posicion, lista.getItemIdAtPosition(posicion));
    }

    @Test
    public void enUnMenuDesdeEl5ElQrSeBuscaEnLaFilaTocada() {
        // Folio is the key column here, so tapping row 0 opens the scanner and R-1 is looked up in
        // the tapped row.
        menuDeRutas("9", "1");
        MenuDetalleActivity folios = abrir("9");
        tocarFila(lista(folios), 0);
        assertEquals("Folio: R-1\nZona: Norte", leer(folios, "R-1"));
    }

    @Test
    public void unMenuSinColumnaClaveNoOfreceEscanear() {
        // With wh "0" on both columns the menu has no key column: no scan item is offered and a
        // tap starts nothing.
        menuDeRutas("8", "0");
        MenuDetalleActivity folios = abrir("8");
        RoboMenu menu = new RoboMenu(folios);
        folios.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());
        // Intents queued earlier are cleared so the null check sees only what the tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tocarFila(lista(folios), 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
