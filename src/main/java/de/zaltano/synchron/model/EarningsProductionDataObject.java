/*
 * Holds one float amount for a production, starting at zero.
 */
package de.zaltano.synchron.model;

import com.google.gson.annotations.SerializedName;

public class EarningsProductionDataObject {
    @SerializedName("amount")
    public float amount = 0;
}
