package portal;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import portal.Portal.Reply;
import portal.Portal.Request;

/** The portal stand-in's web pages: the web sign-in, the code-for-token exchange and device registration. */
class Web {
    /** The terms of use that the sign-in page offers as a download (a web_file row of the data file). */
    static final String TERMS = "web/terms.txt";

    static void register(Portal portal) {
        Store store = portal.store;
        for (String[] row : store.table("web_file")) {
            store.files.put(row[0], new Portal.Upload(row[0].substring(row[0].lastIndexOf('/') + 1), row[1], row[2].getBytes(StandardCharsets.UTF_8)));
        }
        portal.on("WEB_LOGIN", r -> webLogin(store, r));
        // The sign-in app's code (Store.issueCode) is good for one token, which PAGE_LOGIN takes as __APP_SWKID_TOKEN__.
        portal.on("PAGE_TOKEN", r -> {
            Store.Account account = store.codes.remove(r.get("code"));
            return Reply.text(account == null ? "ERROR##SPLIT##The sign-in code is not valid." : "SUCCESS##SPLIT##" + webToken(store, account));
        });
        portal.on("PAGE_NOTIFICATION_REGISTER_DEVICE", r -> {
            String device = r.get("__MOONLIGHT_DEVICE_REGISTERED_ID__");
            if (device.isEmpty()) {
                return Reply.text("ERROR##SPLIT##No device id.");
            }
            store.devices.putIfAbsent(device, "");
            return Reply.text("SUCCESS");
        });
    }

    /**
     * Signed-in requests carry the device's push token as well: a registered device is recorded
     * against the account whose request carries it.
     */
    static void tieDevice(Store store, Request r) {
        String device = r.get("__MOONLIGHT_DEVICE_REGISTERED_ID__");
        if (r.user != null && store.devices.containsKey(device)) {
            store.devices.put(device, r.user.get("user_login_id"));
        }
    }

    static String webToken(Store store, Store.Account account) {
        String token = UUID.randomUUID().toString();
        store.webTokens.put(token, account);
        return token;
    }

    /**
     * The web sign-in: a form that posts back here; once the user id and password match, a page
     * whose script hands a web token to the app's bridge (AUTHTOKEN SET) and closes (CLOSEPAGE).
     */
    static Reply webLogin(Store store, Request r) {
        String body = "";
        if (r.params.containsKey("username")) {
            Store.Account account = store.find(r.get("username"));
            if (account != null && account.password.equals(r.get("password"))) {
                return Reply.html(page("Signed in", "<p>Signed in as " + account.get("user_name") + ".</p><script>"
                        + "Android.callBack('{\"APP\":{\"sys_module\":\"AUTHTOKEN\",\"sys_type\":\"SET\",\"sys_value\":\"" + webToken(store, account) + "\",\"sys_request_code\":1}}');"
                        + "Android.callBack('{\"APP\":{\"sys_module\":\"CLOSEPAGE\"}}');</script>"));
            }
            body = "<p class=\"error\">Wrong user id or password.</p>";
        }
        return Reply.html(page("Sign in", body + "<form method=\"post\"><input name=\"username\" placeholder=\"User id\">"
                + "<input name=\"password\" type=\"password\" placeholder=\"Password\"><button type=\"submit\">Sign in</button></form>"
                + "<p><a href=\"" + TERMS + "\" download>Terms of use</a></p>"));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
