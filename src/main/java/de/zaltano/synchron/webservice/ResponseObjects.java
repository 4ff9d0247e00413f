/*
 * Gson target for a server response envelope, with each field bound to one JSON key by
 * @SerializedName. Several Java names differ from their keys: companies, info_services and tax.
 * Every list starts empty, so a response without a key leaves an empty list, and count stays 0. A
 * key that is present with JSON null overwrites that default with null.
 */
package de.zaltano.synchron.webservice;

import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.model.DispophotoDataObject;
import de.zaltano.synchron.model.PrebookingDataObject;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.model.SalaryReportPhotoDataObject;
import de.zaltano.synchron.model.SocialTaxDataObject;
import de.zaltano.synchron.model.TaxDataObject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;

public final class ResponseObjects {
   @SerializedName("count")
   private int count;
   @SerializedName("dates")
   private ArrayList<DateDataObject> dates = new ArrayList();
   /**
    * Held as an org.json JSONArray rather than a typed list; its empty default follows the same
    * rule as the lists.
    */
   @SerializedName("info_services")
   private JSONArray info = new JSONArray();
   /**
    * Key companies is stored as sesamCompanies, and idle_companies fills a separate list of the
    * same element type.
    */
   @SerializedName("companies")
   private ArrayList<CompanyDataObject> sesamCompanies = new ArrayList();
   @SerializedName("idle_companies")
   private ArrayList<CompanyDataObject> idleCompanies = new ArrayList();
   @SerializedName("salaries")
   private ArrayList<SalaryDataObject> salaries = new ArrayList();
   @SerializedName("dispo_photos")
   private ArrayList<DispophotoDataObject> dispoPhotos = new ArrayList();
   @SerializedName("salary_report_photos")
   private ArrayList<SalaryReportPhotoDataObject> salaryReportPhotos = new ArrayList();
   /**
    * Day and evening prebookings come under separate keys but use the same element type,
    * PrebookingDataObject.
    */
   @SerializedName("prebookings_day")
   private ArrayList<PrebookingDataObject> prebookingsDay = new ArrayList();
   @SerializedName("prebookings_evening")
   private ArrayList<PrebookingDataObject> prebookingsEvening = new ArrayList();
   /**
    * Key tax maps to valueTax and is kept apart from social_tax below.
    */
   @SerializedName("tax")
   private ArrayList<TaxDataObject> valueTax = new ArrayList();
   @SerializedName("social_tax")
   private ArrayList<SocialTaxDataObject> socialTax = new ArrayList();

   /**
    * Returns 0 when the response has no count key, since an int cannot be null.
    */
   public final int getCount() {
      return this.count;
   }

   /**
    * Returns the stored list itself, not a copy, so adding to it changes this response for every
    * holder.
    */
   public final ArrayList<DateDataObject> getDates() {
      return this.dates;
   }

   public final ArrayList<DispophotoDataObject> getDispoPhotos() {
      return this.dispoPhotos;
   }

   public final ArrayList<CompanyDataObject> getIdleCompanies() {
      return this.idleCompanies;
   }

   public final JSONArray getInfo() {
      return this.info;
   }

   public final ArrayList<PrebookingDataObject> getPrebookingsDay() {
      return this.prebookingsDay;
   }

   public final ArrayList<PrebookingDataObject> getPrebookingsEvening() {
      return this.prebookingsEvening;
   }

   public final ArrayList<SalaryDataObject> getSalaries() {
      return this.salaries;
   }

   public final ArrayList<SalaryReportPhotoDataObject> getSalaryReportPhotos() {
      return this.salaryReportPhotos;
   }

   public final ArrayList<CompanyDataObject> getSesamCompanies() {
      return this.sesamCompanies;
   }

   public final ArrayList<SocialTaxDataObject> getSocialTax() {
      return this.socialTax;
   }

   public final ArrayList<TaxDataObject> getValueTax() {
      return this.valueTax;
   }

   public final void setCount(int count) {
      this.count = count;
   }

   /**
    * Accepts null, in which case getDates then returns null instead of an empty list.
    */
   public final void setDates(ArrayList<DateDataObject> dates) {
      this.dates = dates;
   }

   public final void setDispoPhotos(ArrayList<DispophotoDataObject> dispoPhotos) {
      this.dispoPhotos = dispoPhotos;
   }

   public final void setIdleCompanies(ArrayList<CompanyDataObject> idleCompanies) {
      this.idleCompanies = idleCompanies;
   }

   public final void setInfo(JSONArray info) {
      this.info = info;
   }

   public final void setPrebookingsDay(ArrayList<PrebookingDataObject> prebookingsDay) {
      this.prebookingsDay = prebookingsDay;
   }

   public final void setPrebookingsEvening(ArrayList<PrebookingDataObject> prebookingsEvening) {
      this.prebookingsEvening = prebookingsEvening;
   }

   public final void setSalaries(ArrayList<SalaryDataObject> salaries) {
      this.salaries = salaries;
   }

   public final void setSalaryReportPhotos(ArrayList<SalaryReportPhotoDataObject> salaryReportPhotos) {
      this.salaryReportPhotos = salaryReportPhotos;
   }

   public final void setSesamCompanies(ArrayList<CompanyDataObject> sesamCompanies) {
      this.sesamCompanies = sesamCompanies;
   }

   public final void setSocialTax(ArrayList<SocialTaxDataObject> socialTax) {
      this.socialTax = socialTax;
   }

   /**
    * Like the other setters, stores the given list reference without copying it.
    */
   public final void setValueTax(ArrayList<TaxDataObject> valueTax) {
      this.valueTax = valueTax;
   }
}
