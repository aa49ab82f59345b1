package app.adapter;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.ralrevan.talikhidmat.SYSTEM_Global;

import java.util.LinkedHashMap;

import app.net.HttpTask;
import app.net.ResponseDialogs;

/**
 * Swaps the one-time code that a talikhidmat://login or ://index link brings back for the portal's
 * auth token: POSTs it (code, mode) to the PAGE_TOKEN action, whose reply is SUCCESS##SPLIT##token.
 * The token is stored (SYSTEM_Global.setAuthToken) and set on the session live data, whose
 * observers (PAGE_Login, PAGE_Home) then sign in with it.
 */
public class TokenClient {
	public static MutableLiveData<String> sessionLiveData = new MutableLiveData<>();
	public Activity activity;
	public LoadingDialog loadingDialog;

	public TokenClient(Activity activity, LoadingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	public static MutableLiveData<String> getSessionLiveData() {
		return sessionLiveData;
	}

	public void requestToken(String code, int mode) {
		HttpTask task = new HttpTask();
		LinkedHashMap params = new LinkedHashMap();
		params.put("code", "" + code);
		params.put("mode", "" + mode);
		params = SYSTEM_Global.addLoginParams(params);
		task.configure(activity.getApplicationContext(), HttpTask.METHOD_POST, ActionResolver.resolve("PAGE_TOKEN"), params, new LinkedHashMap(), new HttpTask.HttpCallback() {
			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				if (!ResponseDialogs.showResponse(activity, result)) {
					String[] parts = result.split("##SPLIT##");
					SYSTEM_Global.setAuthToken(parts[parts.length - 1].trim());
					sessionLiveData.setValue(SYSTEM_Global.getAuthToken());
				}
			}

			@Override
			public void onError(String message) {
				loadingDialog.dismiss();
				ResponseDialogs.showResponse(activity, message);
			}
		});
		loadingDialog.setTask(task);
		task.execute();
	}
}
