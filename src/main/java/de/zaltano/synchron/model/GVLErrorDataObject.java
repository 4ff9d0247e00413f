/*
 * Parses an error reply into a code, a message and the raw JSON array of values.
 */
package de.zaltano.synchron.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GVLErrorDataObject {

    @SerializedName("disable")
    public String code;

    @SerializedName("disable")
    public String message;

    @SerializedName("disable")
    public JSONArray values;

    public static GVLErrorDataObject parseObjectFromJSON(JSONObject jsonObject) {
        GVLErrorDataObject obj = new GVLErrorDataObject();

        if (jsonObject != null && jsonObject.length() != 0) {
            // All three keys are required and read in order. The first missing one throws, leaving
            // it and every field after it null, and the stack trace is printed.
            try {
                obj.code = jsonObject.getString("code");
                obj.message = jsonObject.getString("message");
                obj.values = jsonObject.getJSONArray("values");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
}
