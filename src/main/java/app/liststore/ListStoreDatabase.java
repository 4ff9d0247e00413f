/*
 * Keeps data in a local SQLite database that is seeded from a bundled asset file, patched and
 * written through precompiled statements, and read back into data objects. The order of calls
 * matters: ensureDatabase creates the file and copies the asset into it, and openDatabase opens it
 * read-write, applies schema changes and compiles the statements. Only after that can the update,
 * insert and read methods run, since they use the shared database field or the statement fields.
 * Each update method applies a batch in one transaction, deleting disabled items and upserting the
 * rest, and on success records a timestamp in the shared preferences. Reads build a JSON object
 * from cursor columns, let Gson turn it into a data object, then fill related objects with further
 * queries.
 */
package app.liststore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.util.Log;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.ActorDataObject;
import de.zaltano.synchron.model.AddressDataObject;
import de.zaltano.synchron.model.AtelierDataObject;
import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.DirectorDataObject;
import de.zaltano.synchron.model.ProductionTypeDataObject;
import de.zaltano.synchron.model.RecordingManagerDataObject;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.model.SectionSalaryDataObject;
import de.zaltano.synchron.model.StudioDataObject;
import de.zaltano.synchron.webservice.Utility;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper mainly for getReadableDatabase, which creates the directory and an
 * empty file before the asset copy, and for close. The working connection is the separately opened
 * database field.
 */
public class ListStoreDatabase extends SQLiteOpenHelper {

    /**
     * The directory where SQLiteOpenHelper keeps databaseName (set from the context in the
     * constructor), because ensureDatabase relies on getReadableDatabase to create it before
     * copying into it.
     */
    public static String databasePath = Environment.getDataDirectory() + "/data/" + "de.zaltano.synchron" + "/databases/";
    /**
     * Used both as the asset name to copy and as the file name on disk, so the asset must carry
     * exactly this name. The helper is constructed with the same name, so getReadableDatabase and
     * openDatabase refer to the same file.
     */
    public static String databaseName = "ListStore_V2.sqlite";
    /**
     * Set read-write by openDatabase; every statement, query and transaction below goes through
     * it, so it must be set before any of them run. ensureDatabase also assigns it briefly to the
     * helper's database and closes it.
     */
    public SQLiteDatabase database;
    /**
     * Needed for the asset manager in copyDatabaseFromAssets and for resolving the databases
     * directory.
     */
    public Context context;

    public ListStoreDatabase(Context context) {
        // Version 1 is passed, so onUpgrade only runs if this number is raised; schema changes are
        // applied in openDatabase instead.
        super(context, databaseName, null, 1);
        this.context = context;
        // Replaces the static default with the directory the platform actually uses for this file,
        // plus a trailing slash, so databasePath + databaseName forms a full file path. Because
        // the field is static, the most recently constructed instance sets it for every user of
        // the class.
        databasePath = context.getDatabasePath(databaseName).getParent() + "/";
    }

    /**
     * Makes sure the database file exists before openDatabase. If the file is absent, the helper
     * first creates it as an empty database, then the asset is copied over it and the method
     * returns without logging. If the file already exists nothing is copied, so a changed asset
     * never replaces an existing file.
     */
    public void ensureDatabase() throws IOException {
        String path = databasePath + databaseName;
        File file = new File(path);

        String msg = "database found";

        // ensure database
        if(!file.exists()) {
            // Opening through the helper creates the databases directory and an empty file,
            // calling onCreate. Closing it right away releases the file so the copy can overwrite
            // it.
            this.database = this.getReadableDatabase();
            this.database.close();

            // This message is logged only when the copy throws: the IOException is caught below,
            // the method falls through to the log line and returns normally, so callers see no
            // exception in that case.
            msg = "error copying/creating database";

            try {
                copyDatabaseFromAssets();
                return;
            } catch (IOException e) {
            }
        }
        // Reached in two cases: the file already existed, which logs "database found", or the copy
        // threw.
        Log.d("Database", msg);
    }
    /**
     * Streams the asset of the same name into the database file, replacing whatever bytes the
     * empty helper-created file had. Opening the asset throws IOException if no asset has that
     * name, and an exception partway through leaves the bytes written so far in the file.
     */
    public final void copyDatabaseFromAssets() throws IOException{

        Log.d("Database","creating/copying database");

        // copy database file from assets
        String outFileName = databasePath + databaseName;
        // Both streams close on every path, also when the copy throws.
        try (InputStream myInput = this.context.getAssets().open(databaseName);
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            // Copies in 1024-byte chunks: a 2500-byte asset is written as 1024, 1024 and 452
            // bytes, and the next read returns -1, which ends the loop.
            byte[] buffer = new byte[1024];
            int bytes;
            while((bytes = myInput.read(buffer)) > 0){
                myOutput.write(buffer, 0, bytes);
            }
            myOutput.flush();
        }
    }

    /**
     * Leaves the schema alone because the tables come from the copied asset. It only runs when the
     * helper creates a new file, as in ensureDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // performed in copyDatabaseFromAssets
        Log.d("Database","created db");
    }

    /**
     * Only logs. With the helper fixed at version 1, column and table additions are handled by the
     * statements in openDatabase instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("Database","update version");
    }

    /**
     * Opens the copied file read-write, brings older copies up to the current schema and compiles
     * the statements. It must follow ensureDatabase, because opening a nonexistent file with
     * OPEN_READWRITE and no create flag fails.
     */
    public void openDatabase() throws SQLException {
        database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.OPEN_READWRITE);

        // Apply schema updates; a failure means the column or table already exists
        HashMap<String, String> dbUpdates = new HashMap<>();
        dbUpdates.put("tmdb_id", "ALTER TABLE production ADD COLUMN tmdb_id TEXT");
        dbUpdates.put("hidden_until", "ALTER TABLE production ADD COLUMN hidden_until TEXT");
        dbUpdates.put("company_sesam", "CREATE TABLE IF NOT EXISTS company_sesam(id INTEGER PRIMARY KEY, name TEXT, short_name TEXT, keywords TEXT, standard_studio_id INTEGER, standard_atelier_id INTEGER, address_id INTEGER, sesam_accounting INTEGER)");
        // Catching each statement separately lets the rest still run after one fails. The CREATE
        // TABLE uses IF NOT EXISTS, so an existing company_sesam table does not raise at all.
        for (Map.Entry<String, String> entry : dbUpdates.entrySet()) {
            try {
                database.execSQL(entry.getValue());
            } catch (SQLiteException e) {
                Log.d("Database", String.format("Failed to create column or table %s. Already exists.", entry.getKey()));
            }
        }

        // Init Statements
        // INSERT
        if (psInsertActor == null)                  psInsertActor = database.compileStatement("INSERT OR REPLACE INTO actor (id, prename, surname) VALUES (?, ?, ?)");
        // INSERT OR REPLACE makes every insert an upsert on the primary key: an id that already
        // exists has its old row deleted and the new one written, so syncing the same item twice
        // does not fail. Each statement is compiled only while its field is still null, so a
        // second openDatabase call keeps the statements from the first call.
        if (psInsertAddress == null)                psInsertAddress = database.compileStatement("INSERT OR REPLACE INTO address (id, street, street_no, zip, city, country, phone, mobile, email, fax, website) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        if (psInsertAtelier == null)                psInsertAtelier = database.compileStatement("INSERT OR REPLACE INTO atelier (id, name, position_description, note, studio_id) VALUES (?, ?, ?, ?, ?)");
        if (psInsertCompany == null)                psInsertCompany = database.compileStatement("INSERT OR REPLACE INTO company (id, name, short_name, keywords, standard_studio_id, standard_atelier_id, address_id, sesam_accounting) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
        // Compiling this needs the company_sesam table, which the CREATE TABLE above supplies on
        // files that lack it.
        if (psInsertCompanySesam == null)           psInsertCompanySesam = database.compileStatement("INSERT OR REPLACE INTO company_sesam (id, name, short_name, keywords, standard_studio_id, standard_atelier_id, address_id, sesam_accounting) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
        if (psInsertDirector == null)               psInsertDirector = database.compileStatement("INSERT OR REPLACE INTO director (id, prename, surname) VALUES (?, ?, ?)");
        if (psInsertEpisode == null)                psInsertEpisode = database.compileStatement("INSERT OR REPLACE INTO episode (id, title_original, title_german, season, episode, season_de, episode_de, matchings, production_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // The column list fixes the bind index order used by callers. It names tmdb_id and
        // hidden_until, so the ALTER TABLE statements above must run first on an older file, or
        // compiling fails on an unknown column.
        if (psInsertProduction == null)             psInsertProduction = database.compileStatement("INSERT OR REPLACE INTO production (id, title_original, title_german, title_working, no_internal, production_year, production_country, production_type_id, company_id, editable, is_series, is_mine, genre, book_author, matchings, tmdb_id, hidden_until) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        if (psInsertRecordingManager == null)       psInsertRecordingManager = database.compileStatement("INSERT OR REPLACE INTO recording_manager (id, prename, surname, company_id) VALUES (?, ?, ?, ?)");
        if (psInsertRole == null)                   psInsertRole = database.compileStatement("INSERT OR REPLACE INTO role (id, name, is_ensemble, editable, matchings, production_id, actor_id) VALUES (?, ?, ?, ?, ?, ?, ?)");
        // Eighteen placeholders; insertSalary binds indexes 1 to 18 in exactly this column order.
        if (psInsertSalary == null)                 psInsertSalary = database.compileStatement("INSERT OR REPLACE INTO salary (id, name, constant_component, variable_component, minimum, x_plus_one, production_type_id, company_id, production_id, date_id, role_id, salary_type_id, salary_type_title, billing_type_freelance, editable, purchase_tax, salary_report_id, invoice_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        if (psInsertStudio == null)                 psInsertStudio = database.compileStatement("INSERT OR REPLACE INTO studio (id, name, address_info, company_id, address_id) VALUES (?, ?, ?, ?, ?)");
        if (psInsertProductionType == null)         psInsertProductionType = database.compileStatement("INSERT OR REPLACE INTO production_type (id, title, name) VALUES (?, ?, ?)");
        // DELETE
        if (psDeleteAtelier == null)                psDeleteAtelier = database.compileStatement("DELETE FROM atelier WHERE id = ?");
        if (psDeleteCompany == null)                psDeleteCompany = database.compileStatement("DELETE FROM company WHERE id = ?");
        if (psDeleteCompanySesam == null)           psDeleteCompanySesam = database.compileStatement("DELETE FROM company_sesam WHERE id = ?");
        if (psDeleteDirector == null)               psDeleteDirector = database.compileStatement("DELETE FROM director WHERE id = ?");
        if (psDeleteEpisode == null)                psDeleteEpisode = database.compileStatement("DELETE FROM episode WHERE id = ?");
        if (psDeleteProduction == null)             psDeleteProduction = database.compileStatement("DELETE FROM production WHERE id = ?");
        if (psDeleteRecordingManager == null)       psDeleteRecordingManager = database.compileStatement("DELETE FROM recording_manager WHERE id = ?");
        if (psDeleteRole == null)                   psDeleteRole = database.compileStatement("DELETE FROM role WHERE id = ?");
        if (psDeleteSalary == null)                 psDeleteSalary = database.compileStatement("DELETE FROM salary WHERE id = ?");
        if (psDeleteStudio == null)                 psDeleteStudio = database.compileStatement("DELETE FROM studio WHERE id = ?");
        if (psDeleteAddress == null)                psDeleteAddress = database.compileStatement("DELETE FROM address WHERE id = ?");
        if (psDeleteActor == null)                  psDeleteActor = database.compileStatement("DELETE FROM actor WHERE id = ?");
        if (psDeleteProductionType == null)         psDeleteProductionType = database.compileStatement("DELETE FROM production_type WHERE id = ?");
    }

    /**
     * Empties all thirteen tables and removes the twelve LastUpdate keys from the shared
     * preferences, including each key the update methods in this class write. The deletes are
     * separate statements outside a transaction, so an exception midway leaves the earlier tables
     * already empty and the preference keys untouched.
     */
    public void clearAllTables() {
        database.delete("actor", null, null);
        database.delete("address", null, null);
        database.delete("atelier", null, null);
        database.delete("company", null, null);
        database.delete("company_sesam", null, null);
        database.delete("director", null, null);
        database.delete("episode", null, null);
        database.delete("production", null, null);
        database.delete("production_type", null, null);
        database.delete("recording_manager", null, null);
        database.delete("role", null, null);
        database.delete("salary", null, null);
        database.delete("studio", null, null);

        // remove sync info
        ApplicationContext.preferences.edit().remove("LastUpdateRoles").apply();
        // Each removal uses its own editor and apply call, so the keys are written asynchronously,
        // one commit per key.
        ApplicationContext.preferences.edit().remove("LastUpdateActors").apply();
        ApplicationContext.preferences.edit().remove("LastUpdateSalaries").apply();
        ApplicationContext.preferences.edit().remove("LastUpdateEpisodes").apply();
        ApplicationContext.preferences.edit().remove("LastUpdateCompanies").apply();
        ApplicationContext.preferences.edit().remove("LastUpdateCompaniesSesam").apply();
        ApplicationContext.preferences.edit().remove("LastUpdateStudios").apply();
        ApplicationContext.preferences.edit().remove("LastUpdateAteliers").apply();
        ApplicationContext.preferences.edit().remove("LastUpdateDirectors").apply();
        ApplicationContext.preferences.edit().remove("LastUpdateRecordingManagers").apply();
        ApplicationContext.preferences.edit().remove("LastUpdateProductions").apply();
        ApplicationContext.preferences.edit().remove("LastUpdateProductionTypes").apply();
    }

    /**
     * Closes the directly opened connection first and then whatever the helper holds, since the
     * two are separate connections to the same file.
     */
    @Override
    public synchronized void close() {
        if (database != null)
            database.close();

        super.close();
    }

    // region statements
    public SQLiteStatement psInsertActor;
    /**
     * The statement fields are reused across calls: each insert or delete method binds its
     * parameters, executes, then clears the bindings. One bind-execute-clear cycle must therefore
     * finish before another starts on the same statement. All fields stay null until openDatabase
     * compiles them.
     */
    public SQLiteStatement psInsertAddress;
    public SQLiteStatement psInsertAtelier;
    public SQLiteStatement psInsertCompany;
    public SQLiteStatement psInsertCompanySesam;
    public SQLiteStatement psInsertDirector;
    public SQLiteStatement psInsertEpisode;
    public SQLiteStatement psInsertProduction;
    public SQLiteStatement psInsertProductionType;
    public SQLiteStatement psInsertRecordingManager;
    public SQLiteStatement psInsertRole;
    public SQLiteStatement psInsertSalary;
    public SQLiteStatement psInsertStudio;

    public SQLiteStatement psDeleteAtelier;
    public SQLiteStatement psDeleteCompany;
    public SQLiteStatement psDeleteCompanySesam;
    public SQLiteStatement psDeleteDirector;
    public SQLiteStatement psDeleteEpisode;
    public SQLiteStatement psDeleteProduction;
    public SQLiteStatement psDeleteRecordingManager;
    public SQLiteStatement psDeleteRole;
    public SQLiteStatement psDeleteSalary;
    public SQLiteStatement psDeleteStudio;
    public SQLiteStatement psDeleteAddress;
    public SQLiteStatement psDeleteActor;
    public SQLiteStatement psDeleteProductionType;
    // endregion

    public Gson gson = Utility.INSTANCE.createGson(true, false);

    /**
     * Returns the current Unix time in whole seconds minus 7200, as a decimal string. For example,
     * a clock reading of 1000007200500 ms becomes 1000007200 s after integer division and
     * 1000000000 after the subtraction, giving "1000000000".
     */
    public final String currentTimestamp() {
        Calendar cal = Calendar.getInstance();
        long sinceEpoche = cal.getTimeInMillis() / 1000 - 2 * 60 * 60; // subtract 2 hours
        return "" + sinceEpoche;
    }

    // region update

    public boolean updateAteliers(ArrayList<AtelierDataObject> ateliers, int studioId) {
        // Applies one batch for a single studio. Items flagged disabled are deleted by id, and the
        // rest are upserted with studioId as their studio, all in one transaction. Any exception
        // rolls everything back, and the method returns false without touching LastUpdateAteliers.
        // The return value of insertAtelier is ignored, so an insert that only reports -1 does not
        // abort the batch. An empty list commits nothing but still stores a new timestamp.
        database.beginTransaction();
        try {
            for (AtelierDataObject atelier : ateliers) {
                if (atelier.getDisable()) {
                    int deleteId = atelier.getAtelierId();
                    // bindLong widens the int id: an id of 17 deletes the row with id 17, and if
                    // no such row exists the count is 0, which is only logged.
                    psDeleteAtelier.bindLong(1, deleteId);
                    long res = psDeleteAtelier.executeUpdateDelete();
                    if (res == 0) Log.e("Database", "Failed: psDeleteAtelier");
                    psDeleteAtelier.clearBindings();
                } else {
                    insertAtelier(atelier, studioId);
                }
            }
            // Marks the transaction for commit; the commit itself happens in the endTransaction
            // call after the try block.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Ending here without the success mark rolls back every delete and insert made in this
            // batch.
            database.endTransaction();
            return false;
        }
        database.endTransaction();
        // The timestamp is stored only after a successful commit, and apply writes it
        // asynchronously.
        ApplicationContext.preferences.edit().putString("LastUpdateAteliers", currentTimestamp()).apply();
        return true;
    }

    /**
     * Follows the same batch scheme for actors and stores LastUpdateActors only on success. A null
     * prename or surname makes bindString throw IllegalArgumentException inside insertActor, which
     * rolls the whole batch back.
     */
    public boolean updateActors(ArrayList<ActorDataObject> actors) {
        database.beginTransaction();
        try {
            for (ActorDataObject actor : actors) {
                if (actor.getDisable()) {
                    int deleteId = actor.getActorId();
                    psDeleteActor.bindLong(1, deleteId);
                    long res = psDeleteActor.executeUpdateDelete();
                    // A count of 0 means the actor was not stored. It is logged as an error, but
                    // the loop continues and the batch can still commit.
                    if (res == 0) Log.e("Database", "Failed: psDeleteActor");
                    psDeleteActor.clearBindings();
                } else {
                    insertActor(actor);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            database.endTransaction();
            return false;
        }
        database.endTransaction();
        ApplicationContext.preferences.edit().putString("LastUpdateActors", currentTimestamp()).apply();
        return true;
    }

    /**
     * Each insertCompany also upserts the company's address inside the same transaction, so a
     * rollback undoes both. Deleting a company leaves its address row in place.
     */
    public boolean updateCompanies(ArrayList<CompanyDataObject> companies) {
        database.beginTransaction();
        try {
            for (CompanyDataObject company : companies) {
                if (company.getDisable()) {
                    int deleteId = company.getCompanyId();
                    psDeleteCompany.bindLong(1, deleteId);
                    long res = psDeleteCompany.executeUpdateDelete();
                    if (res == 0) Log.e("Database", "Failed: psDeleteCompany");
                    psDeleteCompany.clearBindings();
                } else {
                    insertCompany(company);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            database.endTransaction();
            return false;
        }
        database.endTransaction();
        ApplicationContext.preferences.edit().putString("LastUpdateCompanies", currentTimestamp()).apply();
        return true;
    }

    /**
     * Takes the same input type as updateCompanies but writes the separate company_sesam table and
     * its own LastUpdateCompaniesSesam key. Only the address id is written here, not an address
     * row.
     */
    public boolean updateCompaniesSesam(ArrayList<CompanyDataObject> companies) {
        database.beginTransaction();
        try {
            for (CompanyDataObject company : companies) {
                if (company.getDisable()) {
                    int deleteId = company.getCompanyId();
                    psDeleteCompanySesam.bindLong(1, deleteId);
                    long res = psDeleteCompanySesam.executeUpdateDelete();
                    if (res == 0) Log.e("Database", "Failed: psDeleteCompanySesam");
                    psDeleteCompanySesam.clearBindings();
                } else {
                    insertCompanySesam(company);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            database.endTransaction();
            return false;
        }
        database.endTransaction();
        ApplicationContext.preferences.edit().putString("LastUpdateCompaniesSesam", currentTimestamp()).apply();
        return true;
    }

    /**
     * Studios are upserted together with their address but without their ateliers. Within this
     * class, ateliers are written only by updateAteliers, with the studio's id passed in.
     */
    public boolean updateStudios(ArrayList<StudioDataObject> studios) {
        database.beginTransaction();
        try {
            for (StudioDataObject studio : studios) {
                if (studio.getDisable()) {
                    int deleteId = studio.getStudioId();
                    psDeleteStudio.bindLong(1, deleteId);
                    long res = psDeleteStudio.executeUpdateDelete();
                    if (res == 0) Log.e("Database", "Failed: psDeleteStudio");
                    psDeleteStudio.clearBindings();
                } else {
                    insertStudio(studio);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            database.endTransaction();
            return false;
        }

        database.endTransaction();
        ApplicationContext.preferences.edit().putString("LastUpdateStudios", currentTimestamp()).apply();
        return true;
    }

    /**
     * Production types are also upserted as a side effect of insertSalary, so both this batch and
     * updateSalaries write the production_type table.
     */
    public boolean updateProductionTypes(ArrayList<ProductionTypeDataObject> productionTypes) {
        database.beginTransaction();
        try {
            for (ProductionTypeDataObject productionType : productionTypes) {
                if (productionType.getDisable()) {
                    int deleteId = productionType.getProductionTypeId();
                    psDeleteProductionType.bindLong(1, deleteId);
                    long res = psDeleteProductionType.executeUpdateDelete();
                    if (res == 0) Log.e("Database", "Failed: psDeleteProductionType");
                    psDeleteProductionType.clearBindings();
                } else {
                    insertProductionType(productionType);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            database.endTransaction();
            return false;
        }
        database.endTransaction();
        ApplicationContext.preferences.edit().putString("LastUpdateProductionTypes", currentTimestamp()).apply();
        return true;
    }

    /**
     * Each upserted salary first upserts its embedded production type. The salary's company,
     * production, date and role are stored only as ids, not as rows.
     */
    public boolean updateSalaries(ArrayList<SalaryDataObject> salaries) {
        database.beginTransaction();
        try {
            for (SalaryDataObject salary : salaries) {
                if (salary.getDisable()) {
                    int deleteId = salary.getSalaryId();
                    psDeleteSalary.bindLong(1, deleteId);
                    long res = psDeleteSalary.executeUpdateDelete();
                    if (res == 0) Log.e("Database", "Failed: psDeleteSalary");
                    psDeleteSalary.clearBindings();
                } else {
                    insertSalary(salary);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            database.endTransaction();
            return false;
        }
        database.endTransaction();
        ApplicationContext.preferences.edit().putString("LastUpdateSalaries", currentTimestamp()).apply();
        return true;
    }

    // endregion

    // region insert

    public final boolean insertActor(ActorDataObject actor) {
        // Upserts one actor and reports false only when executeInsert returns -1. The bindings are
        // cleared either way, so the statement is ready for the next call.
        boolean flag = true;
        psInsertActor.bindLong(1, actor.getActorId());
        psInsertActor.bindString(2, actor.getPrename());
        psInsertActor.bindString(3, actor.getSurname());
        // With INSERT OR REPLACE an existing id causes no conflict: the old row is replaced and
        // the new row id is returned.
        long res = psInsertActor.executeInsert();
        if (res == -1) {
            Log.e("Database", "Failed: psInsertActor");
            flag = false;
        }
        psInsertActor.clearBindings();
        return flag;
    }

    public final boolean insertAddress(AddressDataObject address) {
        boolean flag = true;
        // A null address counts as nothing to store and as success, which lets insertCompany and
        // insertStudio call this unconditionally.
        if (address == null) return flag;

        // Null fields become empty strings because bindString rejects null. A street with no value
        // is therefore stored as an empty string rather than NULL, and readAddress reads it back
        // as an empty string too.
        String street = address.getStreet()==null?"":address.getStreet();
        String no = address.getStreetNo()==null?"":address.getStreetNo();
        String zip = address.getZip()==null?"":address.getZip();
        String city = address.getCity()==null?"":address.getCity();
        String country = address.getCountry()==null?"":address.getCountry();
        String phone = address.getPhone()==null?"":address.getPhone();
        String mobile = address.getMobile()==null?"":address.getMobile();
        String email = address.getEmail()==null?"":address.getEmail();
        String fax = address.getFax()==null?"":address.getFax();
        String website = address.getWebsite()==null?"":address.getWebsite();

        psInsertAddress.bindLong(1, address.getAddress_id());
        psInsertAddress.bindString(2, street);
        psInsertAddress.bindString(3, no);
        psInsertAddress.bindString(4,zip);
        psInsertAddress.bindString(5,city);
        psInsertAddress.bindString(6,country);
        psInsertAddress.bindString(7,phone);
        psInsertAddress.bindString(8,mobile);
        psInsertAddress.bindString(9,email);
        psInsertAddress.bindString(10,fax);
        psInsertAddress.bindString(11,website);
        long res = psInsertAddress.executeInsert();
        // Here the bindings are cleared before the result check; the order makes no difference
        // because res already holds the result.
        psInsertAddress.clearBindings();
        if (res == -1) {
            Log.e("Database", "Failed: psInsertAddress");
            flag = false;
        }else {
            // Success is also logged at error level, so each stored address appears in the error
            // log.
            Log.e("Database", "successfull\u201a: psInsertAddress");
        }

        return flag;
    }

    /**
     * The studio id comes from the caller, not from the atelier object, so every atelier in a
     * batch is attached to the studio passed to updateAteliers. Name, position description and
     * note go straight to bindString and must not be null.
     */
    public final boolean insertAtelier(AtelierDataObject atelier, int studioId) {
        boolean flag = true;
        psInsertAtelier.bindLong(1, atelier.getAtelierId());
        psInsertAtelier.bindString(2, atelier.getName());
        psInsertAtelier.bindString(3, atelier.getPositionDescription());
        psInsertAtelier.bindString(4, atelier.getNote());
        psInsertAtelier.bindLong(5, studioId);
        long res = psInsertAtelier.executeInsert();
        if (res == -1) {
            Log.e("Database", "Failed: psInsertAtelier");
            flag = false;
        }
        psInsertAtelier.clearBindings();
        return flag;
    }

    public final boolean insertCompany(CompanyDataObject company) {
        boolean flag = true;
        // Stores the address first so the address_id written below refers to an existing row. The
        // address must be non-null here: insertAddress skips a null address, but column 7 reads
        // its id.
        insertAddress(company.getAddress());

        psInsertCompany.bindLong(1, company.getCompanyId());
        psInsertCompany.bindString(2, company.getName());
        psInsertCompany.bindString(3, company.getShortname());
        psInsertCompany.bindString(4, company.getKeywords());
        psInsertCompany.bindLong(5, company.getStandardStudioId());
        psInsertCompany.bindLong(6, company.getStandardAtelierId());
        psInsertCompany.bindLong(7, company.getAddress().getAddress_id());
        // Booleans are stored as 1 or 0, and readCompanyFields later reads this column back as an
        // int.
        psInsertCompany.bindLong(8, company.getSesamAccounting() ? 1 : 0);
        long res = psInsertCompany.executeInsert();
        if (res == -1) {
            Log.e("Database", "Failed: psInsertCompany");
            flag = false;
        }
        psInsertCompany.clearBindings();

        return flag;
    }

    public boolean insertCompanySesam(CompanyDataObject company) {
        boolean flag = true;
        psInsertCompanySesam.bindLong(1, company.getCompanyId());
        psInsertCompanySesam.bindString(2, company.getName());
        psInsertCompanySesam.bindString(3, company.getShortname());
        // Only keywords has a null guard; name and shortname are bound directly and must be
        // non-null.
        psInsertCompanySesam.bindString(4, company.getKeywords() != null ? company.getKeywords() : "");
        psInsertCompanySesam.bindLong(5, company.getStandardStudioId());
        psInsertCompanySesam.bindLong(6, company.getStandardAtelierId());
        // Only the address id is written to this table; no address row is upserted for it.
        psInsertCompanySesam.bindLong(7, company.getAddress().getAddress_id());
        psInsertCompanySesam.bindLong(8, company.getSesamAccounting() ? 1 : 0);
        long res = psInsertCompanySesam.executeInsert();
        if (res == -1) {
            Log.e("Database", "Failed: psInsertCompanySesam");
            flag = false;
        }
        psInsertCompanySesam.clearBindings();

        return flag;
    }

    public final boolean insertDirector(DirectorDataObject director) {
        boolean flag = true;
        // Same bind-execute-clear cycle as insertActor, for the director table.
        psInsertDirector.bindLong(1, director.getDirectorId());
        psInsertDirector.bindString(2, director.getPrename());
        psInsertDirector.bindString(3, director.getSurname());
        long res = psInsertDirector.executeInsert();
        if (res == -1) {
            Log.e("Database", "Failed: psInsertDirector");
            flag = false;
        }
        psInsertDirector.clearBindings();

        return flag;
    }

    public final boolean insertProductionType(ProductionTypeDataObject productionType) {
        // Title and name must be non-null for bindString. insertSalary calls this with the
        // salary's embedded production type.
        boolean flag = true;
        psInsertProductionType.bindLong(1, productionType.getProductionTypeId());
        psInsertProductionType.bindString(2, productionType.getTitle());
        psInsertProductionType.bindString(3, productionType.getName());
        long res = psInsertProductionType.executeInsert();
        if (res == -1) {
            Log.e("Database", "Failed: psInsertProductionType");
            flag = false;
        }
        psInsertProductionType.clearBindings();

        return flag;
    }

    public final boolean insertRecordingManager(RecordingManagerDataObject recordingManager) {
        boolean flag = true;
        // The company is stored only as its id, in column 4.
        psInsertRecordingManager.bindLong(1, recordingManager.getRecordingManagerId());
        psInsertRecordingManager.bindString(2, recordingManager.getPrename());
        psInsertRecordingManager.bindString(3, recordingManager.getSurname());
        psInsertRecordingManager.bindLong(4, recordingManager.getCompanyId());
        long res = psInsertRecordingManager.executeInsert();
        if (res == -1) {
            Log.e("Database", "Failed: psInsertRecordingManager");
            flag = false;
        }
        psInsertRecordingManager.clearBindings();

        return flag;
    }

    public final boolean insertSalary(SalaryDataObject salary) {
        // Upserts the salary's production type first, then binds all eighteen columns in the order
        // of the compiled statement. Related objects are reduced to their ids, with NULL bound
        // when the object is absent. The name, salary type title, numeric components and the
        // remaining ids are bound without guards and must be present.
        boolean flag = true;
        insertProductionType(salary.getProductionType());

        psInsertSalary.bindLong(1, salary.getSalaryId());
        psInsertSalary.bindString(2, salary.getName());
        // The value goes through floatValue before binding as a double, so it is stored at float
        // precision: 12.34 is stored as 12.34000015258789.
        psInsertSalary.bindDouble(3, salary.getConstantComponent().floatValue());
        psInsertSalary.bindDouble(4, salary.getVariableComponent().floatValue());
        psInsertSalary.bindDouble(5, salary.getMinimum().floatValue());
        psInsertSalary.bindLong(6, salary.getXPlusOne().intValue());
        // Each optional relation binds NULL when the object is absent, instead of reading an id
        // through a null reference.
        if (salary.getProductionType() == null)    psInsertSalary.bindNull(7);
        else                                       psInsertSalary.bindLong(7, salary.getProductionType().getProductionTypeId());
        if (salary.getCompany() == null)           psInsertSalary.bindNull(8);
        else                                       psInsertSalary.bindLong(8, salary.getCompany().getCompanyId());
        if (salary.getProduction() == null)        psInsertSalary.bindNull(9);
        else                                       psInsertSalary.bindLong(9, salary.getProduction().getProductionId());
        if (salary.getDate() == null)              psInsertSalary.bindNull(10);
        else                                       psInsertSalary.bindLong(10, salary.getDate().getDateId());
        if (salary.getRole() == null)              psInsertSalary.bindNull(11);
        else                                       psInsertSalary.bindLong(11, salary.getRole().getRoleId());
        psInsertSalary.bindLong(12, salary.getSalaryTypeId());
        psInsertSalary.bindString(13, salary.getSalaryTypeTitle());
        // Booleans become 1 or 0, and readSalary turns them back into true only when the stored
        // value is exactly 1.
        psInsertSalary.bindLong(14, salary.getBillingTypeFreelance() ? 1 : 0);
        psInsertSalary.bindLong(15, salary.getEditable() ? 1 : 0);
        psInsertSalary.bindLong(16, salary.getPurchaseTax());
        psInsertSalary.bindLong(17, salary.getSalaryReportId());
        psInsertSalary.bindLong(18, salary.getInvoiceId());
        long res = psInsertSalary.executeInsert();
        if (res == -1) {
            Log.e("Database", "Failed: psInsertSalary");
            flag = false;
        }
        psInsertSalary.clearBindings();

        return flag;
    }

    public final boolean insertStudio(StudioDataObject studio) {
        boolean flag = true;
        // Upserts the studio's address before the studio. Name and address info fall back to an
        // empty string, and a studio without an address gets NULL as its address_id.
        insertAddress(studio.getAddress());

        String address_info = studio.getAddressInfo()==null?"":studio.getAddressInfo();

        psInsertStudio.bindLong(1, studio.getStudioId());
        psInsertStudio.bindString(2, studio.getName()==null?"":studio.getName());
        psInsertStudio.bindString(3, address_info);
        psInsertStudio.bindLong(4, studio.getCompanyId());
        if (studio.getAddress() == null) psInsertStudio.bindNull(5);
        else                             psInsertStudio.bindLong(5, studio.getAddress().getAddress_id());
        long res = psInsertStudio.executeInsert();
        if (res == -1) {
            Log.e("Database", "Failed: psInsertStudio");
            flag = false;
        }
        psInsertStudio.clearBindings();

        return flag;
    }

    // endregion

    // region read

    public final ActorDataObject readActor(Cursor cursor) {
        // Writes the current cursor row into a JSON object whose keys must match the names gson
        // expects for ActorDataObject. Columns are read by position and assume the order id,
        // prename, surname used by getActors. A JSONException is only printed, and gson still
        // parses whatever keys were added before it.
        JSONObject j = new JSONObject();
        try {
            j.put("id", cursor.getInt(0));
            j.put("prename"      , cursor.getString(1) == null ? "" : cursor.getString(1));
            j.put("surname"      , cursor.getString(2) == null ? "" : cursor.getString(2));
        } catch (JSONException te) {
            te.printStackTrace();
        }
        return gson.fromJson(j.toString(), ActorDataObject.class);
    }

    public final AddressDataObject readAddress(Cursor cursor) {
        // Expects the column order of loadAddress: id, street, street_no, zip, city, country,
        // phone, mobile, email, fax, website. The puts are not in column order, but each one reads
        // its own index, such as fax from 9 and mobile from 7, so the mapping still follows the
        // query.
        JSONObject j = new JSONObject();
        try {
            j.put("id", cursor.getInt(0));
            j.put("street"         , cursor.getString(1) == null ? "" : cursor.getString(1));
            j.put("street_no"      , cursor.getString(2) == null ? "" : cursor.getString(2));
            j.put("zip"            , cursor.getString(3) == null ? "" : cursor.getString(3));
            j.put("city"           , cursor.getString(4) == null ? "" : cursor.getString(4));
            j.put("country"        , cursor.getString(5) == null ? "" : cursor.getString(5));
            j.put("phone"          , cursor.getString(6) == null ? "" : cursor.getString(6));
            j.put("fax"            , cursor.getString(9) == null ? "" : cursor.getString(9));
            j.put("mobile"         , cursor.getString(7) == null ? "" : cursor.getString(7));
            j.put("email"          , cursor.getString(8) == null ? "" : cursor.getString(8));
            j.put("website"        , cursor.getString(10) == null ? "" : cursor.getString(10));
        } catch (JSONException te) {
            te.printStackTrace();
        }
        return gson.fromJson(j.toString(), AddressDataObject.class);
    }

    public final AtelierDataObject readAtelier(Cursor cursor) {
        // Reads the first four atelier columns. studio_id at index 4 is selected by readStudio's
        // query but is not copied into the JSON.
        JSONObject j = new JSONObject();
        try {
            j.put("id", cursor.getInt(0));
            j.put("name"                 , cursor.getString(1) == null ? "" : cursor.getString(1));
            j.put("position_description" , cursor.getString(2) == null ? "" : cursor.getString(2));
            j.put("note"                 , cursor.getString(3) == null ? "" : cursor.getString(3));
        } catch (JSONException te) {
            te.printStackTrace();
        }
        return gson.fromJson(j.toString(), AtelierDataObject.class);
    }

    /**
     * Returns every actor sorted by id, or an empty list when the table is empty. The cursor is
     * closed in the finally block even if readActor throws.
     */
    public ArrayList<ActorDataObject> getActors() {
        ArrayList<ActorDataObject> actors = new ArrayList<>();
        Cursor cursor = database.query(
                false,
                "actor",
                new String[]{"id", "prename", "surname"},
                null, null,
                null, null,
                "id ASC",
                null);

        try{
            // The count is checked first because the do-while reads a row before it tests
            // moveToNext, which would fail on an empty cursor.
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                do {
                    ActorDataObject actor = readActor(cursor);
                    actors.add(actor);
                } while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return actors;
    }

    /**
     * Looks up one address by id and returns null when no row matches, for example an id of 0 when
     * no address row has id 0. The id is passed as a selection argument, so it is bound rather
     * than pasted into the SQL.
     */
    public final AddressDataObject loadAddress(int addressId) {
        AddressDataObject addressDataObject = null;
        Cursor cursor = database.query(
                false,
                "address",
                new String[]{"id", "street", "street_no", "zip", "city", "country", "phone", "mobile", "email", "fax", "website"},
                "id=?", new String[]{String.valueOf(addressId)},
                null, null,
                null,
                null);

        try{
            // Only the first matching row is read, even if several rows were to match.
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                addressDataObject = readAddress(cursor);
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return addressDataObject;
    }
    public final DirectorDataObject readDirector(Cursor cursor) {
        // Mirrors readActor for the director columns id, prename and surname.
        JSONObject j = new JSONObject();
        try {
            j.put("id", cursor.getInt(0));
            j.put("prename"      , cursor.getString(1) == null ? "" : cursor.getString(1));
            j.put("surname"      , cursor.getString(2) == null ? "" : cursor.getString(2));
        } catch (JSONException te) {
            te.printStackTrace();
        }
        return gson.fromJson(j.toString(), DirectorDataObject.class);
    }

    public final RecordingManagerDataObject readRecordingManager(Cursor cursor) {
        // Expects id, prename, surname and company_id in that order; the company is kept only as
        // its numeric id.
        JSONObject j = new JSONObject();
        try {
            j.put("id", cursor.getInt(0));
            j.put("prename"      , cursor.getString(1) == null ? "" : cursor.getString(1));
            j.put("surname"      , cursor.getString(2) == null ? "" : cursor.getString(2));
            j.put("company_id"   , cursor.getInt(3));
        } catch (JSONException te) {
            te.printStackTrace();
        }
        return gson.fromJson(j.toString(), RecordingManagerDataObject.class);
    }

    public final ProductionTypeDataObject readProductionType(Cursor cursor) {
        // Expects the column order id, title, name used by readSalary's lookup, so name comes from
        // index 2 and title from index 1.
        JSONObject j = new JSONObject();
        try {
            j.put("id", cursor.getInt(0));
            j.put("name"         , cursor.getString(2) == null ? "" : cursor.getString(2));
            j.put("title"        , cursor.getString(1) == null ? "" : cursor.getString(1));
        } catch (JSONException te) {
            te.printStackTrace();
        }
        return gson.fromJson(j.toString(), ProductionTypeDataObject.class);
    }

    public final CompanyDataObject readCompanyFields(Cursor cursor) {
        // Copies only the scalar company columns; readCompany fills in the address, studios and
        // standard studio. sesam_accounting goes into the JSON as the stored integer, 0 or 1.
        JSONObject j = new JSONObject();
        try {
            j.put("id", cursor.getInt(0));
            j.put("keywords"                , cursor.getString(3) == null ? "" : cursor.getString(3));
            j.put("name"                    , cursor.getString(1) == null ? "" : cursor.getString(1));
            j.put("short_name"              , cursor.getString(2) == null ? "" : cursor.getString(2));
            j.put("standard_studio_id"      , cursor.getInt(4));
            j.put("standard_atelier_id"     , cursor.getInt(5));
            j.put("sesam_accounting"        , cursor.getInt(7));
        } catch (JSONException te) {
            te.printStackTrace();
        }
        return gson.fromJson(j.toString(), CompanyDataObject.class);
    }
    public final CompanyDataObject readCompany(Cursor cursor) {
        // Builds a full company from the current cursor row in getCompanies' column order, then
        // runs further queries on the same connection while that cursor stays open. A company with
        // two listed studios costs nine queries: one address lookup, one studio list, two per
        // listed studio inside readStudio, and the standard studio lookup plus its own two.
        CompanyDataObject companyDataObject = readCompanyFields(cursor);
        // Index 6 is address_id in the company column order. readCompanyFields skips it so the
        // address can be loaded as an object.
        int addressId = cursor.getInt( 6);
        AddressDataObject addressDataObject = loadAddress(addressId);
        companyDataObject.setAddress(addressDataObject);

        {
            ArrayList<StudioDataObject> studioDataObject = new ArrayList<>();
            // The studio list and the standard studio come from separate queries, so the standard
            // studio is a distinct object even when it also appears in the list.
            int company_id = cursor.getInt(0);
            Cursor c = database.query(
                    false,
                    "studio",
                    new String[]{"id", "name", "address_info", "company_id", "address_id"},
                    "company_id=?", new String[]{String.valueOf(company_id)},
                    null, null,
                    "name ASC",
                    null);

            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        StudioDataObject studio = readStudio(c);
                        studioDataObject.add(studio);
                    } while (c.moveToNext());
                }
            } finally {
                if (c != null)
                    c.close();
            }
            companyDataObject.setStudios(studioDataObject);
        }
        {
            // Index 4 is standard_studio_id. When no studio has that id, the standard studio stays
            // null.
            int standard_studio_id= cursor.getInt( 4);
            StudioDataObject studioDataObject = null;
            Cursor c = database.query(
                    false,
                    "studio",
                    new String[]{"id", "name", "address_info", "company_id", "address_id"},
                    "id=?", new String[]{String.valueOf(standard_studio_id)},
                    null, null,
                    null,
                    null);

            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    studioDataObject = readStudio(c);
                }
            } finally {
                if (c != null)
                    c.close();
            }
            companyDataObject.setStandardStudio(studioDataObject);
        }
        return companyDataObject;
    }
    /**
     * Returns every company sorted by name, with its address, its studios (each with address and
     * ateliers) and its standard studio filled in. An empty table gives an empty list.
     */
    public ArrayList<CompanyDataObject> getCompanies() {
        ArrayList<CompanyDataObject> companies = new ArrayList<>();
        Cursor cursor = database.query(
                false,
                "company",
                new String[]{"id", "name", "short_name", "keywords", "standard_studio_id", "standard_atelier_id", "address_id", "sesam_accounting"},
                null, null,
                null, null,
                "name ASC",
                null);

        try{
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                do {
                    companies.add(readCompany(cursor));
                } while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }

        return companies;
    }

    public final StudioDataObject readStudio(Cursor cursor) {
        // Expects the column order id, name, address_info, company_id, address_id used by both
        // studio queries in readCompany. After the scalar fields, it loads the address by id and
        // then the studio's ateliers sorted by name, each through its own query.
        JSONObject j = new JSONObject();
        try {
            j.put("id", cursor.getInt(0));
            j.put("company_id"       , cursor.getInt(3));
            j.put("name"             , cursor.getString(1) == null ? "" : cursor.getString(1));
            j.put("address_info"     , cursor.getString(2) == null ? "" : cursor.getString(2));
        } catch (JSONException te) {
            te.printStackTrace();
        }
        StudioDataObject studioDataObject =  gson.fromJson(j.toString(), StudioDataObject.class);

        // Index 4 holds address_id. loadAddress returns null when it matches no row, which leaves
        // the studio without an address.
        int addressId = cursor.getInt(4);
        AddressDataObject addressDataObject = loadAddress(addressId);
        studioDataObject.setAddress(addressDataObject);

        ArrayList<AtelierDataObject> atelierDataObjects = new ArrayList<>();
        int studio_id = cursor.getInt(0);
        Cursor c = database.query(
                false,
                "atelier",
                new String[]{"id", "name", "position_description", "note", "studio_id"},
                "studio_id=?", new String[]{String.valueOf(studio_id)},
                null, null,
                "name ASC",
                null);

        try{
            if (c.getCount() > 0){
                c.moveToFirst();
                do {
                    AtelierDataObject atelier = readAtelier(c);
                    atelierDataObjects.add(atelier);
                } while (c.moveToNext());
            }
        }finally {
            if(c != null)
                c.close();
        }
        studioDataObject.setAteliers(atelierDataObjects);
        return studioDataObject;
    }

    public final SalaryDataObject readSalary(Cursor cursor) {
        // Expects the seventeen-column order of getSalarySections' query. Indexes 8 and 9 (date_id
        // and role_id) are selected but not read, and production_id is not selected at all. The
        // production type and company are looked up by their ids, and the company goes through
        // readCompany with all its nested queries.
        JSONObject j = new JSONObject();
        try {
            j.put("id", cursor.getInt(0));
            j.put("name"                        , cursor.getString(1) == null ? "" : cursor.getString(1));
            j.put("salary_type_id"              , cursor.getInt(10));
            j.put("salary_report_id"            , cursor.getInt(15));
            j.put("invoice_id"                  , cursor.getInt(16));
            j.put("salary_type_title"           , cursor.getString(11) == null ? "" : cursor.getString(11));
            j.put("constant_component"          , cursor.getDouble( 2));
            j.put("variable_component"          , cursor.getDouble( 3));
            j.put("minimum"                     , cursor.getDouble( 4));
            j.put("x_plus_one"                  , cursor.getInt(5));
            // Only an exact 1 reads as true; any other stored value, including 0, reads as false.
            j.put("billing_type_freelance"      , 1 == cursor.getInt(12) );
            j.put("editable"                    , 1 == cursor.getInt(13));
            j.put("purchase_tax"                , cursor.getInt(14));
        } catch (JSONException te) {
            te.printStackTrace();
        }
        SalaryDataObject salaryDataObject =  gson.fromJson(j.toString(), SalaryDataObject.class);

        {
            // Index 6 is production_type_id. When no row matches, the production type stays null.
            int pt_id = cursor.getInt(6);
            ProductionTypeDataObject productionTypeDataObject = null;
            Cursor c = database.query(
                    false,
                    "production_type",
                    new String[]{"id", "title", "name"},
                    "id=?", new String[]{String.valueOf(pt_id)},
                    null, null,
                    null,
                    null);
            try{
                if (c.getCount() > 0){
                    c.moveToFirst();
                    productionTypeDataObject = readProductionType(c);
                }
            }finally {
                if(c != null)
                    c.close();
            }
            salaryDataObject.setProductionType(productionTypeDataObject);
        }
        {
            // Index 7 is company_id. The query selects columns in readCompany's order so that the
            // nested read finds each field at the expected index.
            int company_id = cursor.getInt(7);
            CompanyDataObject companyDataObject = null;
            Cursor c = database.query(
                    false,
                    "company",
                    new String[]{"id", "name", "short_name", "keywords", "standard_studio_id", "standard_atelier_id", "address_id", "sesam_accounting"},
                    "id=?", new String[]{String.valueOf(company_id)},
                    null, null,
                    "name ASC",
                    null);
            try{
                if (c.getCount() > 0){
                    c.moveToFirst();
                    companyDataObject = readCompany(c);
                }
            }finally {
                if(c != null)
                    c.close();
            }
            salaryDataObject.setCompany(companyDataObject);
        }

        return salaryDataObject;
    }

    /**
     * Groups all salaries into sections by production type, each titled with that type's title.
     * The query sorts by production_type_id, so salaries of one type arrive together and a new
     * section starts whenever the id changes. For example, type ids 1, 1, 2 give one section of
     * two salaries, closed when the 2 arrives, and one of a single salary, added after the loop.
     * An empty salary table returns an empty list.
     */
    public ArrayList<SectionSalaryDataObject> getSalarySections() {
        ArrayList<SectionSalaryDataObject> sectionList =new ArrayList<SectionSalaryDataObject>();

        SectionSalaryDataObject sec = new SectionSalaryDataObject();
        sec.salaries = new ArrayList<>();

        Cursor cursor = database.query(
                false,
                "salary",
                new String[]{
                        "id",
                        "name",
                        "constant_component",
                        "variable_component",
                        "minimum",
                        "x_plus_one",
                        "production_type_id",
                        "company_id",
                        "date_id",
                        "role_id",
                        "salary_type_id",
                        "salary_type_title",
                        "billing_type_freelance",
                        "editable",
                        "purchase_tax",
                        "salary_report_id",
                        "invoice_id"},
                null, null,
                null, null,
                "production_type_id ASC",
                null);

        try{
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Starting at -1 makes the first salary count as a change. The section is still
                // empty at that point, so nothing is added and only groupId is set.
                int groupId=-1;
                // group consecutive salaries by production type into sections
                do {
                    SalaryDataObject salary = readSalary(cursor);
                    // The production type set by readSalary is dereferenced here, so every salary
                    // needs a production_type_id that matches a stored production type.
                    if (salary.getProductionType().getProductionTypeId()!=groupId)
                    {
                        if (sec.salaries.size()>0) {
                            // The title comes from the section's first salary; all salaries in the
                            // section share the same type id.
                            sec.title=sec.salaries.get(0).getProductionType().getTitle();
                            sectionList.add(sec);
                            sec=new SectionSalaryDataObject();
                            sec.salaries = new ArrayList<>();
                        }
                        groupId = salary.getProductionType().getProductionTypeId();
                    }
                    sec.salaries.add(salary);
                } while (cursor.moveToNext());
                // The last open section is added here, because no change of id follows it inside
                // the loop.
                if (sec.salaries.size()>0) {
                    sec.title=sec.salaries.get(0).getProductionType().getTitle();
                    sectionList.add(sec);
                }
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return sectionList;
    }


    // endregion

}
