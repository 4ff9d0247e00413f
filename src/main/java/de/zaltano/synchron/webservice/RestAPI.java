/*
 * Declares the Retrofit service contract through which the app talks to its backend. Each abstract
 * method maps one HTTP endpoint: mostly paths under /api/v25 or /api/v30, plus two absolute
 * lookups at the TMDB service. Retrofit builds the implementation from the annotations at runtime.
 * A caller obtains a Call, runs it, and gets back either a model decoded by the converter
 * registered on the Retrofit instance or a raw ResponseBody. The shared state is two key constants
 * spliced into header and URL strings at compile time, and a nested Companion that republishes
 * them with a log tag.
 */
package de.zaltano.synchron.webservice;

import de.zaltano.synchron.model.AccountStatusDataObject;
import de.zaltano.synchron.model.ActorDataObject;
import de.zaltano.synchron.model.BankAccountDataObject;
import de.zaltano.synchron.model.CityDataObject;
import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.model.DetailAtelierDataObject;
import de.zaltano.synchron.model.DetailDirectorDataObject;
import de.zaltano.synchron.model.DetailEmployerDataObject;
import de.zaltano.synchron.model.DetailRecordingManagerDataObject;
import de.zaltano.synchron.model.DetailStudioDataObject;
import de.zaltano.synchron.model.DirectorDataObject;
import de.zaltano.synchron.model.DispophotoDataObject;
import de.zaltano.synchron.model.EarningsDataObject;
import de.zaltano.synchron.model.EpisodeDataObject;
import de.zaltano.synchron.model.GVLMatchingDataObject;
import de.zaltano.synchron.model.GVLMatchingListDataObject;
import de.zaltano.synchron.model.GVLReportDataObject;
import de.zaltano.synchron.model.InAppPurchaseDataObject;
import de.zaltano.synchron.model.InvoiceDataObject;
import de.zaltano.synchron.model.PDFConnectFile;
import de.zaltano.synchron.model.PaymentDataObject;
import de.zaltano.synchron.model.PaymentPerCompanyDataObject;
import de.zaltano.synchron.model.PaymentPerYearDataObject;
import de.zaltano.synchron.model.PersonalDataObject;
import de.zaltano.synchron.model.PrebookingDataObject;
import de.zaltano.synchron.model.PrebookingSummaryDataObject;
import de.zaltano.synchron.model.ProductDataObject;
import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.model.ProductionList;
import de.zaltano.synchron.model.ProductionTypeDataObject;
import de.zaltano.synchron.model.RecordingManagerDataObject;
import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.model.SalaryReportDataObject;
import de.zaltano.synchron.model.SalaryReportGroupDataObject;
import de.zaltano.synchron.model.SalaryReportPerYearDataObject;
import de.zaltano.synchron.model.SalaryReportPhotoDataObject;
import de.zaltano.synchron.model.SalaryReportSumDataObject;
import de.zaltano.synchron.model.SectionSalaryDataObject;
import de.zaltano.synchron.model.SettingsCoreDataDataObject;
import de.zaltano.synchron.model.SettingsDataObject;
import de.zaltano.synchron.model.SettingsDispotoolDataObject;
import de.zaltano.synchron.model.SettingsInvoiceDataObject;
import de.zaltano.synchron.model.SocialInsuranceDataObject;
import de.zaltano.synchron.model.SvReportDataObject;
import de.zaltano.synchron.model.TaxInfoDataObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit.create turns this interface into a proxy, so no network traffic happens until a
 * returned Call is executed with execute() or enqueue(). Each Call runs only once, so a retry
 * needs call.clone(). Paths starting with "/" resolve against the root of the base URL's host,
 * which drops any path segment the base URL carries. The two full https URLs ignore the base URL
 * entirely. Every method except the two TMDB ones repeats the same two static headers, so changing
 * the key header or the Accept value means editing each annotation.
 */
public interface RestAPI {

    String API_KEY = "YOUR_API_KEY";
    String TMDB_KEY = "YOUR_TMDB_API_KEY";

    // -------- Authentication ---------------------------------------------------------------------------------------
    // Registration
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @POST("/api/v30/registration")
    Call<ResponseBody> registerUserWithPreName(@Field("prename") String firstName,
                                     @Field("surname") String lastName,
                                     @Field("username") String email,
                                     @Field("mobile") String mobile,
                                     @Field("password") String password,
                                     @Field("department_check") String department,
                                     @Field("system") String system,
                                     @Field("keep_data") String keepData);

    // SMS validation
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @POST("/api/v30/complete_sms_validation")
    Call<ResponseBody> sendValidationCode(@Field("username") String email,
                                @Field("sms_code") String smsCode);

    // Login
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @POST("/api/v30/login")
    Call<ResponseBody> login(@Field("username") String email,
                   @Field("password") String password,
                   @Field("device_model") String deviceName,
                   @Field("device_os_version") String deviceVersion,
                   @Field("device_vendor_id") String deviceId,
                   @Field("device_platform") String os,
                   @Field("app_version") String appVersion);

    // Refresh access token
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v30/refresh")
    Call<ResponseBody> refreshAccessToken();


    // Verify Email
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET
    Call<ResponseBody> verifyEmail(@Url String url);

    // Logout
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v30/logout")
    Call<ResponseBody> logoutUser();

    // Password reset
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @POST("/api/v30/send_reset_link")
    Call<ResponseBody> sendPasswordResetLink(@Field("username") String email);

    // Password reset
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @POST("/api/v30/reset_password")
    Call<ResponseBody> resetPasswordForUser(@Field("username") String email,
                                  @Field("password") String newPassword,
                                  @Field("password_confirmation") String newPasswordConfirm,
                                  @Field("token") String token);

    // -------- Devicetoken ------------------------------------------------------------------------------------------
    // Devicetoken
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @POST("/api/v25/devicetoken")
    Call<ResponseBody> setDeviceToken(@Field("token") String deviceToken,
                            @Field("vendor_id") String vendorId);


    // -------- Account ----------------------------------------------------------------------------------------------
    // Get account status
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/account")
    Call<AccountStatusDataObject> getAccountStatus();

    // Set account status
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v25/account")
    Call<AccountStatusDataObject> setAccountStatus(@Body String dummy);

    // Disable device
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json",
            "X-HTTP-Method-Override: DELETE"})
    @FormUrlEncoded
    @POST("/api/v25/disable_device")
    Call<ResponseBody> disableDevice(@Field("vendor_id") String vendorId,
                           @Field("token") String deviceToken);


    // -------- Product ----------------------------------------------------------------------------------------------
    // Get products
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/in_app_product")
    Call<ArrayList<ProductDataObject>> getProducts(@Query("type") String type);

    // Send product purchase
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v25/in_app_purchase")
    Call<ResponseBody> submitProductPurchased(@Body InAppPurchaseDataObject product);


    // -------- Sesam + Sections + Events ----------------------------------------------------------------------------
    // Submit consents
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @POST("/api/v25/google_analytics_preference")
    Call<ResponseBody> submitConsents(@Field("disable") boolean disable,
                            @Field("keep_data") boolean keepData);

    // Companies
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/company_sesam2")
    Call<ResponseObjects> getCompaniesForSesam();

    // Submit selected comapnies for sesam
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v25/company_sesam")
    Call<ResponseBody> submitCompaniesForSesam(@Body ArrayList<CompanyDataObject> companies);

    // Delete selected comapnies for sesam
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @DELETE("/api/v25/company_sesam")
    Call<ResponseBody> deleteSesam();

    // Get companies for Sesam
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/sesam_accounting")
    Call<ArrayList<CompanyDataObject>> getSesamCompanies();

    // Get all companies since a specific time
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/company")
    Call<ArrayList<CompanyDataObject>> getCompaniesSince(@Query("snapshot") String since);

    // Get companies for payments
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/payments_companies")
    Call<ArrayList<PaymentPerCompanyDataObject>> getSectionsForPayment();

    // Get companies for invoices
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/invoice_companies")
    Call<ArrayList<Object>> getSectionsForInvoice();

    // Get years with payments for a company
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/payments_years")
    Call<ArrayList<PaymentPerYearDataObject>> getYearsForPaymentWithCompany(@Query("company_id") int companyID);

    // Get years with invoices for a company
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/invoices_years")
    Call<ArrayList<Object>> getYearsForInvoiceWithCompany(@Query("company_id") int companyID);

    // Get months with invoices for a company and a year
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/invoices_per_month")
    Call<List<Object>> getMonthsForInvoiceWithYearAndCompany(@Query("year") String year,
                                                             @Query("company_id") int companyID);

    // Get payments for a company, a year and month
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/payments_per_month")
    Call<ArrayList<PaymentDataObject>> getPaymentForYearCompanyAndMonth(@Query("year") int year,
                                                                        @Query("company_id") int companyId,
                                                                        @Query("month") int month);

    // Get invoices for a company, a year and month
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/invoices_per_month")
    Call<ArrayList<Object>> getInvoiceForYearCompanyAndMonth(@Query("year") int year,
                                                             @Query("company_id") int companyID,
                                                             @Query("month") int month);

    // Get empty payments for company
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/invoices_missing_payment")
    Call<List<InvoiceDataObject>> getInvoicesWithoutPayment(@Query("company_id") int companyID);

    // Get empty reports for company
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/salary_reports_missing_payment")
    Call<List<SalaryReportDataObject>> getSalaryReportsWithoutPayment(@Query("company_id") int companyID);

    // Delete a payment
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json",
            "X-HTTP-Method-Override: DELETE"})
    @FormUrlEncoded
    @POST("/api/v25/payment")
    Call<ResponseBody> deletePayment(@Field("id") int paymentID);

    // Add/Edit a payment for a company, a year and month
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json",
            "X-HTTP-Method-Override: PUT"})
    @POST("/api/v25/payment")
    Call<ResponseBody> updatePayment(@Body PaymentDataObject payment);

    /**
     * Shares its path with updatePayment and deletePayment, which differ only in how the request
     * is framed. This one is a plain POST with the payment serialized as a JSON body.
     * updatePayment sends the same POST with X-HTTP-Method-Override: PUT. deletePayment is a
     * form-encoded POST carrying just the id plus the DELETE override. Moving an override header
     * between these three changes which operation the server is asked to perform, even though the
     * path and HTTP verb stay identical.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v25/payment")
    Call<ResponseBody> submitPayment(@Body PaymentDataObject payment);

    // Get all Salaries since a specific time
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/salary")
    Call<ArrayList<SectionSalaryDataObject>> getSalariesSince(@Query("snapshot") String since);

    // Get all recording manager since a specific time
    @Headers({"X-API-KEY: " +API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/recording_manager")
    Call<List<RecordingManagerDataObject>> getRecordingManagersSince(@Query("order_by") String method,
                                                                     @Query("snapshot") String since);

    // Get all actors since a specific time
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/actor")
    Call<ArrayList<ActorDataObject>> getActorsSinceOrderedBy(@Query("order_by") String method,
                                                             @Query("snapshot") String since);

    // Get all directors since a specific time
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/director")
    Call<ArrayList<DirectorDataObject>> getDirectorsSinceOrderedBy(@Query("order_by") String method,
                                                                   @Query("snapshot") String since);

    // Add a new recording manager
    @Headers({"X-API-KEY: " +API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @PUT("/api/v25/recording_manager")
    Call<RecordingManagerDataObject> addRecordingManager(@Field("prename") String preName,
                                                         @Field("surname") String surName,
                                                         @Field("company_id") int sesamId,
                                                         @Field("place_id") int cityId);

    // Edit a salary entry
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @POST("/api/v25/salary")
    Call<SalaryDataObject> updateSalary(@Field("id") int salaryId,
                                        @Field("name") String name,
                                        @Field("constant_component") float constantComponent,
                                        @Field("variable_component") float variableComponent,
                                        @Field("minimum") float minimum,
                                        @Field("x_plus_one") int xPlusOne,
                                        @Field("salary_type_id") int salaryTypeId,
                                        @Field("company_id") Integer companyId,
                                        @Field("production_type_id") Integer productionTypeId,
                                        @Field("date_id") Integer eventId,
                                        @Field("production_id") Integer productionId,
                                        @Field("role_id") Integer roleId,
                                        @Field("purchase_tax") int purchaseTax);

    // Add a salary entry
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @PUT("/api/v25/salary")
    Call<SalaryDataObject> addSalary(@Field("name") String name,
                                     @Field("salary_type_id") int salaryTypeId,
                                     @Field("constant_component") float constantComponent,
                                     @Field("variable_component") float variableComponent,
                                     @Field("minimum") float minimum,
                                     @Field("x_plus_one") int xPlusOne,
                                     @Field("company_id") Integer companyId,
                                     @Field("production_type_id") Integer productionTypeId,
                                     @Field("date_id") Integer eventId,
                                     @Field("production_id") Integer productionId,
                                     @Field("role_id") Integer roleId,
                                     @Field("purchase_tax") int purchaseTax);

    // Get Salaries for invoice
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/salaries_for_invoice")
    Call<ArrayList<SalaryDataObject>> getSalariesForInvoice(@Query("invoice_id") int invoiceId);

    // Get Salaries for Report
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/salaries_for_salary_report")
    Call<ArrayList<SalaryDataObject>> getSalariesForSalaryReport(@Query("salary_report_id") int reportID);

    // Get salary by id
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/details_salary")
    Call<ResponseBody> getDetailSalary(@Query("salary_id") int salaryId);

    // Get detail company by id
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/details_company")
    Call<DetailEmployerDataObject> getDetailEmployer(@Query("company_id") int companyId);

    // Get detail recording manager by id
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/details_recording_manager")
    Call<DetailRecordingManagerDataObject> getDetailRecordingManager(@Query("recording_manager_id") int staffID);

    // Get detail studio by id
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/details_studio")
    Call<DetailStudioDataObject> getDetailStudio(@Query("studio_id") int studioID);

    // Get detail atelier by id
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/details_atelier")
    Call<DetailAtelierDataObject> getDetailAtelier(@Query("atelier_id") int atelierID);

    // Get detail director by id
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/details_director")
    Call<DetailDirectorDataObject> getDetailDirector(@Query("director_id") int directorID);

    // Get detail production by id
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/details_production")
    Call<ResponseBody> getDetailProduction(@Query("production_id") int productionId);

    // Get detail role by id
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/details_role")
    Call<ResponseBody> getDetailRole(@Query("role_id") int roleId);

    // Delete salary by ID
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json",
            "X-HTTP-Method-Override: DELETE"})
    @FormUrlEncoded
    @POST("/api/v25/salary")
    Call<ResponseBody> deleteSalary(@Field("id") int salasryId);

    // -------- Settings ---------------------------------------------------------------------------------------------
    // Get the settings for the user
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/preference")
    Call<SettingsDataObject> getSettings();

    // Add the chosen settings
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v25/preference")
    Call<ResponseBody> submitSettings(@Body SettingsDataObject settings);

    // Get the invoice settings for the user
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/preference_invoice")
    Call<SettingsInvoiceDataObject> getInvoiceSettings();

    // Get all settings for cored data API
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/preferences_core_data")
    Call<SettingsCoreDataDataObject> getSettingsCoreData();

    // Add settings for cored data API
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v30/preferences_core_data")
    Call<SettingsCoreDataDataObject> submitSettingsCoreData(@Body SettingsCoreDataDataObject coreData);

    // Update a setting for cored data API
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @PUT("/api/v30/preferences_core_data/{core_data_prefs_id}")
    Call<SettingsCoreDataDataObject> updateSettingsCoreData(@Path("core_data_prefs_id") int coreDataId,
                                                            @Body SettingsCoreDataDataObject settingsCoreData);

    // Delete settings for cored data API
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @DELETE("/api/v30/preferences_core_data/{core_data_prefs_id}")
    Call<ResponseBody> deleteSettingsCoreData(@Path("core_data_prefs_id") int coreDataId);

    // Get the latest pdf of a company from core data API
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/core_data_api/pdf_latest/{company_id}")
    Call<ResponseBody> getLatestForCompanyFromCoreDataApi(@Path("company_id") int companyId);

    // Mark the latest pdf of a company as sent manually via core data API
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/core_data_api/pdf_latest/{company_id}/sent_manual")
    Call<ResponseBody> getSendPdfManualToCompanyFromCoreDataApi(@Path("company_id") int companyId);

    // Send the pdf to a company via core data API
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/core_data_api/pdf_send/{company_id}")
    Call<ResponseBody> getSendPdfToCompanyFromCoreDataApi(@Path("company_id") int companyId);

    // Get all settings for dispotool
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/preferences_dispotool")
    Call<SettingsDispotoolDataObject> getSettingsDispotool();

    // Add settings for dispotool
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v30/preferences_dispotool")
    Call<SettingsDispotoolDataObject> submitSettingsDispotool(@Body SettingsDispotoolDataObject coreData);

    // Update a setting for dispotool
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @PUT("/api/v30/preferences_dispotool/{dispotool_id}")
    Call<SettingsDispotoolDataObject> updateSettingsDispotool(@Path("dispotool_id") int dispotoolId,
                                                              @Body SettingsDispotoolDataObject settingsCoreData);

    // Delete settings for dispotool
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @DELETE("/api/v30/preferences_dispotool/{dispotool_id}")
    Call<ResponseBody> deleteSettingsDispotool(@Path("dispotool_id") int dispotoolId);

    // Delete Invoice
    @Headers({"X-API-KEY: "+API_KEY,
            "Accept: application/json",
            "X-HTTP-Method-Override: DELETE"})
    @FormUrlEncoded
    @POST("/api/v25/invoice")
    Call<ResponseBody> deleteInvoice(@Field("id") int invoiceID);

    // Delete Invoice PDF
    @Headers({"X-API-KEY: "+API_KEY,
            "Accept: application/json",
            "X-HTTP-Method-Override: DELETE"})
    @FormUrlEncoded
    @POST("/api/v25/invoice_destroy_pdf")
    Call<ResponseBody> deleteInvoicePDF(@Field("id") int invoiceID);


    // -------- Settings: Tax information ----------------------------------------------------------------------------
    // Get the tax information for the user
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/finance_office")
    Call<TaxInfoDataObject> getTaxInfo();

    // Add the chosen tax info
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v25/finance_office")
    Call<ResponseBody> saveTaxInfo(@Body TaxInfoDataObject taxInfo);


    // -------- Settings: Social insurance ---------------------------------------------------------------------------
    // Get the social insurance for the user
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/social_insurance")
    Call<SocialInsuranceDataObject> getSocialInsurance();

    // Add the chosen social insurance
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v25/social_insurance")
    Call<ResponseBody> saveSocialInsurance(@Body SocialInsuranceDataObject socialInsurance);


    // -------- Settings: Bank account -------------------------------------------------------------------------------
    // Get the bank account for the user
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/bank_account")
    Call<BankAccountDataObject> getBankaccount();

    // Save the bank account for the user
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v25/bank_account")
    Call<ResponseBody> saveBankAccount(@Body BankAccountDataObject bankAccount);


    // -------- Settings: Personal data ------------------------------------------------------------------------------
    // Get the personal data for the user
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/personal_data")
    Call<PersonalDataObject> getPersonalData();

    // Add the chosen personal data
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v25/personal_data")
    Call<ResponseBody> savePersonalData(@Body PersonalDataObject personalData);


    // -------- Settings: SV Reports ---------------------------------------------------------------------------------
    // Get a single sv report
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/social_insurance_report_sesam")
    Call<SvReportDataObject> getSvReport(@Query("id") int reportID);

    // Get the list of sv reports for the user
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/social_insurance_report_sesam")
    Call<List<SvReportDataObject>> getSvReportsAtOffsetAndLimit(@Query("offset") int offset,
                                                                 @Query("limit") int limit);

    // -------- Settings: Users Calendar -----------------------------------------------------------------------------

    // -------- Get Events with offset and limit --------
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/date")
    Call<ResponseObjects> getDatesAtOffsetAndLimit(@Query("offset") int offset,
                                                   @Query("limit") int limit);

    // -------- Delete an Event entry --------
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json",
            "X-HTTP-Method-Override: DELETE"})
    @FormUrlEncoded
    @POST("/api/v25/date")
    Call<ResponseBody> deleteDate(@Field("id") int eventId);

    // -------- Get Event by ID --------
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/date_details")
    Call<DateDataObject> getDateDetails(@Query("id") String eventId);

    /**
     * Posts the event as a JSON body to the same path that getDateDetails reads with a GET and a
     * string id. The server's answer is decoded back into a DateDataObject, so the caller gets the
     * stored state rather than relying on the object it sent. Which fields go out depends on how
     * the registered converter serializes DateDataObject.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v25/date_details")
    Call<DateDataObject> submitDateDetails(@Body DateDataObject dateDataObject);


    // -------- Get Event(s) by QueryMap --------
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/search_date_date")
    Call<ArrayList<DateDataObject>> getSearchEventsAtOffsetandLimit(@QueryMap HashMap<String, String> queryMap,
                                                                     @Query("offset") int offset,
                                                                     @Query("limit") int limit);

    // -------- Get Event(s) Timespan --------
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/search_date_timespan")
    Call<ResponseBody> getSearchEventsTimespan();

    // -------- Get Event(s) search objects for a type --------
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/{method}")
    Call<ResponseBody> getSearchEventsObjectsForType(@Path(value = "method") String typePath,
                                           @QueryMap HashMap<String, String> queryMap);

    // -------- Get Event(s) Counts for Groups --------
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/search_date_counts")
    Call<ResponseBody> getSearchEventsCount(@QueryMap HashMap<String, String> queryMap);

    // -------- Get Event(s) elements for Group > Name --------
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/{method}/search_with_date")
    Call<ResponseBody> getEventSearchObjectsForType(@Path(value = "method") String typePath,
                                          @QueryMap HashMap<String, String> queryMap);

    /**
     * Asks for the dispo photos the server reports as missing, with no parameters beyond the
     * static headers. The reply is decoded into ResponseObjects, the same wrapper returned for
     * Sesam companies, paged dates, prebookings and statistics, so its fields must fit whatever
     * that class declares. updateDispoPhoto then addresses one photo at a time by id in its path.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/dispo_photo_missing")
    Call<ResponseObjects> getDispoPhotosMissing();

    /**
     * Puts the photo id into the {dispo_photo_id} segment and the whole DispophotoDataObject into
     * a JSON body. For id 42 the request is PUT /api/v30/dispo_photos/42. Nothing here ties the
     * path id to any id inside the body; they are independent arguments. The raw ResponseBody has
     * to be closed after reading, or OkHttp cannot release the connection.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @PUT("/api/v30/dispo_photos/{dispo_photo_id}")
    Call<ResponseBody> updateDispoPhoto(@Path(value = "dispo_photo_id") int dispoPhotoId,
                              @Body DispophotoDataObject dataObject);

    /**
     * Counterpart of getDispoPhotosMissing for salary report photos. It is a parameterless GET
     * whose reply is decoded into ResponseObjects. updateSalaryReportPhoto then sends changes for
     * a single photo by id.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/salary_report_photo_missing")
    Call<ResponseObjects> getSalaryReportPhotosMissing();

    /**
     * Although its parameter is named dispoPhotoId, the value fills the {salary_report_photo_id}
     * segment. Passing 7 therefore yields PUT /api/v30/salary_report_photos/7, with the
     * SalaryReportPhotoDataObject serialized as the JSON body. As with the dispo photo update, the
     * raw response body must be consumed and closed by the caller.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @PUT("/api/v30/salary_report_photos/{salary_report_photo_id}")
    Call<ResponseBody> updateSalaryReportPhoto(@Path(value = "salary_report_photo_id") int dispoPhotoId,
                                     @Body SalaryReportPhotoDataObject dataObject);

    /**
     * The first of three parameterless GETs under /api/v30/salaries whose paths name purchase-tax
     * fixes. This one's path combines "standard" with "back", updateTaxSalaries targets the
     * "dated" path, and updateTaxStandardSalaries the plain "standard" path. Only the headers are
     * sent, so whatever these calls change is decided entirely on the server, and the caller
     * receives just the raw body.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/salaries/standard_back_fix_purchase_tax")
    Call<ResponseBody> updateBackTaxStandardSalaries();

    /**
     * Sibling of updateBackTaxStandardSalaries for the "dated" path. It takes no arguments and
     * returns the unparsed body, so any result the server reports has to be read from the
     * ResponseBody by the caller.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/salaries/dated_fix_purchase_tax")
    Call<ResponseBody> updateTaxSalaries();

    /**
     * Sibling for the plain "standard" path. Its URL differs from updateBackTaxStandardSalaries
     * only by the missing "back" segment, so the two are easy to confuse when wiring a caller.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/salaries/standard_fix_purchase_tax")
    Call<ResponseBody> updateTaxStandardSalaries();

    @Headers({"X-API-KEY: "+ API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/prebookings")
    Call<ResponseObjects> getPrebookings(@Query("date") String date);

    /**
     * Pages through prebooking summaries. Offset and limit are primitive ints, so both are always
     * sent; offset 40 with limit 20 gives ?offset=40&limit=20. The JSON array reply is decoded
     * element by element into PrebookingSummaryDataObject entries of an ArrayList.
     */
    @Headers({"X-API-KEY: "+ API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/prebooking_summaries")
    Call<ArrayList<PrebookingSummaryDataObject>> getPrebookingSummariesAtOffsetAndLimit(@Query("offset") int offset,
                                                                                         @Query("limit") int limit);

    /**
     * Creates a prebooking from the JSON-serialized object. The reply is returned raw, so any id
     * or status the server sends back must be parsed from the ResponseBody by the caller.
     */
    @Headers({"X-API-KEY: "+ API_KEY,
            "Accept: application/json"})
    @POST("/api/v30/prebookings")
    Call<ResponseBody> submitPrebooking(@Body PrebookingDataObject dataObject);

    /**
     * Sends a real HTTP DELETE, unlike the override-based deletes elsewhere in this interface,
     * with the id in the path and three optional query strings. The parameter named method fills
     * "at". Null arguments are left out, so id 5 with at "A" and both range values null produces
     * DELETE /api/v30/prebookings/5?at=A. Which combinations of at, from and to the server accepts
     * is decided on its side.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @DELETE("/api/v30/prebookings/{prebooking_id}")
    Call<ResponseBody> deletePrebooking(@Path(value = "prebooking_id") int prebookingId,
                              @Query("at") String method,
                              @Query("from") String from,
                              @Query("to") String to);

    /**
     * Sends java.util.Date values as query parameters. Retrofit turns them into text through the
     * string conversion of the registered converters, falling back to Date.toString(). That
     * fallback yields an English pattern of weekday, month name, day, time, zone and year, not an
     * ISO form. The parameter names suggest a one-week window, but the code sends whatever two
     * dates are passed.
     */
    @Headers({"X-API-KEY: "+ API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/earnings")
    Call<ArrayList<EarningsDataObject>> getEarningsFromDate(@Query("date_from") Date lastDateToLoad,
                                                            @Query("date_to") Date oneWeekLaterDate);

    /**
     * The v25 earnings endpoint takes no range and returns the whole list as a List.
     * getEarningsFromDate instead uses the v30 path with a date window and an ArrayList. Both
     * decode each element into EarningsDataObject, so the model must match both responses.
     */
    @Headers({"X-API-KEY: "+ API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/earnings")
    Call<List<EarningsDataObject>> getEarnings();

    /**
     * Both ids are primitive ints, so both query parameters are always present; there is no way to
     * omit date_id here, unlike the boxed Integer fields of the salary calls. Production 3 with
     * event 9 requests ?production_id=3&date_id=9.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/earnings_production")
    Call<List<EarningsDataObject>> getEarningForProduction(@Query("production_id") int productionId,
                                                           @Query("date_id") int eventId);

    /**
     * Tax statistics for a window bounded by two strings, sent as ?start=…&end=…. A null bound is
     * dropped from the URL rather than sent empty. The reply is decoded into ResponseObjects.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/statistics/tax")
    Call<ResponseObjects> getStatisticsTax(@Query("start") String from,
                                           @Query("end") String till);

    /**
     * Uses the same start and end parameters as getStatisticsTax but on the social_tax path.
     * Passing the same pair of strings to both calls keeps the two figures over one period.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/statistics/social_tax")
    Call<ResponseObjects> getStatisticsSocialTax(@Query("start") String from,
                                                 @Query("end") String till);

    // -------- Remaining amount of Events for freemium --------
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/date_limit_remaining")
    Call<ResponseBody> getAmountOfDatesForFreemium();

    // -------- Sections Timesheets Sesam ----------------------------------------------------------------------------
    // Get all episodes with productionId
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/episode")
    Call<ArrayList<EpisodeDataObject>> getEpisodesForProduction(@Query("production_id") int productionID);

    // Submit an episode
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @PUT("/api/v25/episode")
    Call<EpisodeDataObject> submitEpisode(@Field("production_id") int productionID,
                                          @Field("title_original") String titleOriginal,
                                          @Field("title_german") String titleGerman,
                                          @Field("season") int seasonNumberOriginal,
                                          @Field("episode") int episodeNumberOriginal,
                                          @Field("season_de") int seasonNumberGerman,
                                          @Field("episode_de") int episodeNumberGerman);

    // Get all gvl episodes for a role
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/gvl_episodes")
    Call<ArrayList<EpisodeDataObject>> getGVLEpisodesForRole(@Query("role") int roleId);

    // Get all gvl productions with offset and limit
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/gvl_productions")
    Call<ArrayList<ProductionDataObject>> getGVLProductionsForTypeAtOffsetAndLimit(@Query("type") int productionTypeID,
                                                                                    @Query("offset") int offset,
                                                                                    @Query("limit") int limit);

    // Get the gvl report for a production, role and episode
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/gvl_report")
    Call<GVLReportDataObject> getGVLReportForProductionRoleAndEpisode(@Query("production") int productionID,
                                                                      @Query("role") int roleID,
                                                                      @Query("episode") Integer episodeID);

    // Get Production Types
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/production_type")
    Call<ArrayList<ProductionTypeDataObject>> getProductionTypesSince(@Query("snapshot") String since);

    // Get all gvl roles for a production
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/gvl_roles")
    Call<ArrayList<RoleDataObject>> getGVLRolesForProductions(@Query("production") int id);

    // -------- Additional other model services ----------------------------------------
    // Get roles for a productions
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/role")
    Call<ArrayList<RoleDataObject>> getRolesForProduction(@Query("production_id") int productionID);

    // Create production
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v30/productions")
    Call<ProductionDataObject> createProduction(@Body ProductionDataObject production);

    // Get productions
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/productions")
    Call<ProductionList> getProductions(@Query("page") int page,
                                        @Query("per_page") int size,
                                        @Query("is_mine") boolean ownData,
                                        @Query("search") String searchterm);

    // Update production
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @PUT("/api/v30/productions/{production_id}")
    Call<ProductionDataObject> updateProduction(@Body ProductionDataObject production,
                                                @Path(value = "production_id") int productionId);

    // POST a new role for a production
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v30/roles")
    Call<RoleDataObject> createRole(@Body RoleDataObject roleDataObject);

    // Update a role for a production
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @PUT("/api/v30/roles/{role_id}")
    Call<RoleDataObject> updateRole(@Path(value = "role_id") int roleId,
                                    @Body RoleDataObject roleDataObject);


    @GET("https://api.themoviedb.org/3/{movie_id}?api_key=" + TMDB_KEY + "&language=de")
    Call<ResponseBody> getMovieDetailsFromTmdb(@Path(value = "movie_id", encoded = true) String movieId);

    /**
     * Same mechanism for people, with the placeholder after /3/person/. actorId is only the id
     * part, so "287" gives /3/person/287. Because the value is inserted unencoded, characters such
     * as "/" or "?" inside it would change the URL structure instead of being escaped.
     */
    @GET("https://api.themoviedb.org/3/person/{actor_id}?api_key=" + TMDB_KEY + "&language=de")
    Call<ResponseBody> getPersonDetailsFromTmdb(@Path(value = "actor_id", encoded = true) String actorId);

    // Get all cities
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/place")
    Call<ArrayList<CityDataObject>> getCities();

    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @PUT("/api/v25/place")
    Call<CityDataObject> addCity(@Field("name") String name);

    // -------- Directors --------------------------------------------------------------------------------------------

    @Headers({"X-API-KEY: "+ API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @PUT("/api/v25/director")
    Call<DirectorDataObject> addDirector(@Field("prename") String prename,
                                         @Field("surname") String surname);

    // Get gvl matchings for a report
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/gvl_matchings")
    Call<ArrayList<GVLMatchingListDataObject>> getGVLMatchingsForReport(@Query("report") int reportID);

    // Get invoice by id
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/invoice")
    Call<InvoiceDataObject> getInvoice(@Query("id") int invoiceId);

    // Get invoices with offset and limit
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/invoice")
    Call<List<InvoiceDataObject>> getInvoicesAtOffsetAndLimit(@Query("offset") int offset,
                                                              @Query("limit") int limit);

    // Submit invoice
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @FormUrlEncoded
    @POST("/api/v25/invoice")
    Call<InvoiceDataObject> submitInvoice(@Field("company_id") int company_id,
                                          @Field("date") String date,
                                          @Field("invoice_no") String invoice_no,
                                          @Field("optional_hint") String optional_hint,
                                          @Field("generate_pdf") boolean generate_pdf,
                                          @Field("prefix") String prefix,
                                          @Field("suffix") String suffix,
                                          @Field("counter") int counter,
                                          @Field("notes") String notes,
                                          @Field("production_number") String production_code,
                                          @Field("order_number") String order_number,
                                          @Field("salaries") String salaries);

    @FormUrlEncoded
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @PUT("/api/v25/invoice")
    Call<InvoiceDataObject> updateInvoice(@Field("id") int id,
                                          @Field("company_id") int company_id,
                                          @Field("date") String date,
                                          @Field("invoice_no") String invoice_no,
                                          @Field("optional_hint") String optional_hint,
                                          @Field("generate_pdf") boolean generate_pdf,
                                          @Field("prefix") String prefix,
                                          @Field("suffix") String suffix,
                                          @Field("counter") Integer counter,
                                          @Field("notes") String notes,
                                          @Field("production_number") String production_code,
                                          @Field("order_number") String order_number,
                                          @Field("salaries") String salaries);

    // Get salary report group
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/salary_report_group")
    Call<SalaryReportGroupDataObject> getSalaryReportGroup(@Query("salary_report_id") int reportID);

    // Get pdf of invoice
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/invoice_download_pdf")
    Call<ResponseBody> getInvoicePdf(@Query("id") int invoiceId);

    // Get all salary report group entrys
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/salary_reports_per_month")
    Call<ArrayList<Object>> getSalaryReportGroupForYearCompanyAndMonth(@Query("year") int year,
                                                                       @Query("company_id") int company_id,
                                                                       @Query("month") int month);

    // Get companies for salary reports
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/salary_report_companies")
    Call<ArrayList<Object>> getSectionsForSalaryReport();

    // Get sum data for a company
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/salary_report_companies/{company_id}/sum_data")
    Call<SalaryReportSumDataObject> getSumDataForCompanySection(@Path(value = "company_id") int companyId);

    // Get years with salary reports for a company
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/salary_report_companies/{company_id}/salary_report_years")
    Call<ArrayList<Object>> getYearsForSalaryReportWithCompany(@Path(value = "company_id") int companyId);

    /**
     * Shares its path with getYearsForSalaryReportWithCompany but adds ?year= and decodes a single
     * SalaryReportPerYearDataObject instead of an array. Company 12 requests
     * /api/v30/salary_report_companies/12/salary_report_years with the year appended as the query
     * value. Since year is an int it is always sent, and decoding succeeds only if the server
     * answers this form of the request with a JSON object rather than a list.
     */
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/salary_report_companies/{company_id}/salary_report_years")
    Call<SalaryReportPerYearDataObject> getYearDataForSalaryReportWithCompanyAndYear(@Path(value = "company_id") int companyId,
                                                                                     @Query(value = "year") int year);

    // Delete salary report group
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json",
            "X-HTTP-Method-Override: DELETE"})
    @FormUrlEncoded
    @POST("/api/v25/salary_report_group")
    Call<ResponseBody> deleteSalaryReportGroup(@Field("id") int reportID);

    // Submit salary report group
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @PUT("/api/v25/salary_report_group")
    Call<ResponseBody> submitSalaryReportGroup(@Body SalaryReportGroupDataObject body);

    // Get salary report by id
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v30/salary_reports/{salary_report_id}")
    Call<SalaryReportDataObject> getSalaryReport(@Path(value = "salary_report_id") int salaryReportId);

    // Create salary report
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v30/salary_reports")
    Call<ResponseBody> submitSalaryReport(@Body SalaryReportDataObject salaryReport);

    // Update salary report
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @PUT("/api/v30/salary_reports/{salary_report_id}")
    Call<SalaryReportDataObject> updateSalaryReport(@Path(value = "salary_report_id") int salaryReportId, @Body SalaryReportDataObject salaryReport);

    // Delete salary report
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @DELETE("/api/v30/salary_reports/{salary_report_id}")
    Call<ResponseBody> deleteSalaryReport(@Path(value = "salary_report_id") int salaryReportId);

    // Submit GVL matching
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/gvl_matching_confirm")
    Call<ResponseBody> submitGVLMatchingWithConfirmation(@Query(value = "matching") int matching,
                                               @Query(value = "confirm") boolean wasConfirmed);

    // Clear GVL search
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @DELETE("/api/v25/gvl_search_clear")
    Call<GVLMatchingDataObject> deleteGVLSearch();

    // Get GVL detail matching
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/gvl_matching")
    Call<GVLMatchingDataObject> getGVLMatching(@Query(value = "matching") int matching);

    // Delete GVL matching
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @DELETE("/api/v25/gvl_matching_confirm")
    Call<ResponseBody> deleteGVLMatching(@Query(value = "matching") int matching);

    // Get GVL matchings count
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @GET("/api/v25/gvl_matchings_count")
    Call<ResponseBody> getGVLMatchingsCount();

    // Create PDF Connect import
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v30/pdf_import")
    Call<PDFConnectFile> uploadPDFConnect(@Body PDFConnectFile file);

    // Create PDF Connect import for reports
    @Headers({"X-API-KEY: " + API_KEY,
            "Accept: application/json"})
    @POST("/api/v30/report_import")
    Call<PDFConnectFile> uploadPDFConnectReports(@Body PDFConnectFile file);

    /**
     * Nested classes in an interface are implicitly public and static, so this is reachable as
     * RestAPI.Companion. It holds no request state: copies of both keys, one shared INSTANCE and a
     * log tag, all fixed when the class is initialized.
     */
    final class Companion {
        /**
         * Copies a compile-time constant, so it is itself a constant the compiler inlines into
         * code that reads it. After changing RestAPI.API_KEY, any class reading either name must
         * be recompiled to see the new value.
         */
        public static final String API_KEY = RestAPI.API_KEY;
        /**
         * The same constant copy for the TMDB key. It always equals RestAPI.TMDB_KEY, so readers
         * may use either name.
         */
        public static final String TMDB_KEY = RestAPI.TMDB_KEY;

        /**
         * Created once during class initialization. With the private constructor it is the only
         * Companion object, and it is how callers reach the instance method getTAG, as
         * Companion.INSTANCE.getTAG().
         */
        public static final Companion INSTANCE = new Companion();

        /**
         * Computed from the interface's class object, so it holds "RestAPI" and follows a rename
         * of the interface. A method call is not a constant expression, so unlike the keys this
         * field is read at runtime rather than inlined.
         */
        private static final String TAG = RestAPI.class.getSimpleName();

        /**
         * Private and empty, so no code outside Companion can create further instances beyond
         * INSTANCE.
         */
        private Companion() {
        }

        /**
         * Instance accessor for the private static TAG, needed because the field itself is not
         * visible outside Companion.
         */
        public final String getTAG() {
            // Returns the same string on every call, since TAG is final and assigned once at class
            // initialization.
            return TAG;
        }
    }
}
