/*
 * OkHttp request body that streams a file from disk, reports upload progress as whole percentages
 * to an optional listener and calls its onFinish with the file path when writing ends.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/************************************************************
 * 自定义文件请求体
 ************************************************************/
class JKFileUploadRequestBody extends RequestBody {
    private final File file;
    private final String mediaType;
    private final IOnFileProgressLisenter progressListener;

    public JKFileUploadRequestBody(File file, String mediaType, IOnFileProgressLisenter progressListener) {
        this.file = file;
        this.mediaType = mediaType;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            long total = file.length();
            long uploaded = 0L;
            // Starting at -1 makes the first chunk always report, even at 0%; after that a report
            // fires only when the integer percent changes, at most 101 times.
            int currentPercent = -1;
            source = Okio.source(file);
            long read;
            // Moves up to 4096 bytes per pass into the sink's buffer and flushes each chunk. An
            // empty file reads -1 at once, so the division below never runs with a total of zero.
            while ((read = source.read(sink.buffer(), 4096L)) != -1) {
                uploaded += read;
                sink.flush();
                if (progressListener != null) {
                    // Example: a 10000-byte file reports 40, 81 and 100 after reads of 4096, 4096
                    // and 1808 bytes.
                    int percent = (int) (100 * uploaded / total);
                    if (currentPercent != percent) {
                        currentPercent = percent;
                        progressListener.onProgress(currentPercent);
                    }
                }
            }
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException ignored) {

                }
            }
            // Being in finally, onFinish is called even when reading or writing throws.
            if (progressListener != null) {
                progressListener.onFinish(file.getPath());
            }
        }
    }
}
