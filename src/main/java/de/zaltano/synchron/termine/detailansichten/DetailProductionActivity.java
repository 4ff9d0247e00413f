/*
 * Shows the details of one production, looked up by an ID taken from the intent. onCreate binds
 * the views and click handlers, shows a progress overlay and starts an asynchronous request for
 * the production's details. On success the JSON is parsed into the shared `production` field, and
 * populateViews fills the text views and sets the use*App and tmdbAvailable flags that the button
 * handlers later read. When a TMDB id is present, a second request fetches a poster path, and
 * Shutterbug downloads the image into both image views. Failures from either request end in a
 * temporary error overlay.
 */
package de.zaltano.synchron.termine.detailansichten;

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
import de.zaltano.synchron.model.DetailProductionDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import com.applidium.shutterbug.utils.ShutterbugManager;
import app.util.ErrorMessages;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailProductionActivity extends AppCompatActivity {

    /**
     * Overlay that is visible while a request runs; hideProgress hides it again.
     */
    public RelativeLayout progressLayout;

    /**
     * Becomes true only after Shutterbug delivers the poster bitmap; until then, taps on the
     * production image do nothing.
     */
    public boolean imageLoaded;
    public ImageView productionImageView;
    public ImageView fullscreenImageView;
    public ImageButton imdbButton;
    public ImageButton tmdbButton;
    public ImageButton wikiButton;
    public ImageButton facebookButton;
    public ImageButton twitterButton;
    public ImageButton webButton;

    public RelativeLayout errorLayout;
    public TextView errorTextView;

    /**
     * Comes from an intent extra that defaults to true; while it is true, populateViews leaves the
     * original-title view untouched.
     */
    public boolean showOriginalTitle;
    public TextView originalTitleView;
    public TextView deTitleView;
    public TextView workingTitleView;
    public TextView metaView;
    public TextView modeView;
    public TextView modeValueView;
    public TextView typeView;
    public TextView numberView;

    /**
     * Stays null until the detail response parses; all link-button handlers dereference it.
     */
    public DetailProductionDataObject production;
    /**
     * Set by populateViews. A use*App flag is true only when the app-specific URL is non-empty and
     * ApplicationContext.canOpenUrl accepts it, which makes the matching button open that URL
     * instead of the web one.
     */
    public boolean useImdbApp, useWikiApp, useFacebookApp, useTwitterApp, tmdbAvailable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent receiveIntent = getIntent();
        // A missing extra falls back to ID 0, which is still sent to the server.
        Integer productionID = receiveIntent.getIntExtra("de.zaltano.synchron.PRODUCTION", 0);
        showOriginalTitle = receiveIntent.getBooleanExtra("de.zaltano.synchron.PRODUCTION_ORIGINAL", true);

        setContentView(R.layout.activity_detail_production);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);

        errorLayout = (RelativeLayout) findViewById(R.id.overlay_error_layout);
        errorTextView = (TextView) findViewById(R.id.overlay_error_text_view);

        originalTitleView = (TextView) findViewById(R.id.detail_prod_title_orig_text_view);
        deTitleView = (TextView) findViewById(R.id.detail_prod_title_de_text_view);
        workingTitleView = (TextView) findViewById(R.id.detail_prod_title_working_text_view);
        metaView = (TextView) findViewById(R.id.detail_prod_meta_text_view);
        modeView = (TextView) findViewById(R.id.detail_prod_mode_text_view);
        modeValueView = (TextView) findViewById(R.id.detail_prod_mode_value_text_view);
        typeView = (TextView) findViewById(R.id.detail_prod_type_text_view);
        numberView = (TextView) findViewById(R.id.detail_prod_number_text_view);

        fullscreenImageView = (ImageView) findViewById(R.id.fullscreen_production_image);
        fullscreenImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener stays attached to the view's animator, so it can also fire after a
                // later fade-in started from the production image. The alpha check hides the view
                // only when an animation really ended fully transparent.
                fullscreenImageView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (fullscreenImageView.getAlpha() == 0f) fullscreenImageView.setVisibility(View.GONE);
                    }
                });
            }
        });

        productionImageView = (ImageView) findViewById(R.id.detail_production_image_view);
        imageLoaded = false;

        productionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageLoaded) {
                    fullscreenImageView.setVisibility(View.VISIBLE);
                    fullscreenImageView.animate().alpha(1f);
                }
            }
        });

        imdbButton = (ImageButton) findViewById(R.id.detail_prod_imdb_image_button);
        imdbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // Relies on populateViews having set `production` and useImdbApp; the button's
                // enabled state is also set there.
                browserIntent.setData(Uri.parse(useImdbApp ? production.imdb_app : production.imdb));
                startActivity(browserIntent);
            }
        });

        tmdbButton = (ImageButton) findViewById(R.id.detail_prod_tmdb_image_button);
        tmdbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded by tmdbAvailable because production.tmdb is only built when the details
                // carried a TMDB id.
                if (tmdbAvailable) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(production.tmdb));
                    startActivity(browserIntent);
                }
            }
        });

        wikiButton = (ImageButton) findViewById(R.id.detail_prod_wiki_image_button);
        wikiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(useWikiApp ? production.wiki_app : production.wiki));
                startActivity(browserIntent);
            }
        });

        facebookButton = (ImageButton) findViewById(R.id.detail_prod_facebook_image_button);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(useFacebookApp ? production.facebook_app : production.facebook));
                startActivity(browserIntent);
            }
        });

        twitterButton = (ImageButton) findViewById(R.id.detail_prod_twitter_image_button);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(useTwitterApp ? production.twitter_app : production.twitter));
                startActivity(browserIntent);
            }
        });

        webButton = (ImageButton) findViewById(R.id.detail_prod_web_image_button);
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(production.web));
                startActivity(browserIntent);
            }
        });

        // Both detail callbacks call hideProgress first, so the overlay disappears whether the
        // request succeeds, fails or returns an error status.
        progressLayout.setVisibility(View.VISIBLE);

        // Retrofit runs the call in the background and, on Android, delivers the callbacks on the
        // main thread, which is why they can touch views directly.
        Utility.INSTANCE.createRestAPIObject(true).getDetailProduction(productionID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideProgress();

                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once. An IOException here, or malformed JSON,
                        // falls through to showError.
                        JSONObject userObject = new JSONObject(response.body().string());
                        production = DetailProductionDataObject.parseObjectFromJSON(userObject);

                        if (production.tmdbProductionId != null && !production.tmdbProductionId.equals("")) {
                            production.tmdb = "https://www.themoviedb.org/" + production.tmdbProductionId;

                            // The overlay is shown again for the poster request. populateViews
                            // below runs right after this request is enqueued, not after the
                            // poster arrives.
                            progressLayout.setVisibility(View.VISIBLE);

                            Utility.INSTANCE.createRestAPIObject(false).getMovieDetailsFromTmdb(production.tmdbProductionId).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    hideProgress();
                                    // A non-success TMDB response only hides the progress overlay;
                                    // the production image keeps its layout default and
                                    // imageLoaded stays false.
                                    if (response.isSuccessful()) {
                                        try {
                                            JSONObject userObject = new JSONObject(response.body().string());
                                            // A response without "poster_path" throws
                                            // JSONException, which is only logged, so no download
                                            // is started.
                                            String imageURL = de.zaltano.synchron.webservice.ServerConstants.imageURL() + "/t/p/w300/" + userObject.getString("poster_path");

                                            // A download failure is ignored, so the fullscreen
                                            // view stays unreachable. Success sets the same bitmap
                                            // on both image views before flagging it as loaded.
                                            ShutterbugManager.getSharedImageManager(DetailProductionActivity.this).download(imageURL, new ShutterbugManager.ShutterbugManagerListener() {
                                                @Override
                                                public void onImageFailure(ShutterbugManager ImageLoader, String filename) {}

                                                @Override
                                                public void onImageSuccess(ShutterbugManager ImageLoader, Bitmap bitmap, String filename) {
                                                    productionImageView.setImageBitmap(bitmap);
                                                    fullscreenImageView.setImageBitmap(bitmap);
                                                    imageLoaded = true;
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
                                    // A network failure of the poster request shows the same
                                    // generic error as a failed detail request, even though the
                                    // details may already be on screen.
                                    showError();
                                    t.printStackTrace();
                                }
                            });
                        }

                        // Runs after production.tmdb may have been set above, so populateViews
                        // sees the TMDB link without waiting for the poster.
                        populateViews(DetailProductionActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If parsing throws, `production` keeps its previous value and
                        // populateViews is skipped.
                        showError();
                    } catch (IOException e) {
                        e.printStackTrace();
                        showError();
                    }
                } else {
                    // For a 404, the error body is expected to be JSON with an integer "error".
                    // Only codes 901 to 999 produce a message; for example, 950 is shown, while
                    // 404 with error 100 shows nothing.
                    if (response.code() == 404) {
                        try {
                            JSONObject errObject = new JSONObject(response.errorBody().string());
                            int errCode = errObject.getInt("error");

                            if (errCode > 900 && errCode < 1000) {
                                Log.d("DetailProduction", "error code: " + errCode);
                                errorTextView.setText(ErrorMessages.getErrorMessage(errCode));
                                ApplicationContext.showLayoutTemporarily(errorLayout);
                            }
                        } catch (JSONException e) {
                            Log.e("DetailProduction", "error parsing JSON");
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other HTTP status shows the message for code 0.
                        Log.d("DetailProduction", "unknown error");
                        errorTextView.setText(ErrorMessages.getErrorMessage(0));
                        ApplicationContext.showLayoutTemporarily(errorLayout);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers transport failures such as no connection, where no HTTP status exists.
                t.printStackTrace();
                showError();
            }
        });
    }

    /**
     * Shared by both requests, so whichever callback finishes hides the overlay, even if the other
     * request is still running.
     */
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the message for code 999 and also hides the progress overlay, so callers need not call
     * hideProgress themselves.
     */
    public void showError() {
        hideProgress();
        Log.d("", "unknown error");
        errorTextView.setText(ErrorMessages.getErrorMessage(999));
        ApplicationContext.showLayoutTemporarily(errorLayout);
    }

    /**
     * Must run on the main thread with `production` already set. Each text view is overwritten
     * only when its field is non-null, so absent fields keep the layout's default text.
     */
    public static void populateViews(DetailProductionActivity activity) {
        // The original title is filled only when the intent explicitly passed false for
        // showOriginalTitle.
        if (activity.production.title_original != null && !activity.showOriginalTitle) activity.originalTitleView.setText(activity.production.title_original);
        if (activity.production.title_german != null) activity.deTitleView.setText(activity.production.title_german);
        if (activity.production.title_working != null) activity.workingTitleView.setText(activity.production.title_working);
        if (activity.production.production_meta != null) activity.metaView.setText(activity.production.production_meta);
        if (activity.production.production_nature != null) activity.modeValueView.setText(activity.production.production_nature);
        if (activity.production.production_type != null) activity.typeView.setText(activity.production.production_type);
        if (activity.production.no_internal != null) activity.numberView.setText(activity.production.no_internal);

        // icon depends on whether the production is a series
        if (activity.production.isSeries) activity.modeView.setCompoundDrawablesWithIntrinsicBounds(2131230997, 0, 0, 0);
        else activity.modeView.setCompoundDrawablesWithIntrinsicBounds(2131230976, 0, 0, 0);

        // For example, a non-empty imdb_app accepted by canOpenUrl sets useImdbApp, so the button
        // opens imdb_app. If imdb_app is empty but imdb is not, the button stays enabled and opens
        // the web URL. With both empty, the button is disabled.
        if (activity.production.imdb_app != null && !activity.production.imdb_app.equals("")) {
            activity.useImdbApp = ApplicationContext.canOpenUrl(activity.production.imdb_app);
        } else {
            activity.useImdbApp = false;
        }
        boolean button_enabled = activity.useImdbApp || (activity.production.imdb != null && !activity.production.imdb.equals(""));
        activity.imdbButton.setEnabled(button_enabled);

        // This line only ever sets tmdbAvailable to true. Without a TMDB link it keeps its initial
        // false and the TMDB button is disabled.
        if (activity.production.tmdb != null && !activity.production.tmdb.equals("")) activity.tmdbAvailable = true;
        activity.tmdbButton.setEnabled(activity.tmdbAvailable);

        // Same app-versus-web choice as for IMDb: the app URL wins only when it is non-empty and
        // openable.
        if (activity.production.wiki_app != null && !activity.production.wiki_app.equals("")) {
            activity.useWikiApp = ApplicationContext.canOpenUrl(activity.production.wiki_app);
        } else {
            activity.useWikiApp = false;
        }
        button_enabled = activity.useWikiApp || (activity.production.wiki != null && !activity.production.wiki.equals(""));
        activity.wikiButton.setEnabled(button_enabled);

        // Same rule for Facebook: a non-empty, openable facebook_app wins, otherwise the web URL
        // decides whether the button is enabled.
        if (activity.production.facebook_app != null && !activity.production.facebook_app.equals("")) {
            activity.useFacebookApp = ApplicationContext.canOpenUrl(activity.production.facebook_app);
        } else {
            activity.useFacebookApp = false;
        }
        button_enabled = activity.useFacebookApp || (activity.production.facebook != null && !activity.production.facebook.equals(""));
        activity.facebookButton.setEnabled(button_enabled);

        // Same rule for Twitter: a non-empty, openable twitter_app wins, otherwise the web URL
        // decides whether the button is enabled.
        if (activity.production.twitter_app != null && !activity.production.twitter_app.equals("")) {
            activity.useTwitterApp = ApplicationContext.canOpenUrl(activity.production.twitter_app);
        } else {
            activity.useTwitterApp = false;
        }
        button_enabled = activity.useTwitterApp || (activity.production.twitter != null && !activity.production.twitter.equals(""));
        activity.twitterButton.setEnabled(button_enabled);

        // The web link has no app variant, so only a non-empty web URL enables its button.
        button_enabled = (activity.production.web != null && !activity.production.web.equals(""));
        activity.webButton.setEnabled(button_enabled);
    }
}
