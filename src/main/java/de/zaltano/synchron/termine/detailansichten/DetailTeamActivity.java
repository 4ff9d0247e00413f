/*
 * Shows the contact details of one team member, either a director or a recording manager, chosen
 * by a boolean intent extra, and offers buttons to dial, mail, map or open the web address.
 * onCreate reads the id, binds the views, installs click handlers on four action buttons that
 * start disabled, shows the progress overlay and enqueues one Retrofit request for the matching
 * detail object. On success the callback stores the body in director or recordingManager and calls
 * populate, which fills the name and enables only the buttons whose field is non-empty. Failed
 * requests end in handleError or showUnknownError, which show a temporary error overlay.
 */
package de.zaltano.synchron.termine.detailansichten;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.DetailDirectorDataObject;
import de.zaltano.synchron.model.DetailRecordingManagerDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ErrorMessages;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailTeamActivity extends AppCompatActivity {

    /** TAG **/
    private static final String TAG = "DetailTeamActivity";

    /** layout **/
    public RelativeLayout progressLayout;
    /**
     * Overlay shown briefly through ApplicationContext.showLayoutTemporarily whenever loading
     * fails; errorTextView below carries its message.
     */
    public RelativeLayout errorLayout;

    public TextView errorTextView;

    /** view elements **/
    public TextView titleTextView;
    public TextView nameTextView;
    public TextView companyTextView;

    public ImageButton phoneButton;
    public ImageButton mailButton;
    public ImageButton locationButton;
    public ImageButton webButton;

    /** either director details **/
    public boolean isDirector = false;
    /**
     * Set from the response body only when isDirector is true and stays null otherwise; every
     * click handler reads only the object that matches isDirector.
     */
    public DetailDirectorDataObject director;

    /** or recording manager details **/
    public DetailRecordingManagerDataObject recordingManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIntExtra yields 0 when the extra is absent, so a missing id still leads to a request,
        // made with id 0.
        Integer incomingId;

        // determine whether a director or a recording manager is shown
        Intent intent = getIntent();
        // This flag fixes the extra key for the id, the endpoint, the data object and the title
        // for the whole life of the activity.
        isDirector = intent.getBooleanExtra("de.zaltano.synchron.IS_DIRECTOR", false);
        if (isDirector) {
            incomingId = intent.getIntExtra("de.zaltano.synchron.DIRECTOR", 0);
        } else {
            incomingId = intent.getIntExtra("de.zaltano.synchron.RECORDING_MANAGER", 0);
        }

        // The layout must be set before any findViewById call below, or the lookups find nothing.
        setContentView(R.layout.activity_detail_team);

        // layout element
        progressLayout = findViewById(R.id.progress_layout);
        errorLayout = findViewById(R.id.overlay_error_layout);
        errorTextView = findViewById(R.id.overlay_error_text_view);
        titleTextView = findViewById(R.id.detail_team_title_text_view);

        // determine the title text depending on which kind of details are to be displayed
        titleTextView.setText(isDirector ?
                getResources().getString(R.string.detail_team_title_director) :
                getResources().getString(R.string.detail_team_title_recording_manager));

        // find views
        nameTextView        = findViewById(R.id.detail_team_name_text_view);
        companyTextView     = findViewById(R.id.detail_team_company_text_view);
        ImageView companyImageView = findViewById(R.id.detail_team_image_view);
        phoneButton         = findViewById(R.id.detail_team_phone_image_button);
        mailButton          = findViewById(R.id.detail_team_mail_image_button);
        locationButton      = findViewById(R.id.detail_team_location_image_button);
        webButton           = findViewById(R.id.detail_team_web_image_button);

        // phone button
        phoneButton.setEnabled(false);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; a failing startActivity, for example with no app able to handle it, is
                // only logged.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" +
                        (isDirector ? director.phone : recordingManager.phone)
                ));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        });

        // mail button
        mailButton.setEnabled(false);
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI is handled only by mail apps; the subject is
                // pre-filled with a fixed tag.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.fromParts(
                        "mailto",
                        (isDirector ? director.email : recordingManager.email),
                        null
                ));
                //adding the subject with specified text
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Synchron-App]");
                try {
                    startActivity(emailIntent);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        });

        // location button
        locationButton.setEnabled(false);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is joined as "street, zip city" and URL-encoded into a geo query at
                // 0,0, so the map app searches by text; for example street "Hauptstr. 1", zip
                // "10115", city "Berlin" gives q=Hauptstr.+1%2C+10115+Berlin.
                Intent locationIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    if (isDirector) {
                        locationIntent.setData(Uri.parse("geo:0,0?q=" + URLEncoder.encode(
                                director.street + ", " +
                                        director.zip + " " + director.city, "utf-8")));
                        startActivity(locationIntent);
                    } else {
                        locationIntent.setData(Uri.parse("geo:0,0?q=" + URLEncoder.encode(
                                recordingManager.street + ", " +
                                        recordingManager.zip + " " + recordingManager.city, "utf-8")));
                        startActivity(locationIntent);
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "error encoding");
                    e.printStackTrace();
                }
            }
        });

        // web button
        webButton.setEnabled(false);
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (isDirector) {
                    String url = (director.url.contains("http")) ?
                            director.url :
                            "http://" + director.url;
                    intent.setData(Uri.parse(url));
                } else {
                    String url = (recordingManager.url.contains("http")) ?
                            recordingManager.url :
                            "http://" + recordingManager.url;
                    intent.setData(Uri.parse(url));
                }
                startActivity(intent);
            }
        });

        // The progress overlay stays up until one of the callbacks below hides it.
        progressLayout.setVisibility(View.VISIBLE);

        if (isDirector) {
            // Retrofit on Android delivers enqueue callbacks on the main thread, which is why they
            // can update views directly.
            Call<DetailDirectorDataObject> directorCall = Utility.INSTANCE
                    .createRestAPIObject(true).getDetailDirector(
                            incomingId);
            directorCall.enqueue(new Callback<DetailDirectorDataObject>() {
                @Override
                public void onResponse(Call<DetailDirectorDataObject> call, Response<DetailDirectorDataObject> response) {
                    // Progress is hidden before the success check, so it disappears both on
                    // success and on an HTTP error.
                    hideProgress();
                    if (response.isSuccessful()) {
                        // The body has to be stored in the field before populate runs, because
                        // populate reads it through the activity.
                        director = response.body();
                        populate(DetailTeamActivity.this);
                    } else {
                        handleError(response);
                    }
                }

                @Override
                public void onFailure(Call<DetailDirectorDataObject> call, Throwable t) {
                    t.printStackTrace();
                    // Reached on network or conversion failures; showUnknownError hides the
                    // progress itself, since this path skips hideProgress.
                    showUnknownError();
                }
            });
        } else {
            Call<DetailRecordingManagerDataObject> rmCall = Utility.INSTANCE
                    .createRestAPIObject(true).getDetailRecordingManager(
                            incomingId);
            rmCall.enqueue(new Callback<DetailRecordingManagerDataObject>() {
                @Override
                public void onResponse(Call<DetailRecordingManagerDataObject> call, Response<DetailRecordingManagerDataObject> response) {
                    hideProgress();
                    if (response.isSuccessful()) {
                        recordingManager = response.body();
                        populate(DetailTeamActivity.this);
                    } else {
                        handleError(response);
                    }
                }

                @Override
                public void onFailure(Call<DetailRecordingManagerDataObject> call, Throwable t) {
                    t.printStackTrace();
                    showUnknownError();
                }
            });
        }
    }

    /**
     * Only a 404 is inspected: its error body is read as JSON with an integer "error", and only
     * codes from 901 to 999 are shown, so {"error":950} shows the message for 950 while
     * {"error":404} or a parse failure is just logged and shows nothing. Every other status shows
     * the message for code 0.
     */
    public void handleError(Response response) {
        if (response.code() == 404) {
            try {
                // errorBody().string() reads and consumes the body, so it can be read only once.
                JSONObject errorObject = new JSONObject(response.errorBody().string());
                int errorCode = errorObject.getInt("error");
                if (errorCode > 900 && errorCode < 1000) {
                    Log.d(TAG, "error code: " + errorCode);
                    errorTextView.setText(ErrorMessages.getErrorMessage(errorCode));
                    ApplicationContext.showLayoutTemporarily(errorLayout);
                }
            } catch (JSONException e) {
                Log.e(TAG, "error parsing JSON");
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "unknown error");
            errorTextView.setText(ErrorMessages.getErrorMessage(0));
            ApplicationContext.showLayoutTemporarily(errorLayout);
        }
    }

    /**
     * Static and given the activity explicitly; it must run after the field that matches
     * isDirector has been set. It only ever enables buttons, relying on onCreate having disabled
     * all of them, and each button needs a field that is non-null and not "".
     */
    public static void populate(DetailTeamActivity activity) {
        if (activity.isDirector) {
            activity.nameTextView.setText(activity.director.name);

            // Directors have no company line, so the view is removed from the layout instead of
            // being left empty.
            activity.companyTextView.setVisibility(View.GONE);

            if (activity.director.phone != null && !activity.director.phone.equals("")) {
                activity.phoneButton.setEnabled(true);
            }
            if (activity.director.email != null && !activity.director.email.equals("")) {
                activity.mailButton.setEnabled(true);
            }
            // The location button depends on city alone; street and zip are not checked, although
            // the location handler uses them too.
            if (activity.director.city != null && !activity.director.city.equals("")) {
                activity.locationButton.setEnabled(true);
            }
            if (activity.director.url != null && !activity.director.url.equals("")) {
                activity.webButton.setEnabled(true);
            }
        } else {
            activity.nameTextView.setText(activity.recordingManager.name);
            // For recording managers the company line shows status; when status is null the view
            // keeps whatever text it already had.
            if (activity.recordingManager.status != null) {
                activity.companyTextView.setText(activity.recordingManager.status);
            }

            if (activity.recordingManager.phone != null && !activity.recordingManager.phone.equals("")) {
                activity.phoneButton.setEnabled(true);
            }
            if (activity.recordingManager.email != null && !activity.recordingManager.email.equals("")) {
                activity.mailButton.setEnabled(true);
            }
            if (activity.recordingManager.city != null && !activity.recordingManager.city.equals("")) {
                activity.locationButton.setEnabled(true);
            }
            if (activity.recordingManager.url != null && !activity.recordingManager.url.equals("")) {
                activity.webButton.setEnabled(true);
            }
        }
    }

    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Used for transport failures: it hides the progress, logs under an empty tag and shows the
     * message for code 999 in the temporary overlay.
     */
    public void showUnknownError() {
        hideProgress();

        Log.d("", "unknown error");
        errorTextView.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(errorLayout);
    }
}
