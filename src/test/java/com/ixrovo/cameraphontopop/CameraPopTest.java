/*
 * Tests CameraPop, which asks an ISelectPhotosPop callback how to proceed and then starts gallery,
 * camera and crop activities for a result. The callback sets OperateOptions and calls back into
 * pop, so pop must be a field assigned before the callback runs. Each test reads the started
 * intent from the shadow activity, writes the file the other app would have written, and calls
 * onActivityResult with the matching request code. The listener then receives the result. The
 * target path is read by reflection because the options sit in a private field.
 */
package com.ixrovo.cameraphontopop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixrovo.cameraphontopop.wrapimpl.ISelectPhotosPop;
import com.ixrovo.cameraphontopop.wrapimpl.OnSelectFileListener;
import com.ixrovo.cameraphontopop.wrapimpl.OnSelectMoreFilesListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraPopTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private CameraPop pop;
    private final List<String> picked = new ArrayList<>();

    private static void write(String path, byte[] bytes) throws Exception {
        // Parent directories are made first, so a target inside a directory that does not yet
        // exist can still be written.
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), bytes);
    }

    @Test
    public void galleryPhotoIsCopiedAndHandedBack() throws Exception {
        pop = new CameraPop(activity, new ISelectPhotosPop() {
            @Override
            public void onGallery(OperateOptions options) {
                options.setOpenType(OpenType.OPEN_GALLERY);
                // Once the open type is set, pop.open() starts the gallery picker.
                pop.open();
            }
        }, new OnSelectFileListener() {
            @Override
            public void onSelectedAsy(String path) {
                picked.add(path);
            }
        });
        pop.openAlbum();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(291, started.requestCode);
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
        assertEquals("image/*", started.intent.getType());

        File photo = new File(activity.getFilesDir(), "gallery.jpg");
        write(photo.getPath(), new byte[]{1, 2, 3});
        // Simulates the gallery returning a file Uri under request code 291.
        pop.onActivityResult(291, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, picked.size());
        // The listener gets a copy at a new path with the same three bytes, not the picked file
        // itself.
        assertFalse(picked.get(0).equals(photo.getPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(picked.get(0)).toPath()));
    }

    @Test
    public void cameraPhotoGoesThroughTheCropAndACancelDeletesIt() throws Exception {
        final List<List<ImageItem>> results = new ArrayList<>();
        pop = new CameraPop(activity, new ISelectPhotosPop() {
            @Override
            public void openCamera(OperateOptions options) {
                // With OPEN_CAMERA_CROP, the crop builder's values reach the crop intent, as the
                // outputX of 300 below shows.
                options.setOpenType(OpenType.OPEN_CAMERA_CROP).setCropBuilder(new CropBuilder(1, 1, 300, 300));
                pop.launch();
            }
        }, new OnSelectMoreFilesListener<ImageItem>() {
            @Override
            public void onSelected(List<ImageItem> files) {
                results.add(files);
            }
        });
        pop.openCamera();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(290, camera.requestCode);
        // The camera intent carries an EXTRA_OUTPUT target, and the test writes one byte to that
        // file in place of the camera app.
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        OperatePhotosImplAccess options = new OperatePhotosImplAccess();
        String shot = options.fileOf(pop);
        write(shot, new byte[]{9});
        // In crop mode, a camera result under 290 starts a crop under 292 instead of reporting
        // back.
        pop.onActivityResult(290, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(292, crop.requestCode);
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        // The path is read again after the crop intent starts, so it is the crop's target that
        // gets written.
        String cropped = options.fileOf(pop);
        write(cropped, new byte[]{7});
        pop.onActivityResult(292, Activity.RESULT_OK, null);
        // The first ImageItem reported is the cropped file.
        assertEquals(cropped, results.get(0).get(0).imagePath);

        pop.openCamera();
        String cancelled = options.fileOf(pop);
        write(cancelled, new byte[]{5});
        // A cancelled camera result reports an empty list and deletes the file prepared for the
        // shot.
        pop.onActivityResult(290, Activity.RESULT_CANCELED, null);
        assertTrue(results.get(1).isEmpty());
        assertFalse(new File(cancelled).exists());
    }

    /** reads the file that the camera or the crop is to write, as the camera app gets it */
    private static class OperatePhotosImplAccess {
        String fileOf(CameraPop pop) throws Exception {
            java.lang.reflect.Field f = CameraPop.class.getDeclaredField("operatePhotos");
            f.setAccessible(true);
            // The options hold the target as a Uri, and its path is the file-system path the tests
            // write to.
            return ((OperatePhotosImpl) f.get(pop)).getOptions().getFileUri().getPath();
        }
    }
}
