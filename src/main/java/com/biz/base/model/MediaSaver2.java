/*
 * Copies images and videos into the device's shared DCIM area, in a folder named after the app's
 * package. From API 29 (Q) on it goes through the MediaStore content provider; on older releases
 * it writes files directly and then requests a media scan. The public entry points saveImageFile,
 * saveBitmap and saveVideoFile choose a private routine by Build.VERSION.SDK_INT. The MediaStore
 * routines insert a row built by createImageValues or createVideoValues, write the bytes through
 * the returned Uri, then update the row with one decoded key set to 0. Failures inside the write
 * steps are caught, printed and returned as false rather than thrown.
 */
package com.biz.base.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class MediaSaver2 {
    /**
     * Log tag used by the save entry points and by both media-scan callbacks.
     */
    private static final String TAG = StringDecoder.decrypt("");

    /**
     * Streams srcFile into destUri and then deletes srcFile, but only when both the running OS and
     * the app's targetSdkVersion are at least Q. Otherwise it writes nothing and leaves the source
     * file in place.
     */
    private static void copyFileToUri(Context mContext, ContentResolver resolver, File srcFile, Uri destUri) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            OutputStream os = resolver.openOutputStream(destUri);
            Files.copy(srcFile.toPath(), os);
            // The stream is closed before the delete so the copied bytes are flushed to the
            // provider before the only other copy is removed.
            os.close();
            srcFile.delete();
        }
    }

    /**
     * Builds the values for a new image row: a string made of the current epoch millis plus a
     * decoded suffix, a fixed decoded value, DCIM/<package name>, the integer 1 and three
     * current-time stamps. Each System.currentTimeMillis call is separate, so the stamps can
     * differ by a few milliseconds.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static ContentValues createImageValues(Context mContext) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decrypt(""), System.currentTimeMillis() + StringDecoder.decrypt(""));
        values.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        values.put(StringDecoder.decrypt(""), Environment.DIRECTORY_DCIM + File.separator + mContext.getPackageName());
        // Integer 1 at insert time; saveBitmapToMediaStore later updates the row with a decoded
        // key set to 0, but only after the JPEG has been written.
        values.put(StringDecoder.decrypt(""), 1);
        values.put(StringDecoder.decrypt(""), System.currentTimeMillis());
        values.put(StringDecoder.decrypt(""), System.currentTimeMillis());
        values.put(StringDecoder.decrypt(""), System.currentTimeMillis());
        return values;
    }

    /**
     * Builds insert values for a video from the file itself: its name under two keys, a fixed
     * decoded value, datetaken under three keys and file.length() as the size in bytes. The
     * DCIM/<package name> value is added only on Q and later, so on older releases the map lacks
     * that entry.
     */
    public static ContentValues createVideoValues(Context mContext, File file, long datetaken) {
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(StringDecoder.decrypt(""), Environment.DIRECTORY_DCIM + File.separator + mContext.getPackageName());
        }
        values.put(StringDecoder.decrypt(""), file.getName());
        values.put(StringDecoder.decrypt(""), file.getName());
        values.put(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        values.put(StringDecoder.decrypt(""), datetaken);
        values.put(StringDecoder.decrypt(""), datetaken);
        values.put(StringDecoder.decrypt(""), datetaken);
        values.put(StringDecoder.decrypt(""), file.length());
        return values;
    }

    /**
     * A null bitmap returns false at once; this is what BitmapFactory.decodeFile yields in
     * saveImageFile when the file cannot be decoded.
     */
    public static boolean saveBitmap(Context mContext, Bitmap bitmap) {
        if (null == bitmap) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return saveBitmapToDirectory(mContext, bitmap);
        else
            return saveBitmapToMediaStore(mContext, bitmap);
    }

    /**
     * Uses the external images collection when the storage state equals a decoded value, and the
     * internal one otherwise. It inserts the createImageValues row and compresses the bitmap into
     * it as JPEG at quality 100. If insert gives a null Uri, it returns false without writing. If
     * any exception occurs after insert, it deletes the row so no empty entry is left.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static boolean saveBitmapToMediaStore(Context mContext, Bitmap bitmap) {
        Uri insertedUri = null;
        Uri imageUri = Environment.getExternalStorageState().equals(StringDecoder.decrypt("")) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        ContentValues values = createImageValues(mContext);
        insertedUri = mContext.getContentResolver().insert(imageUri, values);

        if (null != insertedUri) {
            OutputStream stream = null;
            try {
                stream = mContext.getContentResolver().openOutputStream(insertedUri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // Clearing first means the update sets only the one key below instead of rewriting
                // every column from createImageValues.
                values.clear();
                values.put(StringDecoder.decrypt(""), 0);
                mContext.getContentResolver().update(insertedUri, values, null, null);
                return true;
            } catch (Exception e) {
                mContext.getContentResolver().delete(insertedUri, null, null);
                e.printStackTrace();
                return false;
            } finally {
                // The finally block runs after the return value has been chosen, so the stream is
                // closed on both the true and the false path; a failure to close is only printed.
                if (null != stream) {
                    try {
                        stream.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }
        } else
            return false;
    }

    /**
     * Writes a JPEG at quality 100 to DCIM/<package name>/<epoch millis><decoded suffix> in public
     * external storage and creates missing parent folders first. The media scan runs whether or
     * not the write succeeded. The result is the return value of compress, or false after an
     * IOException.
     */
    private static boolean saveBitmapToDirectory(Context mContext, Bitmap bitmap) {
        File destFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        destFile = new File(destFile, mContext.getPackageName()
                + File.separator + System.currentTimeMillis() + StringDecoder.decrypt(""));
        OutputStream output = null;
        boolean success = false;
        try {
            if (!destFile.exists()) {
                destFile.getParentFile().mkdirs();
                destFile.createNewFile();
            }
            output = new BufferedOutputStream(new FileOutputStream(destFile));
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            // The bitmap is recycled here, so callers must not draw or reuse it after saveBitmap
            // returns on releases below Q.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {

            e.printStackTrace();
            success = false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
        // Asks the media scanner to index the new file; the callback runs asynchronously and only
        // logs the path and Uri.
        MediaScannerConnection.scanFile(mContext,
                new String[]{destFile.getAbsolutePath()}, new String[]{StringDecoder.decrypt("")},
                (path, uri) -> Log.d(TAG, StringDecoder.decrypt("") + path + " " + uri));
        return success;
    }

    /**
     * Any exception from decoding or saving is printed and turned into false, so callers see a
     * single boolean.
     */
    public static boolean saveImageFile(Context mContext, String file) {
        Log.d(TAG, StringDecoder.decrypt("") + file + StringDecoder.decrypt(""));
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file);
            return saveBitmap(mContext, bitmap);
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    /**
     * Below Q the file is copied into DCIM/<package name> by hand; from Q on it is inserted
     * through MediaStore.
     */
    public static boolean saveVideoFile(Context mContext, String file) {
        Log.d(TAG, StringDecoder.decrypt("") + file + StringDecoder.decrypt(""));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return copyVideoToDirectory(mContext, file);
        return saveVideoToMediaStore(mContext, file);
    }

    /**
     * Inserts a row from createVideoValues stamped with the current time and fills it with
     * copyFileToUri, which also deletes the source. It then sets one decoded key on the row to 0
     * and broadcasts an intent with a decoded action that carries the row's Uri. Any exception
     * along the way is printed and returns false.
     */
    private static boolean saveVideoToMediaStore(Context mContext, String file) {
        try {
            ContentResolver resolver = mContext.getContentResolver();
            File srcFile = new File(file);
            Uri videoUri = Environment.getExternalStorageState().equals(StringDecoder.decrypt("")) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                    MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            ContentValues values = createVideoValues(mContext, srcFile, System.currentTimeMillis());

            Uri insertedUri = resolver.insert(videoUri, values);
            copyFileToUri(mContext, resolver, srcFile, insertedUri);

            // Cleared so that the update touches only the single key below and does not rewrite
            // the whole row.
            values.clear();
            values.put(StringDecoder.decrypt(""), 0);
            mContext.getContentResolver().update(insertedUri, values, null, null);
            mContext.sendBroadcast(new Intent(StringDecoder.decrypt(""), insertedUri));
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the source file in 1 KB chunks to DCIM/<package name>/<same file name> in public
     * storage. FileOutputStream truncates any existing file with that name. Unlike the MediaStore
     * path, this leaves the source file in place.
     */
    private static boolean copyVideoToDirectory(Context mContext, String file) {
        File destFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File srcFile = new File(file);
        File copyFile = new File(destFile, mContext.getPackageName() + File.separator + srcFile.getName());
        FileInputStream input = null;
        BufferedOutputStream output = null;

        boolean success = false;
        try {
            input = new FileInputStream(srcFile);
            copyFile.getParentFile().mkdirs();
            output = new BufferedOutputStream(new FileOutputStream(copyFile));
            byte[] buffer = new byte[1024];
            int length;
            // The loop stops when read returns -1 at end of file; each pass writes only the bytes
            // read, so the final partial chunk is not padded.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            // Reached only after the whole copy loop has finished, so a failed copy is neither
            // scanned nor reported as success.
            MediaScannerConnection.scanFile(mContext,
                    new String[]{copyFile.getAbsolutePath()}, new String[]{StringDecoder.decrypt("")},
                    (path, uri) -> Log.d(TAG, StringDecoder.decrypt("") + path + " " + uri));
            success = true;
        } catch (Exception e) {

            e.printStackTrace();
            success = false;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        return success;
    }
}
