package network;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a page and hands the text of its title element to the callback, or "" when the page
 * cannot be reached or has no title. The callback runs on OkHttp's worker thread.
 */
public class UrlTitleFetcher {

    public void fetch(final UrlTitleCallback callback, String url) {
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    callback.onResult("");
                    return;
                }
                Matcher matcher = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                        .matcher(body);
                callback.onResult(matcher.find() ? matcher.group(1).trim() : "");
            }
        });
    }

    public interface UrlTitleCallback {
        void onResult(String title);
    }
}
