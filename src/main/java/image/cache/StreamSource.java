/*
 * Supplies the decoder with the input stream of a disk cache entry, fetched through the owning
 * LoadTask's loader and key.
 */
package image.cache;

import image.loading.InputStreamProvider;

import java.io.IOException;
import java.io.InputStream;

public class StreamSource implements InputStreamProvider {
    public final ImageLoader.LoadTask task;

    public StreamSource(ImageLoader.LoadTask task) {
        this.task = task;
    }

    @Override
    public InputStream openStream() {
        InputStream inputStream = null;
        try {
            // Takes a fresh snapshot and returns its single stream; an IOException is printed and
            // null is returned instead.
            inputStream = this.task.imageLoader.diskCache.get(this.task.key)
                    .streams[0];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
