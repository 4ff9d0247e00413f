/*
 * Maps an account and licence status record between org.json objects and Java fields.
 * parseObjectFromJSON builds an instance key by key. getFullObjectAsJSON writes most of those keys
 * back, and both use a yyyy-MM-dd pattern for the end date. getObjectAsJSON sends only the Android
 * device token. Parse failures are only printed, and a partly filled object is still returned, so
 * callers cannot tell a failed parse from a sparse record.
 */
package de.zaltano.synchron.model;

import com.google.gson.annotations.SerializedName;

import app.ui.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountStatusDataObject {

    @SerializedName("id")
    public int accountStatusId = 0;

    /**
     * Null when the JSON value is null or absent; otherwise it holds the start of the parsed
     * yyyy-MM-dd day in the default time zone.
     */
    @SerializedName("licence_enddate")
    public Date enddate;

    @SerializedName("licence_name")
    public String name;

    @SerializedName("devicetoken_android")
    private String devicetokenAndroid;

    @SerializedName("devicetoken_ios")
    private String devicetokenIos;

    @SerializedName("licence_title")
    public String licenceTitle;

    @SerializedName("new_sesam_sv")
    public int newSesamSV;

    @SerializedName("new_sesam_gs")
    public int newSesamGS;

    @SerializedName("gvl_time_savings")
    public int gvlTimeSavings;

    @SerializedName("reset_local_db")
    public boolean resetLocalDB;

    @SerializedName("disable_ga")
    public boolean disableAnalytics;

    @SerializedName("keep_data")
    public boolean keepData;

    @SerializedName("prename")
    public String prename;

    @SerializedName("surname")
    public String surname;

    public static AccountStatusDataObject parseObjectFromJSON(JSONObject json) {
        // A formatter is created per call so it is never shared, which matters because
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
        AccountStatusDataObject d = new AccountStatusDataObject();

        // A null or empty object yields the defaults: id 0, null strings and date, zero counters
        // and false flags.
        if (json == null || json.length() == 0)
            return d;

        // Keys are read in order, and a failure stops at that key: fields assigned earlier keep
        // their values and later ones stay at defaults. id, licence_name, devicetoken_ios,
        // licence_title, new_sesam_sv and new_sesam_gs are read without an isNull check, so a
        // missing one throws JSONException.
        try {
            d.accountStatusId = json.getInt("id");
            if (json.isNull("licence_enddate")) {
                d.enddate = null;
            } else {
                // A string not in yyyy-MM-dd form makes sdf.parse throw ParseException, which is
                // caught below, so every field after this one keeps its default.
                d.enddate = sdf.parse(json.getString("licence_enddate"));
            }
            d.name = json.getString("licence_name");
            d.devicetokenIos = json.getString("devicetoken_ios");
            d.licenceTitle = json.getString("licence_title");
            d.devicetokenAndroid = json.isNull("devicetoken_android") ? null : json.getString("devicetoken_android");
            d.newSesamSV = json.getInt("new_sesam_sv");
            d.newSesamGS = json.getInt("new_sesam_gs");
            // isNull is true both for a missing key and for JSON null, so these optional keys fall
            // back to 0, false or null instead of throwing.
            d.gvlTimeSavings = json.isNull("gvl_time_savings") ? 0 : json.getInt("gvl_time_savings");
            d.resetLocalDB = json.isNull("reset_local_db") ? false : AppUtils.getJsonBoolean(json, "reset_local_db");
            d.disableAnalytics = json.isNull("disable_ga") ? false : AppUtils.getJsonBoolean(json, "disable_ga");
            d.keepData = json.isNull("keep_data") ? false : AppUtils.getJsonBoolean(json, "keep_data");
            d.prename = json.isNull("prename") ? null : json.getString("prename");
            d.surname = json.isNull("surname") ? null : json.getString("surname");

        } catch (JSONException e) {
            System.out.println("error parsing json:" + e.getLocalizedMessage());
        } catch (ParseException e) {
            System.out.println("error parsing json:" + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return d;
    }

    /**
     * Writes the keys read by parseObjectFromJSON except prename and surname, and writes a null
     * end date as an empty string rather than leaving the key out.
     */
    public JSONObject getFullObjectAsJSON() {
        JSONObject obj = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
        try {
            // In org.json, put with a null value removes the key, so a null token leaves
            // devicetoken_android out of the result.
            obj.put("devicetoken_android", devicetokenAndroid);
            obj.put("id", accountStatusId);
            obj.put("licence_enddate", enddate == null ? "" : sdf.format(enddate));
            obj.put("licence_name", name);
            obj.put("devicetoken_ios", devicetokenIos);
            obj.put("licence_title", licenceTitle);
            obj.put("new_sesam_sv", newSesamSV);
            obj.put("new_sesam_gs", newSesamGS);
            obj.put("gvl_time_savings", gvlTimeSavings);
            obj.put("reset_local_db", resetLocalDB);
            obj.put("disable_ga", disableAnalytics);
            obj.put("keep_data", keepData);
        } catch (JSONException e) {
            System.out.println("error parsing object:" + e.getLocalizedMessage());
        }

        return obj;
    }

    /**
     * The result carries only the Android device token, and by the same null rule of put it is an
     * empty object when devicetokenAndroid is null.
     */
    public JSONObject getObjectAsJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("devicetoken_android", devicetokenAndroid);
        } catch (JSONException e) {
            System.out.println("error parsing object:" + e.getLocalizedMessage());
        }

        return obj;
    }
}
