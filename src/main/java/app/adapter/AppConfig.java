/*
 * Holds app-wide static settings. These are a version tag, a debug flag, a query-string builder
 * for session and device details, a list of allowed asset URL prefixes with its check, a routine
 * that walks text in bounded line pieces, and a shared sparse array. Every member is static.
 */
package app.adapter;

import android.os.Build;
import android.util.SparseArray;

import com.ralrevan.talikhidmat.SYSTEM_Global;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public abstract class AppConfig {
    public static String versionTag = "20201119_1";

    public static boolean debugMode = false;

    // URL query string carrying the auth token, device OS and app details
    public static String buildAuthQuery() {
        try {
            // Each value is percent-encoded, so a token containing "&" or "=" cannot split or add
            // parameters; spaces become "+".
            return "__BS_AUTH_TOKEN__=" + URLEncoder.encode(SYSTEM_Global.getAuthToken(), "UTF-8")
                    + "&__BS_DEVICE_OS__=android&__BS_DEVICE_OS_VERSION__=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")
                    + "&__BS_APP_VERSION__=" + URLEncoder.encode("2.2.2", "UTF-8")
                    + "&__BS_APP_ID__=" + URLEncoder.encode("com.example.app", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must be supported on every Java platform, so this empty fallback only
            // satisfies the checked exception.
            return "";
        }
    }

    public static List<String> allowedUrlPrefixes = Arrays.asList(
            "https://appassets.androidplatform.net/assets/testing/",
            "https://appassets.androidplatform.net/pfiles/",
            "https://appassets.androidplatform.net/onlyme/",
            "https://appassets.androidplatform.net/assets/bubbleshell/");

    public static boolean isAllowedUrl(String url) {
        for (String prefix : allowedUrlPrefixes) {
            // This is a plain prefix test with the trailing slash included, so ".../pfiles/a.html"
            // passes but ".../pfilesX/a.html" does not. A null url throws NullPointerException.
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks a string line by line, in pieces of at most 255 characters.
     */
    public static void logChunked(String message) {
        int maxLen = 255;
        int len = message.length();
        int start = 0;
        while (start < len) {
            int newline = message.indexOf('\n', start);
            int end = (newline == -1) ? len : newline;
            int s = start;
            while (s < end) {
                // A 600-character line gives ranges 0–255, 255–510 and 510–600. An empty line
                // between two newlines gives no piece.
                int e = Math.min(end, s + maxLen);
                new StringBuilder().append("").append(message.substring(s, e));
                s = e;
            }
            start = end + 1;
        }
    }

    public static SparseArray pendingRequests = new SparseArray();
}
