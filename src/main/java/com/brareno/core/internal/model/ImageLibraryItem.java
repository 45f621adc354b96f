package com.brareno.core.internal.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * An image the user picked for upload: the file to send and the bitmap shown meanwhile.
 */
public class ImageLibraryItem {
    private final File file;
    private final Bitmap bitmap;

    public ImageLibraryItem(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }

    public File getFile() {
        return file;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
