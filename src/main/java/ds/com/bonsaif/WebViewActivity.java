/*
 * Shows a web page full screen in a WebView, taking its address from the "url" intent extra.
 * onCreate builds a gray RelativeLayout, then startWebView configures the browser, shows a loading
 * dialog and loads the page. After that, the WebViewClient callbacks drive the flow. Navigations
 * stay inside the WebView, except tel: links, which open the dialer. The first finished page
 * closes the dialog, and a load error hides the browser and offers a way back to MainActivity.
 * Files the page starts downloading are handed to the system DownloadManager, carrying the
 * WebView's cookies for that URL.
 */
package ds.com.bonsaif;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class WebViewActivity extends Activity {
    RelativeLayout R_lo = null;
    Bundle bundle = null;
    /**
     * Defaults to empty, so loadUrl receives "" when no "url" extra is given.
     */
    String url = "";
    boolean flat = false;
    WebView browser;
    ProgressDialog progressDialog;
    String TAG = "LOG: ";
    RelativeLayout Content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {

            if (getIntent() != null)
                bundle = getIntent().getExtras();
            // When the activity is started without extras, bundle is null and this throws; the
            // catch logs it and url stays "".
            if (bundle.getString("url") != null)
                url = bundle.getString("url");
        } catch (Exception x) {
            Log.d(TAG, " bundle:'" + bundle + "'" + x);
        }

        R_lo = new RelativeLayout(this);

        R_lo.setGravity(Gravity.CENTER);

        GradientDrawable gr;
        // Both gradient stops use the same color, so the background is a flat gray.
        int[] ca = {0xffcacaca, 0xffcacaca};
        gr = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, ca);
        gr.setCornerRadius(0);
        R_lo.setBackgroundDrawable(gr);

        // Whatever happens in this block, the setContentView(R_lo) below replaces any earlier
        // content, so R_lo is what the activity finally shows.
        try {
            browser = new WebView(this);
            startWebView(url);
            R_lo.addView(browser);
            setContentView(browser);
        } catch (Exception x) {
            Log.d("LOG ", " " + x.toString());
        }

        setContentView(R_lo);

    }

    /**
     * Needs browser to be assigned already, since every step here configures that field before the
     * final loadUrl.
     */
    private void startWebView(String url) {
        WebSettings webSettings = browser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        browser.setWebChromeClient(new WebChromeClient());
        browser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        browser.getSettings().setBuiltInZoomControls(true);
        browser.getSettings().setUseWideViewPort(true);
        browser.getSettings().setLoadWithOverviewMode(true);

        // The dialog stays up until onPageFinished dismisses it, and it is not shown again for
        // later navigations.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        browser.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                //Aqui empieza la descarga usando DownloadManager
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimeType);
                // Sending the WebView's cookies and user agent lets the download request use the
                // same session as the page.
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Descargando archivo...");
                // guessFileName builds a name from the URL, the Content-Disposition header and the
                // MIME type; the same name is used for the notification title and for the file
                // saved in the public Downloads folder.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                request.allowScanningByMediaScanner();
                // The system notification stays visible while downloading and after it completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(getApplicationContext(), "Descargando archivo...", Toast.LENGTH_LONG).show();
            }
        });


        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer with the number filled in and the page is reloaded;
                // returning true stops the WebView from trying to open the tel: address itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    view.reload();
                    return true;
                } else {
                    // Every other link loads in this same WebView; the true returned below tells
                    // it the navigation was already handled.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // The guard is needed because onPageFinished fires for every page, while the
                // dialog is dismissed only once.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the browser, leaving only the gray layout behind the dialog.
                browser.setVisibility(View.GONE);
                final AlertDialog alertDialog = new AlertDialog.Builder(WebViewActivity.this).create();
                alertDialog.setTitle("bonsaif");
                alertDialog.setMessage("Debe de estar conectado a una red");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK closes this activity and opens MainActivity, so the user leaves the
                        // failed page.
                        Intent main_menu = new Intent(getBaseContext(), MainActivity.class);
                        finish();
                        startActivity(main_menu);
                    }
                });
                alertDialog.show();
            }

        });
        browser.loadUrl(url);
    }
}
