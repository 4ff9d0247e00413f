/*
 * Reads one titled section of salaries from a JSON object, handing the salaries array to Gson as a
 * list of SalaryDataObject.
 */
package de.zaltano.synchron.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import ui.helpers.UiHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionSalaryDataObject
{
  @SerializedName("title")
  public String title;
  @SerializedName("salaries")
  public ArrayList<SalaryDataObject> salaries;
  
  public static SectionSalaryDataObject parseObjectFromJSON(JSONObject jsonObject)
  {
    SectionSalaryDataObject section = new SectionSalaryDataObject();
    if ((jsonObject == null) || (jsonObject.length() == 0)) {
      return section;
    }
    try
    {
      // title is read first, so a missing salaries array still leaves the title set and salaries
      // null. A missing title leaves both fields unset.
      section.title = jsonObject.getString("title");
      Gson gson = new Gson();
      Type listType = new TypeToken<List<SalaryDataObject>>() {}.getType();
      // Gson builds an ArrayList for a List type, which is what lets this cast succeed.
      section.salaries = ((ArrayList)gson.fromJson(jsonObject.getJSONArray("salaries").toString(), listType));
      return section;
    }
    catch (JSONException e)
    {
      UiHelper.printJsonError(e, UiHelper.startBuilder("error parsing json:"), System.out);
    }
    return section;
  }
}
