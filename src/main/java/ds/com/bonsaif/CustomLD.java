/*
 * Renders each cursor row into the list_d layout, with a title, a subtitle, a left image and a
 * right indicator. The constructor reads the theme JSON from sr_usr.conf_tema once. Each bindView
 * call reads the dominio value from sr_cnf_app to fill the "[host]" placeholder in src_a URLs. The
 * optional columns src, lbl_id, src_a and download are checked with getColumnIndex, so cursors
 * without them still bind. Theme colours are applied last, over the default white background.
 */
package ds.com.bonsaif;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ds.com.bonsaif.bd.BD;
import ds.com.bonsaif.utl.Utl;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomLD extends CursorAdapter {
    Utl u = new Utl();
    float km=0;
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * Stays null when conf_tema is empty or not valid JSON; bindView then skips the theme and rows
     * keep the white background and the layout's text colours.
     */
    private JSONObject jsonStyle=null;
    String TAG="LOG sr: ";
    public CustomLD(Context context, Cursor cursor) {
        super(context, cursor);
        ctx = context;
        inflater = LayoutInflater.from(context);
        BD dh = new BD(context, "bonsaif.db", 1);
        String TEMA_app="";
        Cursor cdd = dh.cursorSQL("SELECT conf_tema  from sr_usr;");
        if(cdd!=null) {
            // Only the last row's value survives the loop; with no rows TEMA_app stays "", the
            // JSONObject constructor throws, and the catch below logs it.
            for (cdd.moveToFirst(); !cdd.isAfterLast(); cdd.moveToNext()) {
                TEMA_app = cdd.getString(0);}
            cdd.close();}
        // Each "&quot;" is turned back into a double quote before parsing, because the JSON text
        // needs literal quotes.
        try {TEMA_app=TEMA_app.replace("&quot;", "\"");
            jsonStyle = new JSONObject(TEMA_app);
        } catch (JSONException e) {
            Log.i(TAG+" JSON TEMA VACIO: ", TEMA_app);
        }
    }
    @Override
    public void bindView(View view, Context context, Cursor c) {
        // Recycled row views can carry a themed or transparent background from an earlier bind, so
        // white is set first and only replaced when the theme applies.
        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        TextView tvTitle = (TextView) view.findViewById(R.id.tvCity);
        ImageView image = (ImageView) view.findViewById(R.id.list_image);
        // Columns 2 and 3 are read by position, so the adapter's query must put the subtitle at
        // index 2 and the title at index 3.
        tvTitle.setText(c.getString(3));

        String dominio="";
        BD dh = new BD(context, "bonsaif.db", 1);
        // When sr_cnf_app has several rows, the last row's dominio is used.
        Cursor cdd = dh.cursorSQL("SELECT *  from sr_cnf_app;");
        if(cdd!=null)
            for (cdd.moveToFirst(); !cdd.isAfterLast(); cdd.moveToNext()) {
                dominio = cdd.getString(cdd.getColumnIndex("dominio"));
            }
        cdd.close();

        if(c.getColumnIndex("src")!=-1) {
            // A src of "D" in any case shows the ubicacion drawable; any other value goes to
            // u.getImage.
            if (!c.getString(c.getColumnIndex("src")).equalsIgnoreCase("D")) {
                u.getImage(ctx, c.getString(c.getColumnIndex("src")), image, 1, null);
            } else {
                image.setBackgroundResource(R.drawable.ubicacion);
            }
        }

        TextView tvSubtitle = (TextView) view.findViewById(R.id.tvCondition);
        String cd = "";
        if (c.getColumnIndex("lbl_id") != -1) {
            cd = c.getString(c.getColumnIndex("lbl_id"));
        }
        // lbl_id is joined to column 2 with no separator; for example, "A1" and "Centro" give
        // "A1Centro".
        tvSubtitle.setText(cd + c.getString(2));

        ImageView indicator = (ImageView) view.findViewById(R.id.imageView1);
        try {
            // Priority: a non-empty src_a image, then the download icon when download is "1",
            // otherwise the indicator is hidden.
            if (c.getColumnIndex("src_a") != -1 && !(c.getString(c.getColumnIndex("src_a")).equals(""))) {
                // For example, a src_a of "[host]/img/a.png" with dominio "srv" becomes
                // "srv/img/a.png".
                String url = c.getString(c.getColumnIndex("src_a")).replace("[host]", dominio);
                u.getImage(ctx, url, indicator, 1, null);
            }else  if(c.getColumnIndex("download")!=-1 && c.getString(c.getColumnIndex("download")).equalsIgnoreCase("1")){
                indicator.setBackgroundResource(R.drawable.download);
            }else{ indicator.setBackgroundResource(R.drawable.trans);
                indicator.setVisibility(View.GONE);

            }

        }catch (Exception e){

            // A null column value makes equals or equalsIgnoreCase throw; the exception is logged
            // and the indicator keeps whatever the recycled view showed.
            Log.i("LOG"," KM LV"+e.toString());
        }

        if(jsonStyle!=null) {
            try {
                // getString throws JSONException when a key is absent. If only upcolor or
                // downcolor is missing, the background set just before stays in place; "t" means
                // fully transparent.
                String bgcolor= jsonStyle.getString("ldbgcolor");
                if(bgcolor.equalsIgnoreCase("t")){
                    view.setBackgroundColor(0x00000000);
                }else {
                    view.setBackgroundColor(Color.parseColor(bgcolor));
                }
                tvTitle.setTextColor(Color.parseColor(jsonStyle.getString("upcolor")));
                tvSubtitle.setTextColor(Color.parseColor(jsonStyle.getString("downcolor")));
            } catch (JSONException e) {
                Log.d(TAG+" JSON LDBGCOLOR VACIO: ",  "Set default color");
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates without attaching to the parent; bindView fills every field afterwards.
        return inflater.inflate(R.layout.list_d, parent, false);
    }
}
