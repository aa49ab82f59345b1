package portal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import portal.Portal.Reply;

/**
 * The stand-in's maps host (PAGE_Search_Map's geocode query, once the system property
 * maps.url points at this server): the data file's places whose address holds every word
 * asked for, as the geocode API's JSON.
 */
class Maps {
    static void register(Portal portal) {
        portal.on("maps/api/geocode/json", r -> geocode(portal.store, r.get("address"), r.get("components")));
    }

    /** Places (country code, address, lat, lng) in the components' country that match the address. */
    static Reply geocode(Store store, String address, String components) {
        String country = components.startsWith("country:") ? components.substring(8) : "";
        List<String> results = new ArrayList<>();
        for (String[] place : store.table("place")) {
            String words = " " + place[1].toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ") + " ";
            boolean match = country.isEmpty() || place[0].equalsIgnoreCase(country);
            for (String word : address.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                match &= words.contains(" " + word + " ");
            }
            if (match) {
                results.add("{\"formatted_address\":\"" + place[1] + "\",\"geometry\":{\"location\":{\"lat\":" + place[2] + ",\"lng\":" + place[3] + "}}}");
            }
        }
        return Reply.text("{\"status\":\"" + (results.isEmpty() ? "ZERO_RESULTS" : "OK") + "\",\"results\":[" + String.join(",", results) + "]}");
    }
}
