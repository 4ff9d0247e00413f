package app.camera.picker;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import ui.helpers.UiHelper;

/**
 * Gson maps the fields by the listed keys, so renaming a field keeps its JSON key.
 */
public final class CustomAlbum {
    @SerializedName("name")
    public String name;
    @SerializedName("cover")
    public String cover;
    @SerializedName("uri")
    public Uri uri;
    @SerializedName("images")
    public ArrayList<CustomImage> images;

    // Only the defaults selected by the mask are applied; the passed values are not used.
    public CustomAlbum(String str, String cover, Uri uri, ArrayList<CustomImage> arrayList, int i) {
        // Mask bits are 1 name, 2 cover, 4 uri and 8 images. The no-argument constructor passes
        // 15, which gives "", "", null and an empty list.
        str = (i & 1) != 0 ? "" : null;
        cover = (i & 2) != 0 ? "" : null;
        if ((i & 8) != 0) {
            arrayList = new ArrayList<>();
        } else {
            arrayList = null;
        }

        Intrinsics.e(str, "name");
        Intrinsics.e(cover, "cover");
        Intrinsics.e(arrayList, "images");
        int uriFlag = i & 4;

        this.name = str;
        this.cover = cover;
        this.uri = null;
        this.images = arrayList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CustomAlbum)) {
            return false;
        }

        CustomAlbum customCameraPhotoAlbumObject = (CustomAlbum) obj;

        if (!Intrinsics.areEqual(this.name, customCameraPhotoAlbumObject.name)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.cover, customCameraPhotoAlbumObject.cover)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.uri, customCameraPhotoAlbumObject.uri)) {
            return false;
        }

        // List equality is order-sensitive, so the same images in another order are not equal.
        if (!Intrinsics.areEqual(this.images, customCameraPhotoAlbumObject.images)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashing needs name, cover and images to be non-null. Only uri may be null, and it counts
        // as 0.
        int hashCode =
                ((this.name.hashCode() * 31) + this.cover.hashCode()) * 31;
        Uri uri = this.uri;

        return ((hashCode + (uri == null ? 0 : uri.hashCode())) * 31) + this.images.hashCode();
    }

    public CustomAlbum() {
        this(null, null, null, null, 15);
    }

    @Override
    public String toString() {
        StringBuilder sb = UiHelper.newStringBuilder("CustomAlbum(name=");
        sb.append(this.name);
        sb.append(", cover=");
        sb.append(this.cover);
        sb.append(", uri=");
        sb.append(this.uri);
        sb.append(", images=");
        sb.append(this.images);
        sb.append(')');
        return sb.toString();
    }
}
