package app.adapter;

import java.util.LinkedHashMap;

/**
 * Answer of a FileDownloadTask: result is "TRUE" once the file is saved, else the error text;
 * params is the meta map the task was given.
 */
public interface ResultCallback {
	void onResult(String result, LinkedHashMap params);
}
