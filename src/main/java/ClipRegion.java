import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * ClipRegion - Keeps one record in a RecordStore of the given name.
 */
public final class ClipRegion {
    /**
     * Returns a stream over the stored record; throws when there is none yet.
     */
    public static DataInputStream openInput(String store) throws RecordStoreException {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            // The record's bytes are copied out before the finally closes the store, so the stream
            // stays readable afterwards. Opening with false throws when the store does not exist,
            // and getRecord(1) throws when it holds no record.
            return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        } finally {
            rs.closeRecordStore();
        }
    }

    /**
     * Returns a stream whose close() stores what was written, replacing the old record.
     */
    public static DataOutputStream openOutput(final String store) {
        return new DataOutputStream(new ByteArrayOutputStream() {
            public void close() throws IOException {
                // Everything written so far is stored as one record; close() is the only point
                // that writes the store.
                byte[] data = toByteArray();
                try {
                    RecordStore rs = RecordStore.openRecordStore(store, true);
                    try {
                        // In a new store the first added record gets id 1, which later writes and
                        // openInput use.
                        if (rs.getNumRecords() == 0) {
                            rs.addRecord(data, 0, data.length);
                        } else {
                            rs.setRecord(1, data, 0, data.length);
                        }
                    } finally {
                        rs.closeRecordStore();
                    }
                } catch (RecordStoreException e) {
                    // Only the message of the RMS failure is carried into the IOException.
                    throw new IOException(e.getMessage());
                }
            }
        });
    }
}
