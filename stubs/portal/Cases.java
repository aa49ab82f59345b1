package portal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import portal.Portal.Reply;
import portal.Portal.Request;

/**
 * The portal stand-in's case actions: case lists, a case (fields named as PAGE_CASE's elements, plus
 * owner, the reporter's user_id), its photos, rating and follow-up thread, seeded from the data file.
 */
class Cases {
    static final int PER_PAGE = 5;
    /** The PAGE_CASE elements sent as a case keeps them ("" when it has none). */
    static final String[] CASE_FIELDS = {"id", "case_no", "case_category_label_raw", "case_category_label", "case_status_raw",
            "case_status", "case_datetime_created", "message", "remark", "case_status_remark", "is_old_case", "is_use_map",
            "map_latitude", "map_longitude", "requester_name", "requester_tel", "requester_email", "action_officer_name",
            "permission_rating_view", "rating_level", "rating_type_raw", "rating_type", "rating_remark"};
    static final String[] ROW_FIELDS = {"id", "case_datetime_created", "case_no", "case_status", "case_status_raw", "message", "is_old_case"};
    static final String[] ASSIGNMENT_FIELDS = {"agency", "status", "status_raw", "remark_to_customer", "assigned_on"};

    static void register(Portal portal) {
        Store store = portal.store;
        load(store);
        portal.on("PAGE_BROWSE_MY_CASES", r -> r.user == null ? signIn() : list(r, store.cases, r.user.get("user_id")));
        portal.on("PAGE_BROWSE_CASES", r -> list(r, store.cases, null));
        portal.on("PAGE_CASE", r -> show(portal, r));
        portal.on("PAGE_CASE_RATING_ADD", r -> rate(store, r));
        portal.on("PAGE_CASE_FOLLOWUP_VIEW", r -> followUps(portal, r));
        portal.on("PAGE_CASE_FOLLOWUP_ADD", r -> addFollowUp(store, r));
    }

    /**
     * Seeds the cases from the data file: case (id, then field/value pairs), case_assignment (case
     * id, then pairs with the assignment's id), case_remark (assignment id, then pairs),
     * case_attachment (case id, then name and caption: a photo drawn here) and case_followup (case
     * id, then pairs; attachment_name and content give it a file).
     */
    static void load(Store store) {
        for (String[] row : store.table("case")) {
            store.cases.add(record(row, 1, "id", row[0]));
        }
        for (String[] row : store.table("case_assignment")) {
            store.findCase(row[0]).list("assignments").add(record(row, 1));
        }
        for (String[] row : store.table("case_remark")) {
            for (Store.Record c : store.cases) {
                for (Store.Record assignment : c.list("assignments")) {
                    if (assignment.get("id").equals(row[0])) {
                        assignment.list("remarks").add(record(row, 1));
                    }
                }
            }
        }
        for (String[] row : store.table("case_attachment")) {
            Store.Record attachment = record(row, 1);
            store.keepFile(attachment, "files/" + row[0] + "/" + attachment.get("name"), null, image());
            store.findCase(row[0]).list("attachments").add(attachment);
        }
        for (String[] row : store.table("case_followup")) {
            Store.Record message = record(row, 1);
            String content = message.fields.remove("content");
            if (content != null) {
                String path = "files/" + row[0] + "/followup/" + store.newId() + "/" + message.get("attachment_name");
                store.keepFile(message, path, null, content.getBytes(StandardCharsets.UTF_8));
            }
            store.findCase(row[0]).list("followups").add(message);
        }
    }

    static Store.Record record(String[] row, int from, String... first) {
        Store.Record record = new Store.Record();
        for (int i = 0; i + 1 < first.length; i += 2) {
            record.fields.put(first[i], first[i + 1]);
        }
        for (int i = from; i + 1 < row.length; i += 2) {
            record.fields.put(row[i], row[i + 1]);
        }
        return record;
    }

    /** A small photo for the seeded attachments. */
    static byte[] image() {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, y < 30 ? 0x7FA7C9 : 0x5E5E5E);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static Reply signIn() {
        return Reply.text("ERROR##SPLIT##Please sign in again.");
    }

    static boolean isStaff(Store.Account user) {
        return user != null && !user.get("user_type").equalsIgnoreCase("PUBLIC");
    }

    static boolean owns(Store.Account user, Store.Record c) {
        return user != null && !c.get("owner").isEmpty() && c.get("owner").equals(user.get("user_id"));
    }

    /** A page of cases, newest first: the owner's (or all), with is_case_no searching case numbers. */
    static Reply list(Request r, List<Store.Record> cases, String owner) {
        List<Store.Record> found = new ArrayList<>();
        for (Store.Record c : cases) {
            if ((owner == null || c.get("owner").equals(owner))
                    && c.get("case_no").toUpperCase().contains(r.get("is_case_no").trim().toUpperCase())) {
                found.add(0, c);
            }
        }
        Xml xml = new Xml();
        for (Store.Record c : xml.page(r.get("page"), found, PER_PAGE)) {
            xml.item(c.pick(ROW_FIELDS));
        }
        return Reply.xml(xml.toString());
    }

    static Reply notFound(Request r) {
        return Reply.text("ERROR##SPLIT##No case has the id " + r.get("id") + ".");
    }

    /**
     * One case: its fields, the counts and links of its photos, follow-ups and remarks, what the
     * viewer may do (only its reporter rates it, once; the reporter and the agencies follow it up),
     * and its agency assignments as items with their remarks.
     */
    static Reply show(Portal portal, Request r) {
        Store.Record c = portal.store.findCase(r.get("id"));
        if (c == null) {
            return notFound(r);
        }
        Xml xml = new Xml().fields(c.pick(CASE_FIELDS))
                .field("status", c.get("case_status"))
                .field("date", c.get("case_datetime_created"))
                .field("permission_follow_up", Xml.flag(mayFollowUp(r.user, c)))
                .field("permission_rating_add", Xml.flag(mayRate(r.user, c)))
                .field("total_followup", String.valueOf(c.list("followups").size()))
                .field("total_attachment", String.valueOf(c.list("attachments").size()))
                .field("total_assignment", String.valueOf(c.list("assignments").size()));
        StringBuilder links = new StringBuilder();
        for (Store.Record attachment : c.list("attachments")) {
            links.append(links.length() > 0 ? "###SPLIT###" : "").append(portal.link(attachment.get("path")))
                    .append("###CAPTION###").append(attachment.get("caption"));
        }
        xml.field("attachment_link", links.toString());
        int remarks = 0;
        for (Store.Record assignment : c.list("assignments")) {
            remarks += assignment.list("remarks").size();
        }
        xml.field("total_remark", String.valueOf(remarks));
        String[] officer = Officer.officer(portal.store, r);
        for (Store.Record assignment : Officer.routed(c)) {
            if (officer != null && Officer.ofAgency(portal.store, officer, assignment)) {
                xml.field("agency", assignment.get("agency"));
                break;
            }
        }
        for (Store.Record assignment : c.list("assignments")) {
            xml.openItem().fields(assignment.pick(ASSIGNMENT_FIELDS)).raw("<item_subs>");
            for (Store.Record remark : assignment.list("remarks")) {
                xml.raw("<item_sub>").fields(remark.pick("remark", "remark_on")).field("attachment_link", portal.link(remark.get("path"))).raw("</item_sub>");
            }
            xml.raw("</item_subs>").closeItem();
        }
        return Reply.xml(xml.toString());
    }

    static boolean mayFollowUp(Store.Account user, Store.Record c) {
        return c.get("permission_follow_up").equalsIgnoreCase("TRUE") && (owns(user, c) || isStaff(user));
    }

    static boolean mayRate(Store.Account user, Store.Record c) {
        return c.get("permission_rating_add").equalsIgnoreCase("TRUE") && owns(user, c) && c.get("rating_level").isEmpty();
    }

    /** Rates a case that allows it: stars 1 to 5, a satisfaction type from the satisfy table and a remark. */
    static Reply rate(Store store, Request r) {
        Store.Record c = store.findCase(r.get("id"));
        if (r.user == null) {
            return signIn();
        }
        if (c == null) {
            return notFound(r);
        }
        if (!mayRate(r.user, c)) {
            return Reply.text("ERROR##SPLIT##This case can't be rated.");
        }
        if (!r.get("satisfy_level").matches("[1-5]") || store.label("satisfy", r.get("satisfy_type")).isEmpty()) {
            return Reply.text("ERROR##SPLIT##Please give the stars and how satisfied you are.");
        }
        c.fields.put("rating_level", r.get("satisfy_level"));
        c.fields.put("rating_type_raw", r.get("satisfy_type"));
        c.fields.put("rating_type", store.label("satisfy", r.get("satisfy_type")));
        c.fields.put("rating_remark", r.get("remark"));
        c.fields.put("permission_rating_view", "TRUE");
        return Reply.text("SUCCESS");
    }

    /** The follow-up thread of a case, newest first; the viewer's own messages come as remark_by YOU. */
    static Reply followUps(Portal portal, Request r) {
        Store.Record c = portal.store.findCase(r.get("id"));
        if (c == null) {
            return notFound(r);
        }
        if (!mayFollowUp(r.user, c)) {
            return Reply.text("ERROR##SPLIT##Only the reporter and the agencies follow this case up.");
        }
        List<Store.Record> messages = new ArrayList<>(c.list("followups"));
        Collections.reverse(messages);
        Xml xml = new Xml();
        for (Store.Record m : xml.page(r.get("page"), messages, PER_PAGE)) {
            boolean own = m.get("remark_by_raw").equals(r.user.get("user_id"));
            Map<String, String> item = m.pick("remark_on", "remark", "attachment_name", "attachment_size", "attachment_type");
            item.put("remark_by", own ? "YOU" : m.get("remark_by"));
            item.put("attachment_link", portal.link(m.get("path")));
            xml.item(item);
        }
        return Reply.xml(xml.toString());
    }

    /** Adds a message, with at most one file (the first part: "files", or a file's own name), to a case's follow-up thread. */
    static Reply addFollowUp(Store store, Request r) {
        Store.Record c = store.findCase(r.get("id"));
        if (r.user == null) {
            return signIn();
        }
        if (c == null) {
            return notFound(r);
        }
        if (!mayFollowUp(r.user, c)) {
            return Reply.text("ERROR##SPLIT##Only the reporter and the agencies follow this case up.");
        }
        if (r.get("remark").trim().isEmpty()) {
            return Reply.text("ERROR##SPLIT##Please write a message.");
        }
        Store.Record message = record(new String[0], 0, "remark_by_raw", r.user.get("user_id"), "remark_by", r.user.get("user_name"),
                "remark_on", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "remark", r.get("remark"));
        Portal.Upload file = r.files.values().stream().findFirst().orElse(null);
        if (file != null) {
            message.fields.put("attachment_name", file.fileName);
            store.keepFile(message, "files/" + c.get("id") + "/followup/" + store.newId() + "/" + file.fileName, file.contentType, file.data);
        }
        c.list("followups").add(message);
        return Reply.text("SUCCESS");
    }
}
