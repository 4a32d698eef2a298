/*
 * Decodes an image from a content Uri in two passes: first only its bounds, then a downsampled
 * copy. It rotates that copy by the file's EXIF orientation, sometimes crops it, and then
 * overwrites the file as a JPEG at quality 85. It returns the resulting bitmap, or null when the
 * bounds cannot be read or the orientation or rotation step throws.
 */
package ds.com.bonsaif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetImageThumbnail {
    String TAG = "LOG sr: ";


    public GetImageThumbnail() {
    }

    /**
     * Rounds the ratio down to a power of two: 5.7 gives 4, and ratios below 1 give 0, which is
     * mapped to 1.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0)
            return 1;
        else
            return k;
    }

    /**
     * Opening or closing the Uri streams can throw to the caller. The parameter can is only
     * logged, and cx sets the crop amount below.
     */
    public Bitmap getThumbnail(Uri uri, Context ctx, int maxWidth, int can, int cx) throws FileNotFoundException, IOException {

        InputStream input = ctx.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        // This pass reads only the size. The stream is used up by the decode, so it is closed and
        // opened again for the real decode.
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        if ((onlyBoundsOptions.outWidth == -1)
                || (onlyBoundsOptions.outHeight == -1))
            return null;

        // originalSize is the longer side of the source image.
        int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
                : onlyBoundsOptions.outWidth;

        // This is integer division: a 1000-pixel side gives 2 and a 3000-pixel side gives 8. Sizes
        // of 400 or less use 1.0.
        double ratio = (originalSize > 400) ? (originalSize / 350) : 1.0;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);

        bitmapOptions.inDither = true;

        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        input = ctx.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();


        Log.d(TAG, " uri: "+uri.getPath());
        String path_photo=uri.getPath();
        File f = new File(path_photo);
        if(!f.exists()) {
            // When the Uri path is not a real file, "/external_files" is removed and the rest is
            // placed under external storage; for example, "/external_files/DCIM/a.jpg" becomes the
            // external storage directory plus "/DCIM/a.jpg".
            path_photo=Environment.getExternalStorageDirectory()  +  uri.getPath().replace("/external_files","");
        }
        Log.d(TAG, "  path_photo: "+path_photo);
        try
        {   ExifInterface ei = new ExifInterface(path_photo);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            int rotate =0 ;
            // Flipped, normal and undefined orientations leave rotate at 0, so only the size may
            // change.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate=90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate=180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate=270;
                    break;
            }
            Log.d(TAG, " rotate img "+rotate);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Log.d(TAG, " '"+maxWidth+"' '"+can+"' rotate "+rotate);
            Log.d(TAG, " '"+bitmap.getWidth() +"' '"+ bitmap.getHeight()+"'");
            int w=bitmap.getWidth();
            int h=bitmap.getHeight();
            // For 0 or 270 degree images wider than maxWidth, cx*100 pixels are cropped from the right
            // and bottom before rotating.
            if((rotate==0 || rotate==270)&& bitmap.getWidth()>maxWidth){
                    // For example, a 2000x1500 bitmap with maxWidth 1024 and cx 2 is cut to
                    // 1800x1300. When cx*100 reaches either side, createBitmap throws and the
                    // method returns null.
                    w= bitmap.getWidth()-(cx*100);
                    h= bitmap.getHeight()-(cx*100);
            }
            // Applies the rotation matrix with filtering to the kept region starting at the
            // top-left corner.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    w,h, matrix, true);
        }
        catch (Exception e) {
            Log.d(TAG, "Err "+e.toString());
            return null;
        }

        try
        {   
            // Overwrites the file at path_photo; a failed write is only logged, and the bitmap is
            // still returned.
            FileOutputStream out = new FileOutputStream(path_photo);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
        }
        catch (Exception e) {
            Log.d(TAG, "Err "+e.toString());
        }

        return bitmap;
    }
}
