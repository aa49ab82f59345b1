package app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;

import http.HttpCall;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one request to the portal off the UI thread: the params as form fields
 * (application/x-www-form-urlencoded), the second map as request headers. The callback is answered
 * on the UI thread, onSuccess with the body of a 2xx reply, onError with the transport error or
 * the HTTP status. A cancelled task answers neither.
 */
public class HttpTask implements HttpCall {
	public static final String METHOD_POST = "POST";
	public static final OkHttpClient client = new OkHttpClient();

	public String method, url;
	public LinkedHashMap params, headers;
	public HttpCallback callback;
	public Call call;
	public volatile boolean cancelled;

	public interface HttpCallback {
		void onSuccess(String body);
		void onError(String message);
	}

	public void configure(Context context, String method, String url, LinkedHashMap params, LinkedHashMap headers, HttpCallback callback) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.headers = headers;
		this.callback = callback;
	}

	public void execute() {
		send(form(params));
	}

	public static FormBody form(LinkedHashMap params) {
		FormBody.Builder form = new FormBody.Builder();
		for (Object key : params.keySet()) {
			form.add(String.valueOf(key), String.valueOf(params.get(key)));
		}
		return form.build();
	}

	/**
	 * Runs the request on OkHttp's threads and hands the answer to the main looper.
	 */
	public void send(RequestBody body) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Request.Builder request = new Request.Builder().url(url).method(method, body);
		for (Object key : headers.keySet()) {
			request.header(String.valueOf(key), String.valueOf(headers.get(key)));
		}
		call = client.newCall(request.build());
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call c, IOException e) {
				answer(handler, false, "" + e.getMessage());
			}

			@Override
			public void onResponse(Call c, Response response) throws IOException {
				try {
					answer(handler, response.isSuccessful(), response.isSuccessful() ? response.body().string() : response.code() + " " + response.message());
				} catch (IOException e) {
					answer(handler, false, "" + e.getMessage());
				} finally {
					response.close();
				}
			}
		});
	}

	public void answer(Handler handler, final boolean success, final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (success) {
					callback.onSuccess(text);
				} else {
					callback.onError(text);
				}
			}
		});
	}

	@Override
	public void cancel() {
		cancelled = true;
		if (call != null) {
			call.cancel();
		}
	}
}
