/*
 * Maps a case status code to a hex colour string, matching case-insensitively by upper-casing the
 * code. Any unrecognised code falls through to the red default "#C40000". A null code throws
 * NullPointerException.
 */
package app.adapter;

public abstract class StatusColors {

    /**
     * Basic set: REOPEN and ASSIGNED share IN_PROGRESS's green, and ROUTED_BACK shares the red
     * default.
     */
    public static String getBasicStatusColor(String statusCode) {
        if (statusCode.toUpperCase().equals("NEW"))
            return "#F48C1A";
        else if (statusCode.toUpperCase().equals("IN_PROGRESS"))
            return "#669746";
        else if (statusCode.toUpperCase().equals("SOLVED"))
            return "#5BADFF";
        else if (statusCode.toUpperCase().equals("ROUTED_BACK"))
            return "#C40000";
        else if (statusCode.toUpperCase().equals("REOPEN"))
            return "#669746";
        else if (statusCode.toUpperCase().equals("ASSIGNED"))
            return "#669746";
        else
            return "#C40000";
    }

    /**
     * Detailed set: PENDING_ACTION and KIV give grey "#7E7E7E", and REJECTED and CLOSED give the
     * same red as the fallback.
     */
    public static String getDetailedStatusColor(String statusCode) {
        if (statusCode.toUpperCase().equals("NEW"))
            return "#F48C1A";
        else if (statusCode.toUpperCase().equals("IN_PROGRESS"))
            return "#669746";
        else if (statusCode.toUpperCase().equals("SOLVED"))
            return "#5BADFF";
        else if (statusCode.toUpperCase().equals("PENDING_ACTION"))
            return "#7E7E7E";
        else if (statusCode.toUpperCase().equals("REJECTED"))
            return "#C40000";
        else if (statusCode.toUpperCase().equals("APPROVED"))
            return "#669746";
        else if (statusCode.toUpperCase().equals("CLOSED"))
            return "#C40000";
        else if (statusCode.toUpperCase().equals("REOPEN"))
            return "#669746";
        else if (statusCode.toUpperCase().equals("KIV"))
            return "#7E7E7E";
        else
            return "#C40000";
    }
}
