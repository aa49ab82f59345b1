/*
 * Replaces the WebView's built-in JavaScript alert and confirm boxes with an AlertDialogFragment
 * shown on the activity. Each dialog completes the page's JsResult from its button. If building or
 * showing the fragment throws, the result is cancelled at once so the script is not left blocked.
 */
package webview;

import com.ralrevan.talikhidmat.R;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.AlertDialogFragment;

public abstract class JsDialogChromeClient extends WebChromeClient {

    public AppCompatActivity activity;

    public JsDialogChromeClient(AppCompatActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
        try{
            AlertDialogFragment dialogFragment = new AlertDialogFragment();
            dialogFragment.setMessage(message);
            dialogFragment.setPositiveButton(activity.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                    dialog.dismiss();
                }
            });
            dialogFragment.show(activity.getSupportFragmentManager(),"");
        }catch (Exception e){
            result.cancel();
        }
        // Returning true tells WebView the client handles the dialog, so it shows none of its own.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
        try{
            AlertDialogFragment dialogFragment = new AlertDialogFragment();
            dialogFragment.setMessage(message);
            // The positive button carries the cancel label and cancels, while the negative button
            // carries the OK label and confirms, so confirm() in the page returns true only
            // through the OK button.
            dialogFragment.setPositiveButton(activity.getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                    dialog.dismiss();
                }
            });
            dialogFragment.setNegativeButton(activity.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                    dialog.dismiss();
                }
            });
            dialogFragment.show(activity.getSupportFragmentManager(),"");
        }catch (Exception e){
            result.cancel();
        }
        return true;
    }
}
