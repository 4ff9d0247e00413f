/*
 * Collects salary report photos, either shot with the Camera API into a SurfaceView preview or
 * picked from the gallery, and shows them in a horizontal strip. Button clicks go to listener
 * classes that each receive this activity and work on its public fields. The surface callbacks
 * open and release the camera. A gallery result is copied by PhotoSaveTask, which is given this
 * activity as its SaveCallback, and onPhotoSaved appends the new photo to selectedPhotos, which
 * the strip adapter reads directly. markSelected shows a tapped thumbnail in the zoomable preview;
 * showCameraControls returns to shooting.
 */
package de.zaltano.synchron.utils.customElements;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.picker.CancelPickerListener;
import app.camera.picker.ClearSelectionListener;
import app.camera.picker.ClosePreviewListener;
import app.camera.picker.ConfirmPhotosListener;
import app.camera.picker.DeletePhotoListener;
import app.camera.picker.FlashToggleListener;
import app.camera.picker.OpenGalleryListener;
import app.camera.picker.ShowPreviewListener;
import app.camera.picker.TakePictureListener;
import app.camera.picker.UploadPhotoListener;
import app.ui.PhotoSaveTask;
import app.ui.SaveCallback;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.SalaryReportPhotoDataObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes salary report photos with the camera or picks them from the gallery. The photos go to
 * getExternalFilesDir()/reportphotos and are returned as the IMAGES extra.
 */
public class CustomCameraActivity extends AppCompatActivity implements SaveCallback, SurfaceHolder.Callback {
    /**
     * Means that no photo in the strip is selected.
     */
    public static final int NO_INDEX = -1;

    /**
     * The photos shown in the strip, in order, starting with any passed in through IMAGES; the
     * adapter reads this list on every bind.
     */
    public ArrayList<SalaryReportPhotoDataObject> selectedPhotos = new ArrayList<>();
    public ArrayList<SalaryReportPhotoDataObject> loadedPhotos = new ArrayList<>();
    /**
     * Only photos added during this visit; each one is also in selectedPhotos as the same object.
     */
    public ArrayList<SalaryReportPhotoDataObject> newPhotos = new ArrayList<>();
    public int selectedIndex = NO_INDEX;
    public View selectedImageView;
    public RelativeLayout previewLayout;
    public SubsamplingScaleImageView previewImageView;
    public ImageButton folderButton, pictureButton, deleteButton, takePictureButton, flashButton;
    public Camera camera;
    public String photoPath;
    public Uri imageUri;
    public Bitmap bitmap;
    public String defaultImageName;
    public PhotoAdapter photoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);
        // Without the extra the list starts empty; getParcelableArrayListExtra would return null,
        // which addAll cannot take.
        if (getIntent().hasExtra("de.zaltano.synchron.IMAGES")) {
            selectedPhotos.addAll(getIntent().<SalaryReportPhotoDataObject>getParcelableArrayListExtra("de.zaltano.synchron.IMAGES"));
        }
        previewLayout = (RelativeLayout) findViewById(R.id.custom_camera_preview_layout);
        previewImageView = (SubsamplingScaleImageView) findViewById(R.id.custom_camera_preview_image);
        folderButton = (ImageButton) findViewById(R.id.custom_camera_folder_button);
        pictureButton = (ImageButton) findViewById(R.id.custom_camera_picture_button);
        deleteButton = (ImageButton) findViewById(R.id.custom_camera_delete_button);
        takePictureButton = (ImageButton) findViewById(R.id.custom_camera_take_picture_button);
        flashButton = (ImageButton) findViewById(R.id.custom_camera_flash_button);
        folderButton.setOnClickListener(new OpenGalleryListener(this));
        pictureButton.setOnClickListener(new ClearSelectionListener(this));
        deleteButton.setOnClickListener(new DeletePhotoListener(this));
        takePictureButton.setOnClickListener(new TakePictureListener(this));
        flashButton.setOnClickListener(new FlashToggleListener(this));
        findViewById(R.id.custom_camera_upload_button).setOnClickListener(new UploadPhotoListener(this));
        findViewById(R.id.custom_camera_close_preview_button).setOnClickListener(new ClosePreviewListener(this));
        findViewById(R.id.custom_camera_cancel_button).setOnClickListener(new CancelPickerListener(this));
        findViewById(R.id.custom_camera_confirm_button).setOnClickListener(new ConfirmPhotosListener(this));
        ((SurfaceView) findViewById(R.id.custom_camera_surface)).getHolder().addCallback(this);

        RecyclerView grid = (RecyclerView) findViewById(R.id.custom_camera_photo_grid);
        grid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new PhotoAdapter(this);
        grid.setAdapter(photoAdapter);
        // The activity starts in shooting mode with the preview area hidden.
        previewLayout.setVisibility(View.INVISIBLE);
        showCameraControls();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open with no argument opens the first back-facing camera and returns null
            // when there is none, hence the check.
            camera = Camera.open();
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, "Die Kamera ist nicht verfügbar.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here frees the device once the surface goes away. Resetting to null lets the
        // next surfaceCreated open it again and keeps it from being released twice.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request 1: a picture chosen in the gallery is copied into the photo folder
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The copying runs in PhotoSaveTask, which receives this activity as its SaveCallback,
            // the interface whose onPhotoSaved adds the new file.
            new PhotoSaveTask(data.getData(), this, 1, null, false).execute((String) null);
        }
    }

    @Override
    public void onPhotoSaved(String fileName) {
        SalaryReportPhotoDataObject photo = new SalaryReportPhotoDataObject();
        // A negative id marks a photo the server does not know yet.
        photo.setSalaryReportPhotoId(-1);
        photo.setFilename(fileName);
        // Added to both lists so the strip shows it and it can still be told apart from the photos
        // passed in.
        selectedPhotos.add(photo);
        newPhotos.add(photo);
        refreshPhotoGrid();
    }

    public void setMSelectedImageView(View view) {
        selectedImageView = view;
    }

    /** Back to taking pictures: the selected photo's preview and buttons are hidden. */
    public void showCameraControls() {
        // Hides the preview and the containers of the picture and delete buttons and shows the
        // gallery and shutter containers; only the parents' visibility changes.
        previewImageView.setVisibility(View.INVISIBLE);
        ((View) pictureButton.getParent()).setVisibility(View.INVISIBLE);
        ((View) deleteButton.getParent()).setVisibility(View.INVISIBLE);
        ((View) folderButton.getParent()).setVisibility(View.VISIBLE);
        ((View) takePictureButton.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the whole strip, which also redraws the selection borders from selectedIndex.
     */
    public void refreshPhotoGrid() {
        photoAdapter.notifyDataSetChanged();
    }

    public static class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        public final CustomCameraActivity activity;

        public PhotoAdapter(CustomCameraActivity activity) {
            this.activity = activity;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(activity, LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_custom_camera_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            SalaryReportPhotoDataObject photo = activity.selectedPhotos.get(position);
            // Files are read from getExternalFilesDir(null)/reportphotos under the photo's file
            // name. A null name becomes the text null, and a missing or undecodable file gives a
            // null bitmap and an empty thumbnail.
            File file = new File(activity.getExternalFilesDir(null) + File.separator + "reportphotos", String.valueOf(photo.getFilename()));
            Bitmap thumbnail = BitmapFactory.decodeFile(file.getAbsolutePath());
            ((ImageView) holder.itemView.findViewById(R.id.custom_camera_image)).setImageBitmap(thumbnail);
            RelativeLayout border = (RelativeLayout) holder.itemView.findViewById(R.id.custom_camera_image_border);
            // The border is set on every bind, so a recycled view loses the blue frame of the row
            // it showed before; 0 is transparent.
            border.setBackgroundColor(position == activity.selectedIndex ? Color.BLUE : 0);
            // The listener receives the holder, the border and the decoded thumbnail.
            holder.itemView.setOnClickListener(new ShowPreviewListener(activity, holder, border, thumbnail));
        }

        @Override
        public int getItemCount() {
            return activity.selectedPhotos.size();
        }

        public static class PhotoViewHolder extends RecyclerView.ViewHolder {
            public final Context context;
            public final CustomCameraActivity activity;

            public PhotoViewHolder(CustomCameraActivity activity, View itemView) {
                super(itemView);
                this.activity = activity;
                // The holder's context is the activity itself, not the context of the inflated
                // view.
                this.context = activity;
            }

            /** Frames the photo, remembers it as the selected one and shows it large. */
            public void markSelected(RelativeLayout imageBorder, Context context, Bitmap bitmap) {
                imageBorder.setBackgroundColor(Color.BLUE);
                activity.setMSelectedImageView(itemView);
                // getAdapterPosition gives -1 while the holder is not bound to a position, the
                // same value as NO_INDEX.
                activity.selectedIndex = getAdapterPosition();
                // A null bitmap leaves the preview showing whatever image it had before.
                if (bitmap != null) {
                    activity.previewImageView.setImage(ImageSource.bitmap(bitmap));
                }
            }
        }
    }
}
