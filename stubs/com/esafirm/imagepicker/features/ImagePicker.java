// Stand-in for the image picker (not served): asks the system for one image (ACTION_GET_CONTENT)
// and gives back the chosen file's path. The options of the picker's own screen have no effect.
package com.esafirm.imagepicker.features;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    private final Fragment mFragment;

    private ImagePicker(Fragment fragment) {
        mFragment = fragment;
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    public ImagePicker returnAfterFirst(boolean returnAfterFirst) {
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker folderTitle(String folderTitle) {
        return this;
    }

    public ImagePicker imageTitle(String imageTitle) {
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public ImagePicker theme(int theme) {
        return this;
    }

    public ImagePicker enableLog(boolean enableLog) {
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mFragment.startActivityForResult(intent, requestCode);
    }

    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        Uri uri = data.getData();
        if (uri != null) {
            images.add(new Image(uri.getPath()));
        }
        return images;
    }
}
