package testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/**
 * The device's media store for the tests: the provider behind authority "media" (MediaStore.Images),
 * serving small real JPEG files from a temp folder. Rows carry the columns the app asks for
 * (_id, _data, bucket_id, bucket_display_name); content reads and writes go to the files.
 */
public final class Media extends ContentProvider
{
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME};
    private static final List<Object[]> rows = new ArrayList<>();
    private static File folder;

    /** Registers the media store with no images (call once per test, before the app queries it). */
    public static void install() throws IOException
    {
        rows.clear();
        folder = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The device creates the manifest's providers at the app's start; Picasso takes its context from its own.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** A real JPEG of the given size and colour in the album; its content Uri. */
    public static Uri image(String album, String name, int width, int height, int rgb) throws IOException
    {
        File file = new File(folder, album + "_" + name);
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) picture.setRGB(x, y, rgb);
        ImageIO.write(picture, "jpg", file);
        return add(file, album, name);
    }

    private static Uri add(File file, String album, String name)
    {
        long id = rows.size() + 1;
        rows.add(new Object[] {id, file.getAbsolutePath(), (long) album.hashCode(), album, name});
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    private static Object[] row(Uri uri) throws FileNotFoundException
    {
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > rows.size()) throw new FileNotFoundException(uri.toString());
        return rows.get((int) id - 1);
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
    {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        List<Object[]> found = new ArrayList<>();
        try
        {
            if (uri.getLastPathSegment().matches("\\d+")) found.add(row(uri));
            else found.addAll(rows);
        }
        catch (FileNotFoundException e)
        {
            return cursor;
        }
        if (MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(sortOrder)) found.sort((a, b) -> ((String) a[3]).compareTo((String) b[3]));
        for (Object[] row : found)
        {
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++)
            {
                int i = java.util.Arrays.asList(COLUMNS).indexOf(columns[c]);
                values[c] = i < 0 ? null : row[i];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        String name = values.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        return add(new File(folder, "Camera_" + name), "Camera", name);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        return ParcelFileDescriptor.open(new File((String) row(uri)[1]), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args)
    {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args)
    {
        return 0;
    }
}
