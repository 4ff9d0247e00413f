/*
 * One round trip through the Gson built by Utility.INSTANCE.createGson(true, false). A
 * ResponseObjects reply is parsed and its models checked. Then a date, the reply and a payment are
 * written back, and the resulting JSON trees are examined. The checks cover two kinds of boolean
 * input (1 and true), a date-only string, a city given as a bare name, download_url read as a
 * download path, and a "data" field written only for items added locally with content.
 */
package de.zaltano.synchron.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.DateDataObject;
import de.zaltano.synchron.model.PaymentDataObject;
import de.zaltano.synchron.model.SalaryReportPhotoDataObject;
import de.zaltano.synchron.model.VoicemailDataObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wire format of Utility.createGson: dates, booleans as 1/0 or true/false, the file serializers. */
@RunWith(RobolectricTestRunner.class)
public class GsonModelTest {
    @Test
    public void readsAndWritesModels() {
        Gson gson = Utility.INSTANCE.createGson(true, false);
        // The top-level "companies" array is read through getSesamCompanies, and
        // "sesam_accounting" arrives as 1 while "idle" arrives as true.
        ResponseObjects reply = gson.fromJson("{\"count\":1,"
                + "\"companies\":[{\"id\":3,\"name\":\"Nordton\",\"sesam_accounting\":1,\"idle\":true,\"address\":{\"id\":9,\"street_no\":\"4\"}}],"
                + "\"dates\":[{\"id\":7,\"datetime_from\":\"2024-03-01 10:30:00\",\"datetime_to\":\"2024-03-01\","
                + "\"recording_manager\":{\"id\":5,\"prename\":\"Eva\",\"city\":\"Berlin\"},"
                + "\"dispophotos\":[{\"id\":2,\"filename\":\"a.jpg\",\"download_url\":\"files/a.jpg\"}],"
                + "\"voicemails\":[{\"id\":4,\"duration\":3.5,\"download_url\":\"files/v.m4a\"}]}],"
                + "\"salary_report_photos\":[{\"id\":6,\"download_url\":\"files/r.jpg\"}]}", ResponseObjects.class);
        CompanyDataObject company = reply.getSesamCompanies().get(0);
        assertTrue(company.getSesamAccounting());
        assertTrue(company.getIdle());
        assertEquals("4", company.getAddress().getStreetNo());
        DateDataObject date = reply.getDates().get(0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);
        assertEquals("2024-03-01 10:30:00", format.format(date.getStartdate()));
        // datetime_to carries only a date, so it is read as midnight of that day.
        assertEquals("2024-03-01 00:00:00", format.format(date.getEnddate()));
        // The manager's city arrives as the plain string "Berlin" and is read into an object whose
        // name holds it.
        assertEquals("Berlin", date.getRecordingManager().getCity().getName());
        assertEquals("files/a.jpg", date.getDispophotos().get(0).getDownloadPath());
        assertEquals(3.5f, date.getVoicemails().get(0).getDuration(), 0f);
        assertEquals("files/r.jpg", reply.getSalaryReportPhotos().get(0).getDownloadPath());

        // The added voicemail is given hex content "0a0b". The parsed one had no data in the
        // input, and the asserts below expect "data" to be missing from it and present only on the
        // new entry.
        date.getVoicemails().add(new VoicemailDataObject(-1, "neu.m4a", 1f, "0a0b", ""));
        JsonObject out = gson.toJsonTree(date).getAsJsonObject();
        assertEquals("2024-03-01 10:30:00", out.get("datetime_from").getAsString());
        // On output the city is written as a string that holds a small JSON object, with id 0
        // because the input gave only a name.
        assertEquals("{\"id\":0,\"name\":\"Berlin\"}", out.getAsJsonObject("recording_manager").get("city").getAsString());
        assertFalse(out.getAsJsonArray("dispophotos").get(0).getAsJsonObject().has("data"));
        assertFalse(out.getAsJsonArray("voicemails").get(0).getAsJsonObject().has("data"));
        assertEquals("0a0b", out.getAsJsonArray("voicemails").get(1).getAsJsonObject().get("data").getAsString());

        reply.getSalaryReportPhotos().add(new SalaryReportPhotoDataObject(-1, "neu.jpg", "", "ffd8"));
        JsonObject photos = gson.toJsonTree(reply).getAsJsonObject();
        assertFalse(photos.getAsJsonArray("salary_report_photos").get(0).getAsJsonObject().has("data"));
        assertEquals("ffd8", photos.getAsJsonArray("salary_report_photos").get(1).getAsJsonObject().get("data").getAsString());

        PaymentDataObject payment = new PaymentDataObject();
        payment.setCompany(company);
        payment.setConsultationOutstanding(true);
        JsonObject paymentJson = gson.toJsonTree(payment).getAsJsonObject();
        // toString of a JsonElement keeps JSON syntax, so "true" here means a JSON boolean
        // literal, not the number 1 or the string "true".
        assertEquals("true", paymentJson.get("is_consultation_outstanding").toString());
        CompanyDataObject written = gson.fromJson(paymentJson.get("company"), CompanyDataObject.class);
        assertTrue(written.getSesamAccounting());
        // The company carries no "disable" field, so it reads back as false, while
        // sesam_accounting survives the write and read as true.
        assertFalse(written.getDisable());
    }
}
