/*
 * Wraps a list of GVL report rows together with a new-report count and a total count, parsed from
 * and written back to one JSON object. Each row is read and written by GVLReportListDataObject.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GVLReportsDataObject
{
  private static final String TAG = "GVLReportsDataObject";
  
  @SerializedName("gvl_reports")
  public ArrayList<GVLReportListDataObject> gvlReports = new ArrayList();
  @SerializedName("num_of_new_reports")
  public int numOfNewReports = 0;
  @SerializedName("total_reports_count")
  public int totalResportsCount = 0;
  
  public static GVLReportsDataObject parseFromJSON(JSONObject jsonObject)
  {
    GVLReportsDataObject reports = new GVLReportsDataObject();
    if ((jsonObject == null) || (jsonObject.length() == 0)) {
      return reports;
    }
    try
    {
      // Both counts are read before the array, so a missing count skips the array and leaves
      // gvlReports as the empty list it starts with. The object is returned in every case, never
      // null.
      reports.numOfNewReports = jsonObject.getInt("num_of_new_reports");
      reports.totalResportsCount = jsonObject.getInt("total_reports_count");
      reports.gvlReports = GVLReportListDataObject.parseObjectsArrayFromJSON(jsonObject.getJSONArray("gvl_reports"));
      return reports;
    }
    catch (JSONException e)
    {
      UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing json: "), "GVLReportsDataObject");
    }
    return reports;
  }
  
  public JSONObject getObjectAsJSON()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put("num_of_new_reports", this.numOfNewReports);
      jsonObject.put("total_reports_count", this.totalResportsCount);
      JSONArray jsonArray = new JSONArray();
      // Each row is turned into its own JSON object and appended in list order, so the
      // "gvl_reports" array keeps the order of gvlReports.
      Iterator<GVLReportListDataObject> iterator = this.gvlReports.iterator();
      while (iterator.hasNext())
      {
        GVLReportListDataObject report = iterator.next();
        jsonArray.put(report.getObjectAsJSON());
      }
      jsonObject.put("gvl_reports", jsonArray);
      return jsonObject;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return jsonObject;
  }
}
