/*
 * Carries bank account details (account number, bank code, bank name, holder, IBAN, BIC) in and
 * out of org.json form. parseObjectFromJSON fills the scalar fields. getObjectAsJSON writes those
 * fields back, plus an optional list of company ids that only a caller can set, since parsing
 * never fills it.
 */
package de.zaltano.synchron.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankAccountDataObject {
    @SerializedName("id")
    public int id = -1;

    @SerializedName("account_no")
    public String konto;

    @SerializedName("bank_code")
    public String blz;

    @SerializedName("bank")
    public String kreditinstitut;

    @SerializedName("account_holder")
    public String inhaber;

    @SerializedName("iban")
    public String iban;

    @SerializedName("swift_bic")
    public String bic;

    /**
     * Never set by parseObjectFromJSON; it is only written out, and only when it is non-null and
     * non-empty.
     */
    @SerializedName("update_sesam_companies")
    public int[] sesamCompanyIDs;

    public static BankAccountDataObject parseObjectFromJSON(JSONObject json) {
        BankAccountDataObject d = new BankAccountDataObject();

        if (json == null || json.length() == 0)
            return d;

        try {
            // A null or missing id becomes -1, the same as the field default, instead of throwing.
            d.id = json.isNull("id") ? -1 : json.getInt("id");
            // The remaining keys are required: the first missing one throws JSONException and
            // leaves it and the later fields null.
            d.konto = json.getString("account_no");
            d.blz = json.getString("bank_code");
            d.kreditinstitut = json.getString("bank");
            d.inhaber = json.getString("account_holder");
            d.iban = json.getString("iban");
            d.bic = json.getString("swift_bic");

        } catch (JSONException e) {
            System.out.println("error parsing json:" + e.getLocalizedMessage());
        }

        return d;
    }

    /**
     * Declared as Object, but it returns the JSONObject built here, even if a put failed part way.
     */
    public Object getObjectAsJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("account_no", konto);
            obj.put("bank_code", blz);
            obj.put("bank", kreditinstitut);
            obj.put("account_holder", inhaber);
            obj.put("iban", iban);
            obj.put("swift_bic", bic);
            // An empty array is treated like null, so update_sesam_companies is omitted rather
            // than sent as []; for example, the ids {4, 7} are written as [4,7].
            if(sesamCompanyIDs != null && sesamCompanyIDs.length > 0){
                JSONArray arr = new JSONArray();
                for(int i : sesamCompanyIDs){
                    arr.put(i);
                }

                obj.put("update_sesam_companies", arr);
            }
        } catch (JSONException e) {
            System.out.println("error parsing object:" + e.getLocalizedMessage());
        }

        return obj;
    }
}
