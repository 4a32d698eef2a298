/*
 * Full-screen barcode scanner built on ZXingScannerView: it returns the first decoded text to the
 * calling activity as the mensaje extra with RESULT_OK, then closes.
 */
package ds.com.bonsaif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Scanning extends Activity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle state) {
        // Window features must be requested before any content is set, which happens in startscan.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(state);
        startscan();
    }

    public void startscan() {
        try {
            mScannerView = new ZXingScannerView(this);
            setContentView(mScannerView);
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        } catch (Exception ex) {
            Toast.makeText(Scanning.this, " No se puede abrir la camara", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            // The camera is released whenever the activity pauses, including the pause that
            // follows finish.
            mScannerView.stopCamera();
        } catch (Exception e) {
            Log.d("LOG ", "DETALLE DE " + e.toString());
        }
    }

    @Override
    public void handleResult(Result result) {
        String QR = result.getText();
        Intent intent = new Intent(getApplicationContext(), MenuDetalleActivity.class);
        intent.putExtra("mensaje", QR);
        // The caller reads the scanned text from this intent's mensaje extra in its result
        // callback.
        setResult(RESULT_OK, intent);

        finish();
        mScannerView.resumeCameraPreview(Scanning.this);
    }
}
