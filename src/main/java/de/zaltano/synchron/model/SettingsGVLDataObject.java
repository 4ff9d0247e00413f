/*
 * Holds three boolean settings and converts them to and from org.json objects, using the same keys
 * named in the Gson annotations. parseObjectFromJSON starts from a new instance and overwrites the
 * fields only when the input is non-null and non-empty. getObjectAsJSON writes every field back
 * under those keys.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import app.ui.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object for the GVL settings
 */
public class SettingsGVLDataObject {
    private static final String TAG = "SettingsDataObject";

    @SerializedName("enabled")
    public boolean enabled = false;

    @SerializedName("push")
    public boolean pushNotification = true;

    @SerializedName("email")
    public boolean emailNotification = true;

    public SettingsGVLDataObject() {
    }

    /**
     * Creates a object from a JSONObject
     */
    public static SettingsGVLDataObject parseObjectFromJSON(JSONObject json) {

        SettingsGVLDataObject object = new SettingsGVLDataObject();
        if (json != null && json.length() != 0) {
            // An absent key or a JSON null yields false here, not the field's initial value, so a
            // non-empty object without "push" turns pushNotification from true to false.
            object.enabled = !json.isNull("enabled") && AppUtils.getJsonBoolean(json, "enabled");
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
            json.put("enabled", enabled);
            json.put("push", pushNotification);
            json.put("email", emailNotification);
        } catch (JSONException e) {
            UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing object:"), TAG);
        }

        return json;
    }
}
