/*
 * List adapter that draws each menu entry as a vertical icon-over-label cell built in code. The
 * constructor reads the icon style and theme JSON from the last sr_usr row. getView then loads
 * each entry's icon through Utl.getImageSVG with that style and colors the label from the theme's
 * textmenu value, using black when that value is absent. Entries arrive as StructMenu holders of
 * six strings, of which getView reads only the source and the button text.
 */
package ds.com.bonsaif;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ds.com.bonsaif.bd.BD;
import ds.com.bonsaif.utl.Utl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuAdapter extends BaseAdapter{
    /**
     * Icon style from the icons_ column, passed to Utl.getImageSVG for every cell; it stays 0 when
     * no row is read.
     */
    private int iconStyle = 0;
    /**
     * Stays null when no theme was stored or it fails to parse; getView then uses black text.
     */
    private JSONObject jsonStyle = null;
    String TAG = "LOG sr: ";
    Utl u = new Utl();
    private ArrayList<StructMenu> aItemsMenu;
    private Context oContext;

    public MenuAdapter(Context context, ArrayList<StructMenu> array) {

        oContext = context;
        aItemsMenu = array;
        BD bd = new BD(oContext, "bonsaif.db", 1);
        // A null cursor leaves iconStyle at 0 and strStyle empty; with several rows the loop keeps
        // the values of the last one.
        Cursor c = bd.cursorSQL("SELECT icons_,conf_tema  from sr_usr;");
        String strStyle = "";
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                iconStyle = c.getInt(0);
                strStyle = c.getString(1);
                c.moveToNext();
            }
            c.close();
        }

        try {
            // The theme JSON is stored with &quot; entities and must be unescaped before parsing;
            // an empty or invalid string leaves jsonStyle null.
            strStyle = strStyle.replace("&quot;", "\"");
            jsonStyle = new JSONObject(strStyle);
        } catch (JSONException e1) {
            Log.i(TAG + " JSON TEMA VACIO: ",  strStyle);
        }
    }

    /**
     * Plain holder for one menu entry; the constructor routes all six arguments through the
     * setters.
     */
    static class StructMenu {
        private String Src;
        private String ds_btn;
        private String Id;
        private String Tp;
        private String Onc;
        private String search_online;

        public StructMenu(final String nId, final String nDs_btn, final String nSrc, final String mTp, final String mOnc, final  String mSearch_online) {
            setDs_btn(nDs_btn);
            setId(nId);
            setSrc(nSrc);
            setTp(mTp);
            setOnc(mOnc);
            setSearch_online(mSearch_online);
        }

        public String getDs_btn() {
            return ds_btn;
        }

        public void setDs_btn(String ds_btn) {
            this.ds_btn = ds_btn;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getSrc() {
            return Src;
        }

        public void setSrc(String src) {
            Src = src;
        }

        public String getTp() {
            return Tp;
        }

        public void setTp(String tp) {
            Tp = tp;
        }

        public String getOnc() {
            return Onc;
        }

        public void setOnc(String onc) {
            Onc = onc;
        }

        public String getSearch_online() {
            return search_online;
        }

        public void setSearch_online(String search_online) {
            this.search_online = search_online;
        }
    }

    @Override
    public int getCount() {
        return aItemsMenu.size();
    }

    @Override
    public StructMenu getItem(int position) {
        return aItemsMenu.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StructMenu structMenu = getItem(position);
        LinearLayout Content = new LinearLayout(oContext);
        LinearLayout.LayoutParams lplContent =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        Content.setLayoutParams(lplContent);
        Content.setGravity(Gravity.CENTER);
        Content.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, not dp, so the gap looks smaller on denser screens.
        Content.setPadding(0, 25, 0, 25);

        ImageView icon = new ImageView(oContext);
        TextView title = new TextView(oContext);

        LinearLayout.LayoutParams lplIcon =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(lplIcon);

        LinearLayout.LayoutParams lplTitle =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(lplTitle);

        u.getImageSVG(oContext, structMenu.getSrc(), icon,iconStyle, "icon");

        title.setText(structMenu.getDs_btn());
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(Color.TRANSPARENT);

        if (jsonStyle != null) {
            try {
                // A theme without a textmenu key throws JSONException, and the label falls back to
                // black.
                title.setTextColor(Color.parseColor(jsonStyle.getString("textmenu")));
            } catch (JSONException e) {
                title.setTextColor(Color.BLACK);
                Log.i(TAG + " JSON TEXTMENU VACIO: ", "Set default color");
            }
        } else {
            title.setTextColor(Color.BLACK);
        }

        // setTextSize with one argument uses sp units.
        title.setTextSize(15);

        Content.addView(icon);
        Content.addView(title);

        return Content;
    }
}
