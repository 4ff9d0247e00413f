/*
 * Callback that reports a single flagged or unflagged state as a boolean.
 */
package app.ui;

public interface FlagCallback {
    public void onFlag(boolean flagged);
}
