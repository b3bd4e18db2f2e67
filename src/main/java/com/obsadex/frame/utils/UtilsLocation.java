/*
 * Reads the device's last known coordinates into a map for callers. getLngAndLat uses the GPS
 * provider when it is enabled and fine-location permission is held. It falls back to the network
 * provider when GPS is off or has no cached fix. Results carry ret (1 on success, 0 otherwise)
 * plus lat and lon as strings. The GPS branch without permission instead sets ret 0 with x and y
 * as "0". The network path requests permissions when they are missing, tagging the request with
 * REQUEST_PERMISSION_LOCATION.
 */
package com.obsadex.frame.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 经纬度操作
 *
 */
public class UtilsLocation {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UtilsLocation instance = null;

    /**
     * 取实例
     *
     * @return
     */
    public static UtilsLocation getInstance()
    {
        if (instance == null)
        {
            instance = new UtilsLocation();
        }
        return instance;
    }

    public Map<String,Object> getLngAndLat(Activity activity) {
        Map<String,Object> resMap = new HashMap<String,Object>();
        double latitude = 0.0;
        double longitude = 0.0;
        LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {       // 判断GPS模块是否开启，如果开启则使用GPS定位
            //gps定位
            int permissionCheck = ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION);
            //判断是否获得授权
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                //说明已经获取到定位权限了
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // With no cached GPS fix, the network lookup's map replaces the empty one built
                // here.
                if(location != null){
                    latitude = location.getLatitude(); // 纬度
                    longitude = location.getLongitude(); // 经度
                    resMap.put("ret",1);
                    resMap.put("lat",String.valueOf(latitude));
                    resMap.put("lon",String.valueOf(longitude));
                }else{
                    resMap = getLngAndLatWithNetwork(activity);
                }
            } else {
                // Without permission this branch only shows a toast. It neither falls back to the
                // network provider nor requests permission.
                Toast.makeText(activity, "没有定位权限", Toast.LENGTH_SHORT).show();
                //说明没有获取定位权限
                resMap.put("ret",0);
                resMap.put("x","0");
                resMap.put("y","0");
            }
        }else{
            resMap = getLngAndLatWithNetwork(activity);
        }
        return resMap;
    }
    private Map<String,Object> getLngAndLatWithNetwork(Activity activity) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION);
        // The request is asynchronous and is not awaited. A first call without permission
        // therefore still returns ret 0 with lat and lon "0.0".
        if(permissionCheck != PackageManager.PERMISSION_GRANTED){
            //请求授权
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            //第三个参数是个int类型的常量，用来判断是不是我们申请的那个权限
            ActivityCompat.requestPermissions(activity,permissions, REQUEST_PERMISSION_LOCATION);
        }
        double latitude = 0.0;
        double longitude = 0.0;
        LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
        // With permission, asks the network provider for one update, so it refreshes its cached
        // fix. The listener itself ignores the callback.
        Location location = null;
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // A null Looper delivers the callback on the calling thread's looper.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        Map<String,Object> resMap = new HashMap<String,Object>();
        // ret stays 0 and the coordinates stay "0.0" when no network fix is cached, so callers
        // should check ret before using lat and lon.
        int ret = 0;
        if(location != null){
            latitude = location.getLatitude(); // 纬度
            longitude = location.getLongitude(); // 经度
            ret = 1;
        }
        resMap.put("ret",ret);
        resMap.put("lat",String.valueOf(latitude));
        resMap.put("lon",String.valueOf(longitude));
        return resMap;
    }

    /**
     * Registered with requestSingleUpdate on each network lookup, so the provider receives one
     * update request per call.
     */
    LocationListener locationListener=new LocationListener(){

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
        @Override
        public void onLocationChanged(Location location) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * Request code sent with the permission request, which an activity can match in its
     * permission-result callback.
     */
    public static final int REQUEST_PERMISSION_LOCATION = 0x0010;
}
