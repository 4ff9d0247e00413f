/*
 * Holds two notification flags and two company counters, converting them to and from org.json
 * under the annotated keys. Parsing begins from the defaults and fills the fields from a non-null,
 * non-empty object. Serialization writes all four fields.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import app.ui.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object for the SESAM settings
 */
public class SettingsSESAMDataObject {
    private static final String TAG = "SettingsDataObject";

    @SerializedName("push")
    public boolean pushNotification = true;

    @SerializedName("email")
    public boolean emailNotification = true;

    @SerializedName("company_count")
    public int companyCount = 0;

    @SerializedName("company_total_count")
    public int companyTotalCount = 0;

    public SettingsSESAMDataObject() {
    }

    /**
     * Creates a object from a JSONObject
     */
    public static SettingsSESAMDataObject parseObjectFromJSON(JSONObject json) {

        SettingsSESAMDataObject object = new SettingsSESAMDataObject();
        if (json != null && json.length() != 0) {
            // An absent or null flag becomes false rather than its initial true.
            object.pushNotification = !json.isNull("push") && AppUtils.getJsonBoolean(json, "push");
            object.emailNotification = !json.isNull("email") && AppUtils.getJsonBoolean(json, "email");
            // Only the counter reads are guarded. If reading company_count throws,
            // company_total_count is not read and both keep 0. An absent or null counter becomes
            // 0, which matches the initializers.
            try {
                object.companyCount = json.isNull("company_count") ? 0 : json.getInt("company_count");
                object.companyTotalCount = json.isNull("company_total_count") ? 0 : json.getInt("company_total_count");
            } catch (JSONException e) {
                UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing json: "), TAG);
            }
        }
        return object;
    }

    /**
     * Get a JSONObject that represents the object
     *
     * @return object as JSONObject
     */
    public JSONObject getObjectAsJSON() {
        JSONObject json = new JSONObject();
        try {
            // The keys mirror the ones parseObjectFromJSON reads, so this output can be fed back
            // into it.
            json.put("push", pushNotification);
            json.put("email", emailNotification);
            json.put("company_count", companyCount);
            json.put("company_total_count", companyTotalCount);
        } catch (JSONException e) {
            UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing object:"), TAG);
        }

        return json;
    }
}
