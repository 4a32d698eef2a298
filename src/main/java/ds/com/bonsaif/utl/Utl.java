package ds.com.bonsaif.utl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caverock.androidsvg.SVG;

import ds.com.bonsaif.LoginActivity;
import ds.com.bonsaif.R;
import ds.com.bonsaif.bd.BD;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Utilerias de la app: splash y tema del usuario, claves, fechas, alertas, la peticion al
 * servidor y la carga de imagenes.
 */
public class Utl {

    String TAG = "Utl sr: ";
    /**
     * There are 62 symbols, so each character of getKey is one of 62 values.
     */
    static final String CARACTERES = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    static SecureRandom rnd = new SecureRandom();
    /**
     * Worker threads post all view work through this handler to the main thread.
     */
    Handler main = new Handler(Looper.getMainLooper());

    /**
     * Vista del splash con el color del tema y la imagen al centro; null cuando el tema no trae
     * color. img: la imagen del centro; null para splash_img.
     */
    public RelativeLayout getSplash(Context ctx, Drawable img, JSONObject tema, Display display) {
        // With no colortema the caller gets null and must keep its own layout. Color.parseColor
        // throws on text it cannot read, e.g. a missing '#'.
        String color = tema.optString("colortema", "");
        if (color.equalsIgnoreCase("")) {
            return null;
        }
        Point size = new Point();
        display.getSize(size);
        RelativeLayout splash = new RelativeLayout(ctx);
        splash.setLayoutParams(new RelativeLayout.LayoutParams(size.x, size.y));
        splash.setBackgroundColor(Color.parseColor(color));

        ImageView imagen = new ImageView(ctx);
        if (img != null) {
            imagen.setImageDrawable(img);
        } else {
            imagen.setImageResource(R.drawable.splash_img);
        }
        RelativeLayout.LayoutParams centro = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centro.addRule(RelativeLayout.CENTER_IN_PARENT);
        splash.addView(imagen, centro);
        return splash;
    }

    /**
     * Estilo del tema idtema: 2 es el verde; cualquier otro, el de la app.
     */
    public int getTema(int idtema) {
        if (idtema == 2) {
            return R.style.AppTheme_Green;
        }
        return R.style.AppTheme;
    }

    /**
     * This returns n random characters from CARACTERES. n of 0 or less gives "".
     */
    public String getKey(int n) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < n; i++) {
            key.append(CARACTERES.charAt(rnd.nextInt(CARACTERES.length())));
        }
        return key.toString();
    }

    /**
     * Nombre nuevo para el archivo de una foto: fecha y hora y una clave al azar.
     */
    public String getCode() {
        // Locale.US keeps the digits ASCII whatever the device locale is. The result is
        // yyyyMMdd_HHmmss plus "_" and 6 key characters.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_" + getKey(6);
    }

    public String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public void alert(Context ctx, String msg, String title) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .create().show();
    }

    /**
     * Envia req y los valores del equipo a dominio/pagina. La respuesta es XML: un mensaje (m)
     * cuando se rechaza, o las sentencias (q, con su base en bd) que arman los datos del usuario.
     * tipo: 1 es el login, que guarda el dominio y vuelve a LoginActivity, que pasa al menu.
     * msg: el texto del dialogo de espera; null para "Validando...".
     * timeout: segundos de espera de la conexion; 0 para 30.
     */
    public void getXML(final Activity ac, final Context ctx, final String dominio, final String pagina, final String req,
                       final int tipo, boolean progreso, final String idd, final String idds, final String dm,
                       String msg, final String id_u, final int r, final int timeout) {
        // The dialog is created even when progreso is false, so the posted code can check
        // isShowing.
        final ProgressDialog espera = new ProgressDialog(ctx);
        if (progreso) {
            espera.setMessage(msg != null ? msg : "Validando...");
            espera.setCancelable(false);
            espera.show();
        }
        new Thread() {
            @Override
            public void run() {
                String error = null;
                String mensaje = "";
                final ArrayList<String[]> sentencias = new ArrayList<String[]>();
                try {
                    // req is sent as given and must already be form-encoded. A null idd, idds, dm
                    // or id_u makes encode throw, which is reported as a failed connection.
                    String datos = req + "&idd=" + URLEncoder.encode(idd, "UTF-8") + "&idds=" + URLEncoder.encode(idds, "UTF-8")
                            + "&dm=" + URLEncoder.encode(dm, "UTF-8") + "&r=" + r + "&id_u=" + URLEncoder.encode(id_u, "UTF-8");
                    HttpURLConnection con = (HttpURLConnection) new URL(dominio + "/" + pagina).openConnection();
                    // timeout 0 or less gives 30 s, i.e. 30000 ms for both the connect and the
                    // read.
                    int espera_ms = (timeout > 0 ? timeout : 30) * 1000;
                    con.setConnectTimeout(espera_ms);
                    con.setReadTimeout(espera_ms);
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = con.getOutputStream();
                    out.write(datos.getBytes("UTF-8"));
                    out.close();

                    XmlPullParser xml = Xml.newPullParser();
                    xml.setInput(con.getInputStream(), "UTF-8");
                    // With several m tags the last one wins. Each q is kept in document order with
                    // its bd attribute.
                    for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                        if (e == XmlPullParser.START_TAG && xml.getName().equals("m")) {
                            mensaje = xml.nextText();
                        } else if (e == XmlPullParser.START_TAG && xml.getName().equals("q")) {
                            String bd = xml.getAttributeValue(null, "bd");
                            sentencias.add(new String[]{bd, xml.nextText()});
                        }
                    }
                    con.disconnect();
                } catch (Exception x) {
                    Log.d(TAG, " getXML " + x);
                    error = "No se pudo conectar con " + dominio;
                }
                final String alerta = error != null ? error : mensaje;
                // The dialog, the alert and the activity switch must run on the main thread.
                main.post(new Runnable() {
                    public void run() {
                        if (espera.isShowing()) {
                            espera.dismiss();
                        }
                        // With no sentences only the message is shown. Nothing is saved, and even
                        // tipo 1 does not navigate.
                        if (sentencias.isEmpty()) {
                            alert(ctx, alerta, "Mensaje");
                            return;
                        }
                        for (String[] q : sentencias) {
                            // Each sentence runs on the database named by its bd attribute, in the
                            // order received.
                            new BD(ctx, q[0], 1).executeSQL(q[1]);
                        }
                        if (tipo == 1) {
                            // LoginActivity offers the last row of sr_cnf_app as its domain (see
                            // ArranqueTest), so each login appends the domain it used.
                            new BD(ctx, "bonsaif.db", 1).getWritableDatabase()
                                    .execSQL("INSERT INTO sr_cnf_app (dominio) VALUES (?);", new Object[]{dominio});
                            ac.finish();
                            ac.startActivity(new Intent(ctx, LoginActivity.class));
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Muestra en iv la imagen de src (una direccion del servidor o un archivo), leida fuera del
     * hilo principal. muestra: el inSampleSize con que se lee (1, completa).
     * def: la imagen que queda si no se puede leer; null deja la vista como esta.
     */
    public void getImage(Context ctx, final String src, final ImageView iv, final int muestra, final Bitmap def) {
        new Thread() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // 1 reads the full image. 2 halves each side, so a quarter of the pixels.
                    op.inSampleSize = muestra;
                    InputStream in = abrir(src);
                    bmp = BitmapFactory.decodeStream(in, null, op);
                    in.close();
                } catch (Exception x) {
                    Log.d(TAG, " getImage " + src + " " + x);
                }
                // def is shown only when reading fails. A null def leaves the view unchanged.
                mostrar(iv, bmp != null ? bmp : def);
            }
        }.start();
    }

    /**
     * Como getImage, para un icono SVG dibujado con AndroidSVG. style: el lado del icono en dp;
     * 0 para 48. ds: la descripcion de la imagen.
     */
    public void getImageSVG(Context ctx, final String src, final ImageView iv, int style, String ds) {
        // Example: style 0 at density 2.0 gives 48 * 2 = 96 px a side.
        final int lado = (int) ((style > 0 ? style : 48) * ctx.getResources().getDisplayMetrics().density);
        iv.setContentDescription(ds);
        new Thread() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    InputStream in = abrir(src);
                    SVG svg = SVG.getFromInputStream(in);
                    in.close();
                    bmp = Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888);
                    // The SVG is scaled to fill the whole square.
                    svg.renderToCanvas(new Canvas(bmp), new RectF(0, 0, lado, lado));
                } catch (Exception x) {
                    Log.d(TAG, " getImageSVG " + src + " " + x);
                }
                mostrar(iv, bmp);
            }
        }.start();
    }

    InputStream abrir(String src) throws Exception {
        // This also matches https. Anything else is opened as a file path.
        if (src.startsWith("http")) {
            return new URL(src).openStream();
        }
        return new FileInputStream(src);
    }

    void mostrar(final ImageView iv, final Bitmap bmp) {
        // A null bitmap posts nothing, so the view keeps its current image.
        if (bmp != null) {
            main.post(new Runnable() {
                public void run() {
                    iv.setImageBitmap(bmp);
                }
            });
        }
    }
}
