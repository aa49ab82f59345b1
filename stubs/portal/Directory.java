/*
 * Registers five directory actions on the portal, each reading rows of the shared Store's tables
 * and answering HTML or XML. FAQ rows become heading and paragraph pairs. Contact details start
 * every CONTACT_FIELDS key as empty, and "contact" rows fill or add keys. Agency and emergency
 * lists keep rows whose text holds the trimmed search text in any case, and Xml.page cuts four per
 * page; emergency rows are sorted by category label first. Offices climb from division to state to
 * country, giving "" where a row is missing.
 */
package portal;

import portal.Portal.Reply;
import portal.Portal.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The portal stand-in's directory actions: FAQ, contact, agency categories and agencies, emergency numbers, localities. */
class Directory {
    static final int PER_PAGE = 4;
    static final String[] CONTACT_FIELDS = {"name", "address_1", "address_2", "address_3", "address_4", "address_5",
            "tel_no_1", "tel_no_2", "tel_no_3", "sms_no_1", "sms_no_2", "sms_no_3", "fax_no_1", "fax_no_2", "fax_no_3",
            "email_1", "email_2", "email_3", "website_1", "website_2", "website_3"};
    static final String[] OFFICE_FIELDS = {"id", "agency", "address", "division_raw", "district_raw", "email", "website",
            "phone_1", "phone_2", "phone_3", "fax_1", "fax_2", "fax_3"};

    static void register(Portal portal) {
        Store store = portal.store;
        portal.on("PAGE_FAQ", r -> {
            StringBuilder html = new StringBuilder("<html><body>");
            for (String[] row : store.table("faq")) {
                html.append("<h4>").append(row[0]).append("</h4><p>").append(row[1]).append("</p>");
            }
            return Reply.html(html.append("</body></html>").toString());
        });
        portal.on("PAGE_CONTACT_US", r -> {
            Map<String, String> contact = new LinkedHashMap<>();
            for (String field : CONTACT_FIELDS) {
                contact.put(field, "");
            }
            for (String[] row : store.table("contact")) {
                contact.put(row[0], row[1]);
            }
            return Reply.xml(new Xml().fields(contact).toString());
        });
        portal.on("PAGE_BROWSE_AGENCIES", r -> agencies(store, r));
        portal.on("PAGE_BROWSE_EMERGENCY", r -> emergency(store, r));
        portal.on("PAGE_BROWSE_CASE_LOCALITY", r -> {
            List<String[]> found = new ArrayList<>();
            for (String[] row : store.table("locality")) {
                if (row[2].equals(r.get("dis_id")) && matches(row[1], r.get("search"))) {
                    found.add(row);
                }
            }
            // The whole list is one page.
            return Reply.xml(new Xml().paging(1, 1, 1).field("option_locality", Store.options(found)).toString());
        });
    }

    /** Agencies of a category (or all), whose name holds the search text, a page at a time, each with its offices. */
    static Reply agencies(Store store, Request r) {
        List<String[]> found = new ArrayList<>();
        for (String[] agency : store.table("agency")) {
            if ((r.get("category").isEmpty() || agency[1].equals(r.get("category"))) && matches(agency[2], r.get("search"))) {
                found.add(agency);
            }
        }
        Xml xml = new Xml();
        for (String[] agency : xml.page(r.get("page"), found, PER_PAGE)) {
            xml.openItem().field("agency_name", agency[2]).field("id", agency[0]).raw("<item_subs>");
            for (String[] office : store.table("office")) {
                if (office[1].equals(agency[0])) {
                    xml.raw("<item_sub>").fields(office(store, office)).raw("</item_sub>");
                }
            }
            xml.raw("</item_subs>").closeItem();
        }
        return Reply.xml(xml.toString());
    }

    /** An office with its place named at each level: the division's parent is its state, the state's its country. */
    static Map<String, String> office(Store store, String[] row) {
        Map<String, String> office = new LinkedHashMap<>();
        for (int i = 0; i < OFFICE_FIELDS.length; i++) {
            office.put(OFFICE_FIELDS[i], row[i]);
        }
        office.remove("agency");
        String state = parent(store, "division", office.get("division_raw"));
        String country = parent(store, "state", state);
        office.put("country_raw", country);
        office.put("country", store.label("country", country));
        office.put("state_raw", state);
        office.put("state", store.label("state", state));
        office.put("division", store.label("division", office.get("division_raw")));
        office.put("district", store.label("district", office.get("district_raw")));
        return office;
    }

    /** The agencies with a hotline, sorted by category so that each category's entries come together. */
    static Reply emergency(Store store, Request r) {
        List<String[]> found = new ArrayList<>();
        for (String[] agency : store.table("agency")) {
            String category = store.label("agency_category", agency[1]);
            if (!agency[4].isEmpty() && (matches(agency[2], r.get("search")) || matches(category, r.get("search")))) {
                found.add(new String[]{category, agency[2], agency[3], agency[4]});
            }
        }
        found.sort(Comparator.comparing(entry -> entry[0]));
        Xml xml = new Xml();
        for (String[] entry : xml.page(r.get("page"), found, PER_PAGE)) {
            xml.openItem().field("agency_category", entry[0]).field("agency_name", entry[1])
                    .field("agency_phone", entry[2]).field("agency_hotline", entry[3]).closeItem();
        }
        return Reply.xml(xml.toString());
    }

    static boolean matches(String name, String search) {
        return name.toLowerCase().contains(search.trim().toLowerCase());
    }

    static String parent(Store store, String table, String id) {
        String[] row = store.row(table, id);
        return row == null ? "" : row[2];
    }
}
