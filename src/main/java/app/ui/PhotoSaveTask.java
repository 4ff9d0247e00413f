/*
 * Background task that produces a JPEG scaled to 800 pixels wide and turned upright according to
 * its EXIF orientation. It writes the image to a file and adds a copy to the shared image
 * collection through the MediaStore. With source 1, the image is read from the file behind uri,
 * copied to a cache temp file, and saved under a new timestamped name in the app's external files
 * directory. Otherwise the given bitmap is used and written over the path passed to execute.
 * doInBackground returns the written path or an empty string, and onPostExecute hands fileName to
 * the SaveCallback.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import de.zaltano.synchron.ApplicationContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PhotoSaveTask extends AsyncTask<String, Void, String> {
    public final Bitmap bitmap;
    public final SaveCallback callback;
    public final boolean dispoPhoto;
    public final int source;
    /**
     * Read only when source is 1, to locate the original image.
     */
    public final Uri uri;

    /**
     * Cache copy of the source-1 image, which both decoding and EXIF reading use.
     */
    public File tempFile;

    /**
     * Set once the output path is known and read by onPostExecute.
     */
    public String fileName;

    public PhotoSaveTask(Uri uri, SaveCallback callback, int source, Bitmap bitmap, boolean dispoPhoto) {
        this.uri = uri;
        this.callback = callback;
        this.source = source;
        this.bitmap = bitmap;
        this.dispoPhoto = dispoPhoto;
    }

    // Bits 8 and 0x10 of the mask select the defaults for bitmap (null) and dispoPhoto (false)
    public PhotoSaveTask(Uri uri, SaveCallback callback, int source, Bitmap bitmap, boolean dispoPhoto, int defaultsMask) {
        // Other bits of the mask are ignored.
        this(uri, callback, source, (defaultsMask & 8) != 0 ? null : bitmap, (defaultsMask & 0x10) != 0 ? false : dispoPhoto);
    }

    @Override
    public String doInBackground(String[] parameter) {
        // For sources other than 1, this path is both the EXIF input and the output file that gets
        // overwritten.
        String path = parameter[0];

        if (this.source == 1) {
            try {

                File cacheDir = ApplicationContext.Companion.getContext().getCacheDir();
                // createTempFile adds a unique part to the name, so two saves within the same
                // second do not collide.
                tempFile = File.createTempFile("tmp_" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()), ".jpg", cacheDir);

                // getRealPathFromUri resolves the content uri to a file path. Any failure in this
                // copy returns "" before fileName is set.
                File file = new File(getRealPathFromUri(ApplicationContext.Companion.getContext(), this.uri));
                FileInputStream in = new FileInputStream(file);
                try {
                    FileOutputStream out = new FileOutputStream(tempFile);
                    try {
                        byte[] buf = new byte[2048];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        try {
            Bitmap b = null;
            if (this.source == 1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                b = BitmapFactory.decodeFile(this.tempFile.getAbsolutePath(), options);
            } else {
                b = this.bitmap;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encoding at quality 100 and then decoding fills options.outWidth and outHeight
            // with the real dimensions. recycle frees b, so a bitmap passed in by the caller must
            // not be used after this task runs.
            b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            b.recycle();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            Bitmap image = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
            int bWidth = options.outWidth;
            int bHeight = options.outHeight;

            Matrix matrix = new Matrix();
            ExifInterface ei = null;
            if (this.source == 1) {
                ei = new ExifInterface(tempFile.getAbsolutePath());
            } else {
                ei = new ExifInterface(path);
            }
            // A missing tag yields ORIENTATION_UNDEFINED, which leads to no rotation below. An
            // IOException from ExifInterface goes to the outer catch.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            int iWidth = 0;
            int iHeight = 0;

            // For 90 and 270, the stored width and height are swapped to get the upright size.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                iWidth = image.getHeight();
                iHeight = image.getWidth();
            } else {
                iWidth = image.getWidth();
                iHeight = image.getHeight();
            }

            int targetSize = 800;
            float factor = 1.0f;
            // This is integer division: an upright 3000x6000 image gives ratio 2. Either branch
            // scales the width to targetSize and the height by the same factor, so a 4000x3000
            // bitmap gives factor 0.2 and newHeight 600, which is 800x600.
            int ratio = iHeight / iWidth;
            float newHeight = 0.0f;
            if (ratio > 1) {
                factor = targetSize / (float) bWidth;
                newHeight = bHeight * factor;
                matrix.postScale(factor, newHeight / bHeight);
            } else {
                factor = targetSize / (float) bWidth;
                newHeight = bHeight * factor;
                matrix.postScale(factor, newHeight / bHeight);
            }

            Bitmap scaledImage = Bitmap.createBitmap(image, 0, 0, bWidth, bHeight, matrix, true);

            Matrix matrixRotate = new Matrix();
            // Rotation is applied after scaling. Flipped and transposed orientations fall to
            // default and stay unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrixRotate.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrixRotate.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrixRotate.postRotate(270);
                    break;
                default:
                    break;
            }

            // The size 800 by (int)newHeight matches the scaled bitmap. For 90 or 270 the rotated
            // result is, for example, 600x800.
            Bitmap rotated = Bitmap.createBitmap(scaledImage, 0, 0, targetSize, (int)newHeight, matrixRotate, true);

            if (source == 1) {
                fileName = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.GERMANY).format(new Date()) + ".jpg";
                File externalFilesDir = ApplicationContext.Companion.getContext().getExternalFilesDir(null);
                // Photos with dispoPhoto set go to dispophotos and others to reportphotos. mkdirs
                // creates the folder when needed.
                path = (externalFilesDir == null ? null : externalFilesDir.getPath()) + File.separator +
                        (dispoPhoto ? "dispophotos" : "reportphotos" + File.separator);

                File f = new File(path);
                f.mkdirs();

                path += File.separator + fileName;
                f = new File(path);
                path = f.getAbsolutePath();
            }

            try {
                // The file is written first. The MediaStore insert then stores a second copy of
                // the same JPEG, and a null uri from insert skips that copy.
                FileOutputStream out = new FileOutputStream(path == null ? "" : path);
                rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                ContentResolver cr = ApplicationContext.Companion.getContext().getContentResolver();
                ContentValues cv = new ContentValues();
                if (fileName == null) {
                    // When the existing path was overwritten, the display name is the text after
                    // the last '/' of path.
                    fileName = path != null ? path.substring(path.lastIndexOf('/') + 1) : null;
                }
                cv.put(MediaStore.Images.Media.TITLE, fileName);
                cv.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                cv.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
                cv.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

                Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                if (uri != null) {
                    OutputStream os = cr.openOutputStream(uri);
                    rotated.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    if (os != null) {
                        os.close();
                    }
                }
            } catch (IOException e) {
                // An IOException while writing clears fileName and returns "", so the callback
                // receives null.
                e.printStackTrace();
                fileName = null;
                return "";
            }

        } catch (IOException e){
            // IOExceptions earlier in the outer block are logged and the path is still returned,
            // with fileName still null.
            e.printStackTrace();
        }

        return path != null ? path : "";
    }

        @Override
        public void onPostExecute(String stringResult) {
            String result = (String) stringResult;
            super.onPostExecute(result);
            // The listener gets fileName, not the returned path. It is null if saving failed
            // before a name was set or while writing the output.
            callback.onPhotoSaved(this.fileName);
        }

    /**
     * Reads the MediaStore DATA column of the first row for uri. The cursor is closed even when
     * the lookup throws.
     */
    public final String getRealPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
