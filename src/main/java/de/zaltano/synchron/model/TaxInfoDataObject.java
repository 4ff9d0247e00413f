/*
 * Carries tax office details and a purchase-tax rate, exchanging them with org.json. The wire form
 * uses a single "purchase_tax" integer, which the object expands into a liability flag plus flags
 * for the rates 7, 5, 16 and 19. parseObjectFromJSON and getPurchaseTax7 perform the same
 * expansion, one from the JSON value and the other from the purchaseTax field. getObjectAsJSON
 * folds the flags back into one integer. sesamCompanyIDs is only written out.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * object to handle data fro tax info
 * during parsing
 */
public class TaxInfoDataObject {

    @SerializedName("id")
    public int id = -1;

    @SerializedName("name")
    public String office;

    @SerializedName("tax_number")
    public String number;

    @SerializedName("tax_ident_no")
    public String ident;

    @SerializedName("tax_uSId_no")
    public String ustID;

    /**
     * Read only by getPurchaseTax7. Parsing sets the flags directly from the JSON and leaves this
     * field at 0, so a caller must assign it before calling that method.
     */
    @SerializedName("purchase_tax")
    public int purchaseTax;

    /**
     * These Boolean flags start null, and getObjectAsJSON unboxes them, so they must first be
     * filled by parsing or by getPurchaseTax7; otherwise serializing throws NullPointerException.
     */
    @SerializedName("purchase_tax_liable")
    public Boolean purchaseTaxLiable;
    @SerializedName("purchase_tax7")
    public Boolean purchaseTax7;
    @SerializedName("purchase_tax19")
    public Boolean purchaseTax19;
    @SerializedName("purchase_tax5")
    public Boolean purchaseTax5;
    @SerializedName("purchase_tax16")
    public Boolean purchaseTax16;

    @SerializedName("update_sesam_companies")
    public int[] sesamCompanyIDs;


    public TaxInfoDataObject() {
    }

    /**
     * Creates a object from a JSONObject
     */
    public static TaxInfoDataObject parseObjectFromJSON(JSONObject json) {

        TaxInfoDataObject object = new TaxInfoDataObject();
        if (json != null && json.length() != 0) {
            // The office name, both numbers, the VAT id and purchase_tax are read without null
            // checks. A missing key throws JSONException, which leaves the later fields, including
            // all the rate flags, null.
            try {
                object.id = json.isNull("id") ? -1 : json.getInt("id");
                object.office = json.getString("name");
                object.number = json.getString("tax_number");
                object.ident = json.getString("tax_ident_no");
                object.ustID = json.getString("tax_uSId_no");

                final int pT = json.getInt("purchase_tax");
                // 0 gives not liable with purchaseTax7 true. 7, 5 and 16 give liable with the
                // matching flag. Any other value, such as 19 or 12, gives liable with
                // purchaseTax19, which stays false for every listed case.
                switch (pT) {
                    case 0:
                        object.purchaseTaxLiable = false;
                        object.purchaseTax7 = true;
                        object.purchaseTax19 = false;
                        object.purchaseTax5 = false;
                        object.purchaseTax16 = false;
                        break;
                    case 7:
                        object.purchaseTax7 = true;
                        object.purchaseTax19 = false;
                        object.purchaseTax5 = false;
                        object.purchaseTax16 = false;
                        object.purchaseTaxLiable = true;
                        break;
                    case 16:
                        object.purchaseTax7 = false;
                        object.purchaseTax19 = false;
                        object.purchaseTax5 = false;
                        object.purchaseTaxLiable = true;
                        object.purchaseTax16 = true;
                        break;
                    case 5:
                        object.purchaseTax7 = false;
                        object.purchaseTax19 = false;
                        object.purchaseTax5 = true;
                        object.purchaseTaxLiable = true;
                        object.purchaseTax16 = false;
                        break;
                    default:
                        object.purchaseTax7 = false;
                        object.purchaseTax19 = true;
                        object.purchaseTax5 = false;
                        object.purchaseTaxLiable = true;
                        object.purchaseTax16 = false;
                        break;
                }
            } catch (JSONException e) {
                UiHelper.printJsonError(e, UiHelper.startBuilder("error parsing json:"), System.out);
            }

        }
        return object;
    }

    public Object getObjectAsJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", office);
            json.put("tax_number", number);
            json.put("tax_ident_no", ident);
            json.put("tax_uSId_no", ustID);

            // Branch order decides the result. Code 0 needs purchaseTax7 true and not liable, and
            // liable with 7 is checked before 5 and 16, so if several flags are true the first
            // match wins. Anything unmatched, including liable with only purchaseTax19, is written
            // as 19. For example, the flags parsed from 0 write back 0.
            if (purchaseTax7 && !purchaseTaxLiable) {
                json.put("purchase_tax", 0);
            } else if (purchaseTaxLiable && purchaseTax7) {
                json.put("purchase_tax", 7);
            } else if (purchaseTaxLiable && purchaseTax5) {
                json.put("purchase_tax", 5);
            } else if (purchaseTaxLiable && purchaseTax16) {
                json.put("purchase_tax", 16);
            } else {
                json.put("purchase_tax", 19);
            }

            // A null or empty array leaves out the key; otherwise each id is boxed and appended in
            // order.
            if (sesamCompanyIDs != null && sesamCompanyIDs.length > 0) {
                final JSONArray array = new JSONArray();
                for (int n : sesamCompanyIDs) {
                    array.put(Integer.valueOf(n));
                }
                json.put("update_sesam_companies", array);
            }

        } catch (JSONException e) {
            UiHelper.printJsonError(e, UiHelper.startBuilder("error parsing object:"), System.out);
        }

        return json;
    }

    /**
     * Applies the same mapping as the parse switch but reads the purchaseTax field, and only
     * changes the flags without returning a value. For example, 16 sets liable and purchaseTax16
     * to true and the rest to false, while 19 or any unlisted value sets liable and purchaseTax19.
     */
    public void getPurchaseTax7() {

        if (purchaseTax == 0) {
            purchaseTax7 = true;
            purchaseTaxLiable = false;
            purchaseTax19 = false;
            purchaseTax5 = false;
            purchaseTax16 = false;
        } else if (purchaseTax == 7) {
            purchaseTax7 = true;
            purchaseTax19 = false;
            purchaseTax5 = false;
            purchaseTax16 = false;
            purchaseTaxLiable = true;

        } else if (purchaseTax == 16) {
            purchaseTax7 = false;
            purchaseTax19 = false;
            purchaseTax5 = false;
            purchaseTaxLiable = true;
            purchaseTax16 = true;

        } else if (purchaseTax == 5) {
            purchaseTax7 = false;
            purchaseTax19 = false;
            purchaseTax5 = true;
            purchaseTaxLiable = true;
            purchaseTax16 = false;
        } else {
            purchaseTax7 = false;
            purchaseTax19 = true;
            purchaseTax5 = false;
            purchaseTaxLiable = true;
            purchaseTax16 = false;
        }
    }
}
