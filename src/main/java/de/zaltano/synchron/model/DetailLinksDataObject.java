/*
 * Holds web and app link pairs for external info services, shared by DetailProductionDataObject
 * and DetailRoleDataObject. parseFromInfoArray walks an array of service entries and stores each
 * recognised entry's url_web and url_app in the object passed to it. The two subclasses repeat the
 * same loop inline in their own parsers.
 */
package de.zaltano.synchron.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailLinksDataObject {
    public String wiki;
    public String imdb;
    /**
     * None of the parsers in these files assigns tmdb; the subclasses keep the TMDB id in their
     * own fields.
     */
    public String tmdb;
    public String facebook;
    public String twitter;
    public String web;
    public String wiki_app;
    public String imdb_app;
    public String facebook_app;
    public String twitter_app;
    public String web_app;

    /**
     * Writes into and returns the given d, not this instance. Names are matched case-insensitively
     * against imdb, wiki, fb, twitter and web, and other names are skipped; a missing name becomes
     * an empty string, which matches none. If a name repeats, the later entry overwrites the
     * earlier one. JSONException goes to the caller, so entries handled before the failure stay
     * set.
     */
    public DetailSalariesDataObject parseFromInfoArray(JSONArray arr, DetailSalariesDataObject d) throws JSONException {
        for (int i = 0; i < arr.length(); i++) {
            JSONObject infoitem = arr.getJSONObject(i);

            String name = infoitem.isNull("name") ? "" : infoitem.getString("name");

            if (name.equalsIgnoreCase("imdb")) {
                d.imdb = infoitem.isNull("url_web") ? null : infoitem.getString("url_web");
                d.imdb_app = infoitem.isNull("url_app") ? null : infoitem.getString("url_app");
            } else if (name.equalsIgnoreCase("wiki")) {
                d.wiki = infoitem.isNull("url_web") ? null : infoitem.getString("url_web");
                d.wiki_app = infoitem.isNull("url_app") ? null : infoitem.getString("url_app");
            } else if (name.equalsIgnoreCase("fb")) {
                d.facebook = infoitem.isNull("url_web") ? null : infoitem.getString("url_web");
                d.facebook_app = infoitem.isNull("url_app") ? null : infoitem.getString("url_app");
            } else if (name.equalsIgnoreCase("twitter")) {
                d.twitter = infoitem.isNull("url_web") ? null : infoitem.getString("url_web");
                d.twitter_app = infoitem.isNull("url_app") ? null : infoitem.getString("url_app");
            } else if (name.equalsIgnoreCase("web")) {
                d.web = infoitem.isNull("url_web") ? null : infoitem.getString("url_web");
                d.web_app = infoitem.isNull("url_app") ? null : infoitem.getString("url_app");
            }
        }

        return d;
    }
}
