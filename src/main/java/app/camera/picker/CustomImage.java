/*
 * Describes one image in the picker: an optional Uri, a path string and a selection flag. Equality
 * compares all three fields, so the same image with a different selection flag is a different
 * value, and hashing mixes the same fields. The JSON keys differ from the field names: path is
 * written as name and selected as cover.
 */
package app.camera.picker;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class CustomImage {
    @SerializedName("uri")
    public Uri uri;
    @SerializedName("name")
    public String path;
    @SerializedName("cover")
    public boolean selected;

    // Mask bits are 1 uri, 2 path and 4 selected; a set bit replaces the passed value by its
    // default. The default of 7 gives null, "" and false.
    public CustomImage(Uri uri, String str, boolean selected, int i) {
        this.uri = (i & 1) != 0 ? null : uri;
        this.path = (i & 2) != 0 ? "" : str;
        // A set bit 4 forces false; otherwise the passed flag is kept.
        this.selected = (i & 4) == 0 && selected;
    }

    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CustomImage)) {
            return false;
        }

        CustomImage customCameraImageDataObject = (CustomImage) obj;

        if (!Intrinsics.areEqual(this.uri, customCameraImageDataObject.uri)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.path, customCameraImageDataObject.path)) {
            return false;
        }

        if (this.selected != customCameraImageDataObject.selected) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        Uri uri = this.uri;
        // Path must be non-null because it is dereferenced directly; a null uri contributes 0.
        int hashCode =
                ((uri == null ? 0 : uri.hashCode()) * 31) + this.path.hashCode();
        // A set flag adds 1 to the hash. The default image hashes to 0 (null uri, empty path,
        // unselected), and selecting it makes the hash 1.
        boolean isSelected = this.selected;
        if (isSelected) {
            isSelected = true;
        }

        return hashCode + (isSelected ? 1 : 0);
    }

    public CustomImage() {
        this(null, null, false, 7);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CustomImage(uri=");
        sb.append(this.uri);
        sb.append(", path=");
        sb.append(this.path);
        sb.append(", selected=");
        sb.append(this.selected);
        sb.append(')');
        return sb.toString();
    }
}
