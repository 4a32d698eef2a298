/*
 * Builds a portrait screen in code: a row with the Borrar and Listo buttons sits above a
 * DrawingView where the user draws with a finger. Each finished stroke is painted into an
 * offscreen white bitmap. Borrar replaces that bitmap with a blank one. Listo checks
 * WRITE_EXTERNAL_STORAGE and requests it when it is missing; when it is granted, saveDrawing takes
 * the view's drawing cache, scales it to the portrait screen size, rotates it 270 degrees and
 * writes it as a JPEG to the "src" path.
 */
package ds.com.bonsaif;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Portrait signature capture screen; the drawing is saved as a JPEG to the path passed in the
 * "src" extra and RESULT_OK is returned, or RESULT_CANCELED when the file cannot be written.
 */
public class FirmaActivity extends Activity {
    String Mnsj;
    ImageView firma;
    /**
     * Request code passed to requestPermissions when storage access is missing at the moment Listo
     * is pressed.
     */
    private static final int STORAGE_REQUEST = 1888;
    Context context = this;
    boolean isImageFitToScreen;
    HorizontalScrollView sv;
    private boolean zoomOut = false;
    RelativeLayout R_lo = null;
    TableLayout tb_lo = null;
    /**
     * Floor of the display density, so densities 1.5, 2.0 and 3.0 give 1, 2 and 3. It scales the
     * button widths and the margins of the guide line.
     */
    int res = 0;
    /**
     * Portrait screen size, with the shorter side as the width; saveDrawing also uses these sizes
     * for the saved image.
     */
    int widthPixels = 0;
    int  heightPixels = 0;
    Rect r = null;
    Button btnOK, btnClear;
    Bundle bundle = null;
    String src="";
    LinearLayout linearLayout;
    Calendar myCalendar;
    EditText tiempo, edittext;
    RelativeLayout Content;
    ImageView n;
    private int mYear, mMonth, mDay,mHour, mMinute;
    private static final String TAG = "LOG";
    /**
     * The button listeners refer to dv before it is assigned in the "firmar" pass of the loop,
     * which works because clicks can only happen after onCreate has finished.
     */
    DrawingView dv ;
    /**
     * Shared with DrawingView: mPaint draws the live and committed strokes, and pLinea draws the
     * guide line. Both are assigned in onCreate before the view can draw.
     */
    private Paint       mPaint,pLinea;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        heightPixels = displayMetrics.heightPixels;
        widthPixels = displayMetrics.widthPixels;
        // Ensures widthPixels is the shorter side; for example, metrics of 1920x1080 become width
        // 1080 and height 1920.
        if(widthPixels>heightPixels){
           widthPixels=displayMetrics.heightPixels;
           heightPixels=displayMetrics.widthPixels;
         }
        try {
            if (getIntent() != null)
                bundle = getIntent().getExtras();
            Log.d(TAG, " bundle:'" + bundle + "'");
            // When there are no extras, bundle is null and this call throws; the catch logs it and
            // src stays "".
            if(bundle.getString("src")!=null){
                src = bundle.getString("src");
            }


        } catch (Exception e) {
            Log.d(TAG, " bundle:'" + bundle + "'"+e);

           }

        res = (int) Math.floor(getResources().getDisplayMetrics().density);
        Log.d(TAG + ": ", widthPixels + " " + heightPixels);
        R_lo = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        R_lo.setGravity(Gravity.CENTER);
        tb_lo = new TableLayout(this);
        // The array order sets the vertical order of the rows: buttons on top, drawing area below.
        String[] pantalla = new String[] { "botones","firmar"};
        for (int i = 0; i < pantalla.length; i++) {
            final TableRow tableRow1 = new TableRow(this);
            if (pantalla[i].equalsIgnoreCase("botones")) {
                LinearLayout llBtn = new LinearLayout(this);
                llBtn.setOrientation(LinearLayout.HORIZONTAL);
                btnClear = new Button(this);
                // Each button gets this width; for example, with res 2 on a 1080-pixel-wide screen
                // each is 1080 - 400 = 680 pixels.
                if(res==1) {btnClear.setWidth(widthPixels - 300);}else{
                    btnClear.setWidth(widthPixels - (res * 200));}
                btnClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dv.clearDrawing();
                    }
                });
                btnClear.setText("Borrar");
                btnOK = new Button(this);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The permission is checked on every press, and saveDrawing runs only when
                        // it is already granted.
                        if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(FirmaActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
                        } else {
                            dv.saveDrawing();
                        }
                    }
                });
                btnOK.setText("Listo");
                if(res==1){ btnOK.setWidth(widthPixels - 300);}else{
                    btnOK.setWidth(widthPixels - (res * 200));}
                llBtn.addView(btnClear);
                llBtn.addView(btnOK);
                tableRow1.addView(llBtn);
                tb_lo.addView(tableRow1);
            }
            if (pantalla[i].equalsIgnoreCase("firmar")) {
                Button btn = new Button(this);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      finish();
                    }
                });
                LinearLayout v_view = new LinearLayout(this);
                v_view.setOrientation(LinearLayout.VERTICAL);

                dv = new DrawingView(this);

                mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);
                mPaint.setColor(0xFF000000);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setStrokeCap(Paint.Cap.SQUARE);
                // A 2-pixel opaque black stroke, used both for the path in progress and when the
                // path is committed to the bitmap.
                mPaint.setStrokeWidth(2);

                pLinea = new Paint();
                pLinea.setAntiAlias(true);
                pLinea.setDither(true);
                pLinea.setColor(Color.parseColor("#00225E"));
                pLinea.setStyle(Paint.Style.STROKE);
                pLinea.setStrokeJoin(Paint.Join.ROUND);
                pLinea.setStrokeCap(Paint.Cap.SQUARE);
                // A 5-pixel dark blue stroke, used only for the vertical guide line at the left
                // edge.
                pLinea.setStrokeWidth(5);



                // Placed above the drawing area; no image is set on it here.
                firma = new ImageView(this);
                v_view.addView(firma);
                v_view.addView(dv);

                tableRow1.addView(v_view);
                tb_lo.addView(tableRow1);
            }
        }
        R_lo.addView(tb_lo);
        setContentView(R_lo, params);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Keeps committed strokes in mBitmap through mCanvas, and keeps the stroke in progress in
     * mPath until the finger lifts. onTouchEvent drives touch_start, touch_move and touch_up in
     * that order for each gesture.
     */
    public class DrawingView extends View {
        Context context;
        public int width;
        public  int height;
        private Bitmap mBitmap;
        private Canvas mCanvas;
        private Path mPath;
        private Paint mBitmapPaint;
        /**
         * circlePath is a radius-30 ring that follows the finger while it moves and is cleared
         * when the finger lifts.
         */
        private Paint circlePaint;
        private Path circlePath;

        public DrawingView(Context c) {
            super(c);
            context=c;
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            circlePaint = new Paint();
            circlePath = new Path();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.BLUE);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeJoin(Paint.Join.MITER);
            circlePaint.setStrokeWidth(4f);
            // Enabled so saveDrawing can read what is on screen through getDrawingCache.
            setDrawingCacheEnabled(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            width=w;
            height=h;
            // A new white bitmap is made for each size change, so earlier strokes are discarded;
            // clearDrawing relies on this to wipe the drawing.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Draw order: committed bitmap, live stroke, finger ring, then the guide line at x=0.
            // With res 2 and a height of 1500, the line runs from y=100 to y=1400.
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
            canvas.drawPath(circlePath, circlePaint);
            canvas.drawLine(0,res*50, 0,getHeight()-(res*50), pLinea );
        }
        private float mX, mY;
        /**
         * A move shorter than 4 pixels on both axes is ignored, so tiny jitter adds no segments.
         */
        private static final float TOUCH_TOLERANCE = 4;

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // The previous point is the control point and the midpoint is the end point, which
                // smooths the line. For example, from (10,10) to (20,14), dx=10 passes the check
                // and the curve ends at (15,12).
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;

                circlePath.reset();
                circlePath.addCircle(mX, mY, 30, Path.Direction.CW);
            }
        }

        private void touch_up() {
            mPath.lineTo(mX, mY);
            circlePath.reset();
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
            mPath.reset();
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // The raw action is compared, so multi-touch pointer events and ACTION_CANCEL match no
            // case; returning true keeps the rest of the gesture coming to this view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            return true;
        }

        public void saveDrawing() {
            // extractThumbnail scales and centre-crops the cached view image to widthPixels by
            // heightPixels+10.
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(getDrawingCache(), widthPixels, heightPixels+10);
            OutputStream fStream = null;
            File file = new File(src);
            try {
                // When the src path cannot be opened, the activity finishes with RESULT_CANCELED
                // and returns before compress could use a null stream.
                fStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }


            Matrix matrix = new Matrix();
            matrix.postRotate(270);

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, this.width, height, true);
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, widthPixels, heightPixels, false);
            // Rotating 270 degrees turns the portrait image on its side; for example, 1080x1920
            // becomes 1920x1080.
            final Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap , 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            // guardada ends up true only when compress, flush and close all succeed, and it alone
            // picks RESULT_OK or RESULT_CANCELED.
            boolean guardada = rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fStream);
            try {
                fStream.flush();
            } catch (IOException e) {
                guardada = false;
                e.printStackTrace();
            }
            try {
                fStream.close();
            } catch (IOException e) {
                guardada = false;
                e.printStackTrace();
            }
            Intent intent = new Intent();
            // The result intent carries no data; the caller already has the file path it passed in
            // "src".
            setResult(guardada ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
            finish();

        }
        public void clearDrawing() {
            // Turning the cache off drops the cached image, so the next getDrawingCache is built
            // from the cleared view. Calling onSizeChanged with the current size makes a blank
            // white bitmap.
            setDrawingCacheEnabled(false);
            onSizeChanged(width, height, width, height);
            invalidate();
            setDrawingCacheEnabled(true);
        }
    }



}
