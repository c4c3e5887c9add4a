/*
 * Static helpers for copying files and content URIs into place, turning content or file URIs into
 * File objects and display names, finding app directories on removable storage, guessing a text
 * file's encoding from its first bytes, formatting timestamps and resolving theme attributes. The
 * methods are independent except that getSdCardFilesDirPathList relies on isMountedBasePath and
 * the File overload of getNameWithoutExtension delegates to the String one. Each date helper
 * reuses one shared SimpleDateFormat built with the default locale and time zone.
 */
package com.jallevio.garakuta.commonlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UtilCommon {

    private static final String TAG = "UtilCommon";

    /**
     * The file name is appended to the files directory with no separator, so fileName must begin
     * with a slash. On any exception the error is logged and false returned; the streams are closed
     * either way.
     */
    public static Boolean CopyFileToAppDir(Context context, Uri uri, String fileName) {

        // The input is opened first, so if the URI cannot be opened no output file is created.
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(context.getFilesDir() + fileName)) {

            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            int bytesRead;

            while (-1 != (bytesRead = is.read(buffer))) {
                os.write(buffer, 0, bytesRead);
            }
            return true;
        }
        catch (Exception e) {
            Log.v(TAG, String.format("CopyFileToAppDir : Error %s", e.getMessage()));
        }

        return false;
    }


    /**
     * The 0.5f is a rounding offset for callers that truncate to int; for example 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0.
     */
    public static float dp2px(final int dp, final Context context) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * metrics.density + 0.5f;
    }

    /**
     * Formats as year/month/day and 24-hour hours:minutes; the same instance serves every call.
     */
    static DateFormat yyyymmddhhmm = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    public static String convertLongToYyyymmddhhmm(long time) {
        return yyyymmddhhmm.format(new Date(time));
    }

    /**
     * Shares one instance across calls, like the full date formatter above.
     */
    static DateFormat hhmm = new SimpleDateFormat("HH:mm");
    public static String convertLongToHhmm(long time) {
        return hhmm.format(new Date(time));
    }

    public static  boolean FileCopy(File src, File dest) {
        boolean bDone;

        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dest);

            FileChannel fin = is.getChannel();
            FileChannel fout = os.getChannel();

            // The size is read once, and the loop repeats because transferTo may move fewer bytes
            // than asked; passing size as the count is capped at end of file, so 10 MB moved as 8
            // MB then the remaining 2 MB ends with position equal to size.
            long size = fin.size();
            long position = 0;
            while (position < size) {
                position += fin.transferTo(position, size, fout);
            }
            bDone = true;
        }
        catch (FileNotFoundException ex){
            ex.printStackTrace();
            bDone =  false;
        } catch (IOException ex) {
            ex.printStackTrace();
            bDone =  false;
        }
        finally {
            // Closing each stream also closes the channel obtained from it.
            try {
                if (null != is) {
                    is.close();
                }

                if (null != os) {
                    os.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // On failure any partly written destination is removed, so a false result leaves no
        // truncated copy behind.
        if (!bDone && dest.exists()) {
            dest.delete();
        }

        return bDone;
    }

    /**
     * Asks the media scanner to index the file so it shows up to media queries.
     */
    public static void RegistFileToMediaStore(Context context, File target) {
        Uri contentUri = Uri.fromFile(target);

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
    }

    /**
     * Returns the text after the last dot, or the whole name when there is none: "a.tar.gz" gives
     * "gz", "name." gives "" and "README" gives "README".
     */
    public static String getFileExtension(String filename) {

        if (filename == null) {
            return null;
        }

        String extension = filename;

        int dp = filename.lastIndexOf(".");
        if (dp != -1) {
            extension = filename.substring(dp + 1);
        }

        return extension;
    }

    public static String getNameWithoutExtension(File file) {
        String filename = file.getName();

        return getNameWithoutExtension(filename);
    }

    /**
     * Cuts at the last dot: "a.tar.gz" gives "a.tar", ".hidden" gives "" and a name without a dot
     * comes back unchanged; a null name throws NullPointerException.
     */
    public static String getNameWithoutExtension(String filename) {
        String filenameWithoutExtension = filename;

        int dp = filename.lastIndexOf('.');

        if (dp != -1) {
            filenameWithoutExtension = filename.substring(0, dp);
        }

        return filenameWithoutExtension;
    }

    /**
     * Switching on a String throws NullPointerException when the URI has no scheme; schemes other
     * than content and file give null.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        File file = null;

        Log.v(TAG, "path = " + uri.getPath());

        switch (uri.getScheme()) {
            case "content":
                // substring(5) drops "/file" but keeps the following slash, so
                // "/file/Download/a.txt" maps to the external storage root plus "/Download/a.txt".
                if (uri.getPath().indexOf("/file/") == 0) {
                    file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                            uri.getPath().substring(5));

                } else {
                    // Otherwise asks the provider for its DATA column and uses the first row; no
                    // cursor, no row or a null value leaves the result null.
                    String path = null;
                    String[] proj = new String[] {
                            MediaStore.MediaColumns.DATA
                    };
                    Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        }

                        cursor.close();

                        if (path != null) {
                            file = new File(path);
                        }
                    }
                }
                break;
            case "file":
                file = new File(uri.getPath());

                break;
            default:
                break;
        }

        return file;
    }

    /**
     * A null URI or an unhandled scheme gives null; for content URIs getColumnIndexOrThrow throws
     * IllegalArgumentException if the provider omits DISPLAY_NAME.
     */
    public static String getFileNameFromUri(Context context, Uri uri) {

        if (uri == null) {
            return null;
        }

        String filename = null;

        switch (uri.getScheme()) {
            case "content":
                String[] proj = new String[] {
                        OpenableColumns.DISPLAY_NAME
                };

                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        filename = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                    }
                    cursor.close();
                }

                break;
            case "file":
                // For file URIs the name is just the last segment of the path.
                filename = new File(uri.getPath()).getName();
                break;
            default:
                break;
        }

        return  filename;
    }


    /**
     * getExternalFilesDirs returns one entry per storage volume, with null for a volume that is
     * not available; only removable volumes are kept, each path once.
     */
    public static List<String> getSdCardFilesDirPathListForLollipop(Context context) {
        List<String> pathList = new ArrayList<>();
        File[] fs = context.getExternalFilesDirs(null);
        for (File f : fs) {
            if (f != null) {
                String path = f.getAbsolutePath();
                if (Environment.isExternalStorageRemovable(f) &&
                        !pathList.contains(path)) {
                    pathList.add(path);
                }
            }
        }
        return pathList;
    }

    //取り外し可能でマウントされているSDカード上のアプリ用ディレクトリのパス一覧を取得する。
    public static List<String> getSdCardFilesDirPathList(Context context) {
        // Reads the volume list through reflection on StorageManager and each volume object; any
        // of the three caught reflection errors stops the scan and returns the paths found so far.
        List<String> pathList = new ArrayList<>();

        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumeList = sm.getClass().getDeclaredMethod( "getVolumeList");
            Object[] volumeList = (Object[]) getVolumeList.invoke(sm);
            for (Object o: volumeList) {
                Method getPathFile = o.getClass().getDeclaredMethod("getPathFile");
                File volumePathFile = (File) getPathFile.invoke(o);
                String path = volumePathFile.getAbsolutePath();
                Method isRemovable = o.getClass().getDeclaredMethod("isRemovable");
                if ((boolean) isRemovable.invoke(o)) {
                    // Builds the app's files directory on that volume, for example "/mnt/sdcard2"
                    // becomes "/mnt/sdcard2/Android/data/<package>/files".
                    String filesPath = path + "/Android/data/" + context.getPackageName() + "/files";
                    // The mount check tests the volume root, not the files directory, and
                    // duplicates are skipped.
                    if (isMountedBasePath(path) && !pathList.contains(filesPath)) {
                        pathList.add(filesPath);
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // On KitKat only, the array returned here is discarded; the call does not change pathList.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            context.getExternalFilesDirs(null);
        }

        return pathList;
    }

    //Mountされているか確認
    private static boolean isMountedBasePath(String target) {
        // A substring match on each line of /proc/mounts, so the target counts as mounted if it
        // appears anywhere in any line; read errors are logged and the result found so far is
        // returned.
        File file = new File("/proc/mounts");
        if (!file.exists()) {
            return false;
        }

        boolean bMounted = false;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String s;
            while (true) {
                s = br.readLine();
                if (s == null) {
                    break;
                }

                if (s.contains(target)) {
                    bMounted = true;
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bMounted;
    }

    /**
     * Tries each candidate charset in order on the first 512 bytes and returns the first that
     * decodes without error, or "" for an empty file or when every candidate fails; pure ASCII
     * input matches UTF-8 first.
     */
    public static String detectCharacterCode(String fileName) throws IOException {
        final int maxByte = 512;
        String retCharCode = "";
        byte[] bs = new byte[maxByte];
        final int charcodeCount = 5;
        String[] charcodes = new String[charcodeCount];
        charcodes[0] = "UTF-8";
        charcodes[1] = "Shift_JIS";
        charcodes[2] = "EUC-JP";
        charcodes[3] = "ISO-2022-JP";
        charcodes[4] = "UTF-16";

        // Open and read errors propagate to the caller as IOException.
        FileInputStream fileInputStream = new FileInputStream(fileName);
        int size = fileInputStream.read(bs);
        fileInputStream.close();
        // read returns -1 for an empty file, which ends up here.
        if (size <= 0) {
            return retCharCode;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(bs);
        for (int i = 0; i < charcodeCount; ++i) {
            if (Charset.isSupported(charcodes[i])) {
                Charset charset = Charset.forName(charcodes[i]);
                CharsetDecoder decoder = charset.newDecoder();
                // The output holds size chars; once it fills, decode reports overflow, which
                // isError does not count, so a candidate is judged only on the bytes decoded up to
                // that point.
                CharBuffer charBuffer = CharBuffer.allocate(size);
                CoderResult result = decoder.decode(byteBuffer, charBuffer, true);

                if (!result.isError()) {
                    retCharCode = charcodes[i];
                    break;
                } else {
                    // A failed decode has advanced the buffer, so it is rewound to let the next
                    // candidate start at byte 0.
                    byteBuffer.rewind();
                }

            }
        }

        return retCharCode;
    }


    // Theme関係
    public static int getThemeColor(Activity activity, int themeResId) {
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(themeResId, typedValue, true);
        return ResourcesCompat.getColor(
                activity.getResources(),
                typedValue.resourceId,
                theme);
    }

    /**
     * The result of resolveAttribute is ignored, so an attribute the theme lacks gives back a
     * TypedValue still at its defaults.
     */
    public static TypedValue getTypeValue(Activity activity, int themeResId) {
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(themeResId, typedValue, true);
        return typedValue;
    }

}
