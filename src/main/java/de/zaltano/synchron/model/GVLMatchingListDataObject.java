/*
 * Holds one row of a matching list read from JSON, with a status code that
 * sortedObjectsInStatusSections uses to split a parsed list into new, confirmed and dismissed
 * sections. Parsing turns absent or null text into empty strings, getObjectAsJSON writes the same
 * keys back, and the display getters replace empty values with "-". Unlike GVLMatchingDataObject,
 * this class keeps the production year as a string.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GVLMatchingListDataObject {
    private static final String TAG = "GVLMatchingListData";

    /**
     * Values of status_code: 0 is new, 1 is confirmed and 2 is dismissed. Any other value is left
     * out of the sections.
     */
    public static final int MATCHING_STATUS_NEW = 0;
    public static final int MATCHING_STATUS_CONFIRMED = 1;
    public static final int MATCHING_STATUS_DISMISSED = 2;

    @SerializedName("id")
    public int matchingId = 0;
    @SerializedName("production_id")
    public int productionId = 0;
    @SerializedName("original_title")
    private String originalTitle;
    @SerializedName("title")
    private String title;
    @SerializedName("genre_class")
    private String genreClass;
    @SerializedName("country_of_production")
    private String countryOfProduction;
    @SerializedName("year_of_production")
    private String yearOfProduction;

    @SerializedName("status_code")
    public int statusCode = 0;

    public static GVLMatchingListDataObject parseObjectFromJSON(JSONObject jsonObject) {
        GVLMatchingListDataObject obj = new GVLMatchingListDataObject();

        if (jsonObject != null && jsonObject.length() != 0) {
            try
            {
                // id, production_id and status_code are required ints, and a missing one throws
                // and stops parsing. status_code is read last, so an entry without it keeps its
                // text fields but statusCode stays 0, and the entry lands in the new section.
                obj.matchingId = jsonObject.getInt("id");
                obj.productionId = jsonObject.getInt("production_id");

                obj.originalTitle = jsonObject.isNull("original_title") ? "" : jsonObject.getString("original_title");
                obj.title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
                obj.genreClass = jsonObject.isNull("genre_class") ? "" : jsonObject.getString("genre_class");
                obj.countryOfProduction = jsonObject.isNull("country_of_production") ? "" : jsonObject.getString("country_of_production");
                obj.yearOfProduction = jsonObject.isNull("year_of_production") ? "" : jsonObject.getString("year_of_production");

                obj.statusCode = jsonObject.getInt("status_code");
            }
            catch (JSONException e) {
                UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing json: "), TAG);
            }
        }

        return obj;
    }

    /**
     * Elements that are not objects are logged and skipped, and the rest keep their order.
     */
    public static ArrayList<GVLMatchingListDataObject> parseObjectsArrayFromJSON(JSONArray array) {
        ArrayList<GVLMatchingListDataObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(parseObjectFromJSON(array.getJSONObject(i)));
            } catch (JSONException e) {
                UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing jsons: "), TAG);
            }
        }
        return list;
    }

    /**
     * Always returns exactly three lists, in the order new, confirmed, dismissed, each possibly
     * empty, and keeps the input order within each list. Example: status codes 1, 0, 5, 2, 0 for
     * rows a to e give [[b, e], [a], [d]], and c is dropped.
     */
    public static ArrayList<ArrayList<GVLMatchingListDataObject>> sortedObjectsInStatusSections(ArrayList<GVLMatchingListDataObject> objectList){
        ArrayList<ArrayList<GVLMatchingListDataObject>> sortedObjects = new ArrayList<>();

        ArrayList<GVLMatchingListDataObject> matchingsWithIsNew = new ArrayList<>();
        ArrayList<GVLMatchingListDataObject> matchings = new ArrayList<>();
        ArrayList<GVLMatchingListDataObject> errors = new ArrayList<>();

        for (GVLMatchingListDataObject object : objectList) {
            if (object.statusCode == GVLMatchingListDataObject.MATCHING_STATUS_NEW)
            {
                matchingsWithIsNew.add(object);
            }
            else if (object.statusCode == GVLMatchingListDataObject.MATCHING_STATUS_CONFIRMED)
            {
                matchings.add(object);
            }
            else if (object.statusCode == GVLMatchingListDataObject.MATCHING_STATUS_DISMISSED)
            {
                errors.add(object);
            }
        }

        // Sections in order: new, confirmed, dismissed
        sortedObjects.add(matchingsWithIsNew);
        sortedObjects.add(matchings);
        sortedObjects.add(errors);

        return sortedObjects;
    }

    /**
     * Uses the same keys as parsing. Parsed text is never null, so every key is written, while a
     * field that was never parsed is null and org.json leaves its key out.
     */
    public JSONObject getObjectAsJSON(){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", this.matchingId);
            jsonObject.put("production_id", this.productionId);
            jsonObject.put("original_title", this.originalTitle);
            jsonObject.put("title", this.title);
            jsonObject.put("genre_class", this.genreClass);
            jsonObject.put("country_of_production", this.countryOfProduction);
            jsonObject.put("year_of_production", this.yearOfProduction);
            jsonObject.put("status_code", this.statusCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Returns the stored original title, or "-" when it is null or empty.
     */
    public String getOriginalTitle() {
        if (this.originalTitle == null || this.originalTitle.equals("")) {
            return "-";
        } else {
            return this.originalTitle;
        }
    }
    public String getTitle() {
        if (this.title == null || this.title.equals("")) {
            return "-";
        } else {
            return this.title;
        }
    }
    public String getGenreClass() {
        if (this.genreClass == null || this.genreClass.equals("")) {
            return "-";
        } else {
            return this.genreClass;
        }
    }

    public String getCountryOfProduction() {
        if(this.countryOfProduction == null || this.countryOfProduction.equals("")){
            return "-";
        } else {
            // Formats the same way as in GVLMatchingDataObject: "us,gb" becomes "US, GB".
            String[] countryList = this.countryOfProduction.split(",");

            String countries = "";
            for(String country : countryList) {
                countries = countries.concat(country.toUpperCase()).concat(", ");
            }

            return countries.substring(0, countries.length() - 2);
        }
    }

    public String getYearOfProduction() {
        // The year is text here, so "0" counts as missing, along with null and empty.
        if(this.yearOfProduction == null || this.yearOfProduction.equals("") || this.yearOfProduction.equals("0")){
            return "-";
        } else {
            return this.yearOfProduction;
        }
    }
}
