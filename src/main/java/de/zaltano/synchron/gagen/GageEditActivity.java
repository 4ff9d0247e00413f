/*
 * Lets the user create or edit one salary record, held in mSalaryDataObject, and then either saves
 * it through the REST API or hands it back to the calling screen. onCreate binds the views and
 * reads the intent extras. For a new record it builds an empty salary and fetches tax info to
 * preset the purchase-tax rate; for an existing one it takes the salary from the extras and fills
 * the fields. selectSalaryType turns a chosen list position into a salary type id and sets up the
 * three amount fields through fillValueField and setNotApplicable. Picker results arrive in
 * onActivityResult, and the save menu item validates the record before sending or returning it.
 * showLoading and hideLoading switch the progress layout and the save item on and off around
 * network calls.
 */
package de.zaltano.synchron.gagen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.ProductionTypeDataObject;
import de.zaltano.synchron.model.SalaryDataObject;
import de.zaltano.synchron.model.TaxInfoDataObject;
import de.zaltano.synchron.webservice.Utility;

import kotlin.text.StringsKt;

import app.gage.DismissTaxDialogListener;
import app.gage.GageFocusChangeListener;
import app.gage.OpenTaxListListener;
import app.gage.OpenGageListListener;
import app.gage.ShowGageTypeDialogListener;
import app.gage.ShowTaxRateDialogListener;

import ui.helpers.UiHelper;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GageEditActivity extends AppCompatActivity {

    public static final int defaultValue = 0;
    /**
     * One listener instance is shared by every value field that fillValueField makes editable.
     * onOptionsItemSelected also calls it directly for each field before saving.
     */
    public final View.OnFocusChangeListener focusChangeListener;
    /**
     * Stays null until onCreateOptionsMenu runs, so showLoading and hideLoading check it before
     * touching the save item.
     */
    public Menu menu;
    /**
     * Read only for new salaries. Together with individualEditMode it decides whether saving
     * returns the record to the caller instead of calling the server.
     */
    public boolean newSalaryForRole;
    public boolean individualEditMode;
    /**
     * Stays false unless the intent carries the extra. When true on an existing salary, the
     * production type, validity and salary type pickers are disabled at the end of onCreate.
     */
    public boolean fromDate;
    public EditText nameEditText;
    public TextView prodTypTextView;
    public TextView validityTextView;
    public TextView taxTextView;
    public TextView gagentypTextView;
    public TextView grundgageTitleTextView;
    public EditText grundgageEditText;
    public TextView europroEinheitTitleTextView;
    public EditText europroEinheitEditText;
    public TextView valueForXTitleTextView;
    public EditText valueForXEditText;
    public RelativeLayout progressLayout;
    public RelativeLayout errorOverlayLayout;
    public RelativeLayout saveOverlayLayout;
    public TextView errorTextView;
    /**
     * The record being edited. The name watcher, selectSalaryType and onActivityResult all write
     * into it, and saving reads from it. It stays null if an existing salary is opened without the
     * SALARY extra.
     */
    public SalaryDataObject mSalaryDataObject;

    public GageEditActivity() {
        // Built once at construction and given this activity, so every field and the save handler
        // use the same listener.
        focusChangeListener = new GageFocusChangeListener(this);
    }

    /**
     * Used by the network failure callbacks. It calls hideLoading first, so the progress and save
     * overlays go away and the save item is enabled again, before the error overlay is shown
     * through ApplicationContext.
     */
    public static final void showError(GageEditActivity activity) {
        activity.hideLoading();
        UiHelper.setIntText(activity.errorTextView, 999);
        ApplicationContext.showLayoutTemporarily(activity.errorOverlayLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.gageeditactivity_layout);
        TextView heading = (TextView) this.findViewById(R.id.gageedit_heading);
        progressLayout = (RelativeLayout) this.findViewById(R.id.progress_layout);
        // Starts hidden; showLoading makes it visible only while a request runs.
        progressLayout.setVisibility(View.GONE);
        errorOverlayLayout = (RelativeLayout) this.findViewById(R.id.overlay_error_layout);
        errorTextView = (TextView) this.findViewById(R.id.overlay_error_text_view);
        saveOverlayLayout = (RelativeLayout) this.findViewById(R.id.overlay_save_layout);

        View fieldView;
        // Get references to the elements
        fieldView = this.findViewById(R.id.gageedit_tax_text_view);
        taxTextView = (TextView) fieldView;
        fieldView = this.findViewById(R.id.gageedit_grundgage_title);
        grundgageTitleTextView = (TextView) fieldView;
        fieldView = this.findViewById(R.id.gageedit_grundgage_text);
        grundgageEditText = (EditText) fieldView;
        fieldView = this.findViewById(R.id.gageedit_europroeinheit_title);
        europroEinheitTitleTextView = (TextView) fieldView;
        fieldView = this.findViewById(R.id.gageedit_europroeinheit_text);
        europroEinheitEditText = (EditText) fieldView;
        fieldView = this.findViewById(R.id.gageedit_na1_title);
        valueForXTitleTextView = (TextView) fieldView;
        fieldView = this.findViewById(R.id.gageedit_na1_text);
        valueForXEditText = (EditText) fieldView;

        if (this.getIntent().hasExtra("de.zaltano.synchron.SALARY_FROM_DATE")) {
            fromDate = this.getIntent().getBooleanExtra("de.zaltano.synchron.SALARY_FROM_DATE", false);
        }
        // Defaults to false, so a missing extra means an existing salary is being edited.
        boolean isNewSalary = false;
        if (this.getIntent().hasExtra("de.zaltano.synchron.SALARY_IS_NEW")) {
            isNewSalary = this.getIntent().getBooleanExtra("de.zaltano.synchron.SALARY_IS_NEW", true);
        }
        if (isNewSalary) {
            heading.setText(this.getString(R.string.gageedit_add));
            // A new record starts with salary type id -1, meaning no type chosen yet.
            // selectSalaryType reads -1 as "no stored amounts, show zeros", and saving refuses a
            // record that still has -1.
            this.mSalaryDataObject = new SalaryDataObject();
            this.getSalary().setSalaryTypeId(-1);
            // Only new salaries read this flag; existing ones read individualEditMode instead.
            this.newSalaryForRole = this.getIntent().getBooleanExtra("de.zaltano.synchron.SALARY_IS_NEW_SALARY_FOR_ROLE", false);
            // Enable Loading Layout
            this.showLoading();
            // Asynchronous request. On Android, Retrofit delivers both callbacks on the main
            // thread, so they may touch views directly. The menu may not exist yet at this point,
            // which showLoading tolerates.
            Utility.INSTANCE.createRestAPIObject(true).getTaxInfo().enqueue(new Callback<TaxInfoDataObject>() {
                @Override
                public void onResponse(Call<TaxInfoDataObject> call, Response<TaxInfoDataObject> response) {
                    // Loading ends before the success check, so an unsuccessful response also
                    // clears the progress layout.
                    GageEditActivity.this.hideLoading();
                    if (response.isSuccessful()) {
                        // Reagiere auf Datenrückgabe vom Server (Umsatzsteuer Info)
                        TaxInfoDataObject tax = response.body();
                        if (tax != null) {
                            tax.getPurchaseTax7();
                            // The rate is set only when the server reports tax liability. The
                            // flags are tried in the order 7, 5, 16, and 19 is used when none of
                            // them is set. For example, purchaseTax7 false and purchaseTax5 true
                            // gives 5, shown as "5 %". If the record is not liable, the rate and
                            // the text view keep their initial values.
                            if (tax.purchaseTaxLiable) {
                                if (tax.purchaseTax7) {
                                    getSalary().setPurchaseTax(7);
                                } else {
                                    // Versuche nächstes Steuerfeld
                                    if (tax.purchaseTax5) {
                                        getSalary().setPurchaseTax(5);
                                    } else {
                                        // Versuche nächstes Steuerfeld
                                        if (tax.purchaseTax16) {
                                            getSalary().setPurchaseTax(16);
                                        } else {
                                            getSalary().setPurchaseTax(19);
                                        }
                                    }
                                }

                                // Datenfeld wird gesetzt
                                taxTextView.setText(String.format("%s %%",
                                        Arrays.copyOf(new Object[]{String.valueOf(getSalary().getPurchaseTax())}, 1)));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<TaxInfoDataObject> call, Throwable t) {
                    // A transport failure shows the error overlay; the user stays on an empty new
                    // record.
                    GageEditActivity.showError(GageEditActivity.this);
                    t.printStackTrace();
                }
            });
        } else {
            // Changes only the heading here; at save time it makes the record go back to the
            // caller without a server call.
            this.individualEditMode = this.getIntent().getBooleanExtra("de.zaltano.synchron.SALARY_IS_INDIVIDUAL_EDIT_MODE", false);
            if (this.individualEditMode) {
                heading.setText(this.getString(R.string.gageedit_individual_edit));
            }

            // The salary can arrive as a JSON string, which is parsed with the Gson from Utility,
            // or as a Parcelable. When the extra is missing, mSalaryDataObject stays null.
            if (this.getIntent().hasExtra("de.zaltano.synchron.SALARY")) {
                Bundle extras = this.getIntent().getExtras();
                Object salaryExtra = extras == null ? null : extras.get("de.zaltano.synchron.SALARY");
                SalaryDataObject salary;
                if (salaryExtra instanceof String) {
                    salary = (SalaryDataObject) Utility.INSTANCE.createGson(true, false).fromJson(
                            (String) salaryExtra, SalaryDataObject.class);
                } else {
                    salary = (SalaryDataObject) this.getIntent().getParcelableExtra("de.zaltano.synchron.SALARY");
                }
                this.mSalaryDataObject = salary;
            }
        }

        fieldView = this.findViewById(R.id.gageedit_bezeichnung_text);
        this.nameEditText = (EditText) fieldView;
        // Keeps the record's name equal to the field text after every edit, so saving needs no
        // separate read of the name field.
        this.nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit of the name dismisses a shown error, such as the empty-name message.
                if (GageEditActivity.this.errorOverlayLayout.getVisibility() == View.VISIBLE) {
                    GageEditActivity.this.errorOverlayLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                GageEditActivity.this.getSalary().setName(s.toString());
            }
        });
        fieldView = this.findViewById(R.id.gageedit_produktionstyp_text);
        this.prodTypTextView = (TextView) fieldView;
        // Clicks on the production type and validity rows start the picker listeners.
        // onActivityResult handles request codes 99 and 100 and writes the chosen production type
        // or company into the salary.
        this.prodTypTextView.setOnClickListener(new OpenGageListListener(this));
        fieldView = this.findViewById(R.id.gageedit_validity_text);
        this.validityTextView = (TextView) fieldView;
        this.validityTextView.setOnClickListener(new OpenTaxListListener(this));
        this.taxTextView.setOnClickListener(new ShowTaxRateDialogListener(this));
        fieldView = this.findViewById(R.id.gageedit_gagentyp_text_view);
        this.gagentypTextView = (TextView) fieldView;
        this.gagentypTextView.setOnClickListener(new ShowGageTypeDialogListener(this));

        // Prefills the fields from the existing record; a new record keeps the layout's texts
        // until tax info or a salary type is chosen.
        if (!isNewSalary) {
            this.nameEditText.setText(this.getSalary().getName());
            this.prodTypTextView.setText(this.getSalary().getProductionType().getTitle());
            CompanyDataObject company = this.getSalary().getCompany();
            String validityText;
            // Falls back to the default validity text when no company or no company name is set.
            if (company != null && company.getName() != null) {
                validityText = company.getName();
            } else {
                validityText = this.getString(R.string.gageedit_validity_text);
            }
            this.validityTextView.setText(validityText);
            this.taxTextView.setText(String.format("%s %%",
                    Arrays.copyOf(new Object[]{String.valueOf(getSalary().getPurchaseTax())}, 1)));
            this.gagentypTextView.setText(this.getSalary().getSalaryTypeTitle());
            // Finds the stored type title in the resource array with a case-insensitive match and
            // passes its index to selectSalaryType. For example, a match on the third entry gives
            // i = 2, which is set up as type id 3. Because the id is no longer -1, the stored
            // amounts are shown. If no title matches, the amount fields are left as laid out.
            String[] titles = this.getResources().getStringArray(R.array.gagentypen_array);
            for (int i = 0; i < titles.length; i++) {
                String gagentyp = titles[i];
                String salaryTyp = this.getSalary().getSalaryTypeTitle();
                if (StringsKt.equals(gagentyp, salaryTyp, true)) {
                    this.selectSalaryType(i);
                    break;
                }
            }
        }
        // Only the pickers are locked; the name, tax rate and amount fields stay editable.
        if (!isNewSalary && this.fromDate) {
            this.prodTypTextView.setEnabled(false);
            this.validityTextView.setEnabled(false);
            this.gagentypTextView.setEnabled(false);
        }
    }

    /**
     * Shows the not-applicable text in grey and takes focus away; the input type and focus
     * listener from an earlier fillValueField call stay on the field.
     */
    public final void setNotApplicable(final EditText editText) {
        editText.setFocusable(false);
        editText.setText(this.getString(R.string.gageedit_na_text));
        editText.setTextColor(this.getResources().getColor(R.color.dark_grey_synchron));
    }

    /**
     * Makes a field editable for decimal numbers, formats the amount and attaches the shared focus
     * listener. The order matters: the text is set before the listener is attached.
     */
    public final void fillValueField(final EditText editText, final float amount) {
        editText.setFocusableInTouchMode(true);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        String textToSet;
        if (editText != this.valueForXEditText) {
            // German formatting with two decimals, so 12.5 becomes "12,50".
            textToSet = String.format(Locale.GERMANY, "%.2f", Arrays.copyOf(new Object[]{amount}, 1));
        } else {
            // The x-plus-one field shows a whole number; the cast drops any fraction, so 2.9
            // becomes "2".
            textToSet = "" + (int) amount;
        }

        editText.setText(textToSet);
        editText.setTextColor(this.getResources().getColor(android.R.color.background_dark));
        editText.setOnFocusChangeListener(focusChangeListener);
    }

    public final SalaryDataObject getSalary() {
        return this.mSalaryDataObject;
    }

    /**
     * Also hides the save overlay shown by the save path. menu.add(title) gives the save item id
     * 0, so findItem(0) finds it; it is enabled again and gets its normal icon back.
     */
    public final void hideLoading() {
        this.saveOverlayLayout.setVisibility(View.GONE);
        this.progressLayout.setVisibility(View.GONE);
        if (this.menu != null) {
            this.menu.findItem(0).setEnabled(true);
            this.menu.findItem(0).setIcon(2131230841);
        }
    }

    /**
     * Maps a list position to a salary type id: 0→1, 1→2, 2→3, 3→4, 4→6, 5→5; any other position
     * changes nothing. Stored amounts are shown only while the current id is not -1, so the first
     * choice on a new record shows zeros. After that, choosing another type shows the amounts
     * already in the record.
     */
    public final void selectSalaryType(int type) {
        // Stays 0 for a record that has no type yet, so the variable field shows "0,00".
        float variableAmount = 0.0F;
        float constantAmount;
        switch (type) {
            case 0:
                this.grundgageTitleTextView.setText(this.getString(R.string.gageedit_grundgage_title));
                if (this.getSalary().getSalaryTypeId() != -1) {
                    constantAmount = this.getSalary().getConstantComponent();
                } else {
                    constantAmount = 0.0F;
                }
                this.fillValueField(this.grundgageEditText, constantAmount);
                this.europroEinheitTitleTextView.setText(this.getString(R.string.gageedit_europrotake_title));
                if (this.getSalary().getSalaryTypeId() != -1) {
                    variableAmount = this.getSalary().getVariableComponent();
                }
                this.fillValueField(this.europroEinheitEditText, variableAmount);
                // The new id is set only after the amounts are read, because the -1 checks above
                // must see the previous id.
                this.getSalary().setSalaryTypeId(1);
                this.valueForXTitleTextView.setText(this.getString(R.string.gageedit_na_title));
                break;
            case 1:
                this.grundgageTitleTextView.setText(this.getString(R.string.gageedit_grundgage_title));
                if (this.getSalary().getSalaryTypeId() != -1) {
                    constantAmount = this.getSalary().getConstantComponent();
                } else {
                    constantAmount = 0.0F;
                }
                this.fillValueField(this.grundgageEditText, constantAmount);
                this.europroEinheitTitleTextView.setText(this.getString(R.string.gageedit_europroline_title));
                if (this.getSalary().getSalaryTypeId() != -1) {
                    variableAmount = this.getSalary().getVariableComponent();
                }
                this.fillValueField(this.europroEinheitEditText, variableAmount);
                this.getSalary().setSalaryTypeId(2);
                this.valueForXTitleTextView.setText(this.getString(R.string.gageedit_na_title));
                break;
            case 2:
                // Positions 2 and 4 have no constant component, so the first field is marked not
                // applicable.
                this.grundgageTitleTextView.setText(this.getString(R.string.gageedit_na_title));
                this.setNotApplicable(this.grundgageEditText);
                this.europroEinheitTitleTextView.setText(this.getString(R.string.gageedit_europrosong_title));
                if (this.getSalary().getSalaryTypeId() != -1) {
                    variableAmount = this.getSalary().getVariableComponent();
                }
                this.fillValueField(this.europroEinheitEditText, variableAmount);
                this.getSalary().setSalaryTypeId(3);
                this.valueForXTitleTextView.setText(this.getString(R.string.gageedit_na_title));
                break;
            case 3:
                this.grundgageTitleTextView.setText(this.getString(R.string.gageedit_mindestgage_title));
                if (this.getSalary().getSalaryTypeId() != -1) {
                    constantAmount = this.getSalary().getConstantComponent();
                } else {
                    constantAmount = 0.0F;
                }
                this.fillValueField(this.grundgageEditText, constantAmount);
                this.europroEinheitTitleTextView.setText(this.getString(R.string.gageedit_europrostunde_title));
                if (this.getSalary().getSalaryTypeId() != -1) {
                    variableAmount = this.getSalary().getVariableComponent();
                }
                this.fillValueField(this.europroEinheitEditText, variableAmount);
                this.getSalary().setSalaryTypeId(4);
                this.valueForXTitleTextView.setText(this.getString(R.string.gageedit_na_title));
                break;
            case 4:
                this.grundgageTitleTextView.setText(this.getString(R.string.gageedit_na_title));
                this.setNotApplicable(this.grundgageEditText);
                this.europroEinheitTitleTextView.setText(this.getString(R.string.gageedit_europrospot_title));
                if (this.getSalary().getSalaryTypeId() != -1) {
                    variableAmount = this.getSalary().getVariableComponent();
                }
                this.fillValueField(this.europroEinheitEditText, variableAmount);
                this.getSalary().setSalaryTypeId(6);
                this.valueForXTitleTextView.setText(this.getString(R.string.gageedit_na_title));
                break;
            case 5:
                this.grundgageTitleTextView.setText(this.getString(R.string.gageedit_grundgage_title));
                if (this.getSalary().getSalaryTypeId() != -1) {
                    constantAmount = this.getSalary().getConstantComponent();
                } else {
                    constantAmount = 0.0F;
                }
                this.fillValueField(this.grundgageEditText, constantAmount);
                this.europroEinheitTitleTextView.setText(this.getString(R.string.gageedit_europrotake_title));
                if (this.getSalary().getSalaryTypeId() != -1) {
                    variableAmount = this.getSalary().getVariableComponent();
                }
                this.fillValueField(this.europroEinheitEditText, variableAmount);
                this.valueForXTitleTextView.setText(this.getString(R.string.gageedit_valueforx_title));
                // Only position 5 uses the third field, filled from getXPlusOne and shown as a
                // whole number.
                int valueForX = 0;
                if (this.getSalary().getSalaryTypeId() != -1) {
                    valueForX = this.getSalary().getXPlusOne();
                }
                this.fillValueField(this.valueForXEditText, valueForX);
                this.getSalary().setSalaryTypeId(5);
                return;
            default:
                return;
        }
        // Reached through break from positions 0 to 4, each of which marks the third field as not
        // applicable.
        this.setNotApplicable(this.valueForXEditText);
    }

    /**
     * Simple message box with the app name as title and one OK button handled by
     * DismissTaxDialogListener.
     */
    public final void showMessageDialog(String data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.app_name));
        builder.setMessage(data);
        builder.setPositiveButton("OK", DismissTaxDialogListener.INSTANCE);
        builder.create().show();
    }

    /**
     * Does not show the save overlay; that is shown only by the save path. It disables the save
     * item while a request runs so it can't be pressed again, and switches its icon.
     */
    public final void showLoading() {
        this.progressLayout.setVisibility(View.VISIBLE);
        if (this.menu != null) {
            this.menu.findItem(0).setEnabled(false);
            this.menu.findItem(0).setIcon(2131230842);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK are applied. A result without the expected extra leaves
        // the current choice unchanged.
        if (resultCode == RESULT_OK) {
            // Request code 99 returns a production type and 100 returns a company; both update the
            // visible text and the record together.
            switch (requestCode) {
                case 99:
                    ProductionTypeDataObject productionType = data.getParcelableExtra("de.zaltano.synchron.PRODUCTION_TYPE");
                    if (productionType != null) {
                        this.prodTypTextView.setText(productionType.getTitle());
                        this.getSalary().setProductionType(productionType);
                    }
                    break;
                case 100:
                    CompanyDataObject company = data.getParcelableExtra("de.zaltano.synchron.COMPANY");
                    if (company != null) {
                        this.validityTextView.setText(company.getName());
                        this.getSalary().setCompany(company);
                    }
                    break;
            }
        }

        // Always passes the result on to the base class, including unhandled codes and non-OK
        // results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so showLoading and hideLoading can enable or disable the save item later.
        this.menu = menu;
        // The item is added without an id, so it gets id 0, and onOptionsItemSelected identifies
        // it by its title.
        menu.add("Speichern").setIcon(2131230841).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (Objects.equals(item.getTitle(), "Speichern")) {
            // Calls the shared listener as if each value field had lost focus, so its focus-loss
            // handling runs on the current text before validation and sending.
            this.focusChangeListener.onFocusChange(this.grundgageEditText, false);
            this.focusChangeListener.onFocusChange(this.europroEinheitEditText, false);
            this.focusChangeListener.onFocusChange(this.valueForXEditText, false);
            String nameText = this.nameEditText.getText().toString();
            // A name of only spaces counts as empty: "   " trims to length 0 and shows the error
            // overlay instead of saving.
            if (nameText.trim().length() < 1) {
                ApplicationContext.showLayoutTemporarily(this.errorOverlayLayout);
                this.errorTextView.setText(this.getString(R.string.gageedit_error_emptyfield));
                return true;
            }

            // The record needs a production type with a non-zero id; otherwise the production type
            // dialog at the end is shown.
            if (this.getSalary().getProductionType() != null
                    && this.getSalary().getProductionType().getProductionTypeId() != 0) {
                if (this.getSalary().getSalaryTypeId() == -1) {
                    this.showMessageDialog(this.getString(R.string.gageedit_error_gagetype));
                    return true;
                }

                // Only ordinary edits go to the server. In role or individual-edit mode the record
                // is returned to the caller as is.
                if (!this.newSalaryForRole && !this.individualEditMode) {
                    this.saveOverlayLayout.setVisibility(View.VISIBLE);
                    Call<SalaryDataObject> call;
                    Callback<SalaryDataObject> callback;
                    // A positive salary id means the record exists on the server and is updated; 0
                    // or less means it is added.
                    if (this.getSalary().getSalaryId() > 0) {
                        // Optional links are sent as null when the object is missing or holds its
                        // empty id: 0 for company, production and role, -1 for date. For example,
                        // a company with id 0 is sent as null.
                        Integer companyId = this.getSalary().getCompany() == null ? null : (this.getSalary().getCompany().getCompanyId() == 0 ? null : this.getSalary().getCompany().getCompanyId());
                        Integer productionTypeId = this.getSalary().getProductionType() == null ? null : this.getSalary().getProductionType().getProductionTypeId();
                        Integer dateId = this.getSalary().getDate() == null ? null : (this.getSalary().getDate().getDateId() == -1 ? null : this.getSalary().getDate().getDateId());
                        Integer productionId = this.getSalary().getProduction() == null ? null : (this.getSalary().getProduction().getProductionId() == 0 ? null : this.getSalary().getProduction().getProductionId());
                        Integer roleId = null;
                        if (this.getSalary().getRole() != null && this.getSalary().getRole().getRoleId() != 0) {
                            roleId = this.getSalary().getRole().getRoleId();
                        }

                        this.showLoading();
                        // The argument order differs from addSalary: the salary id comes first,
                        // and the type id comes after the x-plus-one value instead of after the
                        // name.
                        call = Utility.INSTANCE.createRestAPIObject(true).updateSalary(
                                this.getSalary().getSalaryId(),
                                this.getSalary().getName(),
                                this.getSalary().getConstantComponent(),
                                this.getSalary().getVariableComponent(),
                                this.getSalary().getMinimum(),
                                this.getSalary().getXPlusOne(), this.getSalary().getSalaryTypeId(),
                                companyId, productionTypeId,
                                dateId, productionId, roleId,
                                this.getSalary().getPurchaseTax());
                        callback = new Callback<SalaryDataObject>() {
                            @Override
                            public void onResponse(Call<SalaryDataObject> call, Response<SalaryDataObject> response) {
                                GageEditActivity.this.hideLoading();
                                // A non-success HTTP response only ends loading and leaves the
                                // screen open, with no error message.
                                if (response.isSuccessful()) {
                                    final Intent resultData = new Intent();
                                    // Like the add path, the salary goes back as a Parcelable.
                                    resultData.putExtra("de.zaltano.synchron.SALARY", response.body());
                                    // The production type title goes back under both the NAME and
                                    // the TITLE keys.
                                    resultData.putExtra("de.zaltano.synchron.PRODUCTION_TYPE_ID", GageEditActivity.this.getSalary().getProductionType().getProductionTypeId());
                                    resultData.putExtra("de.zaltano.synchron.PRODUCTION_TYPE_NAME", GageEditActivity.this.getSalary().getProductionType().getTitle());
                                    resultData.putExtra("de.zaltano.synchron.PRODUCTION_TYPE_TITLE", GageEditActivity.this.getSalary().getProductionType().getTitle());
                                    GageEditActivity.this.setResult(RESULT_OK, resultData);
                                    GageEditActivity.this.finish();
                                }
                            }

                            @Override
                            public void onFailure(Call<SalaryDataObject> call, Throwable t) {
                                GageEditActivity.showError(GageEditActivity.this);
                                t.printStackTrace();
                            }
                        };

                    } else {
                        // Same derivation of optional ids as in the update branch, with the same
                        // empty-id values.
                        Integer companyId = this.getSalary().getCompany() == null ? null : (this.getSalary().getCompany().getCompanyId() == 0 ? null : this.getSalary().getCompany().getCompanyId());
                        Integer productionTypeId = this.getSalary().getProductionType() == null ? null : this.getSalary().getProductionType().getProductionTypeId();
                        Integer dateId = this.getSalary().getDate() == null ? null : (this.getSalary().getDate().getDateId() == -1 ? null : this.getSalary().getDate().getDateId());
                        Integer productionId = this.getSalary().getProduction() == null ? null : (this.getSalary().getProduction().getProductionId() == 0 ? null : this.getSalary().getProduction().getProductionId());
                        Integer roleId = null;
                        if (this.getSalary().getRole() != null && this.getSalary().getRole().getRoleId() != 0) {
                            roleId = this.getSalary().getRole().getRoleId();
                        }

                        this.showLoading();
                        // New records have no salary id; here the type id follows directly after
                        // the name.
                        call = Utility.INSTANCE.createRestAPIObject(true).addSalary(
                                this.getSalary().getName(),
                                this.getSalary().getSalaryTypeId(),
                                this.getSalary().getConstantComponent(),
                                this.getSalary().getVariableComponent(),
                                this.getSalary().getMinimum(), this.getSalary().getXPlusOne(), companyId,
                                productionTypeId, dateId, productionId, roleId,
                                this.getSalary().getPurchaseTax());
                        callback = new Callback<SalaryDataObject>() {
                            @Override
                            public void onResponse(Call<SalaryDataObject> call, Response<SalaryDataObject> response) {
                                GageEditActivity.this.hideLoading();
                                if (response.isSuccessful()) {
                                    final Intent resultData = new Intent();
                                    resultData.putExtra("de.zaltano.synchron.SALARY", response.body());
                                    resultData.putExtra("de.zaltano.synchron.PRODUCTION_TYPE_ID", GageEditActivity.this.getSalary().getProductionType().getProductionTypeId());
                                    resultData.putExtra("de.zaltano.synchron.PRODUCTION_TYPE_NAME", GageEditActivity.this.getSalary().getProductionType().getTitle());
                                    resultData.putExtra("de.zaltano.synchron.PRODUCTION_TYPE_TITLE", GageEditActivity.this.getSalary().getProductionType().getTitle());
                                    GageEditActivity.this.setResult(RESULT_OK, resultData);
                                    GageEditActivity.this.finish();
                                }
                            }

                            @Override
                            public void onFailure(Call<SalaryDataObject> call, Throwable t) {
                                GageEditActivity.showError(GageEditActivity.this);
                                t.printStackTrace();
                            }
                        };
                    }

                    // Exactly one of the two prepared calls is sent, and its callback finishes the
                    // activity on success.
                    call.enqueue(callback);
                } else {
                    // The edited record goes back as a Parcelable without a server call; the
                    // caller is expected to handle storing it.
                    final Intent resultData = new Intent();
                    resultData.putExtra("de.zaltano.synchron.SALARY", getSalary());
                    this.setResult(RESULT_OK, resultData);
                    this.finish();
                }

                // The save item is always reported as handled, whether the record was sent,
                // returned or only validated.
                return true;
            }

            this.showMessageDialog(this.getString(R.string.gageedit_error_productiontype));
            return true;
        }

        // Items other than the save item are not handled here.
        return false;
    }
}
