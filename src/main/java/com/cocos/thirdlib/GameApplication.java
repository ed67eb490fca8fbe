package com.cocos.thirdlib;

import android.app.Application;

/**
 * Hands the channel SDK to the helper before any activity starts.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ThirdSdkHelper.getInstance().init(new DefaultThirdSdk());
        ThirdSdkHelper.getInstance().onApplicationCreate(this);
    }
}
