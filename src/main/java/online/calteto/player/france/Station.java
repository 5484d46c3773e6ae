/*
 * Holds one station parsed from a JSON object of the stations.json asset, read under single-letter
 * keys; its fields never change after construction.
 */
package online.calteto.player.france;

import org.json.JSONObject;

/**
 * A radio station as the JSON asset holds it: id, name, info, stream URL and logo URL.
 */
public class Station {
    private final String id;
    private final String name;
    private final String info;
    private final String streamUrl;
    private final String logoUrl;

    public Station(JSONObject json) {
        // optString gives an empty string for an absent key, so these fields are never null.
        id = json.optString("i");
        name = json.optString("t");
        info = json.optString("s");
        streamUrl = json.optString("m");
        // isNull is true for an absent key or a JSON null, so only the logo comes back as null
        // when it is missing.
        logoUrl = json.isNull("l") ? null : json.optString("l");
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getInfo() { return info; }

    public String getStreamUrl() { return streamUrl; }

    public String getLogoUrl() { return logoUrl; }
}
