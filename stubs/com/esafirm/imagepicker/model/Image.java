// Stand-in for the image picker's Image (the image picker is not served): a chosen image file.
package com.esafirm.imagepicker.model;

public class Image {
    private final String mPath;

    public Image(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
