/*
 * Uploads a generated file through ASyncApiRequest.uploadFile to the stub file gateway and checks
 * the stored bytes and the progress callbacks. Percents and the finish path go into one
 * CopyOnWriteArrayList, so the test thread can read it while callbacks append.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Model_FileGW_Upload;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aVideoIsStreamedToTheFileGatewayWithProgress() throws Exception {
        Gateway gateway = AppGateway.connect(context);
        AppGateway.login(context, "13500000001");
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            // i * 7 is truncated to a byte, which gives 20000 varied bytes, so a truncated or
            // reordered upload would not compare equal.
            bytes[i] = (byte) (i * 7);
        }
        File video = new File(context.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), bytes);
        List<Object> progress = new CopyOnWriteArrayList<>();
        IOnFileProgressLisenter listener = new IOnFileProgressLisenter() {
            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }

            @Override
            public void onFinish(String filePath) {
                progress.add(filePath);
            }
        };
        AppGateway.Answer<Model_FileGW_Upload> answer = AppGateway.await(cb ->
                ASyncApiRequest.uploadFile(video.getPath(), "ch1", listener, cb));
        assertEquals(0, answer.code);
        // The gateway returns what it stored under the answer's fileKey, and it must equal the
        // bytes written.
        assertArrayEquals(bytes, gateway.file(answer.data.fileKey));
        assertTrue(progress.contains(100));
        // onFinish must come last, after every percent including 100, and it reports the local
        // path that was uploaded.
        assertEquals(video.getPath(), progress.get(progress.size() - 1));
    }
}
