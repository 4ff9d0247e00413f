/*
 * Holds invoice settings and maps them to and from org.json under the Gson-annotated keys:
 * discount ratio and period, due days, the invoice number prefix, digits, current value and
 * suffix, location, and two flags. Parsing starts from the field defaults and replaces each field
 * when the input is non-null and non-empty. getObjectAsJSON emits all eleven fields.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import app.ui.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object for a Invoice Settings
 */
public class SettingsInvoiceDataObject {

    private static final String TAG = "SettingsDataObject";

    /**
     * Starts at -1 when constructed directly, but parsing sets 0 when the key is absent or null,
     * so the two paths give different ids.
     */
    @SerializedName("id")
    public int id = -1;

    @SerializedName("discount_ratio")
    public double discountRatio = 2.0;

    @SerializedName("discount_period")
    public int discountPeriod = 7;

    @SerializedName("due_days")
    public int due_days = 14;

    @SerializedName("invoice_number_prefix")
    public String invoiceNumberPrefix = "";

    @SerializedName("invoice_number_digits")
    public int invoiceNumberDigits = 3;

    @SerializedName("invoice_number_current")
    public int invoiceNumberCurrent = 1;

    @SerializedName("invoice_number_suffix")
    public String invoiceNumberSuffix = "";

    @SerializedName("invoice_location")
    public String invoiceLocation = "";

    @SerializedName("copy_to_self")
    public boolean copyToSelf = true;

    @SerializedName("small_business")
    public boolean smallBusiness = true;

    public SettingsInvoiceDataObject() {
    }

    /**
     * Creates a object from a JSONObject
     */
    public static SettingsInvoiceDataObject parseObjectFromJSON(JSONObject json) {

        SettingsInvoiceDataObject object = new SettingsInvoiceDataObject();
        if (json != null && json.length() != 0) {
            // One try covers every read, so if a getInt, getDouble or getString throws, the fields
            // already assigned keep their new values. The remaining fields keep their defaults,
            // and the partly filled object is still returned.
            try {
                object.id = json.isNull("id") ? 0 : json.getInt("id");
                // Numeric and string fields fall back to their initializer values when the key is
                // absent or null; for example, a missing "due_days" gives 14 and a missing
                // "invoice_number_digits" gives 3.
                object.discountRatio = json.isNull("discount_ratio") ? 2.0 : json.getDouble("discount_ratio");
                object.discountPeriod = json.isNull("discount_period") ? 7 : json.getInt("discount_period");
                object.due_days = json.isNull("due_days") ? 14 : json.getInt("due_days");

                object.invoiceNumberPrefix = json.isNull("invoice_number_prefix") ? "" : json.getString("invoice_number_prefix");
                object.invoiceNumberDigits = json.isNull("invoice_number_digits") ? 3 : json.getInt("invoice_number_digits");
                object.invoiceNumberCurrent = json.isNull("invoice_number_current") ? 1 : json.getInt("invoice_number_current");
                object.invoiceNumberSuffix = json.isNull("invoice_number_suffix") ? "" : json.getString("invoice_number_suffix");
                object.invoiceLocation = json.isNull("invoice_location") ? "" : json.getString("invoice_location");

                // The booleans do not fall back to their initializers: an absent or null key gives
                // false, so copyToSelf and smallBusiness become false even though both start true.
                object.copyToSelf = !json.isNull("copy_to_self") && AppUtils.getJsonBoolean(json, "copy_to_self");
                object.smallBusiness = !json.isNull("small_business") && AppUtils.getJsonBoolean(json, "small_business");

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
            // Every field is written unconditionally, so a newly constructed object serializes
            // with id -1 and the default terms.
            json.put("id", id);
            json.put("discount_ratio", discountRatio);
            json.put("discount_period", discountPeriod);
            json.put("due_days", due_days);
            json.put("invoice_number_prefix", invoiceNumberPrefix);
            json.put("invoice_number_digits", invoiceNumberDigits);
            json.put("invoice_number_current", invoiceNumberCurrent);
            json.put("invoice_number_suffix", invoiceNumberSuffix);
            json.put("invoice_location", invoiceLocation);
            json.put("copy_to_self", copyToSelf);
            json.put("small_business", smallBusiness);
        } catch (JSONException e) {
            UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing object:"), TAG);
        }

        return json;
    }
}
