package portal;

import portal.Portal.Reply;
import portal.Portal.Request;

/**
 * The portal stand-in's account actions: sign-in and sign-out, registration and its confirmation,
 * the password reset notice, profile updates and the option lists.
 */
class Accounts {
    static final String[] OPTION_LISTS = {"country", "state", "division", "district", "ic_type", "case_category", "agency_category", "satisfy"};

    static void register(Portal portal) {
        Store store = portal.store;
        portal.on("PAGE_LOGIN", r -> login(store, r));
        portal.on("PAGE_LOGOUT", r -> {
            if (r.user != null) {
                r.user.token = "";
            }
            return Reply.text("SUCCESS");
        });
        portal.on("PAGE_OPTION", r -> {
            Xml xml = new Xml();
            for (String list : OPTION_LISTS) {
                xml.field("option_" + list, Store.options(store.table(list)));
            }
            return Reply.xml(xml.toString());
        });
        portal.on("PAGE_REGISTER", r -> registerAccount(store, r));
        portal.on("PAGE_CONFIRMATION", r -> {
            Store.Account account = store.find(r.get("user_email"));
            if (account == null || !account.password.equals(r.get("user_password"))) {
                return Reply.text("ERROR##SPLIT##Wrong email or password.");
            }
            account.profile.put("user_status", "ACTIVE");
            return Reply.text("SUCCESS");
        });
        portal.on("PAGE_FORGOT_PASSWORD", r -> Reply.text(store.find(r.get("user_email")) == null
                ? "ERROR##SPLIT##No account uses " + r.get("user_email") + "."
                : "NOTICE##SPLIT##A link to reset the password was sent to " + r.get("user_email") + "."));
        portal.on("PAGE_PROFILE_UPDATE", r -> updateProfile(store, r));
    }

    /**
     * Signs in with a user id and password, a token from the web sign-in, or a session's own
     * credentials (a profile reload), and answers the profile. A sign-in (__MOONLIGHT_APP_LOGIN__)
     * opens a fresh session token; a reload keeps the session that the app holds.
     */
    static Reply login(Store store, Request r) {
        Store.Account account = r.user;
        String token = r.get("__APP_SWKID_TOKEN__");
        if (!token.isEmpty()) {
            account = store.webTokens.get(token);
        }
        if (account == null) {
            return Reply.text("ERROR##SPLIT##Wrong user id or password.");
        }
        Xml xml = new Xml().fields(account.profile);
        String session = r.get("__MOONLIGHT_APP_LOGIN__").equals("true") ? store.openSession(account) : account.token;
        return Reply.xml(xml.field("user_login_id_xx", session).toString());
    }

    static Reply registerAccount(Store store, Request r) {
        if (store.find(r.get("user_email")) != null) {
            return Reply.text("ERROR##SPLIT##The email " + r.get("user_email") + " is already registered.");
        }
        if (!r.get("user_password").equals(r.get("user_password_confirm"))) {
            return Reply.text("ERROR##SPLIT##The passwords do not match.");
        }
        Store.Account account = new Store.Account();
        account.password = r.get("user_password");
        account.profile.put("user_login_id", r.get("user_email"));
        account.profile.put("user_id", store.newId());
        account.profile.put("user_type", "PUBLIC");
        account.profile.put("is_public_user", "TRUE");
        account.profile.put("user_status", "REGISTER");
        account.profile.put("login_method", "LDAP");
        account.profile.put("user_country_raw", r.get("user_country"));
        account.profile.put("user_country", store.label("country", r.get("user_country")));
        account.profile.put("user_state_raw", r.get("user_state"));
        account.profile.put("user_state", store.label("state", r.get("user_state")));
        details(store, account, r);
        store.accounts.add(account);
        return Reply.text("SUCCESS##SPLIT##" + account.get("user_id"));
    }

    /** The details that both the registration and the profile form send. */
    private static void details(Store store, Store.Account account, Request r) {
        account.profile.put("user_name", r.get("user_full_name"));
        account.profile.put("user_email", r.get("user_email"));
        account.profile.put("user_address", r.get("user_address"));
        account.profile.put("user_ic_type_raw", r.get("user_ic_type"));
        account.profile.put("user_ic_type", store.label("ic_type", r.get("user_ic_type")));
        account.profile.put("user_ic_no", r.get("user_ic_no"));
        account.profile.put("mobile_no", r.get("user_tel"));
        account.profile.put("user_division_raw", r.get("user_division"));
        account.profile.put("user_division", store.label("division", r.get("user_division")));
        account.profile.put("user_district_raw", r.get("user_district"));
        account.profile.put("user_district", store.label("district", r.get("user_district")));
    }

    static Reply updateProfile(Store store, Request r) {
        Store.Account account = r.user;
        if (account == null) {
            return Reply.text("ERROR##SPLIT##Please sign in again.");
        }
        boolean newPassword = !r.get("new_password").isEmpty();
        if (newPassword && !account.password.equals(r.get("current_password"))) {
            return Reply.text("ERROR##SPLIT##The current password is wrong.");
        }
        if (newPassword && !r.get("new_password").equals(r.get("new_password_confirm"))) {
            return Reply.text("ERROR##SPLIT##The new passwords do not match.");
        }
        details(store, account, r);
        account.profile.put("user_hide_case", r.get("hide_cases"));
        account.profile.put("user_prefer_lang", r.get("preferred_lang"));
        if (r.params.containsKey("user_secondary_account")) {
            account.profile.put("user_secondary_account", r.get("user_secondary_account"));
        }
        if (newPassword) {
            account.password = r.get("new_password");
            account.token = "";
            return Reply.text("SUCCESS_WITH_LOGOUT##SPLIT##Your password was changed. Please sign in again.");
        }
        return Reply.text("SUCCESS##SPLIT##Your profile was saved.");
    }
}
