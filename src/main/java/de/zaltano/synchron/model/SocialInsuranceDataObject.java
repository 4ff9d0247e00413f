/*
 * Carries social insurance details that are parsed from and serialized to org.json. On the wire
 * the health insurance type is one integer, but on the object it is two Boolean flags. Parsing
 * turns 0, 1 or any other value into a flag pair, and getObjectAsJSON turns the pair back into 0,
 * 1 or 2. The type field is not set by either method. sesamCompanyIDs only flows outward: it is
 * emitted under "update_sesam_companies" when non-empty and is never read by parsing.
 */
package de.zaltano.synchron.model;

import ui.helpers.UiHelper;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * object to handle data fro social insurance
 * during parsing
 */
public class SocialInsuranceDataObject {

    @SerializedName("id")
    public int id = -1;

    @SerializedName("name")
    public String name;

    @SerializedName("social_insurance_no")
    public String number;

    @SerializedName("member_ksk")
    public boolean ksk;

    @SerializedName("member_pensionR")
    public boolean pskR;

    @SerializedName("member_pensionR_no")
    public String pskRNo;

    @SerializedName("employment_status")
    public String status;

    @SerializedName("percentage")
    public boolean percentage;

    /**
     * integer value
     * 0 = private insurance
     * 1 = obligatory insurance
     * 2 = none
     */
    @SerializedName("health_insurance_type")
    public int type;

    /**
     * special handling for the 3 possibilities for health insurance type
     * 1. is member of private (no obligatory) insurance
     * 2. is member of obligatory (no private) insurance
     * 3. is neither private nor obligatory insurance
     */
    @SerializedName("private_insurance")
    public Boolean privateInsurance;

    /**
     * Null until parsed or assigned; the serializer compares it through Boolean.TRUE.equals, so
     * null behaves like false there.
     */
    @SerializedName("obligatory_insurance")
    public Boolean obligatoryInsurance;


    @SerializedName("push")
    public int[] sesamCompanyIDs;


    public SocialInsuranceDataObject() {
    }

    /**
     * Creates a object from a JSONObject
     */
    public static SocialInsuranceDataObject parseObjectFromJSON(JSONObject json) {

        SocialInsuranceDataObject object = new SocialInsuranceDataObject();
        if (json != null && json.length() != 0) {
            // name, the insurance number, the membership and percentage values and
            // employment_status are read without a null check. A missing key throws JSONException,
            // which abandons the remaining reads, while id and the fields read before it keep
            // their values.
            try {
                object.id = json.isNull("id") ? -1 : json.getInt("id");
                object.name = json.getString("name");
                object.number = json.getString("social_insurance_no");
                // Membership and percentage arrive as integers, and only 1 counts as true, so 0, 2
                // or -1 all give false.
                object.ksk = json.getInt("member_ksk") == 1;
                object.pskR = json.getInt("member_pensionR") == 1;
                object.pskRNo = json.isNull("member_pensionR_no") ? "" : json.getString("member_pensionR_no");
                object.percentage = json.getInt("percentage") == 1;

                final String employmentTypeString = json.getString("employment_status");
                object.status = employmentTypeString;

                // 0 gives private true and obligatory false; 1 gives the reverse; 2 or any other
                // value gives both false. If this read throws, both flags stay null.
                int healthInsuranceInt = json.getInt("health_insurance_type");
                if (healthInsuranceInt == 0) {
                    object.privateInsurance = true;
                    object.obligatoryInsurance = false;
                } else if (healthInsuranceInt == 1) {
                    object.privateInsurance = false;
                    object.obligatoryInsurance = true;
                } else {
                    object.privateInsurance = false;
                    object.obligatoryInsurance = false;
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
            json.put("name", name);
            json.put("social_insurance_no", number);
            json.put("member_ksk", ksk);
            json.put("member_pensionR", pskR);
            json.put("employment_status", status);
            json.put("member_pensionR_no", pskRNo);
            json.put("percentage", percentage);

            // set health insurance
            if (Boolean.TRUE.equals(privateInsurance) && !Boolean.TRUE.equals(obligatoryInsurance)) {
                json.put("health_insurance_type", 0);
            } else if (!Boolean.TRUE.equals(privateInsurance) && Boolean.TRUE.equals(obligatoryInsurance)) {
                json.put("health_insurance_type", 1);
            } else {
                json.put("health_insurance_type", 2);
            }

            // A null or empty array leaves out the key entirely; otherwise each id is boxed and
            // appended in array order.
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
}
