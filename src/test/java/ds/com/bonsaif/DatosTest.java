/*
 * Robolectric tests for the data layer. They cover the EC cipher round trip, the BD helper over
 * SQLite, and the static loaders LCB, LVW, LVC and LUsr, which read combos, menus, questionnaires
 * and the user from bonsaif.db and formsapp.db and keep the results in static caches. Each test
 * writes its tables first. It then asserts both the built values and that a cached value survives
 * later table changes until the matching reload method is called.
 */
package ds.com.bonsaif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ds.com.bonsaif.bd.BD;
import ds.com.bonsaif.utl.EC;
import ds.com.bonsaif.vw.CxM;
import ds.com.bonsaif.vw.FxM;
import ds.com.bonsaif.vw.LCB;
import ds.com.bonsaif.vw.LUsr;
import ds.com.bonsaif.vw.LVC;
import ds.com.bonsaif.vw.LVW;
import ds.com.bonsaif.vw.MN;
import ds.com.bonsaif.vw.RxC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatosTest {

    Application app = RuntimeEnvironment.getApplication();
    BD bd = new BD(app, "bonsaif.db", 1);
    BD forms = new BD(app, "formsapp.db", 1);

    @Before
    public void limpiar() {
        // The loaders keep results in static state that outlives each test instance, so that state
        // is emptied before every test.
        LCB.clear();
        LVC.clear();
        LVW.clear();
        LUsr.clear();
    }

    @Test
    public void ecDevuelveElTextoConSuClave() {
        EC ec = new EC();
        String texto = "José Pérez, año 2024: ¿señal? ¡Sí!";

        // Encodes under the key "bonsaif". The accented, punctuated text must not appear verbatim
        // in the result and must decode back exactly with the same key.
        String cifrado = ec.StringToHexKP("bonsaif", texto);

        assertFalse(cifrado.contains("José"));
        assertEquals(texto, ec.fromHexStringKP("bonsaif", cifrado));
    }

    @Test
    public void bdEjecutaConsultaYModificaTablas() {
        bd.executeSQL("CREATE TABLE t (a text, b text);");
        bd.executeSQL("INSERT INTO t VALUES ('1', 'uno');");
        bd.executeSQL("INSERT INTO t VALUES ('2', 'dos');");
        // Writing to a table that does not exist must not throw; executeSQL absorbs the failure.
        bd.executeSQL("INSERT INTO nada VALUES (1);");

        assertTrue(bd.TableExists("t"));
        assertFalse(bd.TableExists("nada"));
        // cursorSQL reports a failed query with null rather than an exception.
        assertNull(bd.cursorSQL("select * from nada;"));
        // ltSQL flattens every row, column by column, into one list, so two rows of two columns
        // give four entries.
        assertEquals("[1, uno, 2, dos]", bd.ltSQL("select a, b from t;").toString());
        List<HashMap<String, ?>> filas = bd.rsSQL("select a, b from t;");
        // rsSQL gives one map per row keyed by column position, so key 1 of the second row holds
        // its b value.
        assertEquals("dos", ((HashMap) filas.get(1)).get(1));
        assertEquals(2, bd.getColumnCount("select * from t;"));

        assertFalse(bd.isColumnExists("t", "c"));
        bd.AddColumn("t", "c", "text");
        // The count stays at three after adding "C" following "c"; a name that differs only in
        // case adds no column.
        bd.AddColumn("t", "C", "text");
        assertTrue(bd.isColumnExists("t", "c"));
        assertEquals(3, bd.getColumnCount("select * from t;"));
    }

    void combos() {
        // B is inserted before A, yet the lists below come back as A then B. mn_c_N backs the VW
        // source, and cues_c_N, which also has a valor column, backs VC.
        bd.executeSQL("CREATE TABLE mn_c_5 (_id integer, id_s text, ds text);");
        bd.executeSQL("INSERT INTO mn_c_5 VALUES (2, 'B', 'Beta');");
        bd.executeSQL("INSERT INTO mn_c_5 VALUES (1, 'A', 'Alfa');");
        bd.executeSQL("CREATE TABLE cues_c_5 (_id integer, id_s text, ds text, valor text);");
        bd.executeSQL("INSERT INTO cues_c_5 VALUES (1, 'X', 'Equis', '10');");
    }

    @Test
    public void lcbLeeLosCombosDeCadaOrigen() {
        combos();

        assertEquals("[A, B]", LCB.getLtid(app, "5", "", "VW").toString());
        assertEquals("[Alfa, Beta]", LCB.getLtds(app, "5", "", "", "").toString());
        // getId_s maps a list position to its id_s. Position 1 gives B, and the out-of-range
        // position 7 gives "".
        assertEquals("B", LCB.getId_s(app, "5", "", "VW", 1, ""));
        assertEquals("", LCB.getId_s(app, "5", "", "VW", 7, ""));
        // The description lookup ignores case, so "b" matches Beta at position 1.
        assertEquals(1, LCB.getId_c(app, "5", "", "VW", "b", ""));
        // The VW table has no valor column, and the lookup answers "err" rather than failing. On
        // VC an unknown key gives "".
        assertEquals("err", LCB.getValor(app, "5", "", "VW", "A"));
        assertEquals("[X]", LCB.getLtid(app, "5", "", "VC").toString());
        assertEquals("10", LCB.getValor(app, "5", "", "VC", "X"));
        assertEquals("", LCB.getValor(app, "5", "", "VC", "Z"));
    }

    @Test
    public void lcbSinTablaDaListasVacias() {
        // With no mn_c_3 table, the lists are empty and the position lookup gives 0.
        assertEquals("[]", LCB.getLtds(app, "3", "", "VW", "").toString());
        assertEquals(0, LCB.getId_c(app, "3", "", "VW", "A", ""));
        assertEquals("", LCB.getValor(app, "3", "", "VC", "A"));
    }

    @Test
    public void lcbGuardaCadaComboHastaRecargarlo() {
        combos();
        LCB.getCB(app, "5", "", "VW");
        LCB.getCB(app, "5", "", "VC");
        // Deleting the rows after the first loads shows whether later reads come from the cache.
        bd.executeSQL("DELETE FROM mn_c_5;");
        bd.executeSQL("DELETE FROM cues_c_5;");

        assertEquals("[A, B]", LCB.getLtid(app, "5", "", "VW").toString());
        assertEquals("[X]", LCB.getLtid(app, "5", "", "VC").toString());
        // RL_CB reloads only the VW combo and RL_CBC only the VC one; each leaves the other
        // cached.
        LCB.RL_CB("5");
        assertEquals("[]", LCB.getLtid(app, "5", "", "VW").toString());
        assertEquals("[X]", LCB.getLtid(app, "5", "", "VC").toString());
        LCB.RL_CBC("5");
        assertEquals("[]", LCB.getLtid(app, "5", "", "VC").toString());
    }

    void menu(String id) {
        forms.executeSQL("CREATE TABLE IF NOT EXISTS mn (id_s text, ds text, qry_ text, mns text, tps text, vw text, alta text, search text, block text, sincro text, guardar text, search_online text);");
        forms.executeSQL("CREATE TABLE IF NOT EXISTS cxmn (id_s text, id_mn text, sc integer, ds text, t_ text, cln_ text, wh_ text, EA_ text, EC_ text, RA_ text, RC_ text, id_tpc text, ONC_ text, QRY_ text, MNL_ text, MXL_ text, VD_ text, HNT_ text, src_ text, VXC_ text);");
        forms.executeSQL("CREATE TABLE IF NOT EXISTS fxmn (id_s text, id_mn text, sc integer, ds text, id_tpc text, col_tb text);");
        // The doubled quotes store the quoted placeholder '%idu%' inside qry_, and LVW replaces it
        // with the user id.
        forms.executeSQL("INSERT INTO mn VALUES ('" + id + "', 'Pedidos', 'SELECT * FROM pedidos WHERE id_su = ''%idu%'';', 'm', 'L', 'LD', '1', '1', '0', '0', '1', '0');");
        // Estado is inserted before Folio but has sc 2, so the built query lists folio first. Its
        // VXC_ holds two rules separated by |, each with four :-separated fields.
        forms.executeSQL("INSERT INTO cxmn VALUES ('2', '" + id + "', 2, 'Estado', 'pedidos', 'estado', '0', '', '', '', '', '2', '', '', '', '', '', '', '', '0:verde:1:1|1:rojo:2:3');");
        forms.executeSQL("INSERT INTO cxmn VALUES ('1', '" + id + "', 1, 'Folio', 'pedidos', 'folio', '1', '', '', '', '', '1', '', '', '', '', '', '', '', '');");
        forms.executeSQL("INSERT INTO fxmn VALUES ('9', '" + id + "', 1, 'Folio', '1', 'folio');");
    }

    @Test
    public void lvwArmaElMenuConSusColumnasFiltrosYConsulta() {
        menu("6");
        menu("2");

        // The id_u o'k tests quoting: its single quote must be doubled in every query built from
        // it.
        MN mn = LVW.getMN(app, "6", "o'k");
        assertEquals("Pedidos", mn.getds_());
        assertEquals("SELECT * FROM pedidos WHERE id_su = 'o''k';", mn.getqry_l());
        // Folio is the column with wh_ = '1', so it becomes the key column. It appears as the
        // '%folio%' placeholder, which MenuDetalleActivity.buscar swaps for a bound parameter
        // along with '%idp%'.
        assertEquals("folio", mn.getqry_id());
        assertEquals("pedidos", mn.getT_());
        assertEquals("SELECT   COALESCE(folio,'') AS 'folio', COALESCE(estado,'') AS 'estado' FROM pedidos"
                + " WHERE folio ='%folio%' AND id_su ='o''k'  AND _id ='%idp%' ;", mn.getqry_());
        List columnas = mn.getlt_CW();
        assertEquals("4", ((CxM) columnas.get(1)).getId_app());
        RxC rojo = (RxC) ((CxM) columnas.get(1)).getRxC().get(1);
        // Estado's second rule splits into value 1, style rojo, id_d 2 and id_d_tp 3.
        assertEquals("1 rojo 2 3", rojo.getVl_() + " " + rojo.getStyle() + " " + rojo.getId_d() + " " + rojo.getId_d_tp());
        assertEquals("folio", ((FxM) mn.getLt_Fl().get(0)).getCol_tb());

        // An empty id_u is written into the queries as '0'.
        assertEquals("SELECT * FROM pedidos WHERE id_su = '0';", LVW.getMN(app, "2", "").getqry_l());
        assertTrue(LVW.getMN(app, "2", "").getqry_().endsWith("id_su ='0' ;"));
    }

    @Test
    public void lvwGuardaElMenuHastaRecargarlo() {
        menu("6");
        MN mn = LVW.getMN(app, "6", "7");
        forms.executeSQL("UPDATE mn SET ds = 'Otro';");

        // The cached menu comes back even for another id_u and after ds has changed. The cache is
        // keyed by menu id alone until RLMN drops the entry.
        assertSame(mn, LVW.getMN(app, "6", "8"));
        LVW.RLMN("6");
        assertEquals("Otro", LVW.getMN(app, "6", "7").getds_());
    }

    void cuestionario() {
        bd.executeSQL("CREATE TABLE cuest (id_s text, ds text, alta text, search text, block text, sincro text, guardar text);");
        bd.executeSQL("CREATE TABLE cxcuest (id_s text, id_mn text, sc integer, ds text, t_ text, cln_ text, wh_ text, EA_ text, EC_ text, RA_ text, RC_ text, id_tpc text, QRY_ text, MNL_ text, MXL_ text, VD_ text, HNT_ text, VXC_ text);");
        bd.executeSQL("CREATE TABLE fxcuest (id_s text, id_mn text, sc integer, ds text, id_tpc text, col_tb text);");
        bd.executeSQL("INSERT INTO cuest VALUES ('4', 'Encuesta', '1', '0', '0', '0', '1');");
        bd.executeSQL("INSERT INTO cxcuest VALUES ('1', '4', 1, 'Nombre', '', 'nombre', '1', '', '', '', '', '1', '', '', '', '', '', '');");
        bd.executeSQL("INSERT INTO cxcuest VALUES ('2', '4', 2, 'Edad', '', 'edad', '0', '', '', '', '', '1', '', '', '', '', '', 'a:b:c:d|mal');");
        bd.executeSQL("INSERT INTO fxcuest VALUES ('8', '4', 1, 'Nombre', '1', 'nombre');");
    }

    @Test
    public void lvcArmaElCuestionarioYLoGuardaHastaRecargarlo() {
        cuestionario();

        MN mn = LVC.getMN(app, "4", "");
        assertEquals("Encuesta", mn.getds_());
        // Questionnaires read from vm_ followed by their id instead of a t_ value, which is empty
        // here.
        assertEquals("vm_4", mn.getT_());
        assertEquals("nombre", mn.getqry_id());
        // The built query adds id_rbd and the placeholders '%id_s%' and '%id_rbd%', with id_su
        // fixed to '0' for the empty user.
        assertEquals("SELECT   COALESCE(nombre,'') AS 'nombre', COALESCE(edad,'') AS 'edad', id_rbd AS 'id_rbd' FROM vm_4"
                + " WHERE id_su ='0' AND id_s='%id_s%' AND id_rbd='%id_rbd%';", mn.getqry_());
        CxM edad = (CxM) mn.getlt_CW().get(1);
        assertEquals("4", edad.getId_app());
        // Edad's VXC_ has one piece without four fields, and the result is no rule list at all
        // rather than a partial one.
        assertNull(edad.getRxC());
        assertEquals("nombre", ((FxM) mn.getLt_Fl().get(0)).getCol_tb());

        assertSame(mn, LVC.getMN(app, "4", "9"));
        LVC.RLMN("4");
        assertNotSame(mn, LVC.getMN(app, "4", "9"));
    }

    @Test
    public void lusrGuardaElUsuarioHastaRecargarlo() {
        bd.executeSQL("CREATE TABLE sr_usr (id_s text, psd text, idd text, dmodel text, dresolucion text, timer_gps text, on_line_inf text, on_line_img text);");
        bd.executeSQL("INSERT INTO sr_usr VALUES ('7', 'x', 'D1', 'M', '2', '300', '1', NULL);");

        // The NULL on_line_img reads back as null and prints as "null".
        assertEquals("7 D1 300 null", usuario());
        bd.executeSQL("UPDATE sr_usr SET id_s = '8';");
        assertEquals("7 D1 300 null", usuario());
        // RLUsr drops the cached user, so the changed id_s is read.
        LUsr.RLUsr("1");
        assertEquals("8 D1 300 null", usuario());
    }

    static String usuario() {
        ds.com.bonsaif.vw.Usr u = LUsr.getUsr(RuntimeEnvironment.getApplication(), "1", "1");
        return u.getId_usuario() + " " + u.getId_dispositivo() + " " + u.getTimer_gps() + " " + u.getOn_line_img();
    }
}
