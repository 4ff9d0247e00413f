/*
 * Holds one report row read from a JSON object and writes it back under the same keys, with the
 * date kept as yyyy-MM-dd both ways so that written output parses again. parseObjectsArrayFromJSON
 * maps a JSON array element by element through parseObjectFromJSON. sortedObjectsInDateSections
 * orders reports by reportingDate through compareTo and then splits them into runs that fall on
 * the same calendar day. The title getters turn a null or empty value into "-" for display.
 */
package de.zaltano.synchron.model;

import android.util.Log;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import app.ui.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GVLReportListDataObject
    implements Comparable<GVLReportListDataObject>
{
  private static final String TAG = "GVLReportListDataObject";
  
  @SerializedName("reportId")
  public int reportId = 0;
  @SerializedName("reporting_date")
  public Date reportingDate;
  @SerializedName("production_id")
  public int productionId = 0;
  @SerializedName("production_title")
  private String productionTitle;
  @SerializedName("title")
  private String title;
  @SerializedName("role_id")
  public int roleId = 0;
  @SerializedName("role_title")
  private String roleTitle;
  @SerializedName("actor_title")
  private String actorTitle;
  @SerializedName("new_matchings_count")
  public int newMatchingsCount = 0;
  @SerializedName("is_checked")
  public boolean isChecked;
  
  public static GVLReportListDataObject parseObjectFromJSON(JSONObject jsonObject)
  {
    GVLReportListDataObject report = new GVLReportListDataObject();
    if ((jsonObject == null) || (jsonObject.length() == 0)) {
      return report;
    }
    // Fields are filled in order, so an exception leaves everything before the failing key set and
    // everything after it at its default. The partly filled report is still returned, never null.
    // For example, a ParseException on reporting_date leaves only reportId set.
    try
    {
      // Reads "reportId" when it is present and otherwise "report_id", so both the key written by
      // getObjectAsJSON and the other spelling are accepted. If neither key exists, a
      // JSONException ends parsing here.
      report.reportId = jsonObject.has("reportId") ? jsonObject.getInt("reportId") : jsonObject.getInt("report_id");
      // Parsed in the default time zone, which gives midnight of that day as a Date.
      report.reportingDate = new SimpleDateFormat("yyyy-MM-dd").parse(jsonObject.getString("reporting_date"));
      report.productionId = jsonObject.getInt("production_id");
      report.productionTitle = jsonObject.getString("production_title");
      report.title = jsonObject.getString("title");
      report.roleId = jsonObject.getInt("role_id");
      report.roleTitle = jsonObject.getString("role_title");
      report.actorTitle = jsonObject.getString("actor_title");
      report.newMatchingsCount = jsonObject.getInt("new_matchings_count");
      report.isChecked = AppUtils.getJsonBoolean(jsonObject, "is_checked");
      return report;
    }
    catch (JSONException e)
    {
      UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing json: "), "GVLReportListDataObject");
      return report;
    }
    catch (ParseException e)
    {
      Log.e("GVLReportListDataObject", UiHelper.startBuilder("error parsing: ").append(e.getLocalizedMessage()).toString());
      e.printStackTrace();
    }
    return report;
  }
  
  public static ArrayList<GVLReportListDataObject> parseObjectsArrayFromJSON(JSONArray jsonArray)
  {
    ArrayList list = new ArrayList();
    int i = 0;
    for (;;)
    {
      if (i >= jsonArray.length()) {
        return list;
      }
      try
      {
        // An element that is not a JSON object is logged and skipped, so the list can be shorter
        // than the array. Elements that are objects but lack keys are still added, partly filled.
        list.add(parseObjectFromJSON(jsonArray.getJSONObject(i)));
      }
      catch (JSONException e)
      {
        UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing jsons: "), "GVLReportListDataObject");
      }
      i += 1;
    }
  }
  
  @Override
  public int compareTo(GVLReportListDataObject other)
  {
    // Orders by reportingDate ascending. Both reports must have a date, because a null one makes
    // this throw NullPointerException.
    return this.reportingDate.compareTo(other.reportingDate);
  }
  
  public String getActorTitle()
  {
    // Same rule as the other title getters: null or "" becomes "-", so display code never receives
    // an empty value.
    if ((this.actorTitle == null) || (this.actorTitle.equals(""))) {
      return "-";
    }
    return this.actorTitle;
  }
  
  public JSONObject getObjectAsJSON()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put("reportId", this.reportId);
      // Written in the same pattern that parseObjectFromJSON reads, so the output round-trips.
      jsonObject.put("reporting_date", new SimpleDateFormat("yyyy-MM-dd").format(this.reportingDate));
      jsonObject.put("production_id", this.productionId);
      jsonObject.put("production_title", this.productionTitle);
      jsonObject.put("title", this.title);
      jsonObject.put("role_id", this.roleId);
      jsonObject.put("role_title", this.roleTitle);
      jsonObject.put("actor_title", this.actorTitle);
      jsonObject.put("new_matchings_count", this.newMatchingsCount);
      jsonObject.put("is_checked", this.isChecked);
      return jsonObject;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return jsonObject;
  }
  
  public String getProductionTitle()
  {
    if ((this.productionTitle == null) || (this.productionTitle.equals(""))) {
      return "-";
    }
    return this.productionTitle;
  }
  
  public String getRoleTitle()
  {
    if ((this.roleTitle == null) || (this.roleTitle.equals(""))) {
      return "-";
    }
    return this.roleTitle;
  }
  
  public String getTitle()
  {
    if ((this.title == null) || (this.title.equals(""))) {
      return "-";
    }
    return this.title;
  }
  
  public ArrayList<ArrayList<GVLReportListDataObject>> sortedObjectsInDateSections(ArrayList<GVLReportListDataObject> reports)
  {
    // Sorts the caller's list in place, which is what makes reports of equal days adjacent. The
    // instance's own fields are not used.
    Collections.sort(reports);
    ArrayList sections = new ArrayList();
    int i = 0;
    for (;;)
    {
      // Each pass of the outer loop builds one section starting at i, then jumps i to the first
      // report of the next day. Example: reports dated day 3, day 1 and day 3 sort to day 1, day
      // 3, day 3 and give sections [day 1] and [day 3, day 3]. An empty list gives no sections.
      if (i >= reports.size()) {
        return sections;
      }
      ArrayList section = new ArrayList();
      section.add(reports.get(i));
      int j = i + 1;
      for (;;)
      {
        // Days are compared as yyyyMMdd strings, so reports at different times of the same day
        // share a section. The inner loop ends when the day changes or the list runs out.
        if ((j < reports.size()) && new SimpleDateFormat("yyyyMMdd").format(reports.get(i).reportingDate).equals(new SimpleDateFormat("yyyyMMdd").format(reports.get(j).reportingDate)))
        {
          section.add(reports.get(j));
        }
        else
        {
          sections.add(section);
          i = j;
          break;
        }
        j += 1;
      }
    }
  }
}
