/*
 * Runs an Alipay payment on a background thread and reports only success or failure to the game's
 * JavaScript. init must be called before alipay, because the thread builds the PayTask from the
 * static mActivity. The raw result map is wrapped in PayResult, and its status string picks which
 * message is sent. The message goes to NativeCallJS.nativeCallback under the name "PayResult",
 * using ThirdSdkHelper's game activity.
 */
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.cocos.thirdlib.NativeCallJS;
import com.cocos.thirdlib.ThirdSdkHelper;

import java.util.Map;

public class ZFBPayObject {

    private static ZFBPayObject instance;
    public static Activity mActivity;
    public static Handler mHandler;

    public static ZFBPayObject getInstance(){
        if(instance == null){
            instance = new ZFBPayObject();
        }
        return  instance;
    }
    public void init(Activity activity){
        mActivity = activity;
    }
    /**
     * payV2 returns its result map directly, so it blocks until the payment UI finishes; that is
     * why the work runs on its own thread and not on the caller's.
     */
    public void alipay(final String infoStr){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(infoStr, true);
                Log.i("msp", result.toString());

                PayResult payResult = new PayResult(result);
                // resultInfo is only logged; the JavaScript side gets a fixed success or failure
                // text, not the SDK's details.
                String resultInfo = payResult.getResult();

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (resultStatus.equals("9000")) {
                    // 支付成功
                    NativeCallJS.nativeCallback(ThirdSdkHelper.getInstance().getGameActivity(),"PayResult","支付成功");
                } else {
                    // 支付失败
                    NativeCallJS.nativeCallback(ThirdSdkHelper.getInstance().getGameActivity(),"PayResult","支付失败");
                }
                Log.d("ThirdSdkHelper","支付宝支付结果resultInfo="+resultInfo);
                Log.d("ThirdSdkHelper","支付宝支付结果resultStatus="+resultStatus);
            }
        };

        // Each call starts a new thread, and the class does nothing to stop two payments from
        // running at once.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
