/*
 * Checks a reported case's fields in a fixed order: name, phone, a labelled category, a non-blank
 * message, a district under the given division, and numeric coordinates when is_use_map is "true"
 * in any case. The reply names only the first gap. A valid report becomes a Record with a new
 * store id, a TK/year/id case number and NEW status, with each upload kept under files/id/.
 */
package portal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import portal.Portal.Reply;
import portal.Portal.Request;

/**
 * The portal stand-in's PAGE_NEW_CASE: checks a reported case, keeps it in store.cases (fields
 * named as the PAGE_CASE reply's elements, owner = the reporter's user_id or "" for a guest) with
 * its photos in store.files and the case's "attachments" list, and answers SUCCESS##SPLIT##id.
 */
class NewCases {
    static void register(Portal portal) {
        portal.on("PAGE_NEW_CASE", r -> report(portal.store, r));
    }

    static Reply report(Store store, Request r) {
        boolean useMap = r.get("is_use_map").equalsIgnoreCase("true");
        String missing = r.get("user_name").isEmpty() ? "your name" : r.get("user_tel").isEmpty() ? "your phone number"
                : store.label("case_category", r.get("case_category")).isEmpty() ? "the category"
                : r.get("case_message").trim().isEmpty() ? "the message"
                : !isChild(store, "district", r.get("reported_district"), r.get("reported_division")) ? "the division and district"
                : useMap && !(isNumber(r.get("map_latitude")) && isNumber(r.get("map_longitude"))) ? "the point on the map" : null;
        if (missing != null) {
            return Reply.text("ERROR##SPLIT##Please give " + missing + ".");
        }
        Store.Record c = new Store.Record();
        String id = store.newId();
        Date now = new Date();
        Map<String, String> f = c.fields;
        f.put("id", id);
        f.put("owner", r.user == null ? "" : r.user.get("user_id"));
        f.put("case_no", "TK/" + new SimpleDateFormat("yyyy").format(now) + "/" + id);
        f.put("case_category_label_raw", r.get("case_category"));
        f.put("case_category_label", store.label("case_category", r.get("case_category")));
        f.put("case_status_raw", "NEW");
        f.put("case_status", "New");
        f.put("case_datetime_created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
        f.put("message", r.get("case_message"));
        f.put("is_old_case", "FALSE");
        f.put("is_use_map", useMap ? "TRUE" : "FALSE");
        f.put("map_latitude", useMap ? r.get("map_latitude") : "");
        f.put("map_longitude", useMap ? r.get("map_longitude") : "");
        f.put("requester_name", r.get("user_name"));
        f.put("requester_tel", r.get("user_tel"));
        f.put("requester_email", r.get("user_email"));
        f.put("requester_ic_type", store.label("ic_type", r.get("user_ic_type")));
        f.put("requester_ic_no", r.get("user_ic_no"));
        f.put("division_raw", r.get("reported_division"));
        f.put("division", store.label("division", r.get("reported_division")));
        f.put("district_raw", r.get("reported_district"));
        f.put("district", store.label("district", r.get("reported_district")));
        f.put("locality_id", r.get("reported_locality"));
        f.put("locality", store.label("locality", r.get("reported_locality")));
        f.put("permission_follow_up", "TRUE");
        f.put("permission_rating_view", "FALSE");
        f.put("permission_rating_add", "FALSE");
        r.files.forEach((name, upload) -> {
            Store.Record photo = new Store.Record();
            photo.fields.put("name", upload.fileName);
            photo.fields.put("caption", r.get("filedesc_" + name));
            store.keepFile(photo, "files/" + id + "/" + upload.fileName, upload.contentType, upload.data);
            c.list("attachments").add(photo);
        });
        store.cases.add(c);
        return Reply.text("SUCCESS##SPLIT##" + id);
    }

    /** Whether the table's row id exists and has the given parent id. */
    static boolean isChild(Store store, String table, String id, String parent) {
        String[] row = store.row(table, id);
        return row != null && row.length > 2 && row[2].equals(parent);
    }

    static boolean isNumber(String value) {
        return value.matches("-?[0-9]+(\\.[0-9]+)?");
    }
}
