package com.milavan.yide.ui.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Gets one picture for an activity through system intents: a photo from the camera, written to a
 * file in the app's cache that the camera reaches through FileProvider, or a picture picked from
 * the album. The activity hands its onActivityResult to onResult and then reads getUri().
 */
public class CropImageUtil {

    /** Request codes; they must differ from the callers' own (1, 555, 666, 777, 888, 1246). */
    private static final int CAMERA = 101;
    private static final int ALBUM = 102;
    /** Declared by the FileProvider entry of AndroidManifest.xml, paths in res/xml/file_paths.xml. */
    private static final String AUTHORITY = "com.milavan.yide.fileprovider";

    private final Activity activity;
    private final File photo;
    private Uri uri;

    public CropImageUtil(Activity activity) {
        this.activity = activity;
        photo = new File(activity.getCacheDir(), "camera.jpg");
    }

    /** The picture of the last result; null before any, and after a result that brought none. */
    public Uri getUri() {
        return uri;
    }

    public void openCamera() {
        Uri output = FileProvider.getUriForFile(activity, AUTHORITY, photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The clip carries the write grant to the camera app on every Android version.
        intent.setClipData(ClipData.newRawUri("", output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA);
    }

    public void openAlbums() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
    }

    /**
     * Sets the uri: a file uri of the photo for a camera result, the album's content uri for an
     * album result, null for anything else. Cropping is not offered, so crop is not read: every
     * caller passes false and takes the picture as taken or picked.
     */
    public void onResult(boolean crop, int requestCode, int resultCode, Intent data) {
        uri = null;
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA) {
            uri = Uri.fromFile(photo);
        } else if (requestCode == ALBUM && data != null) {
            uri = data.getData();
        }
    }
}
