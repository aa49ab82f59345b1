package app.adapter;

import com.ralrevan.talikhidmat.SYSTEM_Global;

/**
 * Turns a portal action name (PAGE_LOGIN, WEB_LOGIN, ...) into its URL: the action is the last path
 * segment under SYSTEM_Global.getApiBaseUrl().
 */
public class ActionResolver {
	public static String resolve(String action) {
		return SYSTEM_Global.getApiBaseUrl() + "/" + action;
	}
}
