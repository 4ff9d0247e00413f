/*
 * Reads total, not-paid and paid amounts from JSON into floats, which stay 0 when the input is
 * null, empty or incomplete.
 */
package de.zaltano.synchron.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class CalculationsDataObject {

    @SerializedName("total")
    public float total = 0;

    @SerializedName("not_paid")
    public float notPaid = 0;

    @SerializedName("paid")
    public float paid = 0;

    public static CalculationsDataObject parseObjectFromJSON(JSONObject c) {
        CalculationsDataObject calc = new CalculationsDataObject();

        if (c == null || c.length() == 0)
            return calc;

        try {
            // Values are read as doubles and narrowed to float, so they keep only float precision.
            // The first missing key stops parsing and leaves the later amounts at 0.
            calc.total = (float) c.getDouble("total");
            calc.notPaid = (float) c.getDouble("not_paid");
            calc.paid = (float) c.getDouble("paid");
        } catch (JSONException e) {
            System.out.println("error parsing json:" + e.getLocalizedMessage());
        }

        return calc;
    }

}
