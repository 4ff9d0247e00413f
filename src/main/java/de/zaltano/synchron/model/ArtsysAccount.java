/*
 * Holds a login and password pair with an id; it is created only through parseObjectFromJSON and
 * written back with the same three keys by getObjectAsJSON.
 */
package de.zaltano.synchron.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtsysAccount {
    private static final String TAG = "ArtSysAccount";

    /**
     * Stays -1 when the input is null, is empty or lacks id.
     */
    @SerializedName("id")
    private int artsysAccountId = -1;

    @SerializedName("login")
    public String login = "";

    @SerializedName("password")
    public String password = "";

    /**
     * Private, so parseObjectFromJSON is the only way to obtain an instance.
     */
    private ArtsysAccount() {
    }

    public static ArtsysAccount parseObjectFromJSON(JSONObject json) {
        ArtsysAccount a = new ArtsysAccount();

        if (json == null || json.length() == 0)
            return a;

        // All three keys are required. A missing one throws and leaves that field and the later
        // ones at their defaults, -1 or an empty string.
        try {
            a.artsysAccountId = json.getInt("id");
            a.login = json.getString("login");
            a.password = json.getString("password");
        } catch (JSONException e) {
            Log.e(TAG, "error parsing json: " + e.getLocalizedMessage());
        }

        return a;
    }

    public JSONObject getObjectAsJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", artsysAccountId);
            obj.put("login", login);
            obj.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
