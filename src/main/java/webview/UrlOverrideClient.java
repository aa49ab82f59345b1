/*
 * Intercepts WebView navigations and hands special schemes to other apps instead of loading them.
 * Both shouldOverrideUrlLoading overloads reduce the request to a Uri and call handleUri, which
 * tests the scheme in a fixed order and starts a matching intent. A true result stops the WebView
 * from loading the URL, and false lets it load normally. The hosting activity is told of some URLs
 * through UrlListener.
 */
package webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public abstract class UrlOverrideClient extends WebViewClient {

    public AppCompatActivity activity;
    public UrlListener listener;

    /**
     * If the activity does not implement UrlListener, the cast failure is swallowed and listener
     * stays null.
     */
    public UrlOverrideClient(AppCompatActivity activity){
        this.activity = activity;
        try{
            this.listener = (UrlListener) activity;
        }catch (ClassCastException e){
        }
    }

    /**
     * The recipient is the text between the first colon and the next colon or question mark, and
     * the body is everything after the first "body=", URL-decoded. For example,
     * "sms:12345?body=Hi%20there" gives smsto:12345 with sms_body "Hi there". With no SMS app
     * installed, a short toast is shown instead.
     */
    public void sendSms(String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String[] segments = url.split("[:?]");
        String segment = segments.length > 1 ? segments[1] : "";
        Uri data = !TextUtils.isEmpty(segment) ? Uri.parse("smsto:"+segment) : Uri.parse("smsto:");
        intent.setData(data);
        if (url.contains("body=")) {
            String[] bodyParts = url.split("body=");
            String body = bodyParts.length > 1 ? bodyParts[1] : "";
            try {
                body = URLDecoder.decode(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(body)) {
                intent.putExtra("sms_body", body);
            }
        }
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "No SMS app found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Schemes are lower-cased and matched by substring in this order, so the first containing test
     * wins; for example, "tel" also matches any scheme that merely contains those letters. Each
     * matched branch returns true whether or not an app is launched, keeping the WebView from
     * loading the URL.
     */
    public boolean handleUri(Uri uri){
        uri.getHost();
        String scheme = uri.getScheme();
        if(scheme.toLowerCase().contains("tel")){
            listener.notifyUrl(uri.toString());
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(uri.toString()));
            try {
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {

            }
            return true;
        }else if(scheme.toLowerCase().contains("mailto")) {
            listener.notifyUrl(uri.toString());
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
            try {
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {

            }
            return true;
        }else if(scheme.toLowerCase().contains("sms")) {
            sendSms(uri.toString());
            return true;
        }else if(scheme.toLowerCase().contains("whatsapp")) {
            try {
                listener.notifyUrl(uri.toString());
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
                activity.startActivity(i);
            } catch (Exception e) {

            }
            return true;
        }else if(scheme.toLowerCase().contains("fb")) {
            try {
                listener.notifyUrl(uri.toString());
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
                activity.startActivity(i);
            } catch (Exception e) {

            }
            return true;
        }else if(scheme.toLowerCase().contains("intent")) {
            try {
                Intent i = Intent.parseUri(String.valueOf(uri), Intent.URI_INTENT_SCHEME);
                // Web content may only reach activities that accept browsable intents
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves resolution to action, data and
                // category, so the URI cannot name a specific target activity.
                i.setComponent(null);
                i.setSelector(null);
                activity.startActivity(i);
            } catch (Exception e) {

            }
            return true;
        }else if(scheme.toLowerCase().contains("swkid")) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                // REQUIRE_NON_BROWSER makes the launch fail rather than open a browser when no
                // other app handles the link, and that failure is caught.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                activity.startActivity(i);
            } catch (Exception e) {

            }
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        return handleUri(uri);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        return handleUri(uri);
    }

    public interface UrlListener {
        void notifyUrl(String data);
    }
}
