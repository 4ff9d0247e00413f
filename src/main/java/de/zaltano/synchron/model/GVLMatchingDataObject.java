/*
 * Represents one matching record (role, contributor, titles, production data and synchron credits)
 * that is read from JSON, written back to JSON and shown through display getters.
 * parseObjectFromJSON stores absent or null text as empty strings, and getObjectAsJSON writes the
 * same keys back. The getters turn empty or missing values into a "-" placeholder.
 * parseObjectsArrayFromJSON builds a list by calling parseObjectFromJSON on each array element.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import app.ui.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GVLMatchingDataObject {
    private static final String TAG = "GVLMatchingDataObject";

    /**
     * Required on parse: it is read first with getInt, so a missing or non-numeric id throws
     * before any other field is set, and the object keeps its defaults.
     */
    @SerializedName("id")
    public int matchingId;

    @SerializedName("is_new")
    public boolean isNew = false;
    @SerializedName("is_confirmed")
    public boolean isConfirmed = false;

    @SerializedName("gvl_id")
    public String gvlId;
    @SerializedName("role_name")
    private String roleName;
    @SerializedName("contributor")
    private String contributor;
    @SerializedName("original_title")
    private String originalTitle;
    @SerializedName("title")
    private String title;
    @SerializedName("sequel_title")
    private String sequelTitle;
    @SerializedName("synchron_director")
    private String synchronDirector;
    /**
     * Zero means unknown, and getYearOfproduction shows it as "-".
     */
    @SerializedName("year_of_production")
    private int yearOfProduction = 0;
    @SerializedName("country_of_production")
    private String countryOfProduction;
    @SerializedName("genre_class")
    private String genreClass;
    @SerializedName("is_distribution_relevant")
    public boolean isDistributionRelevant = false;

    @SerializedName("synchron_book_author")
    private String synchronBookAuthor;
    @SerializedName("synchron_company")
    private String synchronCompany;
    @SerializedName("synchron_year")
    private String synchronYear;

    @SerializedName("gvl_report")
    public GVLReportDataObject gvlReport;

    public static GVLMatchingDataObject parseObjectFromJSON(JSONObject jsonObject){
        GVLMatchingDataObject obj = new GVLMatchingDataObject();

        if (jsonObject != null && jsonObject.length() != 0) {
            try
            {
                obj.matchingId = jsonObject.getInt("id");
                // The three flags go through AppUtils.getJsonBoolean and keep their default false
                // if parsing stops before they are read.
                obj.isNew =  AppUtils.getJsonBoolean(jsonObject, "is_new");
                obj.isConfirmed =  AppUtils.getJsonBoolean(jsonObject, "is_confirmed");

                // Absent or null text keys become an empty string, so after a complete parse these
                // fields are non-null and getObjectAsJSON emits every key.
                obj.gvlId = jsonObject.isNull("gvl_id") ? "" : jsonObject.getString("gvl_id");
                obj.roleName = jsonObject.isNull("role_name") ? "" : jsonObject.getString("role_name");
                obj.contributor = jsonObject.isNull("contributor") ? "" : jsonObject.getString("contributor");
                obj.originalTitle = jsonObject.isNull("original_title") ? "" : jsonObject.getString("original_title");
                obj.title = jsonObject.isNull("title") ? "" : jsonObject.getString("title");
                obj.sequelTitle = jsonObject.isNull("sequel_title") ? "" : jsonObject.getString("sequel_title");
                obj.synchronDirector = jsonObject.isNull("synchron_director") ? "" : jsonObject.getString("synchron_director");
                // A non-numeric year throws here. Every field below then keeps its default, and
                // the catch only logs the error.
                obj.yearOfProduction = jsonObject.isNull("year_of_production") ? 0 : jsonObject.getInt("year_of_production");
                obj.countryOfProduction = jsonObject.isNull("country_of_production") ? "" : jsonObject.getString("country_of_production");
                obj.genreClass = jsonObject.isNull("genre_class") ? "" : jsonObject.getString("genre_class");

                obj.isDistributionRelevant = AppUtils.getJsonBoolean(jsonObject, "is_distribution_relevant");

                obj.synchronBookAuthor = jsonObject.isNull("synchron_book_author") ? "" : jsonObject.getString("synchron_book_author");
                obj.synchronCompany = jsonObject.isNull("synchron_company") ? "" : jsonObject.getString("synchron_company");
                obj.synchronYear = jsonObject.isNull("synchron_year") ? "" : jsonObject.getString("synchron_year");

            }
            catch (JSONException e) {
                UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing json: "), TAG);
            }
        }

        return obj;
    }

    /**
     * Parses elements in order. An element that is not an object is logged and left out, so
     * indices in the result may not match those of the array.
     */
    public static ArrayList<GVLMatchingDataObject> parseObjectsArrayFromJSON(JSONArray array) {
        ArrayList<GVLMatchingDataObject> list = new ArrayList<>();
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
     * Writes the fields back under the same keys that parseObjectFromJSON reads. org.json drops a
     * key whose value is null, so a String field never set by parsing is omitted rather than
     * written as null.
     */
    public JSONObject getObjectAsJSON(){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", this.matchingId);
            jsonObject.put("is_new", this.isNew);
            jsonObject.put("is_confirmed", this.isConfirmed);

            jsonObject.put("gvl_id", this.gvlId);
            jsonObject.put("role_name", this.roleName);
            jsonObject.put("contributor", this.contributor);
            jsonObject.put("original_title", this.originalTitle);
            jsonObject.put("title", this.title);
            jsonObject.put("sequel_title", this.sequelTitle);
            jsonObject.put("synchron_director", this.synchronDirector);
            jsonObject.put("year_of_production", this.yearOfProduction);
            jsonObject.put("country_of_production", this.countryOfProduction);
            jsonObject.put("genre_class", this.genreClass);
            jsonObject.put("is_distribution_relevant", this.isDistributionRelevant);

            jsonObject.put("synchron_book_author", this.synchronBookAuthor);
            jsonObject.put("synchron_company", this.synchronCompany);
            jsonObject.put("synchron_year", this.synchronYear);

        } catch (JSONException e) {
            // Errors while writing are printed, and the partly filled object is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Each display getter returns the stored text, or "-" when it is null or empty, so callers get
     * a visible placeholder instead of blank text.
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
            // Splits on commas, upper-cases each part and rejoins the parts with a comma and a
            // space, then cuts the last two characters to drop the trailing separator: "de,at"
            // becomes "DE, AT". Spaces around parts are kept, so "de, at" becomes "DE,  AT".
            String[] countryList = this.countryOfProduction.split(",");

            String countries = "";
            for(String country : countryList) {
                countries = countries.concat(country.toUpperCase()).concat(", ");
            }

            return countries.substring(0, countries.length() - 2);
        }
    }

    public String getYearOfproduction() {
        if(this.yearOfProduction == 0){
            return "-";
        } else {
            // Turns the int year into text by appending it to a builder from UiHelper.
            return UiHelper.startBuilder("").append(this.yearOfProduction).toString();
        }
    }
    public String getSynchronDirector() {
        if (this.synchronDirector == null || this.synchronDirector.equals("")) {
            return "-";
        } else {
            return this.synchronDirector;
        }
    }
    public String getSequelTitle() {
        if (this.sequelTitle == null || this.sequelTitle.equals("")) {
            return "-";
        } else {
            return this.sequelTitle;
        }
    }
    public String getRoleName() {
        if (this.roleName == null || this.roleName.equals("")) {
            return "-";
        } else {
            return this.roleName;
        }
    }
    public String getContributor() {
        if (this.contributor == null || this.contributor.equals("")) {
            return "-";
        } else {
            return this.contributor;
        }
    }
    public String getSynchronBookAuthor() {
        if (this.synchronBookAuthor == null || this.synchronBookAuthor.equals("")) {
            return "-";
        } else {
            return this.synchronBookAuthor;
        }
    }
    public String getSynchronCompany() {
        if (this.synchronCompany == null || this.synchronCompany.equals("")) {
            return "-";
        } else {
            return this.synchronCompany;
        }
    }
    public String getSynchronYear() {
        // synchron_year is stored as text, so "0" also counts as missing, along with null and
        // empty.
        if (this.synchronYear == null || this.synchronYear.equals("") || this.synchronYear.equals("0")) {
            return "-";
        } else {
            return this.synchronYear;
        }
    }
}
