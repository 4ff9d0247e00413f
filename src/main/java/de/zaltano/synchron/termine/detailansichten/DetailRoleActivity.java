/*
 * Shows one role's details for the role id passed in the intent. onCreate wires views and click
 * handlers, shows the progress overlay and requests the role. On success the JSON is parsed into
 * roleData, and when it carries a TMDB actor id a second request fetches a profile path whose
 * image is then downloaded into both image views. bindData fills the text views and sets the
 * availability flags and enabled state of the link buttons, which the click handlers later read to
 * choose between app and web URLs. Every failure path hides the progress overlay, and most also
 * show a message in the error overlay.
 */
package de.zaltano.synchron.termine.detailansichten;

import app.util.ErrorMessages;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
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
import de.zaltano.synchron.model.DetailRoleDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * detail view for role
 */
public class DetailRoleActivity extends AppCompatActivity {
    public ImageButton facebookButton;
    public ImageButton tmdbButton;
    public ImageButton twitterButton;
    public ImageButton wikiButton;
    public ImageButton imdbButton;
    public ImageButton webButton;
    public ImageView roleImage;
    public ImageView fullscreenImage;
    public TextView titleOrig;
    /**
     * The four app flags are written only by bindData: each is true when its app URL is non-empty
     * and ApplicationContext.canOpenUrl accepts it. The click handlers read them to pick the app
     * URL over the web URL.
     */
    public boolean imdbAppAvailable;
    /**
     * Set to true by bindData when roleData.tmdb is non-empty; while it is false the TMDB click
     * handler opens nothing.
     */
    public boolean tmdbAvailable;
    public boolean wikiAppAvailable;
    public boolean facebookAppAvailable;
    public boolean twitterAppAvailable;
    /**
     * Becomes true only after the profile image has been downloaded; until then a tap on the role
     * image does nothing.
     */
    public boolean hasImage;
    /**
     * Null until the role response is parsed; bindData and the link click handlers dereference it.
     */
    public DetailRoleDataObject roleData;
    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;
    public TextView errorText;
    public TextView titleDe;
    public TextView actorName;
    public TextView birthYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getIntExtra returns 0 when the extra is missing, so the request is then made for id 0.
        Integer roleId = intent.getIntExtra("de.zaltano.synchron.ROLE", 0);

        setContentView(R.layout.activity_detail_role);

        // Ansichten der Layout-Datei zuweisen

        progressLayout = findViewById(R.id.progress_layout);

        errorLayout = findViewById(R.id.overlay_error_layout);
        errorText = findViewById(R.id.overlay_error_text_view);

        titleOrig = findViewById(R.id.detail_role_title_orig_text_view);
        titleDe = findViewById(R.id.detail_role_title_de_text_view);
        actorName = findViewById(R.id.detail_role_actor_text_view);
        birthYear = findViewById(R.id.detail_role_birthyear_text_view);

        fullscreenImage = findViewById(R.id.fullscreen_role_image);
        fullscreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fades the fullscreen image out. The listener set here stays on the view's
                // animator, so it also runs when a later fade-in ends.
                fullscreenImage.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only a finished fade-out (alpha 0) hides the view; after a fade-in to
                        // alpha 1 the view stays visible.
                        if (DetailRoleActivity.this.fullscreenImage.getAlpha() == 0)
                            DetailRoleActivity.this.fullscreenImage.setVisibility(View.GONE);
                    }
                });
            }
        });

        roleImage = findViewById(R.id.detail_role_image_view);
        hasImage = false;
        roleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the fullscreen image only once a downloaded bitmap is in place. The view
                // is made visible before alpha is animated to 1 so that the fade-in can be seen.
                if (DetailRoleActivity.this.hasImage) {
                    DetailRoleActivity.this.fullscreenImage.setVisibility(View.VISIBLE);
                    DetailRoleActivity.this.fullscreenImage.animate().alpha(1);
                }
            }
        });

        // Buttons

        tmdbButton = findViewById(R.id.detail_role_tmdb_image_button);
        tmdbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // roleData.tmdb is built from tmdbActorId in the role response handler, so this is
                // false when the role has no TMDB id.
                if (tmdbAvailable) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(roleData.tmdb));
                    startActivity(i);
                }
            }
        });

        imdbButton = findViewById(R.id.detail_role_imdb_image_button);
        imdbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Uses the app URL when bindData found one the device can open, else the web URL.
                // The same pattern holds for the Wikipedia, Facebook and Twitter buttons below,
                // and bindData enables each button only when one of its two URLs can be used.
                i.setData(Uri.parse(imdbAppAvailable ? roleData.imdb_app : roleData.imdb));
                startActivity(i);
            }
        });

        wikiButton = findViewById(R.id.detail_role_wiki_image_button);
        wikiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(wikiAppAvailable ? roleData.wiki_app : roleData.wiki));
                startActivity(i);
            }
        });

        facebookButton = findViewById(R.id.detail_role_facebook_image_button);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(facebookAppAvailable ? roleData.facebook_app : roleData.facebook));
                startActivity(i);
            }
        });

        twitterButton = findViewById(R.id.detail_role_twitter_image_button);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(twitterAppAvailable ? roleData.twitter_app : roleData.twitter));
                startActivity(i);
            }
        });

        webButton = findViewById(R.id.detail_role_web_image_button);
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(roleData.web));
                startActivity(i);
            }
        });

        // Stays shown until the role response or failure arrives; hideProgress and
        // showUnknownError hide it again.
        progressLayout.setVisibility(View.VISIBLE);

        // Anfrage des Rollenobjekts

        Utility.INSTANCE.createRestAPIObject(true).getDetailRole(roleId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before any branch, so the spinner is gone even when the response is an
                // error.
                hideProgress();

                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once. A read failure or invalid JSON is
                        // logged and shows the error overlay.
                        JSONObject jObjA = new JSONObject(response.body().string());
                        roleData = DetailRoleDataObject.parseObjectFromJSON(jObjA);

                        // A null or empty TMDB id skips the image request; the role image then
                        // stays as laid out and hasImage stays false.
                        if ((roleData.tmdbActorId != null) && (!roleData.tmdbActorId.equals(""))) {
                            // Assigned before bindData runs below, so that bindData sees a
                            // non-empty tmdb and enables the TMDB button.
                            roleData.tmdb = "https://www.themoviedb.org/person/" + roleData.tmdbActorId;
                            // Shown again for the image request; its callback hides it once more.
                            progressLayout.setVisibility(View.VISIBLE);

                            // Anfrage des Bildobjekts

                            Utility.INSTANCE.createRestAPIObject(false).getPersonDetailsFromTmdb(roleData.tmdbActorId).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    hideProgress();

                                    // A non-success TMDB response only hides the spinner. The role
                                    // text has already been bound by then.
                                    if (response.isSuccessful()) {
                                        try {
                                            JSONObject jObjA2 = new JSONObject(response.body().string());
                                            // Appends the profile path from TMDB to the image base
                                            // URL with the w300 size segment. If the response has
                                            // no profile_path, getString throws; the exception is
                                            // only logged, and the image stays unset.
                                            final String url = de.zaltano.synchron.webservice.ServerConstants.imageURL() + "/t/p/w300/" + jObjA2.getString("profile_path");
                                            ShutterbugManager loader = ShutterbugManager.getSharedImageManager(DetailRoleActivity.this);
                                            loader.download(url, new ShutterbugManager.ShutterbugManagerListener() {
                                                // A failed download leaves the role image and
                                                // hasImage unchanged.
                                                @Override
                                                public void onImageFailure(ShutterbugManager manager, String imageUrl) {
                                                }

                                                @Override
                                                public void onImageSuccess(ShutterbugManager manager, Bitmap image, String imageUrl) {
                                                    // Both views get the same bitmap. hasImage is set
                                                    // last and lets the role image open the fullscreen
                                                    // view.
                                                    roleImage.setImageBitmap(image);
                                                    fullscreenImage.setImageBitmap(image);
                                                    hasImage = true;
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    t.printStackTrace();
                                    showUnknownError();
                                }
                            });
                        }

                        // Runs right after the image request is enqueued, so text and buttons
                        // appear without waiting for the image.
                        bindData(DetailRoleActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showUnknownError();
                    } catch (IOException e) {
                        e.printStackTrace();
                        showUnknownError();
                    }
                } else {
                    // A 404 carries a JSON error body, and only codes 901 to 999 show a message.
                    // For example, error 950 shows its text, while 1000 or an unparsable body
                    // leaves no overlay.
                    if (response.code() == 404) {
                        try {
                            JSONObject errorJson = new JSONObject(response.errorBody().string());
                            int errorCode = errorJson.getInt("error");
                            if (errorCode > 900 && errorCode < 1000) {
                                Log.d("DetailRoleActivity", "error code: " + errorCode);
                                errorText.setText(ErrorMessages.getErrorMessage(errorCode));
                                ApplicationContext.showLayoutTemporarily(errorLayout);
                            }
                        } catch (JSONException e) {
                            Log.e("DetailRoleActivity", "error parsing JSON");
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("DetailRoleActivity", "unknown error");
                        // Any other failed status shows the generic message for code 0.
                        errorText.setText(ErrorMessages.getErrorMessage(0));
                        ApplicationContext.showLayoutTemporarily(errorLayout);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures use message 999 through showUnknownError.
                showUnknownError();
                t.printStackTrace();
            }
        });
    }

    /**
     * Static and called with the activity, it reads activity.roleData, which must be non-null.
     * Text views are written only for non-null values, so missing fields keep the layout's text.
     * For IMDb, Wikipedia, Facebook and Twitter, the app flag is false for a null or empty app URL
     * and otherwise comes from canOpenUrl. The button is enabled when the flag is true or the web
     * URL is non-empty. Example: with imdb_app empty and imdb set, the flag is false, the button
     * is enabled and a tap opens the web URL.
     */
    public static void bindData(DetailRoleActivity activity) {
        if (activity.roleData.name_orig != null) activity.titleOrig.setText(activity.roleData.name_orig);
        if (activity.roleData.name != null) activity.titleDe.setText(activity.roleData.name);
        if (activity.roleData.actor_name != null) activity.actorName.setText(activity.roleData.actor_name);
        if (activity.roleData.actor_birthday != null) activity.birthYear.setText(activity.roleData.actor_birthday);

        if ((activity.roleData.imdb_app == null) || (activity.roleData.imdb_app.equals("")))
            activity.imdbAppAvailable = false;
        else
            activity.imdbAppAvailable = ApplicationContext.canOpenUrl(activity.roleData.imdb_app);
        activity.imdbButton.setEnabled(activity.imdbAppAvailable ? true : (activity.roleData.imdb != null) && (!activity.roleData.imdb.equals("")));

        if ((activity.roleData.tmdb != null) && (!activity.roleData.tmdb.equals("")))
            activity.tmdbAvailable = true;
        // tmdbAvailable depends on roleData.tmdb, which the response handler sets only when a TMDB
        // actor id was present.
        activity.tmdbButton.setEnabled(activity.tmdbAvailable);

        if ((activity.roleData.wiki_app == null) || (activity.roleData.wiki_app.equals("")))
            activity.wikiAppAvailable = false;
        else
            activity.wikiAppAvailable = ApplicationContext.canOpenUrl(activity.roleData.wiki_app);
        activity.wikiButton.setEnabled(activity.wikiAppAvailable ? true : (activity.roleData.wiki != null) && (!activity.roleData.wiki.equals("")));

        if ((activity.roleData.facebook_app == null) || (activity.roleData.facebook_app.equals("")))
            activity.facebookAppAvailable = false;
        else
            activity.facebookAppAvailable = ApplicationContext.canOpenUrl(activity.roleData.facebook_app);
        activity.facebookButton.setEnabled(activity.facebookAppAvailable ? true : (activity.roleData.facebook != null) && (!activity.roleData.facebook.equals("")));

        if ((activity.roleData.twitter_app == null) || (activity.roleData.twitter_app.equals("")))
            activity.twitterAppAvailable = false;
        else
            activity.twitterAppAvailable = ApplicationContext.canOpenUrl(activity.roleData.twitter_app);
        activity.twitterButton.setEnabled(activity.twitterAppAvailable ? true : (activity.roleData.twitter != null) && (!activity.roleData.twitter.equals("")));

        // The web link has no app variant, so only a non-empty roleData.web enables it.
        activity.webButton.setEnabled((activity.roleData.web != null) && (!activity.roleData.web.equals("")));
    }

    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner itself, so callers such as the outer onFailure need not call hideProgress
     * first. The message shown is the one for code 999.
     */
    public void showUnknownError() {
        hideProgress();
        Log.d("", "unknown error");
        errorText.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(errorLayout);
    }
}
