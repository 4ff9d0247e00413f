/*
 * Callback that receives the name of a saved photo file, which may be null.
 */
package app.ui;

public interface SaveCallback {
    public void onPhotoSaved(String fileName);
}
