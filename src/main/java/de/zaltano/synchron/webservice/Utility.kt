/*
 * Builds the networking objects that reach the backend, plus small string and drawable helpers.
 * createGson sets up the date, boolean and data-object serializers. The createRestAPIObject
 * overloads give that Gson to Retrofit along with an OkHttp client whose interceptors pass each
 * request through ServerConstants.redirect and, when asked, add credentials read from preferences.
 * buildSearchDateParams turns optional filters into a query map, using encode for the dates. The
 * object holds no state, so its methods can be called in any order.
 */
package de.zaltano.synchron.webservice

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import de.zaltano.synchron.ApplicationContext
import de.zaltano.synchron.model.DispophotoDataObject
import de.zaltano.synchron.model.RecordingManagerDataObject
import de.zaltano.synchron.model.SalaryReportPhotoDataObject
import de.zaltano.synchron.model.VoicemailDataObject
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.ui.AppUtils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

object Utility {
    /**
     * Every call builds a fresh Gson. withTime picks a date-and-time or a date-only pattern, and
     * that pattern is used both by the registered DateSerializer and by setDateFormat.
     */
    fun createGson(withTime: Boolean = true, serializeNulls: Boolean = false): Gson {
        val booleanSerializer = BooleanSerializer()
        val recordingManagerSerializer = RecordingManagerDataObject.RecordingManagerSerializer()
        val dateSerializer = DateSerializer(
            if (withTime)
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY)
            else
                SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY)
        )
        val recordingManagerUserPhotoSerializer =
            DispophotoDataObject.DispophotoSerializer()
        val recordingManagerVoicemailSerializer =
            VoicemailDataObject.VoicemailSerializer()
        val recordingManagerSalaryReportPhotoSerializer =
            SalaryReportPhotoDataObject.SalaryReportPhotoSerializer()

        val builder = GsonBuilder()
        builder.registerTypeAdapter(
            RecordingManagerDataObject::class.java,
            recordingManagerSerializer
        )
        // Only the primitive boolean type is routed to BooleanSerializer; the boxed Boolean class
        // is a separate type to Gson.
        builder.registerTypeAdapter(Boolean::class.javaPrimitiveType, booleanSerializer)
        builder.registerTypeAdapter(Date::class.java, dateSerializer)
        builder.registerTypeAdapter(
            DispophotoDataObject::class.java,
            recordingManagerUserPhotoSerializer
        )
        builder.registerTypeAdapter(
            SalaryReportPhotoDataObject::class.java,
            recordingManagerSalaryReportPhotoSerializer
        )
        builder.registerTypeAdapter(
            VoicemailDataObject::class.java,
            recordingManagerVoicemailSerializer
        )

        builder.setDateFormat(if (withTime) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd")
        var gson = builder.create()
        // builder2 is the same builder, so the second Gson keeps every adapter registered above
        // and only adds serializeNulls, which writes null fields as JSON nulls instead of leaving
        // them out.
        if (serializeNulls) {
            val builder2 = builder
            builder2.serializeNulls()
            builder2.registerTypeAdapter(Boolean::class.javaPrimitiveType, booleanSerializer)
            builder2.setDateFormat(if (withTime) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd")
            gson = builder2.create()
        }

        return gson
    }

    /**
     * Uses the default Gson (date and time, nulls omitted). Requests pass through the interceptors
     * in the order they are added: logging, then the redirect, then auth when withAuth is true.
     */
    fun createRestAPIObject(withAuth: Boolean = true): RestAPI {
        val gson = createGson()
        val logging = HttpLoggingInterceptor()
        // Level NONE keeps the logging interceptor in the chain but makes it log nothing.
        logging.level = HttpLoggingInterceptor.Level.NONE
        var httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(logging)
        httpClient.connectTimeout(100, TimeUnit.SECONDS)
        httpClient.readTimeout(100, TimeUnit.SECONDS)
        // Each outgoing request is replaced by whatever ServerConstants.redirect returns before it
        // continues, so requests built against the base URL below go through that step first.
        httpClient.addInterceptor { it.proceed(ServerConstants.redirect(it.request())) }
        if (withAuth) {
            val preferences = ApplicationContext.preferences
            // The interceptor receives the stored user name and the MD5 hex of the password kept
            // in encrypted preferences. Both lookups fall back to the empty string when nothing is
            // stored.
            httpClient.addInterceptor(
                BasicAndBearerAuthInterceptor(
                    preferences.getString("de.zaltano.synchron.USER", "")!!,
                    AppUtils.md5Hex(ApplicationContext.encryptedPreferences.getString("de.zaltano.synchron.PASSWORD", ""))
                )
            )

            val user = preferences.getString("de.zaltano.synchron.USER", "")
            Log.i("user", user!!)
        }

        val retrofit = Retrofit.Builder()
            .baseUrl(ServerConstants.backendURL())
            .addConverterFactory(NullOnEmptyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(httpClient.build())
            .build()

        return retrofit.create(RestAPI::class.java)
    }

    /**
     * Works like the overload above, except that withTime and serializeNulls are passed to
     * createGson and resetNetwork decides whether the logging interceptor is kept.
     */
    fun createRestAPIObject(
        withAuth: Boolean = true,
        resetNetwork: Boolean = true,
        withTime: Boolean = true,
        serializeNulls: Boolean = false
    ): RestAPI {

        val gson = createGson(withTime, serializeNulls)
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE
        var httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(logging)
        httpClient.connectTimeout(100, TimeUnit.SECONDS)
        httpClient.readTimeout(100, TimeUnit.SECONDS)
        // When resetNetwork is false, the builder configured so far is dropped and a new one gets
        // only the two 100-second timeouts, so that client has no logging interceptor. The
        // redirect and auth interceptors below are added in both cases.
        if (!resetNetwork) {
            httpClient = OkHttpClient.Builder()
            httpClient.connectTimeout(100, TimeUnit.SECONDS)
            httpClient.readTimeout(100, TimeUnit.SECONDS)
        }
        httpClient.addInterceptor { it.proceed(ServerConstants.redirect(it.request())) }
        if (withAuth) {
            val preferences = ApplicationContext.preferences
            httpClient.addInterceptor(
                BasicAndBearerAuthInterceptor(
                    preferences.getString("de.zaltano.synchron.USER", "")!!,
                    AppUtils.md5Hex(ApplicationContext.encryptedPreferences.getString("de.zaltano.synchron.PASSWORD", ""))
                )
            )

            val user = preferences.getString("de.zaltano.synchron.USER", "")
            Log.i("user", user!!)
        }

        val retrofit = Retrofit.Builder()
            .baseUrl(ServerConstants.backendURL())
            .addConverterFactory(NullOnEmptyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(httpClient.build())
            .build()

        return retrofit.create(RestAPI::class.java)
    }

    /**
     * An empty string or -1 marks a filter as unset and leaves its key out, and only the dates are
     * URL-encoded. useIdKeys switches the key names: companyId 5 gives company=5, or company_id=5
     * when useIdKeys is true.
     */
    fun buildSearchDateParams(
        startDate: String, endDate: String, companyId: Int, directorId: Int,
        recordingManagerId: Int, productionId: Int, roleId: Int,
        searchQuery: String = "", useIdKeys: Boolean = false
    ): HashMap<String, String> {

        val queryMap = HashMap<String, String>()
        if (startDate != "")
            queryMap["start"] = encode(startDate)
        if (endDate != "")
            queryMap["end"] = encode(endDate)
        if (companyId != -1)
            queryMap[if (useIdKeys) "company_id" else "company"] = companyId.toString()
        if (directorId != -1)
            queryMap[if (useIdKeys) "director_id" else "director"] = directorId.toString()
        if (recordingManagerId != -1)
            queryMap[if (useIdKeys) "recording_manager_id" else "recording_manager"] =
                recordingManagerId.toString()

        if (productionId != -1)
            queryMap[if (useIdKeys) "production_id" else "production"] = productionId.toString()

        if (roleId != -1)
            queryMap[if (useIdKeys) "role_id" else "role"] = roleId.toString()

        // Unlike the optional keys above, search is always present, even when it is empty.
        queryMap["search"] = searchQuery

        return queryMap

    }

    /**
     * Returns a new drawable on each call with a fully transparent fill (alpha 00), corners of
     * radius 3 and a 4-pixel stroke in the given colour.
     */
    fun createBorder(): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(Color.parseColor("#00000000"))
        gradientDrawable.cornerRadius = 3f
        val strokeWidth = 4
        val strokeColor = Color.parseColor("#99CEDF")
        gradientDrawable.setStroke(strokeWidth, strokeColor)
        return gradientDrawable
    }

    /**
     * Null input gives an empty string, and so does an encoding failure once it has been logged.
     * Otherwise form encoding applies, so "a b:c" becomes "a+b%3Ac".
     */
    fun encode(input: String?): String {
        if (input == null)
            return ""
        var output = ""
        try {
            output = URLEncoder.encode(input, "utf-8")
        } catch (e: Exception) {
            Log.e("RESTfulAPI", "error encoding string: $input")
            e.printStackTrace()
        }

        return output
    }

    /**
     * Returns the MD5 digest of the string's UTF-8 bytes as 32 uppercase hex digits, two per byte.
     */
    fun md5(string: String): String {
        val hexChars = "0123456789ABCDEF"
        val bytes = MessageDigest.getInstance("MD5").digest(string.toByteArray())
        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            val i = it.toInt()
            // The mask is needed because toInt sign-extends. Byte 0xAB becomes -85, shr 4 gives
            // -6, and masking yields 10, which is 'A'; the low nibble, 11, gives 'B'.
            result.append(hexChars[i shr 4 and 0x0f])
            result.append(hexChars[i and 0x0f])
        }

        return result.toString()
    }
}
