package encoding;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns a form body into the bytes a WebView posts. "BASE64" gives the Base64 text (one line) of
 * the body's UTF-8 bytes; any other name gives those bytes unchanged.
 */
public class PayloadEncoder {
    public static byte[] encode(String payload, String encoding) {
        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
        if (encoding.trim().toUpperCase().equals("BASE64")) {
            return Base64.encode(bytes, Base64.NO_WRAP);
        }
        return bytes;
    }
}
