/*
 * Lists the hooks a third-party SDK integration provides. These are Activity lifecycle callbacks
 * like the ones GameActivity forwards, an application-level onApplicationCreate, and a GL surface
 * setter. It also has game operations such as login, pay, share, video ads, quit and a generic
 * doCommand, most taking a single String of data. Only getChannel and doCommand return a value.
 */
package com.cocos.thirdlib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public interface ThirdSdkInterface {
    void onCreate(Activity activity);
    void onResume();
    void onDestroy();
    void onStop();
    void onStart();
    void onNewIntent(Intent intent);
    void onRestart();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onBackPressed();
    void onConfigurationChanged(Configuration newConfig);
    void onRestoreInstanceState(Bundle savedInstanceState);
    void onSaveInstanceState(Bundle outState);
    void onPause();
    void onApplicationCreate(Application application);
    void handleIntent(Intent intent);
    void setParameter(String data);
    void setGLSurfaceView(GLSurfaceView view);
    void sdkShare(String data);
    String getChannel(String data);
    void login(String data);
    void completePay(String data);
    void pay(String data);
    String doCommand(String data);
    void showVideoAD();
    void quit(String data);
}
