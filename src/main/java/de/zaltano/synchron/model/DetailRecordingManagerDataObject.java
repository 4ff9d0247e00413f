/*
 * Parses a recording manager contact: the director contact fields plus a status string, all of
 * them optional.
 */
package de.zaltano.synchron.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailRecordingManagerDataObject extends DetailDirectorDataObject {

    private static final String TAG = "DetailRecordingManagerDataObject";

    @SerializedName("status")
    public String status;

    /**
     * Because this is static, it does not reuse DetailDirectorDataObject.parseObjectFromJSON and
     * reads each inherited key itself, so a key change there has to be repeated here. Missing or
     * null keys give null fields, and a null or empty input returns an object whose fields are all
     * null.
     */
    public static DetailRecordingManagerDataObject parseObjectFromJSON(JSONObject d) {
        DetailRecordingManagerDataObject retObj = new DetailRecordingManagerDataObject();

        if (d == null || d.length() == 0)
            return retObj;

        try {
            retObj.name = d.isNull("name") ? null : d.getString("name");
            retObj.status = d.isNull("status") ? null : d.getString("status");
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
