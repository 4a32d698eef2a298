/*
 * Builds the home screen. It takes the user id from the launching intent or from the local user
 * table, opens the intro until a seen mark exists, and lays out the menus read from formsapp.db in
 * a two-column grid. Tapping a cell either opens its onc link in WebViewActivity or passes the
 * menu id and user id to MenuDetalleActivity. The single option item logs out by dropping sr_usr
 * and returning to LoginActivity.
 */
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
import android.widget.GridView;

import ds.com.bonsaif.bd.BD;

import java.util.ArrayList;

/**
 * Menu principal: los menus del usuario (mn de formsapp.db) en una rejilla. Muestra la
 * introduccion mientras no se ha visto.
 */
public class MainActivity extends AppCompatActivity {

    Context ctx = this;
    BD bd = new BD(ctx, "bonsaif.db", 1);
    /**
     * Empty until onCreate sets it. It stays empty when neither the extras nor sr_usr supply an
     * id, and is then passed on as "".
     */
    String id_u = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Sin extras (desde WebViewActivity) el usuario es el id_su de la ultima fila de sr_usr.
        if (bundle != null && bundle.getString("id_u") != null) {
            id_u = bundle.getString("id_u");
        } else {
            // moveToLast takes the most recently inserted of possibly several rows.
            Cursor usr = bd.cursorSQL("SELECT id_su from sr_usr;");
            if (usr.moveToLast()) {
                id_u = usr.getString(0);
            }
            usr.close();
        }

        bd.executeSQL("CREATE TABLE IF NOT EXISTS intro (visto integer);");
        Cursor intro = bd.cursorSQL("select visto from intro where visto = 1;");
        // Any row with visto = 1 counts as seen. The intro opens on top while this screen still
        // builds its grid underneath.
        if (intro.getCount() == 0) {
            startActivity(new Intent(ctx, IntroActivity.class));
        }
        intro.close();

        ArrayList<MenuAdapter.StructMenu> menus = new ArrayList<MenuAdapter.StructMenu>();
        Cursor c = new BD(ctx, "formsapp.db", 1).cursorSQL("select id_s, ds, src, tps, onc, search_online from mn;");
        // cursorSQL can return null when the query fails, for example when there is no mn table,
        // and the grid is then empty.
        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                menus.add(new MenuAdapter.StructMenu(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getString(5)));
            }
            c.close();
        }

        final MenuAdapter adapter = new MenuAdapter(ctx, menus);
        GridView grid = new GridView(ctx);
        grid.setNumColumns(2);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuAdapter.StructMenu menu = adapter.getItem(position);
                // A null onc falls through to the detail screen; only values beginning with http
                // go to the web view.
                if (menu.getOnc() != null && menu.getOnc().startsWith("http")) {
                    Intent web = new Intent(ctx, WebViewActivity.class);
                    web.putExtra("url", menu.getOnc());
                    startActivity(web);
                } else {
                    Intent detalle = new Intent(ctx, MenuDetalleActivity.class);
                    // MenuDetalleActivity reads exactly these two extras, "id" and "id_u".
                    detalle.putExtra("id", menu.getId());
                    detalle.putExtra("id_u", id_u);
                    startActivity(detalle);
                }
            }
        });
        setContentView(grid);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Salir");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only "Salir" is added to the menu, so any selected item means logout. Dropping sr_usr
        // removes the stored user before the login screen opens.
        bd.executeSQL("DROP TABLE IF EXISTS sr_usr;");
        Intent login = new Intent(ctx, LoginActivity.class);
        login.putExtra("EXIT", "1");
        finish();
        startActivity(login);
        return true;
    }
}
