/*
 * create binds the calling activity and request code, and selectPicture packs the crop options as
 * extras for PictureSelectActivity. The result then arrives in the caller's onActivityResult under
 * that request code.
 */
package com.cocos.thirdlib.pictureselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts PictureSelectActivity for a result. The PictureBean comes back in the extra
 * PICTURE_RESULT.
 */
public class PictureSelector {
    public static final String PICTURE_RESULT = "picture_result";
    /**
     * These package-private keys are read by PictureSelectActivity, so the names on both sides
     * must match.
     */
    static final String CUT = "cut";
    static final String WIDTH = "width";
    static final String HEIGHT = "height";
    static final String ASPECT_X = "aspectX";
    static final String ASPECT_Y = "aspectY";

    private final Activity mActivity;
    private final int mRequestCode;

    private PictureSelector(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /**
     * width, height and the aspect values only take effect when cut is true.
     */
    public void selectPicture(boolean cut, int width, int height, int aspectX, int aspectY) {
        Intent intent = new Intent(mActivity, PictureSelectActivity.class);
        intent.putExtra(CUT, cut);
        intent.putExtra(WIDTH, width);
        intent.putExtra(HEIGHT, height);
        intent.putExtra(ASPECT_X, aspectX);
        intent.putExtra(ASPECT_Y, aspectY);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
