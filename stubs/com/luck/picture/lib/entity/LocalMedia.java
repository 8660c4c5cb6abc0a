/* Stand-in for PictureSelector 2's picked picture (com.luck.picture.lib.entity.LocalMedia). No cropping here. */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String compressPath;
    private final boolean compressed;

    public LocalMedia(String path, String compressPath, boolean compressed) {
        this.path = path;
        this.compressPath = compressPath;
        this.compressed = compressed;
    }

    public String getPath() {
        return path;
    }

    /** The compressed copy, or the path itself when the file was small enough. */
    public String getCompressPath() {
        return compressPath;
    }

    /** True whenever compression was asked for. */
    public boolean isCompressed() {
        return compressed;
    }

    public boolean isCut() {
        return false;
    }

    public String getCutPath() {
        return null;
    }

    public String getAndroidQToPath() {
        return path;
    }
}
