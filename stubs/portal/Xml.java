package portal;

import java.util.List;
import java.util.Map;

/**
 * Builds the portal stand-in's XML replies as the app's FeedXmlHandler reads them: rss/channel, channel
 * fields, then items (each with optional item_subs), with no whitespace between tags.
 */
public class Xml {
    private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel>");

    public Xml field(String name, String value) {
        out.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
        return this;
    }

    public Xml fields(Map<String, String> values) {
        values.forEach(this::field);
        return this;
    }

    /** Paging fields for a list of total rows shown perPage at a time. */
    public Xml paging(int page, int total, int perPage) {
        return field("current_page", String.valueOf(page))
                .field("page_per_records", String.valueOf(perPage))
                .field("total_page", String.valueOf(Math.max(1, (total + perPage - 1) / perPage)));
    }

    /** The requested page of rows (the first unless a number, at most the last), its paging fields put in the reply. */
    public <T> List<T> page(String requested, List<T> rows, int perPage) {
        int pages = Math.max(1, (rows.size() + perPage - 1) / perPage);
        int page = requested.matches("[0-9]+") ? Math.max(1, Math.min(pages, Integer.parseInt(requested))) : 1;
        paging(page, rows.size(), perPage);
        return rows.subList((page - 1) * perPage, Math.min(rows.size(), page * perPage));
    }

    public Xml openItem() {
        out.append("<item>");
        return this;
    }

    public Xml closeItem() {
        out.append("</item>");
        return this;
    }

    public Xml item(Map<String, String> values) {
        return openItem().fields(values).closeItem();
    }

    public Xml raw(String xml) {
        out.append(xml);
        return this;
    }

    static String flag(boolean value) {
        return value ? "TRUE" : "FALSE";
    }

    static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String toString() {
        return out + "</channel></rss>";
    }
}
