/*
 * Lets the user pick a place near the phone. setInterfaceView requests location permission, and
 * startLocation reverse-geocodes the last known fix into addresses. Each address is converted
 * through DataConversionUtils into a PoiItem and listed by title and snippet. Tapping a row
 * converts that PoiItem back and returns its fields as string extras with RESULT_OK. The pois list
 * and the adapter's titles grow together, so a row position indexes the matching PoiItem.
 */
package com.zentera.secooseller.location.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.zentera.secooseller.R;
import com.zentera.secooseller.location.utils.DataConversionUtils;
import com.zentera.secooseller.location.utils.OnItemClickLisenter;
import com.zentera.secooseller.utils.PermissionsUtil;
import com.zentera.secooseller.view.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Picks a place near the phone's location; answers address, province, city, district, lat, lon and isSuccess.
 */
public class MainActivity extends BaseActivity implements OnItemClickLisenter {
    /**
     * Bound by xUtils view injection, so the layout must contain this id.
     */
    @ViewInject(R.id.navigation_title)
    private TextView navigationTitle;
    @ViewInject(R.id.lv_location_poi)
    private ListView poiList;
    private final List<PoiItem> pois = new ArrayList<>();

    @Override
    public int setLayout() {
        return R.layout.activity_location_main;
    }

    @Override
    public void setInterfaceView() {
        navigationTitle.setText("选择位置");
        PermissionsUtil.checkAndRequestPermissions(this, new ArrayList<>(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)), new MainActivityPermissionCallback(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked: fine location granted with coarse denied still
        // counts as granted. A denial or a different request code does nothing here.
        if (requestCode == PermissionsUtil.REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new MainActivityPermissionCallback(this).onPermissionsGranted();
        }
    }

    /**
     * Uses the injected poiList, so it must run after view injection, or it fails on null.
     */
    void initListener() {
        findViewById(R.id.navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards the row position to the OnItemClickLisenter method below.
                MainActivity.this.onItemClick(position);
            }
        });
    }

    /** The last known location, its addresses as places to pick. */
    @SuppressWarnings("MissingPermission")
    void startLocation() {
        // Callers must hold location permission, because getLastKnownLocation needs it and the
        // lint check is suppressed.
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred and the network provider is the fallback. With no fix from either, the
        // list stays empty.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            return;
        }
        List<Address> addresses = new ArrayList<>();
        try {
            // At most 10 addresses are returned. On an I/O failure the empty list is kept and no
            // rows appear.
            addresses = new Geocoder(this, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 10);
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<String> titles = new ArrayList<>();
        for (Address address : addresses) {
            // All places share the device's coordinates; only their address parts differ between
            // rows.
            AMapLocation place = new AMapLocation("lbs");
            place.setLatitude(location.getLatitude());
            place.setLongitude(location.getLongitude());
            place.setProvince(address.getAdminArea());
            place.setCity(address.getLocality());
            place.setDistrict(address.getSubLocality());
            // The geocoder's admin area, locality and sub-locality fill province, city and
            // district, and any of them may be null.
            place.setPoiName(address.getFeatureName());
            place.setAddress(address.getAddressLine(0));
            PoiItem poi = DataConversionUtils.changeToPoiItem(place);
            // Places that fail conversion are skipped in both lists, which keeps row positions
            // aligned with pois.
            if (poi != null) {
                pois.add(poi);
                titles.add(poi.getTitle() + "\n" + poi.getSnippet());
            }
        }
        poiList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onItemClick(int position) {
        AMapLocation place = DataConversionUtils.changeToAMapLocation(pois.get(position));
        Intent result = new Intent();
        // A failed back-conversion still returns RESULT_OK, with isSuccess "0" and no place
        // extras.
        result.putExtra("isSuccess", place == null ? "0" : "1");
        if (place != null) {
            result.putExtra("address", place.getAddress());
            result.putExtra("province", place.getProvince());
            result.putExtra("city", place.getCity());
            result.putExtra("district", place.getDistrict());
            // Coordinates are sent as text, for example 39.9 becomes "39.9".
            result.putExtra("lat", String.valueOf(place.getLatitude()));
            result.putExtra("lon", String.valueOf(place.getLongitude()));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
