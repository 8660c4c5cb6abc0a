/* Stand-in for the image selector's entry (com.yuyh.library.imgsel.ISNav): keeps the image loader. */
package com.yuyh.library.imgsel;

import com.yuyh.library.imgsel.common.ImageLoader;

public class ISNav {
    private static final ISNav INSTANCE = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
