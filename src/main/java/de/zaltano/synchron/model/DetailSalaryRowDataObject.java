/*
 * Parses a single salary row, a title with a float amount, or turns a JSON array of rows into a
 * list in the same order.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailSalaryRowDataObject {
    private static final String TAG = "DetailSalaryRowDataObject";

    @SerializedName("title")
    public String title;

    @SerializedName("amount")
    public float amount;

    public static DetailSalaryRowDataObject parseObjectFromJSON(JSONObject jsonObject) {
        DetailSalaryRowDataObject obj = new DetailSalaryRowDataObject();
        if (jsonObject != null && jsonObject.length() != 0) {
            try {
                obj.title = jsonObject.isNull("title") ? null : jsonObject.getString("title");
                // The amount is read as a double and narrowed to float, so large or very precise
                // values lose digits. An absent or null amount becomes 0.
                obj.amount = jsonObject.isNull("amount") ? 0.0f : (float) jsonObject.getDouble("amount");

            } catch (JSONException e) {
                UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing json:"), TAG);
            }
        }
        return obj;
    }

    /**
     * Elements that are not objects are logged and dropped. An empty array yields an empty list,
     * never null.
     */
    public static ArrayList<DetailSalaryRowDataObject> parseObjectsFromJSONArray(JSONArray jsonArray) {
        ArrayList<DetailSalaryRowDataObject> array = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                array.add(
                        DetailSalaryRowDataObject.parseObjectFromJSON(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                UiHelper.logJsonError(e, UiHelper.startBuilder("error parsing jsons:"), TAG);
            }
        }
        return array;
    }
}
