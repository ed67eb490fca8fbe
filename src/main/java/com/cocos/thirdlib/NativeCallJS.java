/*
 * Sends results from Java into the game's JavaScript. nativeCallback builds a script that calls
 * the global window.NativeCallback function with a callback name and a data string, or logs
 * through cc.log if that function is missing. evalString runs the script on the GL thread through
 * Cocos2dxJavascriptJavaBridge. The string constants are the callback names that the JavaScript
 * side tells apart.
 */
package com.cocos.thirdlib;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class NativeCallJS {
    // javascript脚本回调
    public static final String EVALSTRING = "evalString";
    public static final String NATIVE_CALLBACK_NAME = "NativeCallback";
    public static final String LOGIN_RESULT = "login";
    public static final String SDK_SHARE = "sdkShare";
    public static final String GET_CLIPBOARDTEXT = "getClipboardText";
    public static final String SELECT_PICTURE = "selectPicture";
    public static final String REQUEST_READWRITEPERMISSION = "requestReadWritePermission";
    public static final String REQUEST_AUDIOPERMISSION = "requestAudioPermission";
    public static final String REQUEST_READPHONESTATEPERMISSION = "requestReadPhoneStatePermission";
    public static final String START_RECORD = "startRecord";
    public static final String PLAYRECORD_FINISH = "playRecord";
    public static final String STOP_RECORD = "stopRecord";
    public static final String SHOWVIDEOAD = "showVideoAD";
    public static final String DO_COMMAND = "doCommand";
    public static final String GET_LASTKNOWNLOCATION = "getLastKnownLocation";
    public static final String LISTENLOCATION = "listenLocation";

    /**
     * When needCallback is true, the bridge's integer return code is sent back under "evalString".
     * That inner call passes false, so it cannot repeat.
     */
    public static void evalString(final GameActivity context, final String scriptString,final boolean needCallback) {
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d("NativeCallJS","执行脚本："+scriptString);
                int code = Cocos2dxJavascriptJavaBridge.evalString(scriptString);
                Log.d("NativeCallJS","执行脚本结束");
                if(needCallback){
                    nativeCallback(context,NativeCallJS.EVALSTRING,""+code);
                }
            }
        });
    }

    // 转义数据，使其在js模板字符串中保持原样
    private static String escapeTemplate(String text) {
        // Backslashes are escaped first, so the backslashes added for backticks and dollar signs
        // are not doubled. For example, a`b$c becomes a\`b\$c.
        return text.replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
    }

    public static void nativeCallback(GameActivity context, String callbackName,String data) {
        // Null data becomes an empty string. callbackName goes in without escaping, so it must
        // contain no backtick, backslash or ${, as is true of the constants above.
        String localRunScript = String.format(
            "if(window[`%s`]){window[`%s`](`%s`, `%s`)} else { cc.log(`原生回调js失败，没找到函数%s`) };",
            NATIVE_CALLBACK_NAME,NATIVE_CALLBACK_NAME,callbackName,data == null ? "" : escapeTemplate(data),NATIVE_CALLBACK_NAME
        );
        evalString(context,localRunScript,false);
    }

    public static void loginResultCallback(GameActivity context, String data) {
        nativeCallback(context,LOGIN_RESULT, data);
    }

    public static void shareResultCallback(GameActivity context, String data) {
        nativeCallback(context,SDK_SHARE, data);
    }
}
