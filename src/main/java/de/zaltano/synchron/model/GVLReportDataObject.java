/*
 * Holds one report read from a JSON object: an id, optional nested production, episode and role
 * objects, four synchron credit strings, three matching counters and a countable type with its
 * amount. The constructor is private, so in this code instances come from parseObjectFromJSON,
 * which reads each key by hand with org.json and hands nested objects to ProductDataObject's
 * parser or to Gson; getObjectAsJSON writes the same keys back. Missing or null credit strings
 * become "", which the two getters show as "-".
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GVLReportDataObject {
    private static final String TAG = "GVLReportDataObject";

    @SerializedName("id")
    public int reportId = 0;

    @SerializedName("production")
    public ProductDataObject production;

    @SerializedName("episode")
    public EpisodeDataObject episode;

    @SerializedName("role")
    public RoleDataObject role;

    @SerializedName("synchron_director")
    private String synchronDirector;

    @SerializedName("synchron_book_author")
    private String synchronBookAuthor;

    @SerializedName("synchron_company")
    private String synchronCompany;

    @SerializedName("synchron_year")
    private String synchronYear;

    @SerializedName("num_of_matchings")
    private int numOfMatchings = 0;

    @SerializedName("num_of_new_matchings")
    private int numOfNewMatchings = 0;

    @SerializedName("num_of_checked_matchings")
    private int numOfCheckedMatchings = 0;

    @SerializedName("countable_type")
    public String countableType;

    @SerializedName("countables")
    public double countables = 0;

    private GVLReportDataObject() {
    }

    /**
     * Returns a new report even for null or empty input, then with id 0, null nested objects, null
     * credit strings and zero counters. Keys are read in order and one JSONException stops the
     * rest: a missing "id" throws at once and leaves every field at its default, while a bad later
     * value keeps what was read before it.
     */
    public static GVLReportDataObject parseObjectFromJSON(JSONObject jsonObject) {
        GVLReportDataObject report = new GVLReportDataObject();
        Gson decoder = new Gson();

        if (jsonObject != null && jsonObject.length() != 0) {
            try {
                report.reportId = jsonObject.getInt("id");
                if (!jsonObject.isNull("production")) {
                    JSONObject prod = jsonObject.getJSONObject("production");
                    report.production = ProductDataObject.parseObjectFromJSON(prod);
                }
                if (!jsonObject.isNull("episode")) {
                    JSONObject epd = jsonObject.getJSONObject("episode");
                    report.episode = decoder.fromJson(epd.toString(), EpisodeDataObject.class);
                }
                if (!jsonObject.isNull("role")) {
                    JSONObject rol = jsonObject.getJSONObject("role");
                    report.role = decoder.fromJson(rol.toString(), RoleDataObject.class);
                }
                // isNull is true both for a missing key and for JSON null, so either way the
                // credit is stored as "" rather than null.
                if (jsonObject.isNull("synchron_director")) {
                    report.synchronDirector = "";
                } else {
                    report.synchronDirector = jsonObject.getString("synchron_director");
                }
                if (jsonObject.isNull("synchron_book_author")) {
                    report.synchronBookAuthor = "";
                } else {
                    report.synchronBookAuthor = jsonObject.getString("synchron_book_author");
                }
                if (jsonObject.isNull("synchron_company")) {
                    report.synchronCompany = "";
                } else {
                    report.synchronCompany = jsonObject.getString("synchron_company");
                }
                if (jsonObject.isNull("synchron_year")) {
                    report.synchronYear = "";
                } else {
                    report.synchronYear = jsonObject.getString("synchron_year");
                }
                // Counters keep their default 0 when the key is absent or null.
                if (!jsonObject.isNull("num_of_matchings")) {
                    report.numOfMatchings = jsonObject.getInt("num_of_matchings");
                }
                if (!jsonObject.isNull("num_of_checked_matchings")) {
                    report.numOfCheckedMatchings = jsonObject.getInt("num_of_checked_matchings");
                }
                if (!jsonObject.isNull("num_of_new_matchings")) {
                    report.numOfNewMatchings = jsonObject.getInt("num_of_new_matchings");
                }
                if (!jsonObject.isNull("countable_type")) {
                    report.countableType = jsonObject.getString("countable_type");
                }
                if (!jsonObject.isNull("countables")) {
                    report.countables = jsonObject.getDouble("countables");
                }

            } catch (JSONException e) {
                UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing json: "), TAG);
            }
        }
        return report;
    }

    public JSONObject getObjectAsJSON() {

        JSONObject object = new JSONObject();

        try {
            object.put("id", reportId);
            // Nested objects go through Gson to a string and back into a JSONObject; a null one,
            // like any null string field below, is dropped from the output, since org.json's put
            // removes the key for a null value.
            object.put("production", production == null ? null : new JSONObject(new Gson().toJson(production)));
            object.put("episode", episode == null ? null : new JSONObject(new Gson().toJson(episode)));
            object.put("role", role == null ? null : new JSONObject(new Gson().toJson(role)));
            object.put("synchron_director", synchronDirector);
            object.put("synchron_book_author", synchronBookAuthor);
            object.put("synchron_company", synchronCompany);
            object.put("synchron_year", synchronYear);
            object.put("num_of_matchings", numOfMatchings);
            object.put("num_of_checked_matchings", numOfCheckedMatchings);
            object.put("num_of_new_matchings", numOfNewMatchings);
            object.put("countable_type", countableType);
            // put rejects NaN and infinite doubles with a JSONException; since countables is
            // written last, such a value still leaves an object with every other key set.
            object.put("countables", countables);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;

    }

    /**
     * A null or empty author shows as "-", so a report whose author was missing in the JSON
     * displays "-".
     */
    public String getSynchronBookAuthor() {
        return (synchronBookAuthor != null && !synchronBookAuthor.equals("")) ? synchronBookAuthor : "-";
    }

    public String getSynchronDirector() {
        return (synchronDirector != null && !synchronDirector.equals("")) ? synchronDirector : "-";
    }
}
