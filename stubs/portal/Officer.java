/*
 * Registers the officer actions on the portal after seed joins the data file's assignment, remark
 * and discussion rows onto the kept cases. An officer is the action_officer row of the signed-in
 * user, and its agency is found from its unit through its department by place. withCase admits
 * only cases with a routed assignment (non-empty rs_id) of that agency. withAssignment adds the
 * VIEW, AGENCY and CHANGE checks, and CHANGE also needs a matching ra_id with the officer as
 * action officer. Status updates rewrite both status fields from the STATUS pairs, and a case
 * becomes SOLVED once every routed assignment is.
 */
package portal;

import portal.Portal.Reply;
import portal.Portal.Request;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.Function;

/** The portal stand-in's officer actions: officers' case lists, assignments, routing, solving, internal remarks, the discussion corner and the dashboard page. */
class Officer {
    static final DateTimeFormatter RAW = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final int PER_PAGE = 5;
    /** What an action on an assignment needs: an officer of the case, of its agency, or its own action officer. */
    static final int VIEW = 0, AGENCY = 1, CHANGE = 2;
    /** Status codes with their labels, for assignments and cases. */
    static final String[] STATUS = {"NEW", "New", "IN_PROGRESS", "In progress", "SOLVED", "Solved", "ROUTED_BACK", "Routed back"};
    static final String[] CASE_ROW = {"id", "case_no", "case_status_raw", "case_status", "message", "remark", "is_rejected_case",
            "case_datetime_created_raw", "case_datetime_created", "is_old_case"};
    static final String[] FILE = {"attachment_link", "attachment_name", "attachment_type", "attachment_size"};

    static void register(Portal portal) {
        Store store = portal.store;
        seed(store);
        portal.on("PAGE_BROWSE_OFFICER_CASES", r -> {
            String[] officer = officer(store, r);
            if (officer == null) {
                return denied();
            }
            List<Store.Record> found = cases(store, officer, r.get("year"), r.get("month"), r.get("case_status"));
            found.removeIf(c -> !c.get("case_no").toUpperCase().contains(r.get("is_case_no").trim().toUpperCase()));
            Xml xml = new Xml();
            for (Store.Record c : xml.page(r.get("page"), found, PER_PAGE)) {
                xml.item(c.pick(CASE_ROW));
            }
            return Reply.xml(xml.toString());
        });
        portal.on("PAGE_BROWSE_OFFICER_ASSIGNMENTS", r -> withCase(store, r, c -> {
            Xml xml = new Xml();
            for (Store.Record a : xml.page(r.get("page"), routed(c), PER_PAGE)) {
                xml.item(assignment(a));
            }
            return Reply.xml(xml.toString());
        }));
        portal.on("PAGE_OFFICER_ASSIGNMENT", r -> withAssignment(store, r, VIEW, (c, a) -> {
            Map<String, String> fields = assignment(a);
            fields.put("case_no", c.get("case_no"));
            fields.put("message", c.get("message"));
            fields.put("locality", c.get("locality"));
            fields.put("total_internal_remark", "" + a.list("internal_remarks").size());
            fields.put("total_discussion_corner", "" + a.list("discussions").size());
            boolean mine = a.get("action_officer_user_id").equals(officer(store, r)[0]);
            boolean ours = ofAgency(store, officer(store, r), a);
            fields.put("is_permission_in_progress", Xml.flag(mine && a.get("status_raw").equals("NEW")));
            fields.put("is_permission_route", Xml.flag(mine && open(a)));
            fields.put("is_permission_solve", Xml.flag(mine && open(a)));
            fields.put("is_permission_reopen", "FALSE");
            fields.put("is_permission_internal_remark_view", Xml.flag(ours));
            fields.put("is_permission_internal_remark_add", Xml.flag(mine));
            fields.put("is_permission_discussion_view", Xml.flag(ours));
            fields.put("is_permission_discussion_add", Xml.flag(ours && open(a)));
            return Reply.xml(new Xml().fields(fields).toString());
        }));
        portal.on("PAGE_OFFICER_ASSIGNMENT_UPDATE_IN_PROGRESS", r -> withAssignment(store, r, CHANGE, (c, a) -> {
            if (!a.get("status_raw").equals("NEW")) {
                return Reply.text("ERROR##SPLIT##This assignment is already " + a.get("status") + ".");
            }
            status(a, "", "IN_PROGRESS");
            status(c, "case_", "IN_PROGRESS");
            return Reply.text("SUCCESS");
        }));
        portal.on("PAGE_OPTION_ASSIGNMENT", r -> {
            if (officer(store, r) == null) {
                return denied();
            }
            List<String[]> officers = new ArrayList<>();
            for (String[] row : store.table("action_officer")) {
                if (place(store, row[2])[0].equals(r.get("ag_id")) && !row[0].equals(r.get("exclude_user"))) {
                    officers.add(row);
                }
            }
            List<String> causes = new ArrayList<>();
            for (String[] row : store.table("root_cause")) {
                if (row[2].equals(r.get("ag_id"))) {
                    causes.add(row[1] + "###id###" + row[0]);
                }
            }
            return Reply.xml(new Xml().field("option_action_officer", Store.options(officers))
                    .field("option_root_cause", String.join("###SPLIT###", causes)).toString());
        });
        portal.on("PAGE_OFFICER_ASSIGNMENT_UPDATE_ROUTE", r -> withAssignment(store, r, CHANGE, (c, a) -> {
            String[] to = store.row("action_officer", r.get("action_officer"));
            boolean toCallCentre = r.get("route_to").equals("CALL_CENTRE");
            if (!open(a)) {
                return Reply.text("ERROR##SPLIT##This assignment is already " + a.get("status") + ".");
            }
            if (!toCallCentre && (!r.get("route_to").equals("ACTION_OFFICER") || to == null || !place(store, to[2])[0].equals(a.get("agency_raw")))) {
                return Reply.text("ERROR##SPLIT##Please choose an action officer.");
            }
            if (r.get("remark").trim().isEmpty()) {
                return Reply.text("ERROR##SPLIT##Please give a remark.");
            }
            remark(store, a, r, (toCallCentre ? "Routed to the call centre: " : "Routed to " + to[1] + ": ") + r.get("remark"));
            if (toCallCentre) {
                status(a, "", "ROUTED_BACK");
            } else {
                assign(store, a, to);
                a.fields.put("ra_id", store.newId());
            }
            return Reply.text("SUCCESS");
        }));
        portal.on("PAGE_OFFICER_ASSIGNMENT_UPDATE_SOLVE", r -> withAssignment(store, r, CHANGE, (c, a) -> {
            String[] cause = store.row("root_cause", r.get("root_cause"));
            if (!open(a)) {
                return Reply.text("ERROR##SPLIT##This assignment is already " + a.get("status") + ".");
            }
            if (cause == null || !cause[2].equals(a.get("agency_raw"))) {
                return Reply.text("ERROR##SPLIT##Please choose a root cause.");
            }
            if (r.get("remark").trim().isEmpty()) {
                return Reply.text("ERROR##SPLIT##Please give a remark.");
            }
            a.fields.put("root_cause_raw", cause[0]);
            a.fields.put("root_cause", cause[1]);
            a.fields.put("remark_to_customer", r.get("description"));
            remark(store, a, r, "Solved (" + cause[1] + "): " + r.get("remark"));
            status(a, "", "SOLVED");
            if (routed(c).stream().allMatch(x -> x.get("status_raw").equals("SOLVED"))) {
                status(c, "case_", "SOLVED");
            }
            return Reply.text("SUCCESS");
        }));
        portal.on("PAGE_INTERNAL_REMARK_LIST", r -> withAssignment(store, r, AGENCY, (c, a) -> messages(portal, r, a.list("internal_remarks"), new Xml())));
        portal.on("PAGE_INTERNAL_REMARK_ADD", r -> withAssignment(store, r, CHANGE, (c, a) -> {
            if (r.get("remark").trim().isEmpty()) {
                return Reply.text("ERROR##SPLIT##Please give a remark.");
            }
            Store.Record m = remark(store, a, r, r.get("remark"));
            r.files.values().forEach(upload -> m.list("attachments").add(file(store, upload)));
            return Reply.text("SUCCESS");
        }));
        portal.on("PAGE_DISCUSSION_CORNER_LIST", r -> withAssignment(store, r, AGENCY, (c, a) ->
                messages(portal, r, a.list("discussions"), new Xml().field("room_id", a.get("room_id")))));
        portal.on("PAGE_DISCUSSION_CORNER_ADD", r -> withAssignment(store, r, AGENCY, (c, a) -> {
            if (!r.get("room_id").equals(a.get("room_id")) || !open(a)) {
                return Reply.text("ERROR##SPLIT##This discussion room is closed.");
            }
            if (r.get("remark").trim().isEmpty()) {
                return Reply.text("ERROR##SPLIT##Please give a remark.");
            }
            Store.Record m = message(officer(store, r), r.get("remark"), LocalDateTime.now());
            r.files.values().forEach(upload -> m.fields.putAll(file(store, upload).fields));
            a.list("discussions").add(m);
            return Reply.text("SUCCESS");
        }));
        portal.on("dashboard/tali_app_dashboard/", r -> dashboard(portal, r));
    }

    /** The officer's cases: those routed to the officer's agency, newest first, filtered by year, month and status. */
    static List<Store.Record> cases(Store store, String[] officer, String year, String month, String status) {
        List<Store.Record> found = new ArrayList<>();
        for (Store.Record c : store.cases) {
            String created = created(c);
            if (routed(c).stream().anyMatch(a -> ofAgency(store, officer, a))
                    && created.startsWith(year) && (month.isEmpty() || Integer.parseInt(created.substring(5, 7)) == Integer.parseInt(month))
                    && (status.isEmpty() || c.get("case_status_raw").equals(status))) {
                found.add(0, c);
            }
        }
        return found;
    }

    static String created(Store.Record c) {
        return c.get("case_datetime_created_raw").isEmpty() ? c.get("case_datetime_created") : c.get("case_datetime_created_raw");
    }

    /** The assignments of a case that were routed to an agency's officers. */
    static List<Store.Record> routed(Store.Record c) {
        List<Store.Record> list = new ArrayList<>();
        for (Store.Record a : c.list("assignments")) {
            if (!a.get("rs_id").isEmpty()) {
                list.add(a);
            }
        }
        return list;
    }

    /** The dashboard page: the officer's case counts by month and status; each count opens the case list so filtered. */
    static Reply dashboard(Portal portal, Request r) {
        String[] officer = officer(portal.store, r);
        if (officer == null || !r.get("usr").equals(r.user.get("user_id"))) {
            return Reply.html("<html><body><p>Please sign in as an officer.</p></body></html>");
        }
        Map<String, String> statuses = new TreeMap<>();
        Map<String, Map<String, Integer>> counts = new TreeMap<>(Collections.reverseOrder());
        for (Store.Record c : cases(portal.store, officer, "", "", "")) {
            statuses.put(c.get("case_status_raw"), c.get("case_status"));
            counts.computeIfAbsent(created(c).substring(0, 7), k -> new TreeMap<>()).merge(c.get("case_status_raw"), 1, Integer::sum);
        }
        StringBuilder html = new StringBuilder("<html><head><script>function openCases(a) { Android.openPage(a.getAttribute('data-page')); return false; }</script></head>"
                + "<body><h3>" + Xml.escape(r.user.get("user_name")) + "</h3><table><tr><th>Month</th>");
        statuses.values().forEach(label -> html.append("<th>").append(Xml.escape(label)).append("</th>"));
        counts.forEach((month, byStatus) -> {
            html.append("</tr><tr><td>").append(month).append("</td>");
            for (String status : statuses.keySet()) {
                html.append("<td><a href=\"#\" onclick=\"return openCases(this)\" data-page='{\"OPENPAGE\":{\"url\":\"").append(portal.base)
                        .append("/PAGE_BROWSE_OFFICER_CASES\",\"year\":\"").append(month, 0, 4).append("\",\"month\":\"").append(month.substring(5))
                        .append("\",\"case_status\":\"").append(status).append("\"}}'>").append(byStatus.getOrDefault(status, 0)).append("</a></td>");
            }
        });
        return Reply.html(html.append("</tr></table></body></html>").toString());
    }

    /** A page of remarks or discussion messages: the requester's own come as by "YOU", files are linked below the base URL. */
    static Reply messages(Portal portal, Request r, List<Store.Record> list, Xml xml) {
        for (Store.Record m : xml.page(r.get("page"), list, PER_PAGE)) {
            Map<String, String> item = new LinkedHashMap<>(m.fields);
            if (m.get("remark_by_raw").equals(officer(portal.store, r)[0])) {
                item.put("remark_by", "YOU");
            }
            item.put("attachment_link", portal.link(m.get("attachment_link")));
            StringBuilder json = new StringBuilder();
            for (Store.Record f : m.list("attachments")) {
                json.append(json.length() > 0 ? "," : "").append('{');
                for (String field : FILE) {
                    json.append('"').append(field).append("\":\"").append(field.equals("attachment_link") ? portal.link(f.get(field)) : f.get(field))
                            .append(field.equals("attachment_size") ? "\"}" : "\",");
                }
            }
            item.put("attachment", "[" + json + "]");
            xml.item(item);
        }
        return Reply.xml(xml.toString());
    }

    static Reply withCase(Store store, Request r, Function<Store.Record, Reply> action) {
        String[] officer = officer(store, r);
        if (officer == null) {
            return denied();
        }
        Store.Record c = store.findCase(r.get("id"));
        if (c == null || !cases(store, officer, "", "", "").contains(c)) {
            return Reply.text("ERROR##SPLIT##No case " + r.get("id") + " among your cases.");
        }
        return action.apply(c);
    }

    /**
     * Runs an action on a case's assignment (rs_id): any officer of the case may view it, its
     * agency's officers may see and join its talk, and a change needs it to be the officer's, at
     * its current hand-off (ra_id).
     */
    static Reply withAssignment(Store store, Request r, int need, BiFunction<Store.Record, Store.Record, Reply> action) {
        return withCase(store, r, c -> {
            String[] officer = officer(store, r);
            for (Store.Record a : routed(c)) {
                if (a.get("rs_id").equals(r.get("rs_id"))) {
                    if (need >= AGENCY && !ofAgency(store, officer, a)) {
                        return Reply.text("ERROR##SPLIT##This assignment belongs to " + a.get("agency") + ".");
                    }
                    if (need == CHANGE && (!a.get("ra_id").equals(r.get("ra_id")) || !a.get("action_officer_user_id").equals(officer[0]))) {
                        return Reply.text("ERROR##SPLIT##This assignment is no longer yours.");
                    }
                    return action.apply(c, a);
                }
            }
            return Reply.text("ERROR##SPLIT##The case has no assignment " + r.get("rs_id") + ".");
        });
    }

    /** The action_officer row (user id, name, unit id) of the signed-in account, or null. */
    static String[] officer(Store store, Request r) {
        return r.user == null ? null : store.row("action_officer", r.user.get("user_id"));
    }

    static Reply denied() {
        return Reply.text("ERROR##SPLIT##Please sign in as an officer.");
    }

    /** Agency id and name, department id and name, and unit name of a unit. */
    static String[] place(Store store, String unitId) {
        String[] unit = store.row("officer_unit", unitId);
        String[] department = store.row("officer_department", unit[2]);
        return new String[]{department[2], store.label("officer_agency", department[2]), department[0], department[1], unit[1]};
    }

    /** Whether an assignment was routed to the officer's agency. */
    static boolean ofAgency(Store store, String[] officer, Store.Record a) {
        return a.get("agency_raw").equals(place(store, officer[2])[0]);
    }

    static boolean open(Store.Record a) {
        return a.get("status_raw").equals("NEW") || a.get("status_raw").equals("IN_PROGRESS");
    }

    static void status(Store.Record record, String prefix, String raw) {
        for (int i = 0; i < STATUS.length; i += 2) {
            if (STATUS[i].equals(raw)) {
                record.fields.put(prefix + "status_raw", raw);
                record.fields.put(prefix + "status", STATUS[i + 1]);
            }
        }
    }

    /** An assignment's fields as the lists and the detail send them, with its age and whether it is past due now. */
    static Map<String, String> assignment(Store.Record a) {
        Map<String, String> fields = new LinkedHashMap<>(a.fields);
        long days = ChronoUnit.DAYS.between(LocalDateTime.parse(a.get("assigned_on_raw"), RAW), LocalDateTime.now());
        fields.put("case_age", days + (days == 1 ? " day" : " days"));
        fields.put("case_age_day", "" + days);
        fields.put("is_case_exceed", Xml.flag(open(a) && LocalDateTime.now().isAfter(LocalDateTime.parse(a.get("due_on_raw"), RAW))));
        return fields;
    }

    /** Hands an assignment to an action officer (user id, name, unit id), as NEW. */
    static void assign(Store store, Store.Record a, String[] to) {
        String[] place = place(store, to[2]);
        a.fields.put("agency_raw", place[0]);
        a.fields.put("agency", place[1]);
        a.fields.put("department_raw", place[2]);
        a.fields.put("department", place[3]);
        a.fields.put("unit_raw", to[2]);
        a.fields.put("unit", place[4]);
        a.fields.put("action_officer_user_id", to[0]);
        a.fields.put("action_officer_name", to[1]);
        status(a, "", "NEW");
    }

    static Store.Record message(String[] by, String text, LocalDateTime on) {
        Store.Record m = new Store.Record();
        m.fields.put("remark_by_raw", by[0]);
        m.fields.put("remark_by", by[1]);
        m.fields.put("remark_on_raw", on.format(RAW));
        m.fields.put("remark_on", on.format(SHOWN));
        m.fields.put("remark", text);
        for (String field : FILE) {
            m.fields.put(field, "");
        }
        return m;
    }

    /** Adds an internal remark by the requester; its files go in its "attachments" list. */
    static Store.Record remark(Store store, Store.Record a, Request r, String text) {
        Store.Record m = message(officer(store, r), text, LocalDateTime.now());
        a.list("internal_remarks").add(m);
        return m;
    }

    /** Keeps a file, served below the base URL at its attachment_link. */
    static Store.Record file(Store store, Portal.Upload upload) {
        Store.Record f = new Store.Record();
        f.fields.put("attachment_name", upload.fileName);
        store.keepFile(f, "files/" + store.newId() + "/" + upload.fileName, upload.contentType, upload.data);
        f.fields.put("attachment_link", f.fields.remove("path"));
        return f;
    }

    /**
     * Routes the kept cases to officers from the data file's officer section: "assignment" rows
     * (joined to a case's assignment of the same id, else added to it), then the "internal_remark"
     * and "discussion" rows of each assignment, whose files are given as name|type|content.
     */
    static void seed(Store store) {
        Map<String, Store.Record> byRs = new LinkedHashMap<>();
        for (String[] row : store.table("assignment")) {
            Store.Record a = null;
            for (Store.Record existing : store.findCase(row[0]).list("assignments")) {
                a = existing.get("id").equals(row[1]) ? existing : a;
            }
            if (a == null) {
                a = new Store.Record();
                a.fields.put("id", row[1]);
                store.findCase(row[0]).list("assignments").add(a);
            }
            assign(store, a, store.row("action_officer", row[4]));
            String[] names = {"rs_id", "ra_id", "action_officer_user_id", "status_raw", "service_category", "contract_name", "assigned_on_raw", "due_on_raw", "room_id"};
            for (int i = 0; i < names.length; i++) {
                a.fields.put(names[i], row[i + 2]);
            }
            status(a, "", row[5]);
            a.fields.put("assigned_on", LocalDateTime.parse(row[8], RAW).format(SHOWN));
            a.fields.put("due_on", LocalDateTime.parse(row[9], RAW).format(SHOWN));
            byRs.put(row[2], a);
        }
        for (String list : new String[]{"internal_remark", "discussion"}) {
            for (String[] row : store.table(list)) {
                Store.Record m = message(store.row("action_officer", row[1]), row[3], LocalDateTime.parse(row[2], RAW));
                for (int i = 4; i < row.length; i++) {
                    String[] file = row[i].split("\\|");
                    Store.Record f = file(store, new Portal.Upload(file[0], file[1], file[2].getBytes(StandardCharsets.UTF_8)));
                    if (list.equals("discussion")) {
                        m.fields.putAll(f.fields);
                    } else {
                        m.list("attachments").add(f);
                    }
                }
                byRs.get(row[0]).list(list + "s").add(m);
            }
        }
    }
}
