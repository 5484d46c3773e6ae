package online.calteto.player.france;

import org.json.JSONObject;

/**
 * A radio station as the JSON asset holds it: id, name, info, stream URL and logo URL.
 */
public class Station {
    private final String i;
    private final String t;
    private final String s;
    private final String m;
    private final String l;

    public Station(JSONObject json) {
        i = json.optString("i");
        t = json.optString("t");
        s = json.optString("s");
        m = json.optString("m");
        l = json.isNull("l") ? null : json.optString("l");
    }

    public String getI() { return i; }

    public String getT() { return t; }

    public String getS() { return s; }

    public String getM() { return m; }

    public String getL() { return l; }
}
