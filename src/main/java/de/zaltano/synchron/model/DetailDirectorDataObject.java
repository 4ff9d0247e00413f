/*
 * Turns a JSON contact record (name, phone, email, street, zip, city, url) into a plain object
 * whose fields are all optional. DetailRecordingManagerDataObject extends it and reads the same
 * keys plus status.
 */
package de.zaltano.synchron.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailDirectorDataObject {

    private static final String TAG = "DetailDirectorDataObject";

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("email")
    public String email;

    @SerializedName("street")
    public String street;

    @SerializedName("zip")
    public String zip;

    @SerializedName("city")
    public String city;

    @SerializedName("url")
    public String url;

    /**
     * Each key is checked with isNull first, so a missing key or JSON null gives a null field
     * instead of an exception. A null or empty input returns an object whose fields are all null.
     */
    public static DetailDirectorDataObject parseObjectFromJSON(JSONObject d) {
        DetailDirectorDataObject retObj = new DetailDirectorDataObject();

        if (d == null || d.length() == 0)
            return retObj;

        try {
            retObj.name = d.isNull("name") ? null : d.getString("name");
            retObj.phone = d.isNull("phone") ? null : d.getString("phone");
            retObj.email = d.isNull("email") ? null : d.getString("email");
            retObj.street = d.isNull("street") ? null : d.getString("street");
            retObj.zip = d.isNull("zip") ? null : d.getString("zip");
            retObj.city = d.isNull("city") ? null : d.getString("city");
            retObj.url = d.isNull("url") ? null : d.getString("url");
        } catch (JSONException e) {
            Log.e(TAG, "error parsing json:" + e.getLocalizedMessage());
        }

        return retObj;
    }
}
