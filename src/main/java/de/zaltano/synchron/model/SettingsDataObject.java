/*
 * Groups four preference sections under one settings id and moves them between JSON and Java.
 * parseObjectFromJSON fills each section through that section's own parser, and getObjectAsJSON
 * nests each section's own JSON. buildParameters produces a map whose section values are Gson
 * strings. Every section field starts as a new empty instance, so a section absent from the input
 * stays non-null.
 */
package de.zaltano.synchron.model;

import de.zaltano.synchron.webservice.BooleanSerializer;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsDataObject
{
  private static final String TAG = "SettingsDataObject";
  @SerializedName("id")
  public int settingsId = -1;
  @SerializedName("gvl_preferences")
  public SettingsGVLDataObject gvlSettings = new SettingsGVLDataObject();
  @SerializedName("search_service_preferences")
  public SettingsSearchServiceDataObject searchServiceSettings = new SettingsSearchServiceDataObject();
  @SerializedName("sesam_preferences")
  public SettingsSESAMDataObject sesamSettings = new SettingsSESAMDataObject();
  @SerializedName("invoice_preferences")
  public SettingsInvoiceDataObject invoiceSettings = new SettingsInvoiceDataObject();
  
  public static SettingsDataObject parseObjectFromJSON(JSONObject jsonObject)
  {
    SettingsDataObject settings = new SettingsDataObject();
    if ((jsonObject == null) || (jsonObject.length() == 0)) {
      return settings;
    }
    try
    {
      // id is required. Without it, the JSONException is caught before any section is read, and
      // the returned object keeps id -1 and four empty sections.
      settings.settingsId = jsonObject.getInt("id");
      // isNull covers both a missing key and a JSON null. Either case keeps the default instance
      // rather than setting the field to null.
      if (!jsonObject.isNull("gvl_preferences")) {
        settings.gvlSettings = SettingsGVLDataObject.parseObjectFromJSON(jsonObject.getJSONObject("gvl_preferences"));
      }
      if (!jsonObject.isNull("search_service_preferences")) {
        settings.searchServiceSettings = SettingsSearchServiceDataObject.parseObjectFromJSON(jsonObject.getJSONObject("search_service_preferences"));
      }
      if (!jsonObject.isNull("sesam_preferences")) {
        settings.sesamSettings = SettingsSESAMDataObject.parseObjectFromJSON(jsonObject.getJSONObject("sesam_preferences"));
      }
      if (!jsonObject.isNull("invoice_preferences")) {
        settings.invoiceSettings = SettingsInvoiceDataObject.parseObjectFromJSON(jsonObject.getJSONObject("invoice_preferences"));
      }
      return settings;
    }
    catch (JSONException e)
    {
      UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing json: "), "SettingsDataObject");
    }
    return settings;
  }
  
  public HashMap buildParameters(int settingsId, SettingsGVLDataObject gvlSettings, SettingsSearchServiceDataObject searchServiceSettings, SettingsSESAMDataObject sesamSettings, SettingsInvoiceDataObject invoiceSettings)
  {
    // Built only from the arguments; the object's own fields are not read. The map holds an
    // Integer under "id" and, for each non-null section, that section's Gson JSON text. So a call
    // with only gvlSettings non-null gives a map of two entries.
    HashMap parameters = new HashMap();
    BooleanSerializer serializer = new BooleanSerializer();
    GsonBuilder builder = new GsonBuilder();
    // Values of type Boolean inside the sections are written through BooleanSerializer instead of
    // Gson's default output.
    builder.registerTypeAdapter(Boolean.class, serializer);
    Gson gson = builder.create();
    parameters.put("id", Integer.valueOf(settingsId));
    if (gvlSettings != null) {
      parameters.put("gvl_preferences", gson.toJson(gvlSettings));
    }
    if (searchServiceSettings != null) {
      parameters.put("search_service_preferences", gson.toJson(searchServiceSettings));
    }
    if (sesamSettings != null) {
      parameters.put("sesam_preferences", gson.toJson(sesamSettings));
    }
    if (invoiceSettings != null) {
      parameters.put("invoice_preferences", gson.toJson(invoiceSettings));
    }
    return parameters;
  }
  
  public JSONObject getObjectAsJSON()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put("id", this.settingsId);
      // A section set to null after construction is left out rather than written as null.
      if (this.gvlSettings != null) {
        jsonObject.put("gvl_preferences", this.gvlSettings.getObjectAsJSON());
      }
      if (this.searchServiceSettings != null) {
        jsonObject.put("search_service_preferences", this.searchServiceSettings.getObjectAsJSON());
      }
      if (this.sesamSettings != null) {
        jsonObject.put("sesam_preferences", this.sesamSettings.getObjectAsJSON());
      }
      if (this.invoiceSettings != null) {
        jsonObject.put("invoice_preferences", this.invoiceSettings.getObjectAsJSON());
      }
      return jsonObject;
    }
    catch (JSONException e)
    {
      UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing object:"), "SettingsDataObject");
    }
    return jsonObject;
  }
}
