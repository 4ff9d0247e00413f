/*
 * Holds one production record that Gson fills from the JSON keys named in the SerializedName
 * annotations. Android can pass it between components as a Parcelable, and it sorts by its display
 * title. writeToParcel and the Parcel constructor must handle the fields in exactly the same order
 * and with the same types, because CREATOR rebuilds objects through that constructor. The display
 * getters choose among the original, German and working titles depending on whether hiddenUntil
 * has passed, and show "-" for empty values.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import java.util.Date
import java.util.Locale

data class ProductionDataObject(
  @SerializedName("id")
  var productionId: Int = 0,
  @SerializedName("company_id")
  var companyId: Int = 0,
  @SerializedName("title_original")
  var titleOriginal: String? = "",
  @SerializedName("title_german")
  var titleDe: String? = "",
  @SerializedName("title_working")
  var titleWorking: String? = "",
  @SerializedName("no_internal")
  var numberIntern: String? = "",
  @SerializedName("editable")
  var editable: Boolean = false,
  @SerializedName("is_series")
  var isSeries: Boolean = false,
  @SerializedName("is_mine")
  var isMine: Boolean = false,
  @SerializedName("production_year")
  var productionYear: Int = 0,
  @SerializedName("production_country")
  var productionCountry: String? = "",
  @SerializedName("genre")
  var genre: String? = "",
  @SerializedName("book_author")
  var bookAuthor: String? = "",
  @SerializedName("production_type_id")
  var productionTypeId: Int = 0,
  @SerializedName("production_type")
  var productionType: ProductionTypeDataObject? = null,
  @SerializedName("roles")
  var roles: ArrayList<RoleDataObject> = arrayListOf(),
  @SerializedName("matchings")
  var matchings: Int = 0,
  @SerializedName("confirmed_matchings")
  var confirmedMatchings: Int = 0,
  @SerializedName("rejected_matchings")
  var rejectedMatchings: Int = 0,
  @SerializedName("disable")
  var disable: Boolean = false,
  @SerializedName("tmdb_id")
  var tmdbProductionId: String? = "",
  @SerializedName("hidden_until")
  var hiddenUntil: Date? = null,
  @SerializedName("tmdb_file_path")
  var tmdbFilePath: String? = ""
) : Parcelable, Comparable<ProductionDataObject> {

  // -1 marks a missing date in the parcel
  private fun writeNullableLongToParcel(date: Date?): Long {
    // Example: a Date whose time is 1000 writes 1000, while null writes -1, which the Parcel
    // constructor turns back into null.
    return date?.let {
      date.time
    } ?: -1L
  }

  // Objects with id 0 are equal to each other and sort after the others. Otherwise order is by
  // bestTitle, trimmed and uppercased in the default locale, so case and surrounding spaces don't
  // affect sorting.
  override fun compareTo(other: ProductionDataObject): Int {
    return if (this.productionId != 0 && other.productionId != 0) {
      this.bestTitle.trim().uppercase(Locale.getDefault())
        .compareTo(other.bestTitle.trim().uppercase(Locale.getDefault()))
    } else (if (this.productionId == 0) 1 else 0) - (if (other.productionId == 0) 1 else 0)
  }

  // Returns 0 because no field holds a file descriptor.
  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(productionId)
    parcel.writeInt(companyId)
    parcel.writeString(titleOriginal)
    parcel.writeString(titleDe)
    parcel.writeString(titleWorking)
    parcel.writeString(numberIntern)
    parcel.writeByte(if (editable) 1 else 0)
    parcel.writeByte(if (isSeries) 1 else 0)
    parcel.writeByte(if (isMine) 1 else 0)
    parcel.writeInt(productionYear)
    parcel.writeString(productionCountry)
    parcel.writeString(genre)
    parcel.writeString(bookAuthor)
    parcel.writeInt(productionTypeId)
    // productionType may be null here, and readParcelable in the constructor reads it back with
    // the ProductionTypeDataObject class loader.
    parcel.writeParcelable(productionType, flags)
    parcel.writeList(roles)
    parcel.writeInt(matchings)
    parcel.writeInt(confirmedMatchings)
    parcel.writeInt(rejectedMatchings)
    parcel.writeByte(if (disable) 1 else 0)
    parcel.writeString(tmdbProductionId)
    parcel.writeLong(writeNullableLongToParcel(hiddenUntil))
    parcel.writeString(tmdbFilePath)

  }

  companion object CREATOR : Parcelable.Creator<ProductionDataObject> {
    override fun createFromParcel(parcel: Parcel): ProductionDataObject {
      // Delegates to the secondary constructor, which reads the fields in the order writeToParcel
      // wrote them.
      return ProductionDataObject(parcel)
    }

    override fun newArray(size: Int): Array<ProductionDataObject?> {
      return arrayOfNulls(size)
    }
  }

  // Each read mirrors one write in writeToParcel, in the same position and of the same type.
  // Booleans come back as bytes compared with 0. Adding, removing or reordering a field means
  // changing both places, or every later value is read from the wrong offset.
  constructor(parcel: Parcel) : this(
    parcel.readInt(),
    parcel.readInt(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readByte() != 0.toByte(),
    parcel.readByte() != 0.toByte(),
    parcel.readByte() != 0.toByte(),
    parcel.readInt(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readInt(),
    parcel.readParcelable(ProductionTypeDataObject::class.java.classLoader),
    ArrayList<RoleDataObject>().apply {
      // readList appends the parcelled roles to the new empty list and rebuilds each element with
      // RoleDataObject's class loader.
      parcel.readList(
        this,
        RoleDataObject::class.java.classLoader
      )
    },
    parcel.readInt(),
    parcel.readInt(),
    parcel.readInt(),
    parcel.readByte() != 0.toByte(),
    parcel.readString(),
    parcel.readLong().let { if (it == -1L) null else Date(it) },
    parcel.readString()
  )

  fun titleOriginalHidden(): Boolean {
    return when {
      // Once hiddenUntil lies in the past, the original title is never hidden. With no date, or a
      // date still ahead, it is hidden exactly when a non-empty working title exists.
      hiddenUntil != null && Date().after(hiddenUntil) -> false
      else -> titleWorking != null && !titleWorking.equals("")
    }
  }

  val bestTitle: String
    get() {
      // Before hiddenUntil passes, or when it is null, the working title wins; after it passes,
      // the original title wins. Example: with original "A" and working "B", a hiddenUntil of
      // yesterday gives "A" and a null hiddenUntil gives "B". The German title is the last
      // fallback, then "-".
      return when {
        hiddenUntil != null && Date().after(hiddenUntil) -> if (titleOriginal != null && !titleOriginal.equals("")) {
          titleOriginal!!
        } else if (titleWorking != null && !titleWorking.equals("")) {
          titleWorking!!
        } else if (titleDe != null && !titleDe.equals("")) {
          titleDe!!
        } else {
          "-"
        }
        else -> if (titleWorking != null && !titleWorking.equals("")) {
          titleWorking!!
        } else if (titleOriginal != null && !titleOriginal.equals("")) {
          titleOriginal!!
        } else if (titleDe != null && !titleDe.equals("")) {
          titleDe!!
        } else {
          "-"
        }
      }
    }

  val subtitle: String
    get() {
      return if (titleDe == null || titleDe.equals("")) {
        "-"
      } else {
        titleDe!!
      }
    }

  val titleForGVLComparision: String
    get() {
      // Series prefer the German title over the original, and other productions do the reverse.
      // The working title is never used here, so hiddenUntil has no effect.
      return if (isSeries) {
        when {
          titleDe != null && !titleDe.equals("") -> titleDe!!
          titleOriginal != null && !titleOriginal.equals("") -> titleOriginal!!
          else -> "-"
        }
      } else when {
        titleOriginal != null && !titleOriginal.equals("") -> titleOriginal!!
        titleDe != null && !titleDe.equals("") -> titleDe!!
        else -> "-"
      }
    }

  val bookAuthorOrFiller: String
    get() {
      return if (bookAuthor == null || bookAuthor.equals("")) "-" else bookAuthor!!
    }

  val genreOrFiller: String
    get() {
      return if (genre == null || genre.equals("")) "-" else genre!!
    }

  val productionCountryOrFiller: String
    get() {
      var outputString = ""
      // Uppercases each comma-separated part and joins the parts with ", ", then cuts the trailing
      // ", ". Example: "de,at" becomes "DE, AT". Spaces already in the input are kept, so "de, at"
      // becomes "DE,  AT".
      return if (productionCountry == null || productionCountry.equals("")) "-" else {
        productionCountry!!.split(",").forEach {
          outputString += "${it.uppercase()}, "
        }
        return outputString.substring(0, outputString.length - 2)
      }
    }

  val productionYearString: String
    get() {
      // A year of 0, which is also the default, is shown as "-".
      return if (productionYear == 0) "-" else productionYear.toString()
    }

}
