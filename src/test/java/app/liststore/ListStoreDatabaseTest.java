/*
 * Checks that the store from ApplicationContext.getDatabase accepts company and studio lists
 * parsed by the app's Gson. It also checks that a later entry carrying disable removes a company,
 * and that the remaining company reads back with its address and studios attached. Each update
 * must return true, and afterwards the LastUpdateCompanies preference must be non-empty.
 */
package app.liststore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.StudioDataObject;
import de.zaltano.synchron.webservice.Utility;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local list store the application copies from the asset, updated from JSON lists with and without disable. */
@RunWith(RobolectricTestRunner.class)
public class ListStoreDatabaseTest {
    @Test
    public void updatesTablesAndReadsThemBack() {
        ListStoreDatabase store = ApplicationContext.getDatabase();
        Gson gson = Utility.INSTANCE.createGson(true, false);

        // Company 2 comes with only an address id and must still be accepted.
        assertTrue(store.updateCompanies(gson.fromJson("[{\"id\":1,\"name\":\"Nordton\",\"short_name\":\"NT\",\"keywords\":\"\",\"sesam_accounting\":true,"
                + "\"address\":{\"id\":11,\"street\":\"Hafenweg\",\"city\":\"Hamburg\"}},"
                + "{\"id\":2,\"name\":\"Südklang\",\"short_name\":\"SK\",\"keywords\":\"\",\"address\":{\"id\":12}}]",
                new TypeToken<ArrayList<CompanyDataObject>>() {}.getType())));
        // Studio 5 points to company 1 through company_id, the link the studio check at the end
        // relies on.
        assertTrue(store.updateStudios(gson.fromJson("[{\"id\":5,\"company_id\":1,\"name\":\"Studio A\",\"address_info\":\"Hof\"}]",
                new TypeToken<ArrayList<StudioDataObject>>() {}.getType())));
        // An entry with only id and disable removes company 2; it is not stored as a near-empty
        // company, as the size check of one below shows.
        assertTrue(store.updateCompanies(gson.fromJson("[{\"id\":2,\"disable\":1}]",
                new TypeToken<ArrayList<CompanyDataObject>>() {}.getType())));

        ArrayList<CompanyDataObject> companies = store.getCompanies();
        // One, not two: the disabled company is gone.
        assertEquals(1, companies.size());
        CompanyDataObject company = companies.get(0);
        assertEquals("Nordton", company.getName());
        assertTrue(company.getSesamAccounting());
        // Address and studio come back attached to the company, so getCompanies joins the stored
        // tables rather than returning bare company rows.
        assertEquals("Hamburg", company.getAddress().getCity());
        assertEquals("Studio A", company.getStudios().get(0).getName());
        // Only checks that the key is set, not its value.
        assertTrue(!ApplicationContext.getPreferences().getString("LastUpdateCompanies", "").isEmpty());
    }
}
