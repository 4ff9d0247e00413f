/*
 * Holds one photo album for the picker as a plain value: a name, a cover string, an optional Uri
 * and a list of CustomImage entries, with JSON names given for Gson. Equality and hashing cover
 * all four fields, so two albums with the same images in the same order compare equal. The masked
 * constructor supplies defaults for any field whose bit is set.
 */
package app.camera.picker;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CustomAlbum {
    @SerializedName("name")
    public String name;
    @SerializedName("cover")
    public String cover;
    @SerializedName("uri")
    public Uri uri;
    @SerializedName("images")
    public ArrayList<CustomImage> images;

    // Mask bits are 1 name, 2 cover, 4 uri and 8 images; a set bit replaces the passed value by
    // its default. The no-argument constructor passes 15, which gives "", "", null and an empty list.
    public CustomAlbum(String str, String cover, Uri uri, ArrayList<CustomImage> arrayList, int i) {
        this.name = (i & 1) != 0 ? "" : str;
        this.cover = (i & 2) != 0 ? "" : cover;
        this.uri = (i & 4) != 0 ? null : uri;
        this.images = (i & 8) != 0 ? new ArrayList<>() : arrayList;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    public ArrayList<CustomImage> getImages() { return images; }
    public void setImages(ArrayList<CustomImage> images) { this.images = images; }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CustomAlbum)) {
            return false;
        }

        CustomAlbum customCameraPhotoAlbumObject = (CustomAlbum) obj;

        // Intrinsics.areEqual treats two nulls as equal, so a null field matches only another
        // null.
        if (!Intrinsics.areEqual(this.name, customCameraPhotoAlbumObject.name)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.cover, customCameraPhotoAlbumObject.cover)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.uri, customCameraPhotoAlbumObject.uri)) {
            return false;
        }

        // List equality compares the images element by element, in order, using
        // CustomImage.equals.
        if (!Intrinsics.areEqual(this.images, customCameraPhotoAlbumObject.images)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Name, cover and images must be non-null here because they are dereferenced directly;
        // only uri has a null case, which counts as 0.
        int hashCode =
                ((this.name.hashCode() * 31) + this.cover.hashCode()) * 31;
        Uri uri = this.uri;

        // Worked example for the default album: the empty name and cover each hash to 0 and uri
        // adds 0, so everything before images is 0; an empty ArrayList hashes to 1, giving a total
        // of 1.
        return ((hashCode + (uri == null ? 0 : uri.hashCode())) * 31) + this.images.hashCode();
    }

    public CustomAlbum() {
        this(null, null, null, null, 15);
    }

    @Override
    public String toString() {
        // For the default album this yields CustomAlbum(name=, cover=, uri=null, images=[]).
        StringBuilder sb = new StringBuilder("CustomAlbum(name=");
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
