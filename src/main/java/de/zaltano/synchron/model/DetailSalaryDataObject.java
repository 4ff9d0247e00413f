/*
 * Parses one named salary group with its rows, or a JSON array of such groups, handing each row to
 * DetailSalaryRowDataObject.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailSalaryDataObject {
    private static final String TAG = "DetailSalaryDataObject";

    @SerializedName("name")
    public String name;

    @SerializedName("rows")
    public ArrayList<DetailSalaryRowDataObject> rows;

    public static DetailSalaryDataObject parseObjectFromJSON(JSONObject jsonObject) {
        DetailSalaryDataObject obj = new DetailSalaryDataObject();
        if (jsonObject != null && jsonObject.length() != 0) {
            try {
                obj.name = jsonObject.isNull("name") ? null : jsonObject.getString("name");
                // A missing "rows" key throws here and is caught below, so the name read above is
                // kept and rows stays null.
                obj.rows = DetailSalaryRowDataObject.parseObjectsFromJSONArray(jsonObject.getJSONArray("rows"));

            } catch (JSONException e) {
                UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing json:"), TAG);
            }
        }
        return obj;
    }

    /**
     * Walks the array in order. An element that is not a JSON object is logged and skipped, so the
     * result can be shorter than the input; for example, three elements of which one is a string
     * give two groups.
     */
    public static ArrayList<DetailSalaryDataObject> parseObjectsFromJSONArray(JSONArray jsonArray) {
        ArrayList<DetailSalaryDataObject> array = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                array.add(
                        DetailSalaryDataObject.parseObjectFromJSON(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing jsons:"), TAG);
            }
        }
        return array;
    }
}
