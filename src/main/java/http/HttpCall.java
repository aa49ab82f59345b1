package http;

/**
 * A portal request that is under way (app.net.HttpTask, app.net.MultipartTask). A dialog that holds
 * one cancels it when the user cancels the dialog; a cancelled call answers no callback.
 */
public interface HttpCall {
	void cancel();
}
