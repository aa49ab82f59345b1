package portal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What the portal's stand-in keeps: the reference lists of its data file (portal-data.txt, one
 * tab-separated row per line, the first column naming the table), the accounts with their
 * profiles, and whatever the app sends (cases, files and the rest), so that later calls return it.
 */
public class Store {

    /** An account; its profile fields are the channel elements that the sign-in reply carries. */
    public static class Account {
        public final Map<String, String> profile = new LinkedHashMap<>();
        public String password;
        public String token = "";

        public String get(String field) {
            String value = profile.get(field);
            return value == null ? "" : value;
        }
    }

    /**
     * A kept record (a case, an assignment, a message...): its fields, as the replies name them,
     * and its child records by list name (a case's "attachments", "followups", "assignments"; an
     * assignment's "remarks", "discussions").
     */
    public static class Record {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, List<Record>> lists = new LinkedHashMap<>();

        public String get(String field) {
            String value = fields.get(field);
            return value == null ? "" : value;
        }

        public List<Record> list(String name) {
            return lists.computeIfAbsent(name, k -> new ArrayList<>());
        }

        /** The named fields, in that order ("" where one is unset). */
        public Map<String, String> pick(String... names) {
            Map<String, String> values = new LinkedHashMap<>();
            for (String name : names) {
                values.put(name, get(name));
            }
            return values;
        }
    }

    public final Map<String, List<String[]>> tables = new LinkedHashMap<>();
    /** The cases that the app reported, newest last. */
    public final List<Record> cases = new ArrayList<>();
    public final List<Account> accounts = new ArrayList<>();
    public final Map<String, Portal.Upload> files = new LinkedHashMap<>();
    /** Tokens that the web sign-in handed out, each naming its account. */
    public final Map<String, Account> webTokens = new LinkedHashMap<>();
    /** One-time codes that the sign-in app hands back (talikhidmat://login?code=...), each naming its account. */
    public final Map<String, Account> codes = new java.util.concurrent.ConcurrentHashMap<>();
    /** Push tokens of registered devices, each with the login id whose signed-in requests carry it ("" until one does). */
    public final Map<String, String> devices = new java.util.concurrent.ConcurrentHashMap<>();
    private int nextId = 1000;

    /** Reads portal-data.txt beside this class. */
    public static Store load() throws IOException {
        Store store = new Store();
        try (InputStream in = Store.class.getResourceAsStream("portal-data.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] row = line.split("\t", -1);
                store.tables.computeIfAbsent(row[0], k -> new ArrayList<>()).add(java.util.Arrays.copyOfRange(row, 1, row.length));
            }
        }
        for (String[] row : store.table("account")) {
            Account account = new Account();
            account.password = row[1];
            account.profile.put("user_login_id", row[0]);
            for (int i = 2; i + 1 < row.length; i += 2) {
                account.profile.put(row[i], row[i + 1]);
            }
            store.accounts.add(account);
        }
        return store;
    }

    /** Keeps a file under path in files and notes it in the record (path, size, type). */
    public void keepFile(Record record, String path, String type, byte[] data) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (type == null || type.equals("application/octet-stream")) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        type = type == null ? "application/octet-stream" : type;
        files.put(path, new Portal.Upload(name, type, data));
        record.fields.put("path", path);
        record.fields.put("attachment_size", String.valueOf(data.length));
        record.fields.put("attachment_type", type);
    }

    /** The case with the given id, or null. */
    public Record findCase(String id) {
        for (Record record : cases) {
            if (record.get("id").equals(id)) {
                return record;
            }
        }
        return null;
    }

    public List<String[]> table(String name) {
        return tables.getOrDefault(name, new ArrayList<>());
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The account named by its login id or email, or null. */
    public Account find(String loginId) {
        for (Account account : accounts) {
            if (account.get("user_login_id").equalsIgnoreCase(loginId) || account.get("user_email").equalsIgnoreCase(loginId)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account that a request's credentials name: a user id with its password (the LDAP set of
     * SYSTEM_Global.addLoginParams), or the token that the sign-in reply handed out. Null for
     * ANONYMOUS or for credentials that don't match.
     */
    public Account authenticate(Map<String, String> params) {
        String userId = params.get("__MOONLIGHT_USER_ID__");
        if (userId != null && !userId.isEmpty() && !userId.equals("ANONYMOUS")) {
            Account account = find(userId);
            return account != null && account.password.equals(params.get("__MOONLIGHT_PASSWORD__")) ? account : null;
        }
        String token = params.get("__APP_AUTH_TOKEN__");
        for (Account account : accounts) {
            if (token != null && !token.isEmpty() && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /** Starts a session for the account: a fresh token, sent back as user_login_id_xx. */
    public String openSession(Account account) {
        account.token = UUID.randomUUID().toString();
        return account.token;
    }

    /**
     * Issues a one-time code for the account, as the sign-in app's service does once the user signs
     * in there; lower case, since the app lowercases the link that brings it back.
     */
    public String issueCode(Account account) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, account);
        return code;
    }

    /** The table's row with the given id, or null. */
    public String[] row(String table, String id) {
        for (String[] row : table(table)) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** The name of a table's row with the given id, or "". */
    public String label(String table, String id) {
        String[] row = row(table, id);
        return row == null ? "" : row[1];
    }

    /** The "Name###id###ID[###PARENT_ID###parent]" option list, joined by ###SPLIT###, of a table's rows. */
    public static String options(List<String[]> rows) {
        StringBuilder out = new StringBuilder();
        for (String[] row : rows) {
            if (out.length() > 0) {
                out.append("###SPLIT###");
            }
            out.append(row[1]).append("###id###").append(row[0]);
            if (row.length > 2) {
                out.append("###PARENT_ID###").append(row[2]);
            }
        }
        return out.toString();
    }
}
