/*
 * Handles the web response that carries a role's profile image path. It mirrors the poster flow:
 * it stores the path on the role and builds an image URL under "/t/p/w300/". When storage
 * permissions are granted, it downloads the image into the button through RoleImageLoadListener.
 * Network failures and unsuccessful responses only hide the loading indicator.
 */
package app.termine.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.ImageButton;

import de.zaltano.synchron.model.RoleDataObject;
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

public final class RoleImageCallback implements Callback<ResponseBody> {
    public final TermineEditActivity activity;

    public final RoleDataObject roleData;

    public final ImageButton button;

    public RoleImageCallback(TermineEditActivity activity, RoleDataObject roleData, ImageButton button) {
        this.activity = activity;
        this.roleData = roleData;
        this.button = button;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        activity.hideLoading();
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Hiding the indicator before checking the response means it clears on every reply,
        // successful or not.
        activity.hideLoading();

        if (response.isSuccessful()) {
            try {
                assert response.body() != null;
                String jsonData = response.body().string();
                JSONObject jsonResponse = new JSONObject(jsonData);

                // A missing key and a JSON null both give an empty path. The download URL then
                // ends in "/t/p/w300/" with no file name.
                String filePath = jsonResponse.isNull("profile_path") ? "" : jsonResponse.getString("profile_path");

                roleData.setTmdbFilePath(filePath);

                // For a profile_path of "p.png" the URL is imageURL() followed by
                // "/t/p/w300/p.png". The value is read back through the role's getter.
                final String imagePath = de.zaltano.synchron.webservice.ServerConstants.imageURL() + "/t/p/w300/" + roleData.getTmdbFilePath();

                // Both storage permissions must be granted, or no download is attempted and the
                // button keeps its image.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    ShutterbugManager.getSharedImageManager(activity).download(imagePath, new RoleImageLoadListener(button));

                }

            } catch (JSONException e) {
                // Parse and read errors come before setTmdbFilePath, so the role's stored path is
                // left untouched.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

}
