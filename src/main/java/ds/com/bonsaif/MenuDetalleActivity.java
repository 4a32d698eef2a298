package ds.com.bonsaif;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ds.com.bonsaif.bd.BD;
import ds.com.bonsaif.utl.Utl;
import ds.com.bonsaif.vw.CxM;
import ds.com.bonsaif.vw.LVW;
import ds.com.bonsaif.vw.MN;

/**
 * Los registros de un menu en una lista; el QR escaneado busca uno y muestra sus columnas.
 */
public class MenuDetalleActivity extends AppCompatActivity {

    /**
     * onActivityResult matches this code so it only handles the scanner's result.
     */
    private static final int SCAN_REQUEST = 3100;
    Context ctx = this;
    BD bd = new BD(ctx, "bonsaif.db", 1);
    Utl u = new Utl();
    MN mn;
    String idp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // This needs extras with "id". id_u falls back to "".
        mn = LVW.getMN(ctx, bundle.getString("id"), bundle.getString("id_u", ""));
        setTitle(mn.getds_());

        // qry_l already has the user substituted, e.g. id_su = 'o''k' for user o'k.
        Cursor c = bd.cursorSQL(mn.getqry_l());
        ListView lista = new ListView(ctx);
        // Only vw "LV", in any case, uses CustomLV. Any other value uses CustomLD.
        if ("LV".equalsIgnoreCase(mn.getvw())) {
            lista.setAdapter(new CustomLV(ctx, c));
        } else {
            lista.setAdapter(new CustomLD(ctx, c));
        }
        // Tocar una fila escanea buscando la clave en ese registro (su _id es el idp).
        if (mn.getqry_id() != null) {
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    escanear(String.valueOf(id));
                }
            });
        }
        setContentView(lista);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Sin columna clave no hay con que buscar lo escaneado.
        if (mn.getqry_id() != null) {
            menu.add("Escanear").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        escanear("");
        return true;
    }

    /**
     * Abre el escaner; idp es el _id de la fila tocada, o "" desde la opcion Escanear.
     */
    void escanear(String idp) {
        // idp is kept in a field because the scan result only arrives later, in onActivityResult.
        this.idp = idp;
        startActivityForResult(new Intent(ctx, Scanning.class), SCAN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK && data != null) {
            buscar(data.getStringExtra("mensaje"));
        }
    }

    /**
     * Busca con getqry_() el registro cuya columna clave vale key.
     */
    void buscar(String key) {
        // Example: qry_id folio turns "WHERE folio ='%folio%' AND ... AND _id ='%idp%'" into
        // "WHERE folio =? AND ... AND _id =?". The key placeholder comes before '%idp%', which
        // matches the order of args.
        String qry = mn.getqry_().replace("'%" + mn.getqry_id() + "%'", "?");
        // From the Escanear option, idp is "", so a query with '%idp%' compares _id with "".
        String[] args = qry.contains("'%idp%'") ? new String[]{key, idp} : new String[]{key};
        Cursor c = bd.getReadableDatabase().rawQuery(qry.replace("'%idp%'", "?"), args);
        if (c.moveToFirst()) {
            String registro = "";
            // Columns with an empty CLN_ are skipped. Each other column adds one "ds: value" line,
            // and trim drops the last newline.
            for (Object o : mn.getlt_CW()) {
                CxM cxm = (CxM) o;
                if (!cxm.getCLN_().equalsIgnoreCase("")) {
                    // getqry_ aliases every column with its own name, COALESCE(folio,'') AS
                    // 'folio', so getColumnIndex finds CLN_ and null values read as "".
                    registro += cxm.getds_() + ": " + c.getString(c.getColumnIndex(cxm.getCLN_())) + "\n";
                }
            }
            u.alert(ctx, registro.trim(), mn.getds_());
        } else {
            u.alert(ctx, "No se encontró el registro " + key, mn.getds_());
        }
        c.close();
    }
}
