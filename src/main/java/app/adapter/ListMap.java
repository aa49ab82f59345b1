package app.adapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * An ordered map of a key to a list of strings. The drawer uses it for each group header's text
 * to the running indices of that group's rows. Keys keep the order in which they were first added.
 */
public class ListMap extends LinkedHashMap {

    /**
     * Appends value to the list under key, starting a list for a new key.
     */
    public void add(String key, String value) {
        ArrayList list = (ArrayList) get(key);
        if (list == null) {
            list = new ArrayList();
            put(key, list);
        }
        list.add(value);
    }
}
