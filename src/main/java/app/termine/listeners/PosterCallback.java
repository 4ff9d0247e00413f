/*
 * Handles the web response that carries a production's poster path. On success it stores the path
 * on the production and builds an image URL under "/t/p/w300/" from it. When storage permissions
 * are granted, it downloads that image into the given button through PosterLoadListener. Network
 * failures and unsuccessful responses only hide the loading indicator and print or drop the error.
 */
package app.termine.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.ImageButton;

import de.zaltano.synchron.model.ProductionDataObject;
import de.zaltano.synchron.termine.TermineEditActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.core.content.ContextCompat;

import com.applidium.shutterbug.utils.ShutterbugManager;
import okhttp3.ResponseBody;

public final class PosterCallback implements Callback<ResponseBody> {
    public final TermineEditActivity activity;

    public final ProductionDataObject productionData;

    public final ImageButton button;

    public PosterCallback(TermineEditActivity activity, ProductionDataObject productionData, ImageButton button) {
        this.activity = activity;
        this.productionData = productionData;
        this.button = button;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        activity.hideLoading();
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The loading indicator is hidden first, so it clears whether or not the body can be read
        // or parsed.
        activity.hideLoading();

        if (response.isSuccessful()) {
            try {
                assert response.body() != null;
                String jsonData = response.body().string();
                JSONObject jsonResponse = new JSONObject(jsonData);

                // isNull is true both for a missing key and for a JSON null. Either case stores an
                // empty string, which leaves the URL ending in "/t/p/w300/" with no file name.
                String filePath = jsonResponse.isNull("poster_path") ? "" : jsonResponse.getString("poster_path");

                productionData.setTmdbFilePath(filePath);

                // For a poster_path of "x.jpg" the URL is imageURL() followed by
                // "/t/p/w300/x.jpg". The path is read back from the production, not from the local
                // variable.
                final String imagePath = de.zaltano.synchron.webservice.ServerConstants.imageURL() + "/t/p/w300/" + productionData.getTmdbFilePath();

                // Unless both read and write storage permission are granted, no download starts
                // and the button keeps its current image.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    ShutterbugManager.getSharedImageManager(activity).download(imagePath, new PosterLoadListener(button));

                }

            } catch (JSONException e) {
                // A read or parse error happens before setTmdbFilePath, so the production's stored
                // path stays unchanged.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

}
