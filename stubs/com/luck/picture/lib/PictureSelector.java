/* Stand-in for PictureSelector 2 (com.luck.picture.lib): create(...).openGallery/openCamera(...)...forResult(code)
 * starts the device's gallery or camera for the request code; obtainMultipleResult turns the returned picture
 * into LocalMedia. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** Options of the last forResult: the result Intent alone does not carry them. */
    static PictureSelectionModel last;

    final Activity activity;
    final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /** Only images are picked, whatever the mime type. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    Context context() {
        return activity != null ? activity : fragment.requireContext();
    }

    void startForResult(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /** The gallery answers the picked picture's URI; the camera (no URI) wrote the file given when it was started. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        PictureSelectionModel m = last;
        Uri uri = data == null ? null : data.getData();
        if (m == null || (uri == null && m.cameraFile == null)) {
            return list;
        }
        try {
            String path;
            if (uri == null) {
                path = m.cameraFile.getPath();
            } else if ("content".equals(uri.getScheme())) {
                File file = File.createTempFile("PICK_", ".img", m.context.getCacheDir());
                try (InputStream in = m.context.getContentResolver().openInputStream(uri)) {
                    copy(in, file);
                }
                path = file.getPath();
            } else {
                path = uri.getPath();
            }
            list.add(new LocalMedia(path, m.compress ? compress(m, path) : path, m.compress));
        } catch (IOException e) {
            // the picked picture could not be read: nothing selected
        }
        return list;
    }

    /** A JPEG copy at lower quality under compressSavePath when the file is over minimumCompressSize KB. */
    private static String compress(PictureSelectionModel m, String path) throws IOException {
        File src = new File(path);
        if (src.length() <= m.minimumCompressSize * 1024L) {
            return path;
        }
        File out = File.createTempFile("CMP_", ".jpg", m.saveDir());
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            try (InputStream in = new FileInputStream(src)) {
                copy(in, out);
            }
        } else {
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            }
        }
        return out.getPath();
    }

    private static void copy(InputStream in, File out) throws IOException {
        if (in == null) {
            throw new IOException("no stream");
        }
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
        }
    }
}
