/*
 * Builds a role entry from JSON: the role's name and original name, the actor's name, birthday and
 * TMDB id, and link pairs from info_services in fields inherited from DetailLinksDataObject. Every
 * key is optional. A JSONException is logged, and the partly filled object is returned.
 */
package de.zaltano.synchron.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailRoleDataObject extends DetailLinksDataObject {

    private static final String TAG = "DetailRoleDataObject";

    @SerializedName("name")
    public String name;

    @SerializedName("name_orig")
    public String name_orig;

    @SerializedName("actor_name")
    public String actor_name;

    @SerializedName("tmdb_id")
    public String tmdbActorId;

    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("actor_birthday")
    public String actor_birthday;

    public static DetailRoleDataObject parseObjectFromJSON(JSONObject c) {
        DetailRoleDataObject obj = new DetailRoleDataObject();

        if (c == null || c.length() == 0)
            return obj;

        try {
            // isNull covers both absent keys and JSON null, so these keys give null fields rather
            // than exceptions.
            obj.name = c.isNull("name") ? null : c.getString("name");
            obj.name_orig = c.isNull("name_orig") ? null : c.getString("name_orig");
            obj.actor_name = c.isNull("actor_name") ? null : c.getString("actor_name");
            obj.actor_birthday = c.isNull("actor_birthday") ? null : c.getString("actor_birthday");
            obj.tmdbActorId = c.isNull("tmdb_id") ? null : c.getString("tmdb_id");

            JSONArray info;

            // A missing info_services list is replaced by an empty array, which leaves every link
            // field null.
            if (!c.isNull("info_services")) {
                info = c.getJSONArray("info_services");
            } else {
                info = new JSONArray();
            }
            for (int i = 0; i < info.length(); i++) {
                // getJSONObject throws if an element is not an object; the catch below then ends
                // the loop and keeps the links already assigned.
                JSONObject infoitem = info.getJSONObject(i);

                String name = infoitem.isNull("name") ? "" : infoitem.getString("name");

                // Service names match case-insensitively, so IMDB or Imdb both take this branch.
                // Unrecognised names are skipped, and a repeated name overwrites the earlier
                // links.
                if (name.equalsIgnoreCase("imdb")) {
                    obj.imdb = infoitem.isNull("url_web") ? null : infoitem.getString("url_web");
                    obj.imdb_app = infoitem.isNull("url_app") ? null : infoitem.getString("url_app");
                } else if (name.equalsIgnoreCase("wiki")) {
                    obj.wiki = infoitem.isNull("url_web") ? null : infoitem.getString("url_web");
                    obj.wiki_app = infoitem.isNull("url_app") ? null : infoitem.getString("url_app");
                } else if (name.equalsIgnoreCase("fb")) {
                    obj.facebook = infoitem.isNull("url_web") ? null : infoitem.getString("url_web");
                    obj.facebook_app = infoitem.isNull("url_app") ? null : infoitem.getString("url_app");
                } else if (name.equalsIgnoreCase("twitter")) {
                    obj.twitter = infoitem.isNull("url_web") ? null : infoitem.getString("url_web");
                    obj.twitter_app = infoitem.isNull("url_app") ? null : infoitem.getString("url_app");
                } else if (name.equalsIgnoreCase("web")) {
                    obj.web = infoitem.isNull("url_web") ? null : infoitem.getString("url_web");
                    obj.web_app = infoitem.isNull("url_app") ? null : infoitem.getString("url_app");
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "error parsing json:" + e.getLocalizedMessage());
        }


        return obj;
    }
}
