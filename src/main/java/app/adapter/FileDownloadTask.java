/*
 * Every outcome of the enqueued POST ends in answer, which hops to the activity's UI thread and
 * passes the result along with meta unchanged. The callback must be set before the reply can
 * arrive, since answer calls it without a check.
 */
package app.adapter;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import app.net.HttpTask;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * POSTs the params as form fields to a URL off the UI thread and saves the reply's body as
 * dirPath/fileName, then answers the callback on the UI thread with "TRUE", or with the error text.
 */
public class FileDownloadTask {
	public Activity activity;
	public LinkedHashMap params, meta;
	public String dirPath, fileName;
	public ResultCallback callback;

	public FileDownloadTask(Activity activity, LinkedHashMap params, String dirPath, String fileName, LinkedHashMap meta) {
		this.activity = activity;
		this.params = params;
		this.dirPath = dirPath;
		this.fileName = fileName;
		this.meta = meta;
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public void execute(String url) {
		// form sends each entry as String.valueOf(key)=String.valueOf(value), so params must not
		// be null.
		HttpTask.client.newCall(new Request.Builder().url(url).post(HttpTask.form(params)).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// The "" + turns a null message into the text "null" rather than a null result.
				answer("" + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						// A non-2xx reply, such as "404 Not Found", is reported and no folder or
						// file is created.
						answer(response.code() + " " + response.message());
						return;
					}
					new File(dirPath).mkdirs();
					File file = new File(dirPath, fileName);
					BufferedSink sink = Okio.buffer(Okio.sink(file));
					try {
						sink.writeAll(response.body().source());
						sink.close();
					} catch (IOException e) {
						try {
							sink.close();
						} catch (IOException ignored) {
						}
						// The partial file is removed, and rethrowing hands its message to the
						// outer catch.
						file.delete();
						throw e;
					}
					answer("TRUE");
				} catch (IOException e) {
					answer("" + e.getMessage());
				} finally {
					// Runs on every path, including the early non-2xx return.
					response.close();
				}
			}
		});
	}

	public void answer(final String result) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result, meta);
			}
		});
	}
}
