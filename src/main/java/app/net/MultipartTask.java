package app.net;

import android.content.Context;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Sends the params and files to the portal as multipart/form-data, one part per file named by its
 * key in the files map, off the UI thread; the callback is answered on the UI thread as in HttpTask.
 */
public class MultipartTask extends HttpTask {
	public LinkedHashMap<String, File> files;

	public interface MultipartCallback extends HttpCallback {
	}

	public void configure(Context context, String method, String url, LinkedHashMap<String, String> params, LinkedHashMap<String, File> files, MultipartCallback callback) {
		super.configure(context, method, url, params, new LinkedHashMap(), callback);
		this.files = files;
	}

	@Override
	public void execute() {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Object key : params.keySet()) {
			body.addFormDataPart(String.valueOf(key), String.valueOf(params.get(key)));
		}
		for (String key : files.keySet()) {
			File file = files.get(key);
			String type = URLConnection.guessContentTypeFromName(file.getName());
			body.addFormDataPart(key, file.getName(), RequestBody.create(file, MediaType.parse(type != null ? type : "application/octet-stream")));
		}
		send(body.build());
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancel();
	}
}
