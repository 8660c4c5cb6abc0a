/* Stand-in for PictureSelector 2's option builder (com.luck.picture.lib.PictureSelectionModel): records the
 * options, then forResult starts the gallery (ACTION_PICK, image/*) or camera (ACTION_IMAGE_CAPTURE). */
package com.luck.picture.lib;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.engine.ImageEngine;

import java.io.File;
import java.io.IOException;

public final class PictureSelectionModel {
    private final PictureSelector selector;
    private final boolean camera;
    Context context;
    /**
     * compress, compressSavePath and minimumCompressSize are only stored here, and
     * PictureSelector.obtainMultipleResult applies them when the caller reads the result;
     * PictureSelector itself compresses inside its own screens before it answers.
     */
    boolean compress;
    String compressSavePath;
    int minimumCompressSize;
    String imageFormat = ".jpg";
    File cameraFile;

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        this.camera = camera;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        compressSavePath = path;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        minimumCompressSize = kb;
        return this;
    }

    public PictureSelectionModel imageFormat(String suffix) {
        imageFormat = suffix;
        return this;
    }

    // Options of the real picker's own screens (grid, preview, crop, theme, thumbnails): the device's
    // gallery and camera have none of them, so they change nothing here.
    public PictureSelectionModel setButtonFeatures(int features) { return this; }
    public PictureSelectionModel imageSpanCount(int count) { return this; }
    public PictureSelectionModel selectionMode(int mode) { return this; }
    public PictureSelectionModel maxSelectNum(int max) { return this; }
    public PictureSelectionModel previewImage(boolean enable) { return this; }
    public PictureSelectionModel isGif(boolean enable) { return this; }
    public PictureSelectionModel isCamera(boolean enable) { return this; }
    public PictureSelectionModel enableCrop(boolean enable) { return this; }
    public PictureSelectionModel cropWH(int width, int height) { return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
    public PictureSelectionModel scaleEnabled(boolean enable) { return this; }
    public PictureSelectionModel rotateEnabled(boolean enable) { return this; }
    public PictureSelectionModel theme(int themeId) { return this; }
    public PictureSelectionModel loadImageEngine(ImageEngine engine) { return this; }

    File saveDir() {
        File dir = compressSavePath != null ? new File(compressSavePath) : context.getCacheDir();
        dir.mkdirs();
        return dir;
    }

    public void forResult(int requestCode) {
        context = selector.context().getApplicationContext();
        Intent intent;
        if (camera) {
            try {
                cameraFile = File.createTempFile("IMG_", imageFormat, saveDir());
            } catch (IOException e) {
                throw new IllegalStateException("cannot create the camera's output file", e);
            }
            Uri output = Uri.fromFile(cameraFile);
            // The output travels as ClipData with write access, so the platform leaves the file URI as it is
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setClipData(ClipData.newRawUri("", output));
        } else {
            intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        }
        // Only the latest request's options are kept. obtainMultipleResult therefore uses the
        // camera file and compression settings of whichever forResult ran last, unlike
        // PictureSelector, whose result Intent carries the selected media list itself.
        PictureSelector.last = this;
        selector.startForResult(intent, requestCode);
    }
}
