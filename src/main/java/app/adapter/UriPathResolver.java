package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Finds the file path behind a picked Uri: the path of a file:// Uri, or the "_data" column a
 * content provider reports. Returns null when neither gives one.
 */
public class UriPathResolver {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                // no path column for this provider
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return null;
    }
}
