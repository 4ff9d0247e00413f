/*
 * Holds push and email notification flags and maps them to and from org.json under the keys "push"
 * and "email".
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import app.ui.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object for the search service settings
 */
public class SettingsSearchServiceDataObject {
    private static final String TAG = "SettingsDataObject";

    @SerializedName("push")
    public boolean pushNotification = true;

    @SerializedName("email")
    public boolean emailNotification = true;

    public SettingsSearchServiceDataObject() {
    }

    /**
     * Creates a object from a JSONObject
     */
    public static SettingsSearchServiceDataObject parseObjectFromJSON(JSONObject json) {

        SettingsSearchServiceDataObject object = new SettingsSearchServiceDataObject();
        if (json != null && json.length() != 0) {
            // A non-empty input that lacks a key, or holds JSON null for it, sets that flag to
            // false instead of keeping true. A null or empty input keeps both flags true.
            object.pushNotification = !json.isNull("push") && AppUtils.getJsonBoolean(json, "push");
            object.emailNotification = !json.isNull("email") && AppUtils.getJsonBoolean(json, "email");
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
            // Both flags are always written, so the output always carries both keys.
            json.put("push", pushNotification);
            json.put("email", emailNotification);
        } catch (JSONException e) {
            UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing object:"), TAG);
        }

        return json;
    }
}
