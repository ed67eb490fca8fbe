/*
 * Connects a Cocos game's script layer to Android services and to a pluggable ThirdSdkInterface.
 * One shared instance holds the current GameActivity and the interface, and the activity's
 * lifecycle callbacks are forwarded through it to the interface. For that reason, init and
 * onCreate must run before most other methods. The static bridge methods each take one String and
 * return a String. They answer either directly through the return value or later through
 * NativeCallJS.nativeCallback under a named event, often after posting work to the UI thread. The
 * class also records deep-link launch data and launch-time clipboard text, and packs system or
 * Tencent location fixes into JSON for the script side.
 */
package com.cocos.thirdlib;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cocos.thirdlib.pictureselector.PictureSelector;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so that the helper itself receives the GPS updates registered by
 * listenLocation and onProviderEnabled.
 */
public class ThirdSdkHelper implements LocationListener{

    /**
     * Created on the first getInstance call and then reused for the rest of the process; every
     * static bridge method reaches its state through it.
     */
    private static ThirdSdkHelper mInstance  = null;
    public static final String TAG = "ThirdSdkHelper";

    //region 系统方法列表
    //region 初始化
    public GameActivity mGameActivity = null;
    /**
     * Set by init. Every lifecycle forwarder and several bridge methods dereference it, so it must
     * be assigned before any of them run.
     */
    public ThirdSdkInterface mInterface = null;
    /**
     * 获取单例实例
     * @return 单例
     */
    public static ThirdSdkHelper getInstance(){
        if(mInstance == null){
            mInstance = new ThirdSdkHelper();
        }
        return mInstance;
    }

    /**
     * Returns true only when the permission is granted. API 23 and above uses
     * ContextCompat.checkSelfPermission, where grants can change at runtime; older versions use
     * checkCallingOrSelfPermission.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            } else {
                result = true;
            }
        } else {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 初始化
     */
    public void init(ThirdSdkInterface thirdSdkInterface){
        mInterface = thirdSdkInterface;
    }

    public GameActivity getGameActivity(){
        return mGameActivity;
    }

    public void onApplicationCreate(final Application app){
        // Runs at application creation, before any activity exists, so init must already have been
        // called at this point.
        ThirdSdkHelper.getInstance().mInterface.onApplicationCreate(app);
    }

    /**
     * Static copy of the clipboard text read in onCreate. No bridge method clears it, so
     * getDebugInfo keeps returning it for the life of the process.
     */
    public static String sDebugInfo = "";
    /**
     * JSON holding oldUid and oldToken from the last qualifying intent, or an empty string until
     * one arrives or after clearOtherAppLaunchData.
     */
    public String launchData = "";
    /**
     * Launch clipboard text kept separately from sDebugInfo, so the script side can clear it
     * without losing the debug copy.
     */
    public String launchClipboardInfo = "";

    /**
     * Overwrites launchData only when the intent's data URI carries both oldUid and oldToken. For
     * example, a URI ending in ?oldUid=7&oldToken=abc yields {"oldUid":"7","oldToken":"abc"}. If
     * either parameter is absent, the previous launchData is left unchanged.
     */
    private void recordLaunchData(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            String uid = uri.getQueryParameter("oldUid");
            String token = uri.getQueryParameter("oldToken");

            if (uid != null && token != null) {
                JSONObject tmpobj = new JSONObject();
                try {
                    tmpobj.put("oldUid", uid);
                    tmpobj.put("oldToken", token);
                    this.launchData = tmpobj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 回调Activity的OnCreate方法
     *
     * @param activity Activity
     */
    public void onCreate(final GameActivity activity) {
        // Must be assigned first, because getClipboardText reads the activity from the singleton.
        mGameActivity = activity;
        // Captures the clipboard before the interface's onCreate runs, so the launch-time contents
        // are what get recorded.
        ThirdSdkHelper.sDebugInfo = ThirdSdkHelper.getClipboardText();
        this.launchClipboardInfo = ThirdSdkHelper.sDebugInfo;
        Log.d(TAG, "调试信息:" + sDebugInfo);
        ThirdSdkHelper.getInstance().mInterface.onCreate(activity);
        // Covers the intent that started the activity; intents delivered to the running activity
        // are handled by onNewIntent.
        recordLaunchData(mGameActivity.getIntent());
    }

    //endregion
    //region 活动生命周期
    public void onResume(){
        // This hook and the ones below pass straight through to the interface without doing any
        // work of their own.
        ThirdSdkHelper.getInstance().mInterface.onResume();
    }
    public void onPause(){
        ThirdSdkHelper.getInstance().mInterface.onPause();
    }
    public void onStart(){
        ThirdSdkHelper.getInstance().mInterface.onStart();
    }
    public void onStop(){
        ThirdSdkHelper.getInstance().mInterface.onStop();
    }
    public void onRestart(){
        ThirdSdkHelper.getInstance().mInterface.onRestart();
    }
    public void onDestroy(){
        ThirdSdkHelper.getInstance().mInterface.onDestroy();
    }
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        ThirdSdkHelper.getInstance().mInterface.onActivityResult(requestCode,resultCode,data);
    }
    public void onConfigurationChanged(Configuration newConfig){
        ThirdSdkHelper.getInstance().mInterface.onConfigurationChanged(newConfig);
    }
    public void onRestoreInstanceState(Bundle savedInstanceState){
        ThirdSdkHelper.getInstance().mInterface.onRestoreInstanceState(savedInstanceState);
    }
    public void onSaveInstanceState(Bundle outState){
        ThirdSdkHelper.getInstance().mInterface.onSaveInstanceState(outState);
    }
    public void handleIntent(final Intent pIntent){
        ThirdSdkHelper.getInstance().mInterface.handleIntent(pIntent);
    }

    //endregion
    //region 其他

    /**
     * 处理intent
     * @param intent Intent
     */
    public void onNewIntent(Intent intent) {
        // Records launch data before forwarding, so the interface sees launchData already updated
        // for this intent.
        recordLaunchData(intent);
        ThirdSdkHelper.getInstance().mInterface.onNewIntent(intent);
    }
    /**
     * 按下返回键
     */
    public void onBackPressed(){
        ThirdSdkHelper.getInstance().mInterface.onBackPressed();
    }

    //设置GLSurfaceView
    public void setGLSurfaceView(GLSurfaceView view){
        ThirdSdkHelper.getInstance().mInterface.setGLSurfaceView(view);
    }

    //endregion

    //endregion
    //region 自定义方法

    //region 网络定位
    protected LocationListener mLocationListener = this;
    /**
     * Last fix delivered by the Tencent single-shot request in getLastKnownLocation. It serves as
     * the fallback when the system has no cached location.
     */
    protected TencentLocation mTencentLocation = null;
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG,"或得到了GPS定位数据");
        // Pushes each GPS update to the script side as a listenLocation event. Updates arriving
        // before onCreate has set the activity are dropped.
        if(mGameActivity != null){
            NativeCallJS.nativeCallback(mGameActivity,"listenLocation",ThirdSdkHelper.getInstance().responseLocation(location));
        }
    }
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.d(TAG, s + "状态改变成:" + i);
    }
    @Override
    public void onProviderEnabled(String s) {
        Log.d(TAG,s+"变为可用");
        // When GPS is turned back on and fine location is granted, updates are registered again
        // with a 5000 ms minimum interval and a 10 m minimum distance, the same values
        // listenLocation uses.
        LocationManager locationManager = (LocationManager) mGameActivity.getSystemService(Context.LOCATION_SERVICE);
        if (s.equals(LocationManager.GPS_PROVIDER) && checkPermission(mGameActivity, Manifest.permission.ACCESS_FINE_LOCATION))
        {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, ThirdSdkHelper.getInstance().mLocationListener);
        }
    }
    @Override
    public void onProviderDisabled(String s) {
       Log.d(TAG,s+"变为不可用");
    }


    /**
     * 打包腾讯的网络定位数据
     */
    public String responseTencentLocation(TencentLocation location){
        // A null location yields an empty string, as does a JSON packing error.
        if(location == null){
            return "";
        }
        JSONObject jsonObject  = new JSONObject();
        try {

            jsonObject.put("latitude",location.getLatitude());
            jsonObject.put("longitude",location.getLongitude());
            // Under the adminarea key this stores the full address text from the Tencent fix, not
            // just the administrative area that responseLocation puts under the same key.
            jsonObject.put("adminarea",location.getAddress());

        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * 打包系统的定位数据
     */
    public String responseLocation(Location location){
        // A null location yields an empty string. Otherwise coordinates are always included, and
        // address fields are added from reverse geocoding.
        if(location == null){
            return "";
        }
        GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        JSONObject jsonObject  = new JSONObject();
        try {

            jsonObject.put("latitude",location.getLatitude());
            jsonObject.put("longitude",location.getLongitude());

            // Geocoding has its own try block, so an IOException only drops the address fields
            // while latitude and longitude are still returned; only a JSONException discards the
            // whole result.
            Geocoder geocoder = new Geocoder(activity);
            try {
                // Asks for at most one address, synchronously on the calling thread.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),location.getLongitude(),1);
                if(addresses != null && addresses.size() > 0){
                    Address address = addresses.get(0);

                    // Each address field is added only when it is non-empty, so the locality,
                    // countryname, adminarea and thoroughfare keys may each be missing.
                    if(!TextUtils.isEmpty(address.getLocality())){
                        jsonObject.put("locality", address.getLocality());
                    }
                    if(!TextUtils.isEmpty(address.getCountryName())){
                        jsonObject.put("countryname", address.getCountryName());
                    }
                    if(!TextUtils.isEmpty(address.getAdminArea())){
                        jsonObject.put("adminarea", address.getAdminArea());
                    }
                    if(!TextUtils.isEmpty(address.getThoroughfare())){
                        jsonObject.put("thoroughfare", address.getThoroughfare());
                    }
                }
            } catch (IOException e) {
                Log.e(TAG,"经纬度转地址出错");
                e.printStackTrace();
            }

        } catch (JSONException e) {
            Log.e(TAG,"Json打包出错");
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }
    //endregion

    //region 公共方法
    /**
     * 获取剪切板的内容
     */
    public static String getClipboardText(){

        // Needs mGameActivity to be set. Each null step below (manager, clip, item, text) ends
        // with an empty string rather than an error.
        ClipboardManager cmb = (ClipboardManager) ThirdSdkHelper.getInstance().mGameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if(cmb == null){
            return "";
        }
        ClipData clipData = cmb.getPrimaryClip();
        if(clipData == null){
            return "";
        }
        // Only the first item of the primary clip is read.
        ClipData.Item item = clipData.getItemAt(0);
        if(item == null){
            return "";
        }
        CharSequence csq = item.getText();
        if(csq == null){
            return "";
        }
        return csq.toString();
    }

    //设置参数
    public static String setParameter(final String json){
        // Posts the call to the UI thread and returns an empty string at once, before the
        // interface has run.
        ThirdSdkHelper.getInstance().mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThirdSdkHelper.getInstance().mInterface.setParameter(json);

            }
        });
        return "";
    }

    //登录
    public static String login(String parames){
        // Unlike setParameter, this runs on the caller's thread.
        ThirdSdkHelper.getInstance().mInterface.login(parames);
        return "";
    }

    //支付
    public static String pay(final String parames){
        Log.d(TAG,"支付" + parames);
        ThirdSdkHelper.getInstance().mInterface.pay(parames);
        return "";
    }

    //打开链接
    public static String openUrl(final String url){
        Log.d(TAG,"打开链接" + url);
        Cocos2dxHelper.openURL(url);
        return "";
    }

    //退出
    public static String quit(final String parames){
        ThirdSdkHelper.getInstance().mInterface.quit(parames);
        return "";
    }

    //判断是否拥有该权限
    public static String havePermission(final String parames){
        // The argument is a full permission name such as android.permission.CAMERA. The result is
        // "1" when granted and "0" otherwise.
        Log.d(TAG,"判断是否拥有权限:" + parames);
        GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        if(ThirdSdkHelper.checkPermission(activity,parames)){
            return "1";
        }
        return "0";
    }

    //判断是否具备获取位置信息的权限
    public static String haveLocationPermission(final String param){

        //判断权限
        GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        // Only fine location counts; holding coarse location alone still gives "0".
        if(ThirdSdkHelper.checkPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION)){
            return "1";
        }

        return "0";
    }

    //判断读写权限
    public static String haveReadWritePermission(final String parma){
        GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        // Both storage permissions must be granted. The negative answer is an empty string, not
        // "0", so callers should test for "1".
        if(ThirdSdkHelper.checkPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE) && ThirdSdkHelper.checkPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return "1";
        }
        return "";
    }

    //申请读写权限
    public static String requestReadWritePermission(final String parma){
        GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        // On API 23 and above, the answer arrives through the activity's permission result
        // handling under REQUEST_READWRITE. Older versions grant permissions at install, so the
        // callback fires at once with an empty payload.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, GameActivity.REQUEST_READWRITE);
        } else {
            NativeCallJS.nativeCallback(activity,"requestReadWritePermission","");
        }
        return "";
    }

    //判断GPS是否开启
    public static String isOpenGPS(final String param){
        GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        LocationManager locationManager=(LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being enabled counts as on. For example, GPS off with network location
        // on still returns "1".
        boolean gpsEnabled = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
        boolean wifiEnabled = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
        if(gpsEnabled || wifiEnabled){
            return "1";
        }else{
            return "0";
        }
    }

    //请求获取上一次位置
    public static String getLastKnownLocation(final String parma){

        // The system cache is tried first (GPS with fine permission, otherwise network with coarse
        // permission). The result is sent as a getLastKnownLocation event and also returned.
        final GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;

        Log.d(TAG,"getLastKnownLocation");

        //判断权限
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        Location location = null;

        boolean isOpenHigh = ThirdSdkHelper.checkPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION);

        if(isOpenHigh == true && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            // This is the platform's cached fix, not a fresh reading, and it is null when no GPS
            // fix has been cached.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                // The Tencent request is asynchronous. Its fix arrives later as a listenLocation
                // event and is saved in mTencentLocation, so it can only help later calls of this
                // method, not the current one.
                Log.d(TAG,"使用腾讯地图SDK定位");
                TencentLocationRequest request = null;
                TencentLocationListener listener = new TencentLocationListener() {
                    @Override
                    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
                        Log.d(TAG,"使用腾讯地图SDK定位 onLocationChanged");
                        if((tencentLocation != null)){
                            ThirdSdkHelper.getInstance().mTencentLocation = tencentLocation;
                            String resLocationJson = ThirdSdkHelper.getInstance().responseTencentLocation(tencentLocation);
                            NativeCallJS.nativeCallback(activity,"listenLocation",resLocationJson);
                            Log.d(TAG,tencentLocation.getAddress());
                            Log.d(TAG,i+"");
                            Log.d(TAG,s);
                            Log.d(TAG,"纬度："+tencentLocation.getLatitude()+"经度："+tencentLocation.getLongitude());
                        }
                    }
                    @Override
                    public void onStatusUpdate(String s, int i, String s1) {

                        Log.d(TAG,"使用腾讯地图SDK定位 onStatusUpdate");
                        Log.d(TAG,s);
                        Log.d(TAG,i+"");
                        Log.d(TAG,s1);
                    }
                };
                // Callbacks are delivered on the main looper.
                TencentLocationManager.getInstance(ThirdSdkHelper.getInstance().mGameActivity).requestSingleFreshLocation(request,listener, Looper.getMainLooper());
            }

        }else if(true == ThirdSdkHelper.checkPermission(activity,Manifest.permission.ACCESS_COARSE_LOCATION) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }


        String resLocationJson = "";

        if(null != location){
            Log.d(TAG,"使用系统定位");
            //打包成json发送回去
            resLocationJson = ThirdSdkHelper.getInstance().responseLocation(location);
        }else if(ThirdSdkHelper.getInstance().mTencentLocation != null){
            resLocationJson = ThirdSdkHelper.getInstance().responseTencentLocation(ThirdSdkHelper.getInstance().mTencentLocation);
            Log.d(TAG,"使用腾讯地图保存的定位地址");
            Log.d(TAG,"纬度："+ThirdSdkHelper.getInstance().mTencentLocation.getLatitude()+"经度："+ThirdSdkHelper.getInstance().mTencentLocation.getLongitude());
            Log.d(TAG,"地址："+ThirdSdkHelper.getInstance().mTencentLocation.getAddress());
        }

        NativeCallJS.nativeCallback(activity,"getLastKnownLocation",resLocationJson);

        return resLocationJson;
    }

    //监听定位回调
    public static String listenLocation(final String param){
        final GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        // The work runs on the UI thread and the method returns an empty string at once; updates
        // then arrive through onLocationChanged as listenLocation events.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                if(null == locationManager){
                    // Tells the user that the device does not support location services, and
                    // stops.
                    Toast.makeText(activity,"该设备不支持定位服务",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(ThirdSdkHelper.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)){

                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && ThirdSdkHelper.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION))
                    {
                        Log.d(TAG,"监听GPS定位");
                        // Registers this helper with a 5000 ms minimum interval and a 10 m minimum
                        // distance.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, ThirdSdkHelper.getInstance().mLocationListener);
                    } else {
                        Log.d(TAG,"没有可用的位置提供者");
                        // Fine permission is granted but GPS is off, so the user is asked by toast
                        // to turn on GPS and nothing is registered.
                        Toast.makeText(activity,"请开启设备GPS定位功能",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if (Build.VERSION.SDK_INT >= 23) {
                        // The result comes back under REQUEST_LOCATIONSERVICE. Below API 23 this
                        // branch does nothing.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, GameActivity.REQUEST_LOCATIONSERVICE);
                    }
                }

            }
        });
        return "";
    }

    //获取剪切板里面的文字信息
    public static String getClipboardText(final String param) {
        // Reads the clipboard on the UI thread and delivers the text as a getClipboardText event.
        // The return value is always empty.
        final GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeCallJS.nativeCallback(activity,"getClipboardText",ThirdSdkHelper.getClipboardText());
            }
        });
        return "";

    }

    public static String setClipboardText(final String text) {
        // The copy is delegated to the Cocos helper, and the method returns without waiting on any
        // result.
        Cocos2dxHelper.copyTextToClipboard(text);
        return "";
    }

    //获取网络类型
    public static String getNetworkType(final String param){
        // The engine value is turned into text through string concatenation; getBatteryLevel does
        // the same.
        return Cocos2dxHelper.getNetworkType()+"";
    }

    //获取充电量
    public static String getBatteryLevel(final String param){
        return Cocos2dxHelper.getBatteryLevel()+"";
    }

    //获取读写路径
    public static String getWritablePath(final String param){
        return Cocos2dxHelper.getWritablePath();
    }

    //土司弹框
    public static String toast(final String param){
        // The toast is shown on the UI thread with the given text and short duration.
        final GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"土司弹框:" + param);
                Toast.makeText(activity,param,Toast.LENGTH_SHORT).show();
            }
        });
        return "";
    }

    //原生分享
    public static String nativeShare(final String shareJson) {

        // The JSON type field picks the share form: 0 shares content as plain text, 1 shares
        // content as an image file path, and any other value shares a link with des as the
        // subject.
        final GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);

                try {

                    JSONObject jsonObject = new JSONObject(shareJson);
                    int scene = jsonObject.optInt("scene",0);
                    int type = jsonObject.optInt("type",0);         //分享类型：0-文本，1-图片，其他-链接
                    String content = jsonObject.optString("content","");

                    Log.d(TAG,"sdkShare:"+shareJson);

                    if(0 == type){
                        Log.d(TAG,"文本：" + content);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "分享文本");
                        intent.putExtra(Intent.EXTRA_TEXT, content);
                    }else if(1 == type){
                        Log.d(TAG,"图片：" + content);
                        intent.setType("image/*");
                        // The file is exposed through a FileProvider whose authority is the
                        // package name plus ".fileprovider". That authority must match a provider
                        // declared for the app, or getUriForFile throws.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(content)));
                    }else {
                        Log.d(TAG,"链接：" + content);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, jsonObject.optString("des",""));
                        intent.putExtra(Intent.EXTRA_TEXT, content);
                    }
                    Intent chooser = Intent.createChooser(intent, "请选择微信分享");
                    activity.startActivity(chooser);

                    // Sent right after the chooser starts, not after the user finishes sharing.
                    NativeCallJS.nativeCallback(activity,"nativeShare", "分享完成");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        return "";
    }

    public static String sdkShare(final String shareJson){
        // Forwards the raw JSON to the interface on the UI thread.
        ThirdSdkHelper.getInstance().mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThirdSdkHelper.getInstance().mInterface.sdkShare(shareJson);
            }
        });
        return "";
    }

    //开始录制
    public static String startRecord(final String json){
        // Missing JSON fields default to the microphone source, THREE_GPP output, AAC encoding, a
        // duration of 15 and an empty path.
        final GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String result = "";
                try {
                    //解析json,开始录制
                    JSONObject jsonObject = new JSONObject(json);
                    int source = jsonObject.optInt("source",MediaRecorder.AudioSource.MIC);
                    int format = jsonObject.optInt("format", MediaRecorder.OutputFormat.THREE_GPP);
                    int encoder = jsonObject.optInt("encoder", MediaRecorder.AudioEncoder.AAC);
                    float duration = (float)jsonObject.optDouble("duration",15.);
                    String path = jsonObject.optString("path","");
                    if( MediaRecorderHelper.getInstance().startRecord(source,format,encoder,duration,path)){
                        // The result is "1" only when MediaRecorderHelper reports success. A
                        // failure or a JSON error sends an empty string under startRecord.
                        result = "1";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeCallJS.nativeCallback(activity,"startRecord",result);
            }
        });

        return "";
    }

    //停止录制
    public static String stopRecord(final String path ){
        final GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                // The stopRecord event carries "1" on success and an empty string otherwise.
                if(MediaRecorderHelper.getInstance().stopRecord()){
                    result = "1";
                }
                NativeCallJS.nativeCallback(activity,"stopRecord",result);
            }
        });
        return "";
    }

    //播放录音
    public static String playRecord(final String path){
        final GameActivity activity = ThirdSdkHelper.getInstance().mGameActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The playRecord event fires only on completion, after the MediaPlayer has been
                // released, and echoes the given path.
                MediaRecorderHelper.getInstance().playRecord(path, new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        Log.d(TAG,"播放完成");

                        mp.release();

                        Log.d(TAG,"播放完成，释放完成");
                        NativeCallJS.nativeCallback(activity,"playRecord",path);
                    }
                });


            }
        });
        return "";
    }

    //判断是否有录音的权限
    public static String haveRecordAudioPermission(final String param){
        final GameActivity activity= ThirdSdkHelper.getInstance().mGameActivity;
        // Like haveReadWritePermission, the negative answer is an empty string rather than "0".
        if(ThirdSdkHelper.checkPermission(activity,Manifest.permission.RECORD_AUDIO)){
            return "1";
        }
        return "";
    }

    //申请录音的权限
    public static String requestAudioPermission(final String param){
        final GameActivity activity= ThirdSdkHelper.getInstance().mGameActivity;
        // The result arrives under REQUEST_RECORDAUDIO on API 23 and above; older versions get an
        // immediate empty callback.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, GameActivity.REQUEST_RECORDAUDIO);
        }else{
            NativeCallJS.nativeCallback(activity,"requestAudioPermission","");
        }

        return "";
    }

    /**
     * When cmd is "agree" and param is not the literal "buyaopermission", phone state and storage
     * permissions are requested with request code 0. For example, {"cmd":"agree"} leaves param
     * empty, so the request fires. Whatever happens, including a parse failure, the raw JSON is
     * forwarded to the interface and its answer is returned.
     */
    public static String doCommand(final String jsonParams){

        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            String cmd = jsonObject.optString("cmd","");
            String param = jsonObject.optString("param", "");
            if(!param.equals("buyaopermission")){
                if(cmd.equals("agree")){
                    String permissions[] = new String[] {Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (Build.VERSION.SDK_INT >= 23) {
                        ActivityCompat.requestPermissions(ThirdSdkHelper.getInstance().mGameActivity, permissions, 0);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ThirdSdkHelper.getInstance().mInterface.doCommand(jsonParams);
    }

    public static String getSerialNumber(final String parma){

        // Returns Build.SERIAL, or an empty string when it is null or empty.
        if (Build.SERIAL != null && Build.SERIAL.length() > 0) {
            return Build.SERIAL;
        }
        return "";
    }

    public static String getAndroidID(final String parma){
        GameActivity mainActivity = ThirdSdkHelper.getInstance().mGameActivity;

        // Reads ANDROID_ID from secure settings through the activity's content resolver.
        return Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIMEI(final String parma){

        String deviceId = null;
        TelephonyManager tm = (TelephonyManager) ThirdSdkHelper.getInstance().mGameActivity.getSystemService(Context.TELEPHONY_SERVICE);

        // The device id is read only when READ_PHONE_STATE is granted. Without that permission, or
        // when the id is null or empty, an empty string is returned.
        if(ThirdSdkHelper.checkPermission(ThirdSdkHelper.getInstance().mGameActivity,Manifest.permission.READ_PHONE_STATE)){
            deviceId = tm.getDeviceId();
        }

        String result = "";
        if(deviceId != null && deviceId.length() > 0){
            result = deviceId;
        }

        return result;
    }

    public static String requestReadPhoneStatePermission(final String parma){
        final GameActivity activity= ThirdSdkHelper.getInstance().mGameActivity;
        // The result arrives under REQUEST_READPHONESTATE on API 23 and above; older versions get
        // an immediate empty callback.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, GameActivity.REQUEST_READPHONESTATE);
        }else{
            NativeCallJS.nativeCallback(activity,"requestReadPhoneStatePermission","");
        }
        return "";
    }

    public static String getExternalStorageDirectory(final String parma){

        // The absolute path of the primary external storage root is returned, or an empty string
        // when that path is empty.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        if(path != null && path.length() > 0){
            return path;
        }
        return "";
    }

    public static String setKeepScreenOn(final String value) {
        ThirdSdkHelper.getInstance().mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact text "1" keeps the screen on; any other value turns the setting
                // off.
                Cocos2dxHelper.setKeepScreenOn(value.equals("1"));
            }
        });
        return "";
    }

    public static String evalString(final String value) {
        // The script text is handed to NativeCallJS.evalString together with the activity and the
        // true flag.
        NativeCallJS.evalString(ThirdSdkHelper.getInstance().mGameActivity, value, true);
        return "";
    }

    /**
     * 获取调试信息
     * @return 启动时剪切板中的调试信息
     */
    public static String getDebugInfo(final String parma){
        // Returns the clipboard text captured in onCreate, which no method resets.
        Log.d(TAG,"获取调试信息:"+ThirdSdkHelper.sDebugInfo);
        return ThirdSdkHelper.sDebugInfo;
    }

    /**
     * Options stored by selectPicture. Defaults are a png flag of 1, size 160, quality 1 and an
     * empty path.
     */
    public static int selectPicIsPng = 1;
    public static int selectPicSize = 160;
    public static float selectPicQuality = 1;
    public static String selectPicPath = "";
    /**
     * Stores the JSON options into the static fields and then opens PictureSelector with request
     * code 21 and fixed arguments that do not depend on the JSON. If the JSON is malformed, the
     * picker is not opened.
     */
    public static String selectPicture(final String data) {
        ThirdSdkHelper.getInstance().mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    selectPicIsPng = jsonObject.optInt("png", 1);
                    selectPicSize = jsonObject.optInt("size",160);
                    selectPicQuality = (float)jsonObject.optDouble("quality",1);
                    selectPicPath = jsonObject.optString("path","");

                    PictureSelector.create(ThirdSdkHelper.getInstance().mGameActivity, 21)
                            .selectPicture(true, 200, 200, 1, 1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        return "";
    }

    public static String getOtherAppLaunchData(final String parma){
        // Returns an empty string until a qualifying intent is recorded or after
        // clearOtherAppLaunchData.
        return ThirdSdkHelper.getInstance().launchData;
    }

    public static String clearOtherAppLaunchData(final String parma){
        // Later reads return an empty string until a new intent with both query parameters
        // arrives.
        ThirdSdkHelper.getInstance().launchData = "";
        return "";
    }

    public static String getLaunchClipboardInfo(final String parma){
        return ThirdSdkHelper.getInstance().launchClipboardInfo;
    }

    public static String clearLaunchClipboardInfo(final String parma){
        // Clears only the instance copy; sDebugInfo keeps the launch clipboard text.
        ThirdSdkHelper.getInstance().launchClipboardInfo = "";
        return "";
    }

    public static String getChannel(final String parma) {
        // The channel string comes entirely from the interface.
        return ThirdSdkHelper.getInstance().mInterface.getChannel(parma);
    }

    public static String completePay(final String parma){
        ThirdSdkHelper.getInstance().mInterface.completePay(parma);
        return "";
    }

    public static String showVideoAD(final String parma) {
        // The argument is ignored. The ad outcome is reported later through videoADOver.
        ThirdSdkHelper.getInstance().mInterface.showVideoAD();
        return "";
    }

    public static String videoADOver(final String videoEndType){
        Log.d(TAG, "videoADOver: " + videoEndType);
        // Reports the ad outcome to the script side under the showVideoAD event name, pairing it
        // with the showVideoAD request.
        NativeCallJS.nativeCallback(ThirdSdkHelper.getInstance().mGameActivity,"showVideoAD",videoEndType);
        return "";
    }
    //endregion

    //endregion
}
