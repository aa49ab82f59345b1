package network;

import android.app.Activity;
import android.widget.Toast;

import com.ralrevan.talikhidmat.R;

import okhttp3.Response;

/**
 * Tells the user that a download failed, with the server's status or the error's message. It may
 * be called from any thread.
 */
public class ErrorReporter {

    public Activity activity;

    public ErrorReporter(Activity activity) {
        this.activity = activity;
    }

    public void report(Response response) {
        show(response.code() + " " + response.message());
    }

    public void reportException(Exception e) {
        show("" + e.getMessage());
    }

    public void show(final String detail) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, activity.getString(R.string.download_failed, detail), Toast.LENGTH_LONG).show();
            }
        });
    }
}
