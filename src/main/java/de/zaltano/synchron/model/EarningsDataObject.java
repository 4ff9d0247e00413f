/*
 * Parses an earnings entry, a title plus a calculations object handled by CalculationsDataObject,
 * either singly or from a JSON array. Errors are printed to standard output through UiHelper
 * instead of being logged.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarningsDataObject {
    /**
     * Both fields start non-null, so input that is null, empty or fails to parse still yields an
     * empty title and a default calculations object.
     */
    @SerializedName("title")
    public String title = "";
    @SerializedName("calculations")
    public CalculationsDataObject calculations = new CalculationsDataObject();

    public static EarningsDataObject parseObjectFromJSON(JSONObject jsonObject) {
        EarningsDataObject obj = new EarningsDataObject();
        if (jsonObject != null && jsonObject.length() != 0) {
            try {
                // The title has no null check here: a missing "title" key throws, and calculations
                // then keeps its default.
                obj.title = jsonObject.getString("title");
                obj.calculations = CalculationsDataObject.parseObjectFromJSON(jsonObject.getJSONObject("calculations"));
            } catch (JSONException e) {
                UiHelper.printJsonError(e, UiHelper.startBuilder("error parsing json:"), System.out);
            }
        }
        return obj;
    }

    public static ArrayList<EarningsDataObject> parseObjectsFromJSONArray(JSONArray jsonArray) {
        ArrayList<EarningsDataObject> array = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                array.add(
                        EarningsDataObject.parseObjectFromJSON(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                UiHelper.printJsonError(e, UiHelper.startBuilder("error parsing jsons:"), System.out);
            }
        }

        return array;
    }
}
