package com.ixrovo.bricksandroid.framework.Library;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReliableSkipInputStream extends FilterInputStream {

    public ReliableSkipInputStream(InputStream stream) {
        super(stream);
    }

    // When the wrapped stream skips nothing, a single byte is read instead so progress continues until EOF.
    @Override
    public long skip(long byteCount) throws IOException {
        long total = 0L;
        while (total < byteCount) {
            long skipped = this.in.skip(byteCount - total);
            if (skipped == 0L) {
                // Reading one byte through this stream proves progress. At end of stream the count
                // skipped so far is returned, which can be less than byteCount.
                if (read() < 0)
                    return total;
                skipped = 1L;
            }
            total += skipped;
        }
        // Returns 0 when byteCount is zero or negative.
        return total;
    }
}
