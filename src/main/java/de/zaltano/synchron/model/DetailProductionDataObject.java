/*
 * Builds the detail record of a production from JSON: several title variants, meta text, type,
 * internal number, TMDB id, a nested production nature, and link pairs in fields inherited from
 * DetailLinksDataObject. Flat keys are read behind isNull checks. The nested production_nature
 * object supplies the nature title and the series flag, and the info_services array supplies the
 * links. A JSONException is logged, and the partly filled object is returned.
 */
package de.zaltano.synchron.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailProductionDataObject extends DetailLinksDataObject {

    private static final String TAG = "DetailProductionDataObject";

    /**
     * The parser fills this from production_nature.title, not from a top-level key; the serialized
     * name title applies only to Gson.
     */
    @SerializedName("title")
    public String production_nature;

    @SerializedName("title_original")
    public String title_original;

    @SerializedName("title_german")
    public String title_german;

    @SerializedName("title_working")
    public String title_working;

    @SerializedName("production_meta")
    public String production_meta;

    /**
     * True only when production_nature.is_series is exactly 1; a value of 0 or 2, or a missing
     * value, gives false.
     */
    @SerializedName("is_series")
    public boolean isSeries;

    @SerializedName("production_type")
    public String production_type;

    @SerializedName("no_internal")
    public String no_internal;

    @SerializedName("tmdb_id")
    public String tmdbProductionId;

    public static DetailProductionDataObject parseObjectFromJSON(JSONObject c) {
        DetailProductionDataObject obj = new DetailProductionDataObject();

        if (c == null || c.length() == 0)
            return obj;

        try {
            obj.title_original = c.isNull("title_original") ? null : c.getString("title_original");
            obj.title_german = c.isNull("title_german") ? null : c.getString("title_german");
            obj.title_working = c.isNull("title_working") ? null : c.getString("title_working");
            obj.production_meta = c.isNull("production_meta") ? null : c.getString("production_meta");

            // A missing or null production_nature leaves nature null, so the nature title and
            // isSeries keep their defaults. A value that is not an object makes getJSONObject
            // throw, which ends parsing and leaves production_type and the later fields null.
            JSONObject nature = null;
            if (!c.isNull("production_nature")) {
                nature = c.getJSONObject("production_nature");
            }
            if (nature != null && nature.length() > 0) {
                obj.production_nature = nature.isNull("title") ? null : nature.getString("title");
                // The && short-circuits, so getInt runs only when is_series is present and not
                // null.
                obj.isSeries = !nature.isNull("is_series") && nature.getInt("is_series") == 1;
            }
            obj.production_type = c.isNull("production_type") ? null : c.getString("production_type");
            obj.no_internal = c.isNull("no_internal") ? null : c.getString("no_internal");
            obj.tmdbProductionId = c.isNull("tmdb_id") ? null : c.getString("tmdb_id");

            JSONArray info;

            // A missing info_services list is replaced by an empty array, so the loop below does
            // not run and every link field stays null.
            if (!c.isNull("info_services")) {
                info = c.getJSONArray("info_services");
            } else {
                info = new JSONArray();
            }
            // Same matching as DetailLinksDataObject.parseFromInfoArray, but writing into obj:
            // service names are compared case-insensitively, unknown names are ignored, and a
            // later duplicate overwrites an earlier one.
            for (int i = 0; i < info.length(); i++) {
                JSONObject infoitem = info.getJSONObject(i);

                String name = infoitem.isNull("name") ? "" : infoitem.getString("name");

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
