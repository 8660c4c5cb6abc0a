package com.zenrolin.profilepicture;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Shared test steps: pictures with the OCR cloud's answer beside them, and the device's picker. */
public final class TestSupport {

    /** Writes a small PNG into the app's cache folder and, unless json is null, the cloud's answer as name.json. */
    public static File picture(String name, String json) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (json != null) {
            Files.write(new File(file.getPath() + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    public static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the gallery or camera that the activity (or one of its fragments) started last, as the device would. */
    public static void answerPicker(Activity activity, File picture) throws IOException {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        Intent data = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            File answer = new File(picture.getPath() + ".json");
            if (answer.exists()) {
                Files.copy(answer.toPath(), new File(output.getPath() + ".json").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } else {
            data = new Intent().setData(Uri.fromFile(picture));
        }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
