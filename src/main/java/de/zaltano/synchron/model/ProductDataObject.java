/*
 * Describes a purchasable product read from a JSON object, either alone or as an array of them,
 * and written back under the same keys. Errors are printed to System.out, and the object built so
 * far is returned.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDataObject
{
  @SerializedName("id")
  public String productIdentifier;
  @SerializedName("title")
  public String title;
  @SerializedName("subtitle")
  public String subtitle;
  @SerializedName("months")
  public int months;
  @SerializedName("extra_months")
  public int extraMonths;
  @SerializedName("licence_name")
  public String licenceName;
  @SerializedName("licence_title")
  public String licenceTitle;
  @SerializedName("price")
  public double price;
  
  public static ProductDataObject parseObjectFromJSON(JSONObject jsonObject)
  {
    ProductDataObject product = new ProductDataObject();
    if ((jsonObject == null) || (jsonObject.length() == 0)) {
      return product;
    }
    try
    {
      // id is the only required key. If it is missing, the JSONException skips every other field
      // and the product comes back with only defaults.
      product.productIdentifier = jsonObject.getString("id");
      // The remaining keys are optional. isNull is true for a missing key and for a JSON null
      // alike, so either case leaves the field at null, 0 or 0.0.
      if (!jsonObject.isNull("title")) {
        product.title = jsonObject.getString("title");
      }
      if (!jsonObject.isNull("subtitle")) {
        product.subtitle = jsonObject.getString("subtitle");
      }
      if (!jsonObject.isNull("months")) {
        product.months = jsonObject.getInt("months");
      }
      if (!jsonObject.isNull("extra_months")) {
        product.extraMonths = jsonObject.getInt("extra_months");
      }
      if (!jsonObject.isNull("licence_name")) {
        product.licenceName = jsonObject.getString("licence_name");
      }
      if (!jsonObject.isNull("licence_title")) {
        product.licenceTitle = jsonObject.getString("licence_title");
      }
      if (!jsonObject.isNull("price")) {
        product.price = jsonObject.getDouble("price");
      }
      return product;
    }
    catch (JSONException e)
    {
      UiHelper.printJsonError(e, UiHelper.startBuilder("error parsing json:"), System.out);
    }
    return product;
  }
  
  public static ArrayList<ProductDataObject> parseObjectsArrayFromJSON(JSONArray jsonArray)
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
        // A non-object element is reported and skipped, so the list may be shorter than the array.
        list.add(parseObjectFromJSON(jsonArray.getJSONObject(i)));
      }
      catch (JSONException e)
      {
        UiHelper.printJsonError(e, UiHelper.startBuilder("error parsing jsons:"), System.out);
      }
      i += 1;
    }
  }
  
  public JSONObject getObjectAsJSON()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      // JSONObject.put with a null value removes the name, so unset text fields are left out of
      // the output. months, extra_months and price are always written, 0 included. A NaN or
      // infinite price makes put throw, and the object is returned without the price key.
      jsonObject.put("id", this.productIdentifier);
      jsonObject.put("title", this.title);
      jsonObject.put("subtitle", this.subtitle);
      jsonObject.put("months", this.months);
      jsonObject.put("extra_months", this.extraMonths);
      jsonObject.put("licence_name", this.licenceName);
      jsonObject.put("licence_title", this.licenceTitle);
      jsonObject.put("price", this.price);
      return jsonObject;
    }
    catch (JSONException e)
    {
      UiHelper.printJsonError(e, UiHelper.startBuilder("error parsing object:"), System.out);
    }
    return jsonObject;
  }
}
