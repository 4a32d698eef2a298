/*
 * Launches the camera to save a photo into an "SR" folder on external storage. Although the class
 * extends Activity, getFoto works on the activity passed in as ac. It prepares a new file, builds
 * a Uri for it, and then either asks for the camera permission or starts the capture intent with
 * that Uri as the output. The camera result and the permission answer both arrive at ac under
 * CAMERA_REQUEST. The Uri is returned so the caller can read the photo once ac receives the
 * result.
 */
package ds.com.bonsaif.utl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class TomaFoto extends Activity {
    private Context mContext;
    Activity activity;
    /**
     * Grows by correlativo on every getFoto call and is never reset. Starting at 8100, two calls
     * with correlativo 2 use 8102 and then 8104.
     */
    int CAMERA_REQUEST = 8100;
    private static final int SELECT_PHOTO = 5100;

    Uri uriSavedImage;
    File imagesFolder = new File(Environment.getExternalStorageDirectory(), "SR");
    Utl u = new Utl();
    String src_camera = "";

    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    String TAG = "TomarFotos sr ";

    public Uri getFoto(Context c, Activity ac, int correlativo) {
        try {
            imagesFolder.mkdirs();
            String foto = u.getCode();
            // src_camera keeps the plain file path of the newest photo; only the Uri is returned.
            src_camera = imagesFolder.toString() + "/" + foto + ".jpg";
            File image = new File(imagesFolder, "/" + foto + ".jpg");
            CAMERA_REQUEST = CAMERA_REQUEST + correlativo;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    String authority = "ds.com.bonsaif";
                    uriSavedImage = FileProvider.getUriForFile(c, authority, image);
                } catch (Exception x) {
                    Log.d(TAG, " fileprovider mayor sdk " + x);
                }
            } else {
                try {
                    uriSavedImage = Uri.fromFile(image);
                } catch (Exception x) {
                    Log.d(TAG, " fileprovider menor sdk " + x);
                }
            }

            // Without the permission, only the request is made and no photo is taken. getFoto must
            // be called again after the permission is granted, which creates a new file and a new
            // request code.
            if (ActivityCompat.checkSelfPermission(ac, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, " Check Permissions Now ");
                ActivityCompat.requestPermissions(ac, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
            } else {
                Log.d(TAG, " ELSE 1 Check Permissions Now ");
                Intent vIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                vIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
                ac.startActivityForResult(vIntent, CAMERA_REQUEST);
            }
        } catch (Exception e) {
            Log.d(TAG, " err camara clase " + e);
        }
        return uriSavedImage;
    }

    /**
     * Only logs. The capture started by getFoto reports to ac, not to this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Log.d(TAG, " onActivityResult take photo");
    }
}
