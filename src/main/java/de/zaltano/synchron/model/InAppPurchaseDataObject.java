/*
 * Carries a purchase's product identifier and receipt between JSON and Java. Errors in either
 * direction are printed to System.out, and the object built so far is returned.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseDataObject
{
  @SerializedName("id")
  public int inAppPurchaseId = -1;
  @SerializedName("product_identifier_id")
  public String productIdentifier;
  @SerializedName("receipt")
  public String receipt;
  
  public static InAppPurchaseDataObject parseObjectFromJSON(JSONObject jsonObject)
  {
    InAppPurchaseDataObject purchase = new InAppPurchaseDataObject();
    if ((jsonObject == null) || (jsonObject.length() == 0)) {
      return purchase;
    }
    try
    {
      // The "id" key is not read here, so inAppPurchaseId stays -1 after parsing, while
      // getObjectAsJSON writes it. If product_identifier_id is missing, receipt is not read
      // either.
      purchase.productIdentifier = jsonObject.getString("product_identifier_id");
      purchase.receipt = jsonObject.getString("receipt");
      return purchase;
    }
    catch (JSONException e)
    {
      UiHelper.printJsonError(e, UiHelper.startBuilder("error parsing json:"), System.out);
    }
    return purchase;
  }
  
  public JSONObject getObjectAsJSON()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put("id", this.inAppPurchaseId);
      jsonObject.put("product_identifier_id", this.productIdentifier);
      jsonObject.put("receipt", this.receipt);
      return jsonObject;
    }
    catch (JSONException e)
    {
      UiHelper.printJsonError(e, UiHelper.startBuilder("error parsing object:"), System.out);
    }
    return jsonObject;
  }
}
