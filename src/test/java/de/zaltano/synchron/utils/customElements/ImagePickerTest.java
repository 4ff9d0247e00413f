/*
 * Builds four one-colour JPEGs in the test media store: three in album "Urlaub" and one in
 * "Studio". It grants the storage permissions and starts the picker with an extra limiting it to
 * two images. The album grid, then the grid of an album's images, share the one RecyclerView, so
 * the test tells the views apart by child count (2 albums, then 3 images). A selection survives
 * the trip back to the albums. Saving via the "Speichern" menu item finishes the picker with
 * RESULT_OK and a list of file names, whose files under dispophotos are read back to check their
 * scaled sizes.
 */
package de.zaltano.synchron.utils.customElements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zaltano.synchron.R;
import de.zaltano.synchron.statistiken.Steps;
import de.zaltano.synchron.termine.Jobs;
import testing.Media;
import testing.Program;

/** The gallery picker, started as an outside caller would: albums, an album's images, two chosen (a third refused), saved and named in the result. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest
{
    @Test
    public void twoImagesOfAnAlbumArePickedAndSaved() throws Exception
    {
        Media.install();
        // The sizes differ in shape (landscape, portrait, square), so each saved file's dimensions
        // show which source it came from.
        Media.image("Urlaub", "a.jpg", 64, 48, 0xff0000);
        Media.image("Urlaub", "b.jpg", 48, 64, 0x00ff00);
        Media.image("Urlaub", "c.jpg", 40, 40, 0x0000ff);
        Media.image("Studio", "d.jpg", 40, 40, 0xffff00);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        CustomImagePickerActivity picker = Robolectric.buildActivity(CustomImagePickerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomImagePickerActivity.class).putExtra("INTENT_EXTRA_MAX_COUNT", 2)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.image_list_recyclerView);
        // Two children means the album list is shown, one per album.
        Program.waitFor(() -> grid.getChildCount() == 2);
        // Program.texts lists the visible texts in layout order: the selection counter first, then
        // the album names.
        assertEquals("[0 von 2 Bildern ausgewählt., Urlaub, Studio]", Program.texts(picker.findViewById(android.R.id.content)).toString());

        grid.getChildAt(0).performClick();
        Program.waitFor(() -> grid.getChildCount() == 3);
        assertEquals(View.VISIBLE, picker.getBackToAlbum().getVisibility());
        // Taps all three images, idling after each so each selection takes effect before the next.
        // With the limit at 2, the third tap is refused with the dialog checked below.
        for (int i = 0; i < 3; i++)
        {
            grid.getChildAt(i).performClick();
            Program.idle();
        }
        Steps.dialogWith("Du hast die maximale Anzahl an Bildern gewählt.");
        assertEquals("2 von 2 Bildern ausgewählt.", picker.getSelectionCountTextView().getText().toString());
        // Back to the albums: the selection stays.
        picker.getBackToAlbum().performClick();
        Program.waitFor(() -> grid.getChildCount() == 2);
        assertEquals("[2 von 2 Bildern ausgewählt., Urlaub, Studio]", Program.texts(picker.findViewById(android.R.id.content)).toString());

        Jobs.menu(picker, "Speichern");
        Program.waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result intent carries the saved names under this key, one per chosen image.
        List<String> names = shadowOf(picker).getResultIntent().getStringArrayListExtra("de.zaltano.synchron.IMAGE_NAMES");
        assertEquals(2, names.size());
        // The chosen files themselves were saved (c.jpg and b.jpg, scaled to 800 px wide).
        StringBuilder sizes = new StringBuilder();
        for (String name : names)
        {
            BufferedImage saved = ImageIO.read(new File(picker.getExternalFilesDir(null), "dispophotos/" + name));
            sizes.append(saved.getWidth()).append('x').append(saved.getHeight()).append(' ');
        }
        // Both files were scaled to a width of 800. The square 40x40 gives 800x800, and the 48x64
        // portrait gives 64·800/48 = 1066.67, which is stored as 1066.
        assertEquals("800x800 800x1066 ", sizes.toString());
    }
}
