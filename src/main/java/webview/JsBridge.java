/*
 * Receives messages from page JavaScript through methods annotated @JavascriptInterface and routes
 * them to the hosting activity. callBack parses the JSON string, reads APP.sys_module and
 * normalises it by trimming and upper-casing. It then calls the one ModuleListener method whose
 * name matches, passing the untouched module string and the whole parsed object. Messages with no
 * APP key or an unknown module are ignored.
 */
package webview;

import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.util.Locale;

public class JsBridge {

    public ModuleListener listener;
    public AppCompatActivity activity;

    /**
     * The listener is the activity itself; if it does not implement ModuleListener, the
     * ClassCastException is swallowed and listener stays null.
     */
    public JsBridge(AppCompatActivity activity){
        this.activity = activity;
        try{
            this.listener = (ModuleListener) activity;
        }catch (ClassCastException e){
        }
    }

    /**
     * WebView calls this on its own background thread, not the UI thread, so listener methods
     * receive the call there. Any exception, including a JSONException from a missing sys_module
     * or a malformed string, is caught and printed.
     */
    @JavascriptInterface
    public void callBack(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if(jsonObject.has("APP")){
                String sysModule = jsonObject.getJSONObject("APP").getString("sys_module");
                // Locale.ROOT keeps case mapping independent of the device language, so a name
                // such as "isAppInstalled" still becomes ISAPPINSTALLED under a Turkish locale.
                // For example, {"APP":{"sys_module":" openPage "}} matches OPENPAGE and calls
                // openPage(" openPage ", object) with the spaces kept.
                if(sysModule.trim().toUpperCase(Locale.ROOT).equals("OPENPAGE")) {
                    listener.openPage(sysModule,jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("CLOSEPAGE")) {
                    listener.closePage(sysModule,jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("REFRESHPAGE")) {
                    listener.refreshPage(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("JSONSTORAGE")) {
                    listener.jsonStorage(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("DEVICEINFO")) {
                    listener.deviceInfo(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("ISAPPINSTALLED")) {
                    listener.isAppInstalled(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("AUTHTOKEN")) {
                    listener.authToken(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("OPENWITH")) {
                    listener.openWith(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("SHAREDATA")) {
                    listener.shareData(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("ISNIGHTMODEENABLE")) {
                    listener.isNightModeEnable(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("ISLOCATIONENABLE")) {
                    listener.isLocationEnable(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("ISLOCATIONPERMISSIONENABLE")) {
                    listener.isLocationPermissionEnable(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("CHECKCONNECTION")) {
                    listener.checkConnection(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("EKYC")) {
                    listener.ekyc(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("SWKID2")) {
                    listener.swkid2(sysModule, jsonObject);
                }else if(sysModule.trim().toUpperCase(Locale.ROOT).equals("TEMPCODE")) {
                    listener.tempCode(sysModule, jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the string and reads SETTING.language; any failure, including a missing key, is
     * swallowed without a trace.
     */
    @JavascriptInterface
    public void getConfig(String jsonData) {
        try {
            JSONObject get_json_setting = new JSONObject(jsonData);
            get_json_setting.getJSONObject("SETTING").getString("language");
        } catch (Exception e) {

        }
    }

    /**
     * Implemented by the hosting activity, with one method per sys_module value that callBack
     * recognises. Each method gets the original module string and the full JSON object so it can
     * read its own fields.
     */
    public interface ModuleListener {
        void jsonStorage(String sysModule, JSONObject jsonDataRaw);
        void deviceInfo(String sysModule, JSONObject jsonDataRaw);
        void isAppInstalled(String sysModule, JSONObject jsonDataRaw);
        void shareData(String sysModule, JSONObject jsonDataRaw);
        void authToken(String sysModule, JSONObject jsonDataRaw);
        void ekyc(String sysModule, JSONObject jsonDataRaw);
        void swkid2(String sysModule, JSONObject jsonDataRaw);
        void openWith(String sysModule, JSONObject jsonDataRaw);
        void isNightModeEnable(String sysModule, JSONObject jsonDataRaw);
        void isLocationEnable(String sysModule, JSONObject jsonDataRaw);
        void isLocationPermissionEnable(String sysModule, JSONObject jsonDataRaw);
        void checkConnection(String sysModule, JSONObject jsonDataRaw);
        void tempCode(String sysModule, JSONObject jsonDataRaw);
        void closePage(String sysModule, JSONObject jsonDataRaw);
        void openPage(String sysModule, JSONObject jsonDataRaw);
        void refreshPage(String sysModule, JSONObject jsonDataRaw);
    }
}
