/*
 * Renders each cursor row into the list_single layout. The title comes from column 3, or from
 * column 4 when column 3 is null. The subtitle joins "ID: ", an optional id_rbd prefix, column 2
 * and the optional Pendientes and Trabajados counters. The image comes from the optional src
 * column. The constructor loads the conf_tema theme JSON once, and bindView applies its colours
 * after setting a white default.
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

public class CustomLV extends CursorAdapter {
    Utl u = new Utl();
    float km=0;
    private Context ctx;
    private LayoutInflater inflater;
    private JSONObject jsonStyle=null;
    String TAG="LOG sr: ";
    public CustomLV(Context context, Cursor cursor) {
        super(context, cursor);
        ctx = context;
        inflater = LayoutInflater.from(context);
        BD dh = new BD(context, "bonsaif.db", 1);
        String TEMA_app="";
        Cursor cdd = dh.cursorSQL("SELECT conf_tema  from sr_usr;");
        if(cdd!=null) {
            for (cdd.moveToFirst(); !cdd.isAfterLast(); cdd.moveToNext()) {
                TEMA_app = cdd.getString(0);}
            cdd.close();}
        try {TEMA_app=TEMA_app.replace("&quot;", "\"");
            jsonStyle = new JSONObject(TEMA_app);
        } catch (JSONException e) {
            Log.i(TAG+" JSON TEMA VACIO: ", TEMA_app);
        }
    }
    @Override
    public void bindView(View view, Context context, Cursor c) {
        view.setBackgroundColor(Color.parseColor("#FFFFFF"));
    TextView tvTitle = (TextView) view.findViewById(R.id.tvCity);
    ImageView image = (ImageView) view.findViewById(R.id.list_image);
    String title=c.getString(3);
    String altTitle=c.getString(4);
    // A null title falls back to column 4, so the cursor must have at least five columns.
    if(title==null){title=altTitle;}
    tvTitle.setText(title);
    // A missing src column or an empty src value shows the ubicacion drawable; a non-empty src
    // goes to u.getImage.
    if(c.getColumnIndex("src")==-1){
        image.setBackgroundResource(R.drawable.ubicacion);
        }else{
        if(!c.getString(c.getColumnIndex("src")).equalsIgnoreCase("")) {
          u.getImage(ctx, c.getString(c.getColumnIndex("src")), image, 1, null);}
        else{
           image.setBackgroundResource(R.drawable.ubicacion);}
            }
        TextView tvSubtitle = (TextView) view.findViewById(R.id.tvCondition);
        // With id_rbd "12", column 2 "Norte", Pendientes "3" and Trabajados "5", the subtitle is
        // "ID: 12-Norte   Pendientes: 3  Trabajados: 5".
        String idrbd = c.getColumnIndex("id_rbd")!=-1?(c.getString(c.getColumnIndex("id_rbd"))+"-"):"";
        String contadores=" ";
        if (c.getColumnIndex("Pendientes")!=-1) {
              // Assigns rather than appends, so the initial single space is dropped once
              // Pendientes exists; with neither counter column the text ends in that one space.
              contadores= "   Pendientes: "+c.getString(c.getColumnIndex("Pendientes"));
          }
        if (c.getColumnIndex("Trabajados")!=-1) {
            contadores=contadores+ "  Trabajados: "+c.getString(c.getColumnIndex("Trabajados"));
        }
        tvSubtitle.setText("ID: "+idrbd+c.getString(2)+contadores);
        ImageView indicator = (ImageView) view.findViewById(R.id.imageView1);
        // The indicator always shows the next drawable here, whatever the row holds.
        indicator.setBackgroundResource(R.drawable.next);
        if(jsonStyle!=null) {
            try {
                String bgcolor= jsonStyle.getString("ldbgcolor");
                if(bgcolor.equalsIgnoreCase("t")){
                    view.setBackgroundColor(0x00000000);
                }else {
                    view.setBackgroundColor(Color.parseColor(bgcolor));
                }
                tvTitle.setTextColor(Color.parseColor(jsonStyle.getString("upcolor")));
                tvSubtitle.setTextColor(Color.parseColor(jsonStyle.getString("downcolor")));
            } catch (JSONException e) {
                // When any theme key is missing, the background goes back to white, which undoes a
                // ldbgcolor colour or transparency applied a moment earlier.
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                Log.i(TAG+" JSON LDBGCOLOR VACIO: ",  "Set default color");
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.list_single, parent, false);
    }
}
