/*
 * Shows the device's images grouped into albums in a four-column grid, lets the user select
 * images, saves the selected images one after another and returns the saved names to the caller.
 * onCreate wires the views, reads the maximum count from the starting intent and requests storage
 * permissions. onResume builds the album list from MediaStore once read access is granted and
 * hands it to showImageGrid. ImageAdapter and its ImageViewHolder render either the albums or the
 * images of currentAlbum, and markSelected records each choice in selectedImagePaths and
 * selectedImageUris. The save menu item starts a chain in which processImage and onPhotoSaved
 * alternate until every selected URI has produced a name, after which the activity finishes with
 * RESULT_OK.
 */
package de.zaltano.synchron.utils.customElements;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.AutoSizeableTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.PhotoSaveTask;
import app.ui.SaveCallback;
import app.camera.picker.CustomAlbum;
import app.camera.picker.CustomImage;
import app.camera.picker.ImageCellClickHandler;
import app.camera.picker.ItemClickListener;
import app.camera.picker.SelectModeListener;

import de.zaltano.synchron.R;
import de.zaltano.synchron.webservice.Utility;

import com.squareup.picasso.Picasso;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activity in welcher ein Bild oder mehr aus der Gallerie ausgewählt werden kann (>= 1)
 *
 */
public final class CustomImagePickerActivity extends AppCompatActivity implements SaveCallback {
    /**
     * Index of the path that processImage removes, which is always the front of
     * selectedImagePaths.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * The same list instance is handed to every ImageAdapter, so it is refilled in place rather
     * than replaced.
     */
    public List<CustomAlbum> imageAlbums = new ArrayList<>();
    /**
     * ImageAdapter reads this whenever it is not in album mode, and it must be non-null then, or
     * getItemCount and onBindViewHolder throw.
     */
    public CustomAlbum currentAlbum;
    /**
     * markSelected appends to this list and to selectedImageUris together. While saving,
     * processImage removes only from this list and reads the URI list by position, so the two
     * lengths drift apart by the number of saves begun.
     */
    public List<String> selectedImagePaths = new ArrayList<>();
    public List<Uri> selectedImageUris = new ArrayList<>();
    /**
     * One name is added for each finished save, and the size of this list is also the index of the
     * next URI to save.
     */
    public List<String> imageNames = new ArrayList<>();
    /**
     * Taken from the intent extra INTENT_EXTRA_MAX_COUNT, or 0 if the extra is absent. In this
     * class it is only shown in the selection label.
     */
    public int maxCount;
    public ImageButton backToAlbum;
    public RelativeLayout progressLayout;
    public TextView selectionCountTextView;
    /**
     * Set when the first save starts. It keeps repeated taps on the menu item from starting a
     * second save chain.
     */
    private boolean saving;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image_picker);
        setTitle("Fotos");

        View relativeLayout = findViewById(R.id.progress_layout);
        progressLayout = (RelativeLayout) relativeLayout;

        View layout = findViewById(R.id.overlay_error_layout);
        RelativeLayout overlayLayout = (RelativeLayout) layout;

        View view = findViewById(R.id.overlay_error_text_view);
        TextView overlay = (TextView) view;

        View imageButtonView = findViewById(R.id.back_to_album_button);
        ImageButton imageButton =  (ImageButton) imageButtonView;
        this.backToAlbum = imageButton;
        // Hidden at start because the grid first lists albums.
        this.getBackToAlbum().setVisibility(View.GONE);

        this.getBackToAlbum().setOnClickListener(new SelectModeListener(this));

        Intent intent = getIntent();
        int defaultIntent = 0;
        this.maxCount = intent.getIntExtra("INTENT_EXTRA_MAX_COUNT", defaultIntent);

        View textView = findViewById(R.id.selection_count_text_view);
        TextView selectionCount = (TextView) textView;

        this.selectionCountTextView = selectionCount;
        // With the extra set to 5 and nothing selected, the label reads "0 von 5 Bildern
        // ausgewählt."; it is set only here.
        this.getSelectionCountTextView().setText(this.selectedImagePaths.size() + " von " + this.maxCount + " Bildern ausgewählt.");

        // Read access, together with write access if that is missing too, is requested with code 1.
        // Write access alone is requested with code 2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permission = new String[1];
            int size = 1;
            int index;
            for (index = 0; index < size; index++) {
                String p = Manifest.permission.READ_EXTERNAL_STORAGE;
                permission[index] = p;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            ActivityCompat.requestPermissions(this, permission, 1);

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permission = new String[1];
            int size = 1;
            int index;
            for (index = 0; index < size; index++) {
                String p = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permission[index] = p;
            }
            ActivityCompat.requestPermissions(this, permission, 2);

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading happens only while the album list is empty and read access is granted, so
        // returning to the activity does not query again. Running this in onResume lets loading
        // follow a grant given after onCreate.
        int maxSize = 1;
        if (this.imageAlbums.size() < maxSize && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            this.progressLayout.setVisibility(View.VISIBLE);

            // The row id in the fourth column is appended to the external images URI, giving each
            // image the content URI that is used for loading and saving.
            String[] projection = new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Files.FileColumns._ID};
            // Rows come sorted ascending by album display name, and the loop below walks them from
            // last to first.
            Cursor cursor = this.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            List<CustomAlbum> albums = new ArrayList<>();
            // Holds the bucket ids that already have an album entry and is only used for
            // membership checks.
            Set bucketIds = new HashSet();

            if (cursor != null && cursor.moveToLast()) {
                do {
                    long bucketId = cursor.getLong(cursor.getColumnIndex(projection[0]));
                    String album = cursor.getString(cursor.getColumnIndex(projection[1]));
                    String imagePath = cursor.getString(cursor.getColumnIndex(projection[2]));
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));

                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    uri = ContentUris.withAppendedId(uri, Long.parseLong(id));

                    // The first row of a bucket creates an album only if its file exists on disk.
                    // The bucket id is recorded only in that case, so a bucket whose first visited
                    // file is missing gets another try on its next row.
                    if (!bucketIds.contains(bucketId)) {
                        File photoFile = new File(imagePath);
                        boolean exists = photoFile.exists();
                        if (exists) {
                            int cover = 15;
                            // The image in this row becomes both the album cover, through its path
                            // and URI, and the album's first image.
                            CustomAlbum albumEntry = new CustomAlbum(null, null, null, null, cover);
                            albumEntry.setName(album);
                            albumEntry.setCover(imagePath);
                            albumEntry.setUri(uri);
                            ArrayList images = new ArrayList();
                            albumEntry.setImages(images);
                            albums.add(albumEntry);
                            bucketIds.add(bucketId);
                            boolean selected = false;
                            int def = 7;
                            CustomImage image = new CustomImage(null, null, selected, def);
                            image.setPath(imagePath);
                            image.setUri(uri);
                            albumEntry.getImages().add(image);
                        }
                    } else {
                        // Later rows of a known bucket join the most recently created album only
                        // when that album's name equals the row's album name. Other rows are
                        // skipped, and the files of added rows are not checked for existence.
                        if (((CustomAlbum) CollectionsKt.last(albums)).getName().equals(album)) {
                            boolean selected = false;
                            int value = 7;
                            CustomImage image = new CustomImage(null, null, selected, value);
                            image.setPath(imagePath);
                            image.setUri(uri);
                            ((CustomAlbum) CollectionsKt.last(albums)).getImages().add(image);
                        }
                    }

                } while (cursor.moveToPrevious());
            }

            // The cursor is closed even when moveToLast found no rows.
            if (cursor != null) {
                cursor.close();
            }
            // Clearing and refilling keeps the list instance that adapters hold.
            this.imageAlbums.clear();
            this.imageAlbums.addAll(albums);
            int only_albums = 1;
            // Mode 1 makes the adapter list albums, and any other value lists the images of
            // currentAlbum.
            this.showImageGrid(only_albums);

        }
    }


    public final ImageButton getBackToAlbum() {
        return this.backToAlbum;
    }

    public final TextView getSelectionCountTextView() {
        return this.selectionCountTextView;
    }

    /**
     * Zeigt das Bild-Gitter an
     *
     */
    public final void showImageGrid(int viewMode) {
        int spanCount = 4;
        View imagelistView = this.findViewById(R.id.image_list_recyclerView);
        RecyclerView imageList = (RecyclerView) imagelistView;

        // Four columns match the holder's sizing, in which each cell is a quarter of the screen
        // width.
        imageList.setLayoutManager(new GridLayoutManager(this, spanCount));
        // Each call creates a new adapter with empty selectedImages and selectedViews, so its
        // selection tracking is rebuilt from bindings. The activity's selection lists are kept.
        imageList.setAdapter(new ImageAdapter(this, this.imageAlbums, viewMode));
        // Hides the spinner shown by onResume or by the save action.
        this.progressLayout.setVisibility(View.GONE);
    }

    /**
     * Speichert das Bild unter {@code path} ab und entfernt den ersten Eintrag aus den selektierten Bildpfaden.
     *
     * @param path Pfad des zu speichernden Bildes
     */
    public final void processImage(String path) {
        File file = new File(path);
        // The URI is chosen by the number of names already returned, so with three selections the
        // calls use indexes 0, 1 and 2 in turn. The path argument does not choose the URI.
        Uri uri = this.selectedImageUris.get(this.imageNames.size());
        boolean updateImagePath = true;
        // The save is started with execute, with this activity passed along, and the chain resumes
        // in onPhotoSaved rather than here.
        new PhotoSaveTask(uri, this, 1, null, updateImagePath).execute(new String[]{""});
        int index = DEFAULT_INDEX;
        // Dropping the front path makes CollectionsKt.first in onPhotoSaved return the next image.
        // The removal throws if the list is empty.
        this.selectedImagePaths.remove(index);

    }

    /**
     * Callback Methode, welche beim Speichern des Bildes aufgerufen wird
     *
     */
    @Override
    public void onPhotoSaved(String imageName) {
        // A null name throws a NullPointerException before it is counted.
        Intrinsics.checkNotNull(imageName);
        this.imageNames.add(imageName);

        // With two selections, the first name makes 1 of 2, so processImage runs for the next
        // path. The second name makes 2 of 2, so the selections are cleared and the result is
        // sent.
        if (this.imageNames.size() == this.selectedImageUris.size()) {
            this.selectedImagePaths.clear();
            this.selectedImageUris.clear();
            Intent intent = new Intent();
            // The cast holds because imageNames is created as an ArrayList. The caller reads the
            // names under this key.
            intent.putStringArrayListExtra("de.zaltano.synchron.IMAGE_NAMES", (ArrayList<String>) this.imageNames);

            setResult(RESULT_OK, intent);
            this.finish();
        } else {
            this.processImage(CollectionsKt.first(this.selectedImagePaths));
        }

    }

    /**
     * Erstellt das Speichern Button in der oberen Menüleiste
     *
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is identified only by its title, which onOptionsItemSelected compares, so both
        // texts must change together.
        if (menu != null) {
            MenuItem sameSaveTitle = menu.add("Speichern");
            if (sameSaveTitle != null) {
                int icon = 2131230841;
                MenuItem setIcon = sameSaveTitle.setIcon(icon);
                if (setIcon != null) {
                    setIcon.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
        }
        return true;
    }

    /**
     * Callback für Button im Menü
     *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean matched = false;
        if (Intrinsics.areEqual(item.getTitle(), "Speichern")) {
            matched = true;
            // The spinner is shown before any branch. If a save is already running, it simply
            // stays visible.
            this.progressLayout.setVisibility(View.VISIBLE);

            // If there are selections and no save is running, the chain starts with the first
            // path. Without selections, the activity finishes without calling setResult, so the
            // caller receives the default RESULT_CANCELED.
            if (this.selectedImagePaths.size() > 0) {
                if (!this.saving) {
                    this.saving = true;
                    this.processImage(CollectionsKt.first(this.selectedImagePaths));
                }
            } else if (!this.saving) {
                this.finish();
            }

        }
        // Returning false for other items leaves them to the framework's default handling.
        return matched;
    }


    /**
     * viewMode 1 shows the album list passed in. Any other mode shows the images of the host
     * activity's currentAlbum, so in that mode the context must be a CustomImagePickerActivity.
     * selectedImages and selectedViews belong to this adapter and are shared with every holder it
     * creates.
     */
    public static final class ImageAdapter extends RecyclerView.Adapter {
        public final Context context;
        public final List<CustomAlbum> albums;
        public Integer viewMode;
        public List<String> selectedImages;
        public List<View> selectedViews;

        /**
         * Erstellt einen markierten Rahmen um das Bild
         *
         */
        public static final void markSelected(ImageAdapter adapter, String imagePath, Uri imageUri, View itemView, Context context) {
            // The path goes into the adapter list only when non-null. In the activity branch
            // below, a null path throws after the view has already been styled.
            if (imagePath != null) {
                adapter.selectedImages.add(imagePath);
            }

            adapter.selectedViews.add(itemView);
            // Shows the tinted number badge and gives the cell the selection border.
            View selectedNumberFrameView = itemView.findViewById(R.id.background_selected_number);
            selectedNumberFrameView.setBackgroundColor(Color.parseColor("#99CEDF"));
            selectedNumberFrameView.setVisibility(View.VISIBLE);
            View selectedNumberView = itemView.findViewById(R.id.selected_number_textview);
            TextView selectedNumberTextView = (TextView) selectedNumberView;
            selectedNumberTextView.setVisibility(View.VISIBLE);
            View cellImageView = itemView.findViewById(R.id.cell_image_view);
            cellImageView.setBackground(Utility.INSTANCE.createBorder());
            // The choice is recorded for saving only when the context is the picker activity. The
            // path and URI are appended together to keep their indexes aligned, and the badge
            // shows the new count, for example "3" for the third selection.
            if (context instanceof CustomImagePickerActivity) {
                CustomImagePickerActivity activity = (CustomImagePickerActivity) context;
                List<String> selectedPaths = activity.selectedImagePaths;
                Intrinsics.checkNotNull(imagePath);
                selectedPaths.add(imagePath);
                activity.selectedImageUris.add(imageUri);
                selectedNumberTextView.setText(String.valueOf(activity.selectedImagePaths.size()));
            }
        }

        @Override
        public int getItemCount() {
            int normalSize = 1;
            int size;
            // Only mode 1 counts albums, while a null or any other mode counts the images of
            // currentAlbum.
            if (this.viewMode != null && this.viewMode == normalSize) {
                size = this.albums.size();
            } else {
                CustomImagePickerActivity activity = (CustomImagePickerActivity) this.context;
                CustomAlbum album = activity.currentAlbum;
                Intrinsics.checkNotNull(album);
                size = album.getImages().size();
            }

            return size;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            Object albumOrImage;
            // A null mode or any value other than 1 binds images, matching getItemCount.
            if (this.viewMode == null || this.viewMode != 1) {
                CustomAlbum album = ((CustomImagePickerActivity) this.context).currentAlbum;
                Intrinsics.checkNotNull(album);
                albumOrImage = album.getImages().get(position);
            } else {
                albumOrImage = this.albums.get(position);
            }
            imageHolder.bind(albumOrImage);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.image_cell_layout, parent, false);
            Context parentContext = parent.getContext();
            List<View> selectedViews = this.selectedViews;
            List<String> selectedImages = this.selectedImages;
            // The holder shares the adapter's lists, so a selection recorded by either one is seen
            // by both.
            ImageAdapter.ImageViewHolder holder = new ImageAdapter.ImageViewHolder(view, parentContext, selectedViews, selectedImages);
            ImageCellClickHandler clickEvent = new ImageCellClickHandler(parent, this, view);
            view.setOnClickListener(new ItemClickListener(clickEvent, holder));
            return holder;
        }

        public ImageAdapter(Context context, List<CustomAlbum> imageList, Integer viewMode) {
            this.context = context;
            this.albums = imageList;
            this.viewMode = viewMode;

            this.selectedImages = new ArrayList<>();
            this.selectedViews = new ArrayList<>();
        }

        public final static class ImageViewHolder extends RecyclerView.ViewHolder {
            public List<View> selectedViews;
            public List<String> selectedImages;
            public final Context context;

            public final void bind(Object albumOrImage) {
                View cellImageView = this.itemView.findViewById(R.id.cell_image_view);
                ImageView cell = (ImageView) cellImageView;
                View albumNameView = this.itemView.findViewById(R.id.album_name_text_view);
                TextView albumNameTextView = (TextView) albumNameView;
                Context applicationContext = this.context.getApplicationContext();
                int maxSize = 4;
                // The edge is the screen width divided by four; for example, a screen 1080 px wide
                // gives 270 px square cells, matching the four grid columns.
                int edgeSize = applicationContext.getResources().getDisplayMetrics().widthPixels / maxSize;
                cell.getLayoutParams().height = edgeSize;
                cell.getLayoutParams().width = edgeSize;
                cell.requestLayout();
                if (albumOrImage instanceof CustomAlbum) {
                    CustomAlbum album = (CustomAlbum) albumOrImage;
                    albumNameTextView.setText(album.getName());
                    int marginSpacing = 3;

                    // From API 27 TextView supports auto-size directly, and older versions go
                    // through AutoSizeableTextView. The range is 5 to 17 dp in steps of 1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        albumNameTextView.setAutoSizeTextTypeUniformWithConfiguration(5, 17, 1, TypedValue.COMPLEX_UNIT_DIP);
                    } else if (albumNameTextView instanceof AutoSizeableTextView) {
                        ((AutoSizeableTextView) albumNameTextView).setAutoSizeTextTypeUniformWithConfiguration(5, 17, 1, TypedValue.COMPLEX_UNIT_DIP);
                    }

                    Uri uri = album.getUri();
                    // Picasso scales the image to the cell size and crops it to fill the cell.
                    Picasso.get().load(uri).fit().centerCrop().into(cell, null);
                    // Album cells get a rounded outline with radius 3 and a 2 px stroke in the
                    // same colour as the selection badge.
                    GradientDrawable border = new GradientDrawable();
                    border.setColor(Color.TRANSPARENT);
                    border.setCornerRadius((float) marginSpacing);
                    int borderSize = 2;

                    border.setStroke(borderSize, Color.parseColor("#99CEDF"));
                    cell.setBackground(border);

                } else {
                    CustomImage image = (CustomImage) albumOrImage;
                    // Image cells hide the album label.
                    albumNameTextView.setVisibility(View.GONE);

                    // Binding an image already marked selected reapplies the selection look. Both
                    // lists are checked first, so each view and each path is added only once.
                    if (image.getSelected() && !this.selectedViews.contains(this.itemView) && !this.selectedImages.contains(image.getPath())) {
                        this.selectedViews.add(this.itemView);
                        String imagePath = image.getPath();
                        this.selectedImages.add(imagePath);
                        cell.setBackground(Utility.INSTANCE.createBorder());
                        View selectedNumberFrameView = this.itemView.findViewById(R.id.background_selected_number);
                        selectedNumberFrameView.setBackgroundColor(Color.parseColor("#99CEDF"));
                        selectedNumberFrameView.setVisibility(View.VISIBLE);
                        View selectedNumberView = this.itemView.findViewById(R.id.selected_number_textview);
                        TextView selectedNumberTextView = (TextView) selectedNumberView;
                        selectedNumberTextView.setVisibility(View.VISIBLE);
                        CustomImagePickerActivity activity = (CustomImagePickerActivity) this.context;
                        // The badge counts down in bind order. With 3 selected paths in the
                        // activity and fresh adapter lists, the first selected image bound shows 3
                        // - 1 + 1 = 3, the second shows 3 - 2 + 1 = 2, and the third shows 1.
                        int selectedNumberIndex = activity.selectedImagePaths.size() - this.selectedImages.size() + 1;
                        String selectedNumber = String.valueOf(selectedNumberIndex);
                        selectedNumberTextView.setText(selectedNumber);
                    }
                    Uri uri = image.getUri();
                    Picasso.get().load(uri).fit().centerCrop().into(cell, null);
                }
            }

            public ImageViewHolder(View itemView, Context context, List<View> selectedViews, List<String> selectedImages) {
                super(itemView);
                this.selectedViews = selectedViews;
                this.selectedImages = selectedImages;
                this.context = context;
            }

        }

        /**
         * Every position gets its own view type, and RecyclerView reuses holders only within a
         * type. A holder therefore stays with one position, and its selection styling does not
         * carry over to another cell.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }
}
