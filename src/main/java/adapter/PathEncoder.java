package adapter;

import android.net.Uri;

/**
 * Percent-encodes an attachment link for download, such as a space in a file name. Characters
 * that give a URL its shape, and existing %XX escapes, are kept, so an encoded link stays as it is.
 */
public class PathEncoder {

    public static String encode(String path) {
        return Uri.encode(path, ":/?#[]@!$&'()*+,;=%~");
    }
}
