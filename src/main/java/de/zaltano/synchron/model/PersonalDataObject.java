/*
 * Maps a person's personal details and address between a JSON object and public fields. Parsing
 * reads each text key with get(), which requires the key to exist, and turns JSON null into an
 * empty string. The address goes through Gson into AddressDataObject. Writing puts the same keys
 * back and adds the company ID list only when it has entries.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataObject
{
  @SerializedName("id")
  public int id = -1;
  @SerializedName("prename")
  public String prename;
  @SerializedName("surname")
  public String surname;
  @SerializedName("stagename")
  public String stagename;
  @SerializedName("gender")
  public String gender;
  @SerializedName("date_of_birth")
  public String date_of_birth;
  @SerializedName("place_of_birth")
  public String place_of_birth;
  @SerializedName("nationality")
  public String nationality;
  @SerializedName("denomination")
  public String denomination;
  @SerializedName("family_status")
  public String family_status;
  @SerializedName("children")
  public boolean hasChildren;
  /**
   * Only written by getObjectAsJSON. parseObjectFromJSON does not read it, so a parsed object has
   * null here.
   */
  @SerializedName("update_sesam_companies")
  public int[] sesamCompanyIDs;
  @SerializedName("address")
  public AddressDataObject address;
  
  public static PersonalDataObject parseObjectFromJSON(JSONObject jsonObject)
  {
    PersonalDataObject person = new PersonalDataObject();
    Gson gson = new Gson();
    if ((jsonObject == null) || (jsonObject.length() == 0)) {
      return person;
    }
    try
    {
      // isNull is true for a missing id as well as for a JSON null, so both give -1. The text keys
      // below instead throw JSONException when absent, which stops parsing and leaves the rest
      // unset.
      person.id = jsonObject.isNull("id") ? -1 : jsonObject.getInt("id");
      person.prename = JSONObject.NULL.equals(jsonObject.get("prename")) ? "" : jsonObject.getString("prename");
      person.surname = JSONObject.NULL.equals(jsonObject.get("surname")) ? "" : jsonObject.getString("surname");
      person.stagename = JSONObject.NULL.equals(jsonObject.get("stagename")) ? "" : jsonObject.getString("stagename");
      person.gender = JSONObject.NULL.equals(jsonObject.get("gender")) ? "" : jsonObject.getString("gender");
      person.date_of_birth = JSONObject.NULL.equals(jsonObject.get("date_of_birth")) ? "" : jsonObject.getString("date_of_birth");
      person.place_of_birth = JSONObject.NULL.equals(jsonObject.get("place_of_birth")) ? "" : jsonObject.getString("place_of_birth");
      person.nationality = JSONObject.NULL.equals(jsonObject.get("nationality")) ? "" : jsonObject.getString("nationality");
      person.denomination = JSONObject.NULL.equals(jsonObject.get("denomination")) ? "" : jsonObject.getString("denomination");
      person.family_status = !JSONObject.NULL.equals(jsonObject.get("family_status")) ? jsonObject.getString("family_status") : "";
      // children must be readable as an int: 1 gives true and any other number gives false. A
      // missing value throws JSONException, and so does one that cannot be read as an int.
      person.hasChildren = jsonObject.getInt("children") == 1;
      // The nested address object is turned back into text and read by Gson, so its keys follow
      // AddressDataObject's own field mapping. A missing or non-object address throws before the
      // return.
      person.address = gson.fromJson(jsonObject.getJSONObject("address").toString(), AddressDataObject.class);
      return person;
    }
    catch (JSONException e)
    {
      UiHelper.printJsonError(e, UiHelper.startBuilder("error parsing json:"), System.out);
    }
    return person;
  }
  
  public Object getObjectAsJSON()
  {
    JSONObject jsonObject = new JSONObject();
    Gson gson = new Gson();
    try
    {
      jsonObject.put("id", this.id);
      jsonObject.put("prename", this.prename);
      jsonObject.put("surname", this.surname);
      jsonObject.put("stagename", this.stagename);
      jsonObject.put("gender", this.gender);
      jsonObject.put("date_of_birth", this.date_of_birth);
      jsonObject.put("place_of_birth", this.place_of_birth);
      jsonObject.put("nationality", this.nationality);
      jsonObject.put("denomination", this.denomination);
      jsonObject.put("family_status", this.family_status);
      jsonObject.put("children", this.hasChildren);
      // The address is stored as a JSON string produced by Gson, not as a nested object. A null
      // address becomes the text null.
      jsonObject.put("address", gson.toJson(this.address));
      // A null or empty array leaves the key out. Example: {3, 7} becomes the JSON array [3,7].
      if ((this.sesamCompanyIDs != null) && (this.sesamCompanyIDs.length > 0))
      {
        JSONArray jsonArray = new JSONArray();
        int count = this.sesamCompanyIDs.length;
        int i = 0;
        while (i < count)
        {
          int companyId = this.sesamCompanyIDs[i];
          jsonArray.put(Integer.valueOf(companyId));
          i += 1;
        }
        jsonObject.put("update_sesam_companies", jsonArray);
      }
      return jsonObject;
    }
    catch (JSONException e)
    {
      UiHelper.printJsonError(e, UiHelper.startBuilder("error parsing object:"), System.out);
    }
    return jsonObject;
  }
}
