package encoding;

import java.io.UnsupportedEncodingException;

/**
 * Turns a form body into the bytes a WebView posts, in the named charset. A name that is no
 * charset, such as "BASE64", gives the body's bytes in the default charset, so the form posts as it is.
 */
public class PayloadEncoder {
    public static byte[] encode(String payload, String encoding) {
        try {
            return payload.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            return payload.getBytes();
        }
    }
}
