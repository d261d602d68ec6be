// Stand-in for the PhotoPicker library: the system's image picker chooses.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {
    public static final int REQUEST_CODE = 100;

    public static PhotoPicker builder() {
        return new PhotoPicker();
    }

    /**
     * These setters ignore their argument and only return this; in the library they set the photo
     * count, camera, preview and preselected photos.
     */
    public PhotoPicker setPhotoCount(int photoCount) {
        return this;
    }

    public PhotoPicker setShowCamera(boolean showCamera) {
        return this;
    }

    public PhotoPicker setPreviewEnabled(boolean previewEnabled) {
        return this;
    }

    public PhotoPicker setSelected(ArrayList<String> selected) {
        return this;
    }

    public void start(Activity activity) {
        // Opens the system ACTION_GET_CONTENT image chooser instead of the library's own picker
        // screen, using the same REQUEST_CODE.
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE);
    }
}
