/*
 * Two tests drive the salary report's camera screen, and both reach it through open(). open()
 * creates an account, a company and one May 2025 salary report on the backend, logs in, and walks
 * the accounting menu, company list, year page and report group to the photo button. It then fires
 * the preview surface's callbacks so the screen opens its camera. The group activity comes back
 * through a one-element array, so the second test can check the saved report after the camera
 * screen returns. tap(), row() and text() find a visible text by exact match, climb to its list
 * row and click that row the way the list expects.
 */
package de.zaltano.synchron.utils.customElements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DateFormatSymbols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.accounting.ui.AccountingFragment;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportCompanyListActivity;
import de.zaltano.synchron.buchhaltung.InvoiceSalaryReportYearPageViewActivity;
import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportGroupActivity;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.statistiken.Steps;
import testing.Program;

/** The camera screen from a salary report's photo button: two pictures taken (flash cycled), one deleted, the rest handed back and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CameraTest
{
    @Test
    public void aPictureIsTakenWithFlashThenDiscardedAndTheScreenLeftEmpty() throws Exception
    {
        // One slot that open() fills with the report group activity, because open() already
        // returns the camera screen.
        SalaryReportGroupActivity[] group = new SalaryReportGroupActivity[1];
        CustomCameraActivity camera = open("camera-discard@example.org", group);
        // Each click moves the flash to the next mode: off, then on, then auto. The starting mode
        // is not asserted.
        camera.flashButton.performClick();
        assertEquals("off", camera.camera.getParameters().getFlashMode());
        camera.flashButton.performClick();
        assertEquals("on", camera.camera.getParameters().getFlashMode());
        camera.flashButton.performClick();
        assertEquals("auto", camera.camera.getParameters().getFlashMode());
        // A shot opens the preview layer and hides the bar holding the folder button. Closing the
        // preview reverses both, and nothing is added to selectedPhotos.
        camera.takePictureButton.performClick();
        assertEquals(View.VISIBLE, camera.previewLayout.getVisibility());
        assertEquals(View.INVISIBLE, ((View) camera.folderButton.getParent()).getVisibility());
        camera.findViewById(R.id.custom_camera_close_preview_button).performClick();
        assertEquals(View.INVISIBLE, camera.previewLayout.getVisibility());
        assertEquals(View.VISIBLE, ((View) camera.folderButton.getParent()).getVisibility());

        camera.folderButton.performClick();
        android.content.Intent gallery = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        camera.findViewById(R.id.custom_camera_cancel_button).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertTrue(camera.selectedPhotos.isEmpty());
    }

    @Test
    public void picturesOfASalaryReportAreTakenDeletedAndSaved() throws Exception
    {
        SalaryReportGroupActivity[] groups = new SalaryReportGroupActivity[1];
        CustomCameraActivity camera = open("camera-save@example.org", groups);
        SalaryReportGroupActivity group = groups[0];
        // Each round takes a shot, accepts it, and waits until the list has grown by one, so the
        // next shot starts only after the last one is stored. n is a per-round copy of i + 1,
        // because the lambda cannot capture the changing i.
        for (int i = 0; i < 2; i++)
        {
            camera.takePictureButton.performClick();
            camera.findViewById(R.id.custom_camera_upload_button).performClick();
            int n = i + 1;
            Program.waitFor(() -> camera.selectedPhotos.size() == n);
        }
        RecyclerView grid = camera.findViewById(R.id.custom_camera_photo_grid);
        Program.waitFor(() -> grid.getChildCount() == 2);
        // The first grid cell is selected before deleting. The neutral button confirms in the
        // dialog, and idle() lets the removal run before the count is checked.
        grid.getChildAt(0).performClick();
        camera.deleteButton.performClick();
        AlertDialog ask = (AlertDialog) Steps.dialog();
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Program.idle();
        assertEquals(1, camera.selectedPhotos.size());
        String kept = camera.selectedPhotos.get(0).getFilename();
        // The surviving shot must exist as a non-empty file under reportphotos in the app's
        // external files folder.
        assertTrue(new File(camera.getExternalFilesDir(null), "reportphotos/" + kept).length() > 0);
        camera.findViewById(R.id.custom_camera_confirm_button).performClick();
        Steps.back(group, camera);

        // The report is read back until it holds exactly one photo, whose filename must match the
        // one left on the camera screen.
        Program.waitFor(() -> group.getSalaryReport().getPhotos().size() == 1);
        assertEquals(kept, group.getSalaryReport().getPhotos().get(0).getFilename());
    }

    /** A new account with one salary report; accounting, its company, year and month, the report group, the report's photo button. */
    static CustomCameraActivity open(String user, SalaryReportGroupActivity[] group) throws Exception
    {
        Steps.account(user);
        int company = Steps.company("Foto Synchron");
        // The report is dated 2025-05-12, which places it under May 2025. That is why the walk
        // below opens month index 4 and then the "20250501" row.
        Program.send(user, Steps.PW, "/api/v30/salary_reports", "{\"company_id\":" + company + ",\"date\":\"2025-05-12 00:00:00\",\"title\":\"GS Mai\",\"counter\":1,\"amount_salary_report\":120.5}");
        SynchronMainActivity main = Program.login(user, Steps.PW, SynchronMainActivity.class);
        AccountingFragment menu = (AccountingFragment) Steps.drawer(main, 1, AccountingFragment.class);
        menu.getView().findViewById(R.id.accouting_salary_report_layout).performClick();
        InvoiceSalaryReportCompanyListActivity companies = Program.follow(main, InvoiceSalaryReportCompanyListActivity.class);
        tap(companies, "Foto Synchron");
        InvoiceSalaryReportYearPageViewActivity years = Program.follow(companies, InvoiceSalaryReportYearPageViewActivity.class);
        // DateFormatSymbols months are zero-based, so index 4 is May in the default locale, which
        // is the same locale the app uses for its labels.
        tap(years, new DateFormatSymbols().getMonths()[4]);
        tap(years, "20250501");
        group[0] = Program.follow(years, SalaryReportGroupActivity.class);
        // The group screen may fill its layout after setup, so the test polls for the button
        // instead of clicking at once.
        Program.waitFor(() -> group[0].findViewById(R.id.add_photos_image_button) != null);
        group[0].findViewById(R.id.add_photos_image_button).performClick();
        CustomCameraActivity camera = Program.follow(group[0], CustomCameraActivity.class);
        // The device makes the preview surface once the screen is up.
        android.view.SurfaceView surface = camera.findViewById(R.id.custom_camera_surface);
        // Robolectric never creates the surface by itself. Calling surfaceCreated on every
        // registered callback is what makes the screen open its camera, and the assert below
        // checks that it did.
        for (android.view.SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        assertTrue(camera.camera != null);
        return camera;
    }

    /**
     * Waits for the row, then clicks it. Rows of an AbsListView go through performItemClick with
     * their position and id, so the list's item listener fires; a plain click on the row would not
     * reach it. RecyclerView rows get an ordinary click. idle() lets the resulting work run.
     */
    static void tap(android.app.Activity a, String text)
    {
        Program.waitFor(() -> row(a.getWindow().getDecorView(), text) != null);
        View row = row(a.getWindow().getDecorView(), text);
        if (row.getParent() instanceof AbsListView)
        {
            AbsListView list = (AbsListView) row.getParent();
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        }
        else row.performClick();
        Program.idle();
    }

    /** The innermost list row that shows the text. */
    static View row(View root, String text)
    {
        View v = text(root, text);
        // Climbs until the parent is an AbsListView or RecyclerView, so the result is the row
        // itself. If no such ancestor exists the walk ends at the root and returns null, and tap()
        // then keeps waiting until its limit.
        while (v != null && !(v.getParent() instanceof AbsListView || v.getParent() instanceof RecyclerView))
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    /**
     * Depth-first search in child order that returns the first visible TextView whose whole text
     * equals the string. Any view that is not VISIBLE cuts off its whole subtree, so hidden
     * duplicates are never matched.
     */
    static View text(View root, String text)
    {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++)
        {
            View found = text(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
