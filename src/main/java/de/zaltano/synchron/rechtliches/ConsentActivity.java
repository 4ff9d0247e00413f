package de.zaltano.synchron.rechtliches;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ErrorMessages;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.webservice.Utility;

import legal.ui.ConsentLoadCallback;
import legal.ui.ConsentSaveCallback;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * The user's consents: analytics off and keeping the data. Loaded from the account status and
 * saved on "Speichern".
 */
public class ConsentActivity extends AppCompatActivity {
    public CheckBox disableAnalyticsCheckBox;
    public CheckBox keepDataCheckBox;
    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;
    public TextView errorTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);
        setTitle(R.string.legal_consent_title);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.overlay_error_layout);
        errorTextView = (TextView) findViewById(R.id.overlay_error_text_view);
        disableAnalyticsCheckBox = (CheckBox) findViewById(R.id.consent_disable_analytics_check_box);
        keepDataCheckBox = (CheckBox) findViewById(R.id.consent_keep_data_check_box);
    }

    @Override
    public void onResume() {
        super.onResume();
        progressLayout.setVisibility(View.VISIBLE);
        Utility.INSTANCE.createRestAPIObject(true).getAccountStatus().enqueue(new ConsentLoadCallback(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Speichern").setIcon(R.drawable.ic_save_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ("Speichern".equals(item.getTitle())) {
            progressLayout.setVisibility(View.VISIBLE);
            Utility.INSTANCE.createRestAPIObject(true)
                    .submitConsents(disableAnalyticsCheckBox.isChecked(), keepDataCheckBox.isChecked())
                    .enqueue(new ConsentSaveCallback(this));
        }
        return true;
    }

    public void onRequestFinished() {
        progressLayout.setVisibility(View.GONE);
    }

    /** Shows codes 901 to 999 from a 404 body, and message 0 for any other status. */
    public void handleErrorResponse(Response response) {
        int code = 0;
        if (response.code() == 404) {
            try {
                code = new JSONObject(response.errorBody().string()).getInt("error");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (code <= 900 || code >= 1000) {
                return;
            }
        }
        errorTextView.setText(ErrorMessages.getErrorMessage(code));
        ApplicationContext.showLayoutTemporarily(errorLayout);
    }

    public static void handleRequestFailure(ConsentActivity activity) {
        activity.onRequestFinished();
        activity.errorTextView.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(activity.errorLayout);
    }
}
