/*
 * Builds a salary detail from a JSON response: role and production text, two float sums, a date
 * count, a list of salary groups parsed by DetailSalaryDataObject, and web and app links held in
 * fields of DetailLinksDataObject. parseObjectFromJSON is the only entry point and always returns
 * an object, keeping the defaults when the input is null or empty. Salary groups and their rows
 * are parsed in turn by the array parsers of the two salary classes.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailSalariesDataObject extends DetailLinksDataObject {
    private static final String TAG = "DetailSalariesDataObject";

    @SerializedName("salaries")
    public ArrayList<DetailSalaryDataObject> salaries;

    @SerializedName("role_name")
    public String role_name;

    @SerializedName("production_title")
    public String production_title;

    @SerializedName("sum_date")
    public float sum_date;

    @SerializedName("sum_all_dates")
    public float sum_all_dates;

    @SerializedName("count_all_dates")
    public int count_all_dates;

    /**
     * Fields are read in order, and a JSONException stops the rest. A missing "salaries" key
     * throws from getJSONArray, so the link services after it stay unset while the scalar fields
     * already read are kept. Null or absent scalars fall back to null or zero.
     */
    public static DetailSalariesDataObject parseObjectFromJSON(JSONObject jsonObject) {
        DetailSalariesDataObject obj = new DetailSalariesDataObject();
        if (jsonObject != null && jsonObject.length() != 0) {
            try {
                obj.role_name = jsonObject.isNull("role_name") ? null : jsonObject.getString("role_name");
                obj.production_title = jsonObject.isNull("production_title") ? null : jsonObject.getString("production_title");
                obj.sum_date = jsonObject.isNull("sum_date") ? 0.0f : (float) jsonObject.getDouble("sum_date");
                obj.sum_all_dates = jsonObject.isNull("sum_all_dates") ? 0.0f : (float) jsonObject.getDouble("sum_all_dates");
                obj.count_all_dates = jsonObject.isNull("count_all_dates") ? 0 : jsonObject.getInt("count_all_dates");

                // Groups are parsed one by one, and an element that is not an object is logged and
                // dropped rather than failing the whole list.
                obj.salaries = DetailSalaryDataObject.parseObjectsFromJSONArray(jsonObject.getJSONArray("salaries"));

                // Service names are matched without regard to case, so "IMDb" and "imdb" both fill
                // the IMDb links. Unknown names are skipped, and a repeated name overwrites the
                // URLs of the earlier entry.
                JSONArray info_services = jsonObject.isNull("info_services") ? new JSONArray() : jsonObject.getJSONArray("info_services");
                for (int i = 0; i < info_services.length(); i++) {
                    JSONObject info = info_services.getJSONObject(i);
                    String service = info.isNull("name") ? "" : info.getString("name");

                    if (service.equalsIgnoreCase("imdb")) {
                        obj.imdb = info.isNull("url_web") ? null : info.getString("url_web");
                        obj.imdb_app = info.isNull("url_app") ? null : info.getString("url_app");
                    } else if (service.equalsIgnoreCase("wiki")) {
                        obj.wiki = info.isNull("url_web") ? null : info.getString("url_web");
                        obj.wiki_app = info.isNull("url_app") ? null : info.getString("url_app");
                    } else if (service.equalsIgnoreCase("fb")) {
                        obj.facebook = info.isNull("url_web") ? null : info.getString("url_web");
                        obj.facebook_app = info.isNull("url_app") ? null : info.getString("url_app");
                    } else if (service.equalsIgnoreCase("twitter")) {
                        obj.twitter = info.isNull("url_web") ? null : info.getString("url_web");
                        obj.twitter_app = info.isNull("url_app") ? null : info.getString("url_app");
                    } else if (service.equalsIgnoreCase("web")) {
                        obj.web = info.isNull("url_web") ? null : info.getString("url_web");
                        obj.web_app = info.isNull("url_app") ? null : info.getString("url_app");
                    }
                }

            } catch (JSONException e) {
                UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing json:"), TAG);
            }
        }
        return obj;
    }
}
