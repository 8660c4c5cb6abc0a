/* Stand-in for SmartCropper's view (me.pqpo.smartcropperlib.view.CropImageView): an ImageView holding the
 * picture to crop; its frame covers the whole picture (nothing here moves it), so crop() gives all of it. */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    /** The part of the picture inside the frame, as a new bitmap; null when no picture is held. */
    public Bitmap crop() {
        return bitmap == null ? null : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
