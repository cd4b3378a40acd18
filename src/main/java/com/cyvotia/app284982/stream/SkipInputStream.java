package com.cyvotia.app284982.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Repeatedly calls skip() until the specified number of bytes has been skipped,
 * or nothing more can be skipped.
 */
public final class SkipInputStream extends FilterInputStream {

    public SkipInputStream(InputStream is) {
        super(is);
    }

    @Override
    public final long skip(long bytes) throws IOException {

        long totalSkipped = 0;

        // One skip call may skip fewer bytes than asked, so keep looping. A request of zero or
        // less returns 0.
        while (totalSkipped < bytes) {
            long remaining = (bytes - totalSkipped);
            // Zero ends the loop: asking 100 with 60 left returns 60.
            long skipped = in.skip(remaining);

            // not skipping anything
            if (skipped == 0) { 
                break;
            }
            totalSkipped += skipped;
        }
        return totalSkipped;
    }
}
