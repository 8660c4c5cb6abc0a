/* Stand-in for PictureSelector 2's mime types (com.luck.picture.lib.config.PictureMimeType). */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    public static int ofImage() {
        return 1;
    }
}
