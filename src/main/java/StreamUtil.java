import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class StreamUtil {

    /**
     * Skips exactly count bytes; InputStream.skip may skip fewer.
     */
    public static void skip(InputStream is, int count) throws IOException {
        // A count of zero or less skips nothing.
        while (count > 0) {
            long skipped = is.skip(count);
            if (skipped <= 0) {
                // skip made no progress: read a byte to detect the end
                if (is.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= (int) skipped;
        }
    }

    /**
     * Fills the whole buffer from the stream.
     */
    public static void readFully(InputStream is, byte[] buffer) throws IOException {
        int pos = 0;
        while (pos < buffer.length) {
            // A read of 0 bytes just loops again; on end of stream the bytes read so far stay in
            // the buffer.
            int n = is.read(buffer, pos, buffer.length - pos);
            if (n < 0) {
                throw new EOFException();
            }
            pos += n;
        }
    }

    /**
     * Reads the stream to its end, chunk bytes at a time.
     */
    public static byte[] readAll(InputStream is, int chunk) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[chunk];
        int n;
        try {
            while ((n = is.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed even when a read fails, so the caller must not use it
            // afterwards.
            is.close();
        }
        return out.toByteArray();
    }
}
