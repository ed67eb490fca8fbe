/*
 * Implements the channel interface that ThirdSdkHelper forwards to. onCreate hands the activity to
 * the Alipay pay object, and pay passes the order string on to that object. login answers the game
 * at once with a device ID read through the helper, share goes to the helper's native share sheet,
 * and a video ad reports finished straight away with empty data. Most other lifecycle and channel
 * calls only log their own name under TAG, and the tests read those lines back to confirm each
 * call arrived.
 */
package com.cocos.thirdlib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import com.alipay.sdk.pay.demo.ZFBPayObject;

/**
 * The plain channel: Alipay for pay, the device for a guest login, the system share sheet for
 * share. It has no sign-in, share or ad SDK of its own.
 */
public class DefaultThirdSdk implements ThirdSdkInterface {
    /**
     * GameStartTest and ChannelTest look up this tag and match the logged messages verbatim, so
     * renaming the tag or changing a message changes what they find.
     */
    public static final String TAG = "DefaultThirdSdk";

    //region 活动生命周期
    @Override
    public void onCreate(Activity activity) {
        // GameStartTest expects ZFBPayObject.mActivity to be the game activity after launch, which
        // this call sets up before any pay can run.
        ZFBPayObject.getInstance().init(activity);
    }
    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
    }
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }
    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
    }
    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
    }
    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }
    @Override
    public void onRestart() {
        Log.d(TAG, "onRestart");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState");
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
    }
    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
    }
    @Override
    public void onApplicationCreate(Application application) {
        Log.d(TAG, "onApplicationCreate");
    }
    @Override
    public void handleIntent(Intent intent) {
        Log.d(TAG, "handleIntent");
    }
    //endregion

    //region 渠道方法
    @Override
    public void setParameter(String data) {
        // ChannelTest matches the text "setParameter:" followed by the raw data, so keep this
        // format.
        Log.d(TAG, "setParameter:" + data);
    }
    @Override
    public void setGLSurfaceView(GLSurfaceView view) {
        Log.d(TAG, "setGLSurfaceView");
    }
    @Override
    public void sdkShare(String data) {
        ThirdSdkHelper.nativeShare(data);
    }
    @Override
    public String getChannel(String data) {
        return "default";
    }
    @Override
    public void login(String data) {
        // Answers synchronously through NativeCallJS with no sign-in step, passing the data string
        // to getAndroidID unchanged.
        NativeCallJS.loginResultCallback(ThirdSdkHelper.getInstance().getGameActivity(), ThirdSdkHelper.getAndroidID(data));
    }
    @Override
    public void completePay(String data) {
        Log.d(TAG, "completePay:" + data);
    }
    @Override
    public void pay(String data) {
        ZFBPayObject.getInstance().alipay(data);
    }
    @Override
    public String doCommand(String data) {
        // Returns an empty string for every command.
        return "";
    }
    @Override
    public void showVideoAD() {
        // Reports the ad as over immediately with empty data, so the game gets showVideoAD with an
        // empty payload.
        ThirdSdkHelper.videoADOver("");
    }
    @Override
    public void quit(String data) {
        // Ends the game by finishing the activity the helper holds, and ChannelTest checks that it
        // is then finishing.
        ThirdSdkHelper.getInstance().getGameActivity().finish();
    }
    //endregion
}
