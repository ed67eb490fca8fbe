/*
 * Hosts the Cocos2d-x game and forwards every lifecycle, intent, back, configuration and
 * saved-state callback to the ThirdSdkHelper singleton. It also handles two kinds of results
 * itself. A picture-selection result (request code 21) is decoded, scaled and written to the path
 * and format stored on ThirdSdkHelper, and the path is then sent to JavaScript. Runtime permission
 * results are turned into JavaScript callbacks, or into starting location listening.
 */
package com.cocos.thirdlib;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cocos.thirdlib.pictureselector.PictureBean;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends Cocos2dxActivity {
    static final String TAG = "GameActivity";
    /**
     * These request codes must match the ones used when the permissions are requested, because
     * onRequestPermissionsResult switches on them and ignores any other code.
     */
    static final int REQUEST_LOCATIONSERVICE = 100;
    static final int REQUEST_READWRITE = 101;
    static final int REQUEST_READPHONESTATE = 102;
    static final int REQUEST_RECORDAUDIO = 103;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper receives the activity before the Cocos2dx base class runs its own setup.
        ThirdSdkHelper.getInstance().onCreate(this);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onStart() {
        ThirdSdkHelper.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Resume, pause, stop, restart, new intent and destroy run super first. Create, start,
        // back, configuration and state callbacks run the helper first.
        super.onResume();
        ThirdSdkHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdSdkHelper.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdSdkHelper.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdSdkHelper.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper sees every result first, including the picture result handled below.
        ThirdSdkHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21) { // 图片选择
            // With a null intent, handling ends and JavaScript never gets a selectPicture
            // callback.
            if (data == null) {
                return;
            }
            PictureBean bean = data.getParcelableExtra("picture_result");
            Log.i(TAG, "是否裁剪: " + bean.isCut());
            Log.i(TAG, "原图地址: " + bean.getPath());
            Log.i(TAG, "图片 Uri: " + bean.getUri());

            Bitmap bitmap = null;
            // A cropped image is read from its file path, and an uncropped one from its content
            // Uri. If the stream fails, bitmap stays null and the rest is skipped without telling
            // JavaScript.
            if (bean.isCut()) {
                String path = bean.getPath();
                bitmap = BitmapFactory.decodeFile(path);
            } else {
                try (InputStream in = getContentResolver().openInputStream(bean.getUri())) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bitmap) {
                String path = ThirdSdkHelper.selectPicPath;
                float picQuality = ThirdSdkHelper.selectPicQuality;
                int isPng = ThirdSdkHelper.selectPicIsPng;
                int size = ThirdSdkHelper.selectPicSize;
                // The image is forced to a size by size square, whatever its shape. For example,
                // with selectPicSize 200, a 400x300 photo becomes 200x200 and is stretched.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap,size,size,true);
                // createScaledBitmap may hand back the source itself when no scaling is needed
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                if(scaled == null)  return;
                try (BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(path))) {
                    // Only isPng equal to 1 selects PNG; any other value writes JPEG. The quality
                    // is the float times 100, truncated: 0.8 becomes 80. PNG ignores the quality
                    // value.
                    if(1 == isPng){
                        scaled.compress(Bitmap.CompressFormat.PNG, (int)(picQuality * 100.f),bos);
                    } else {
                        scaled.compress(Bitmap.CompressFormat.JPEG, (int)(picQuality * 100.f),bos);
                    }
                    bos.flush();
                    bos.close();
                    scaled.recycle();
                    // JavaScript gets the written path only when every step succeeded. File or IO
                    // errors show a toast instead and send no callback.
                    NativeCallJS.nativeCallback(this,NativeCallJS.SELECT_PICTURE,path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "文件错误" + e.toString(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "IO错误" + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdSdkHelper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdSdkHelper.getInstance().onDestroy();
    }

    @Override
    public void onBackPressed() {
        ThirdSdkHelper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ThirdSdkHelper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        ThirdSdkHelper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ThirdSdkHelper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The arguments are red, green, blue, alpha, depth and stencil bits: RGB565 with no alpha,
        // a 16-bit depth buffer and an 8-bit stencil.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // The helper keeps this view so it can work with the GL surface later.
        ThirdSdkHelper.getInstance().setGLSurfaceView(glSurfaceView);
        return glSurfaceView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case stops at the first granted entry. An empty grantResults array counts the same
        // as a denial.
        switch(requestCode)
        {
            case REQUEST_LOCATIONSERVICE:
            {
                // For location, a grant starts listening with a null argument. A denial sends
                // nothing to JavaScript.
                for(int i = 0;i < grantResults.length; ++ i)
                {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d(TAG, "获得到了定位权限");
                        ThirdSdkHelper.getInstance().listenLocation(null);
                        return;
                    }
                }
            }
            break;
            case REQUEST_READWRITE:
            {
                for(int i = 0;i < grantResults.length; ++ i)
                {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d(TAG, "获得到了读写权限");
                        NativeCallJS.nativeCallback(this,NativeCallJS.REQUEST_READWRITEPERMISSION,"1");
                        return;
                    }
                }
                // An empty string tells JavaScript the permission was denied, and "1" that it was
                // granted; the same rule holds for the phone-state and audio cases.
                NativeCallJS.nativeCallback(this,NativeCallJS.REQUEST_READWRITEPERMISSION,"");
            }
            break;
            case REQUEST_READPHONESTATE:
            {
                for(int i = 0;i < grantResults.length; ++ i)
                {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d(TAG, "获得到了读取手机状态权限");
                        NativeCallJS.nativeCallback(this,NativeCallJS.REQUEST_READPHONESTATEPERMISSION,"1");
                        return;
                    }
                }
                NativeCallJS.nativeCallback(this,NativeCallJS.REQUEST_READPHONESTATEPERMISSION,"");
            }
            break;
            case REQUEST_RECORDAUDIO:
            {
                for(int i = 0;i < grantResults.length; ++ i)
                {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d(TAG, "获得到了录音权限");
                        NativeCallJS.nativeCallback(this,NativeCallJS.REQUEST_AUDIOPERMISSION,"1");
                        return;
                    }
                }
                NativeCallJS.nativeCallback(this,NativeCallJS.REQUEST_AUDIOPERMISSION,"");
            }
            break;
        }
    }

}
