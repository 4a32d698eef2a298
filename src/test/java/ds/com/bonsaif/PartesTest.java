/*
 * Exercises the app's smaller pieces one at a time, without the login server. These are the
 * signature pad, photo thumbnails, the scanner result, the camera request, GPS and close-app
 * logging, the intro, the web view and screen orientation. Tests that need a logged-in user build
 * sr_usr and usrxlonlat themselves through usuario(), and registros() reads back what was logged.
 * The signature and photo tests use native graphics so that drawing and JPEG coding give real
 * pixels and files.
 */
package ds.com.bonsaif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import ds.com.bonsaif.utl.TomaFoto;

import ds.com.bonsaif.bd.BD;
import ds.com.bonsaif.utl.OnClearFromRecentService;
import ds.com.bonsaif.vw.LUsr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PartesTest {

    /**
     * The Robolectric application, used as context for databases, activities and permission
     * grants.
     */
    Application app = RuntimeEnvironment.getApplication();

    static void trazo(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // A full stroke: down at (x0,y0), a move to the midpoint, a move to (x1,y1), then up, each
        // 10 ms apart.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static int oscuros(View v) {
        // Renders the view into a new bitmap of its current size, so the view must already be laid
        // out; a zero width or height makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(bmp));
        int n = 0;
        for (int x = 0; x < bmp.getWidth(); x++) {
            for (int y = 0; y < bmp.getHeight(); y++) {
                // Only the low byte, blue, is tested: black 0xFF000000 has 0x00 there and counts,
                // while white 0xFFFFFFFF has 0xFF and does not.
                if ((bmp.getPixel(x, y) & 0xFF) < 0x80) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void laFirmaSeDibujaSeBorraYSeGuardaComoJpegEnSrc() throws Exception {
        File src = new File(app.getFilesDir(), "firma.jpg");
        FirmaActivity firma = Robolectric.buildActivity(FirmaActivity.class,
                new Intent(app, FirmaActivity.class).putExtra("src", src.getPath())).setup().get();

        // The count before any stroke is the baseline, since the pad may already draw something
        // dark; Clear must return exactly to it.
        int guia = oscuros(firma.dv);
        trazo(firma.dv, 20, 20, 150, 300);
        assertTrue(oscuros(firma.dv) > guia);
        firma.btnClear.performClick();
        assertEquals(guia, oscuros(firma.dv));

        trazo(firma.dv, 20, 20, 150, 300);
        firma.btnOK.performClick();
        // Without storage permission the first OK only asks for it and writes nothing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(firma).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(src.exists());

        // After the grant the same button saves, sets RESULT_OK and finishes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        firma.btnOK.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(firma).getResultCode());
        assertTrue(firma.isFinishing());
        byte[] jpeg = Files.readAllBytes(src.toPath());
        // A JPEG starts with the bytes 0xFF 0xD8; joined big-endian they give 0xFF << 8 | 0xD8 =
        // 0xFFD8.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
    }

    @Test
    public void laFirmaSinSrcNoSeGuardaYDevuelveCancelado() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // There are no intent extras, so there is no src path, and OK cancels even with the
        // permission granted.
        FirmaActivity firma = Robolectric.buildActivity(FirmaActivity.class).setup().get();

        firma.btnOK.performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(firma).getResultCode());
        assertTrue(firma.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void laFotoGrandeSeReduceSeGiraSegunSuExifYSeReescribe() throws Exception {
        File foto = new File(app.getFilesDir(), "foto.jpg");
        FileOutputStream out = new FileOutputStream(foto);
        // A blank 1600×1200 landscape JPEG, which is then tagged with EXIF orientation 90 degrees.
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(foto.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // Expected 300×400: 1600×1200 cut to a quarter per side is 400×300, and the 90-degree turn
        // swaps the sides; the file itself is rewritten at that size.
        Bitmap bmp = new GetImageThumbnail().getThumbnail(Uri.fromFile(foto), app, 2000, 0, 0);

        assertEquals(300, bmp.getWidth());
        assertEquals(400, bmp.getHeight());
        Bitmap escrita = BitmapFactory.decodeFile(foto.getPath());
        assertEquals(300, escrita.getWidth());
        assertEquals(400, escrita.getHeight());
    }

    @Test
    public void elEscanerDevuelveElTextoEnMensaje() {
        Scanning scanning = Robolectric.buildActivity(Scanning.class).setup().get();

        // Only the text and the format are given; the raw bytes and result points are null.
        scanning.handleResult(new Result("C-200", null, null, BarcodeFormat.QR_CODE));

        assertEquals(Activity.RESULT_OK, shadowOf(scanning).getResultCode());
        assertEquals("C-200", shadowOf(scanning).getResultIntent().getStringExtra("mensaje"));
        assertTrue(scanning.isFinishing());
    }

    @Test
    public void tomaFotoPideLaCamaraYLuegoAbreLaCapturaConUnaUriDelProveedor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new TomaFoto().getFoto(app, activity, 1);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(8101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric records requestPermissions as an activity started for a result with
        // ACTION_REQUEST_PERMISSIONS, which is checked here.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // With CAMERA granted, the second call goes straight to the capture without a new request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Uri uri = new TomaFoto().getFoto(app, activity, 2);
        ShadowActivity.IntentForResult captura = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", captura.intent.getAction());
        assertEquals(8102, captura.requestCode);
        // The camera gets the same content Uri that getFoto returns, so the caller knows where the
        // photo will be written.
        assertEquals(uri, captura.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals("content", uri.getScheme());
        assertEquals("ds.com.bonsaif", uri.getAuthority());
        assertTrue(uri.getPath().startsWith("/external_files/SR/"));
    }

    /** sr_usr con el usuario 7, y usrxlonlat vacia, como los deja el login. */
    BD usuario() {
        BD bd = new BD(app, "bonsaif.db", 1);
        bd.executeSQL("CREATE TABLE sr_usr (id_s text, id_su text, idd text, psd text, dmodel text, dresolucion text, timer_gps text, on_line_inf text, on_line_img text);");
        // User 7 is the id_su that every logged row is expected to carry.
        bd.executeSQL("INSERT INTO sr_usr VALUES ('7', '7', 'D1', '', 'M', '2', '300', '1', '1');");
        bd.executeSQL("CREATE TABLE usrxlonlat (id_su text, lon text, lat text, fecha text, err text);");
        // Clearing LUsr keeps user data from earlier tests out of the logging.
        LUsr.clear();
        return bd;
    }

    static String registros(BD bd) {
        // ltSQL flattens the rows one after another into a single list, so rows (7, ON) and (7,
        // OFF) print as [7, ON, 7, OFF].
        return bd.ltSQL("select id_su, err from usrxlonlat;").toString();
    }

    @Test
    public void elGpsRegistraCadaCambioDeEstado() {
        BD bd = usuario();
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The looper is idled after each step so that its broadcast is handled before the next
        // change.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();

        // Three steps (enable, an extra broadcast while still on, and disable) yield two rows, so
        // a repeated ON is not logged twice.
        assertEquals("[7, ON, 7, OFF]", registros(bd));
    }

    @Test
    public void cerrarLaAppDesdeRecientesLoRegistra() {
        BD bd = usuario();

        // onTaskRemoved is called directly, as when the app is swiped out of recents; one
        // CLOSE-APP row for user 7 is expected.
        Robolectric.buildService(OnClearFromRecentService.class).create().get().onTaskRemoved(new Intent());

        assertEquals("[7, CLOSE-APP]", registros(bd));
    }

    @Test
    public void laIntroduccionTieneCincoPaginasYTerminarLaMarcaVista() {
        BD bd = new BD(app, "bonsaif.db", 1);
        bd.executeSQL("CREATE TABLE intro (visto integer);");
        // The intro starts unseen with visto 0; finishing it must set visto to 1.
        bd.executeSQL("INSERT INTO intro (visto) VALUES (0);");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(5, intro.getSlides().size());

        // The pager is moved to the fifth and last slide so the done button can be pressed.
        intro.getPager().setCurrentItem(4);
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();

        assertEquals("[1]", bd.ltSQL("select visto from intro;").toString());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void laWebCargaLaUrlMarcaLosTelefonosYAvisaSinRed() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", "https://app.example/ayuda")).setup().get();
        ShadowWebView browser = shadowOf(web.browser);
        assertEquals("https://app.example/ayuda", browser.getLastLoadedUrl());

        // A tel: link is handed to the dialer with ACTION_DIAL rather than being loaded in the
        // page.
        browser.getWebViewClient().shouldOverrideUrlLoading(web.browser, "tel:5551234");
        Intent marcar = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, marcar.getAction());
        assertEquals("tel:5551234", marcar.getDataString());

        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP, a host that cannot be resolved; the
        // warning's neutral button leads back to MainActivity once the looper runs.
        browser.getWebViewClient().onReceivedError(web.browser, -2, "sin red", "https://app.example/ayuda");
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        aviso.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laVistaSeAbreVertical() {
        VistaActivity vista = Robolectric.buildActivity(VistaActivity.class).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, vista.getRequestedOrientation());
    }
}
