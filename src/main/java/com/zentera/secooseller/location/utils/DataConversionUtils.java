/*
 * Converts location data field by field between the AMap SDK's AMapLocation, PoiItem and
 * reverse-geocode result types. Each method returns null for null input, and also returns null
 * after printing the stack trace when any step throws, so callers must check for null. The two
 * conversions between PoiItem and AMapLocation map businessArea and street onto each other. They
 * build or strip the address using province, city, district and snippet.
 */
package com.zentera.secooseller.location.utils;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 高德poi和地址转化器
 */

public class DataConversionUtils {
    // PoiItem 转成AMapLocation
    public static AMapLocation changeToAMapLocation(PoiItem data) {
        AMapLocation datas = null;
        if (data != null) {
            try {
                datas = new AMapLocation("lbs");
                datas.setAdCode(data.getAdCode());
                // The address is a plain concatenation with no separators: province "P", city "C",
                // district "D" and snippet "S" give "PCDS", and a null part becomes the text
                // "null".
                datas.setAddress(data.getProvinceName() + data.getCityName() + data.getAdName() + data.getSnippet());
                datas.setCity(data.getCityName());
                datas.setCityCode(data.getCityCode());
                datas.setDistrict(data.getAdName());
                // A PoiItem without a LatLonPoint throws here, and the catch turns that into a
                // null result.
                datas.setLatitude(data.getLatLonPoint().getLatitude());
                datas.setLongitude(data.getLatLonPoint().getLongitude());
                datas.setPoiName(data.getTitle());
                datas.setProvince(data.getProvinceName());
                datas.setStreet(data.getBusinessArea());
            } catch (Exception e) {
                e.printStackTrace();
                datas = null;
            }
        }
        return datas;
    }

    // AMapLocation转成PoiItem
    public static PoiItem changeToPoiItem(AMapLocation data) {
        PoiItem datas = null;
        if (data != null) {
            try {
                // The title falls back from description to POI name to street, and finally to the
                // fixed placeholder when all three are empty or null.
                String getTitle = data.getDescription();
                if (TextUtils.isEmpty(getTitle)) {
                    getTitle = data.getPoiName();
                }
                if (TextUtils.isEmpty(getTitle)) {
                    getTitle = data.getStreet();
                }
                if (TextUtils.isEmpty(getTitle)) {
                    getTitle = "[位置]";
                }
                String getSnippet = data.getAddress();
                // Every occurrence of city, then province, then district is removed from the
                // address, so "PCDS" with parts "C", "P" and "D" leaves "S". String.replace throws
                // on a null argument, so a missing city, province or district makes the whole
                // result null.
                getSnippet = getSnippet.replace(data.getCity(), "");
                getSnippet = getSnippet.replace(data.getProvince(), "");
                getSnippet = getSnippet.replace(data.getDistrict(), "");
                datas = new PoiItem(data.getBuildingId(), new LatLonPoint(data.getLatitude(), data.getLongitude()), getTitle, getSnippet);// 这个是poi的id
                datas.setAdCode(data.getAdCode());
                datas.setAdName(data.getDistrict());
                // Street goes into businessArea, the reverse of changeToAMapLocation, which reads
                // businessArea into street.
                datas.setBusinessArea(data.getStreet());
                datas.setCityCode(data.getCityCode());
                datas.setCityName(data.getCity());
                datas.setProvinceName(data.getProvince());
            } catch (Exception e) {
                e.printStackTrace();
                datas = null;
            }
        }
        return datas;
    }

    // RegeocodeResult 转成PoiItem
    public static PoiItem changeToPoiItem(RegeocodeResult data) {
        PoiItem datas = null;
        if (data != null) {
            try {
                // The building name is the first title choice, falling back to neighborhood,
                // township and then the placeholder. It is also the id passed to the PoiItem
                // constructor below.
                String getTitle = data.getRegeocodeAddress().getBuilding();
                if (TextUtils.isEmpty(getTitle)) {
                    getTitle = data.getRegeocodeAddress().getNeighborhood();
                }
                if (TextUtils.isEmpty(getTitle)) {
                    getTitle = data.getRegeocodeAddress().getTownship();
                }
                if (TextUtils.isEmpty(getTitle)) {
                    getTitle = "[位置]";
                }
                String getSnippet = data.getRegeocodeAddress().getFormatAddress();
                // The formatted address is stripped the same way as for AMapLocation, and a null
                // city, province or district ends in a null result.
                getSnippet = getSnippet.replace(data.getRegeocodeAddress().getCity(), "");
                getSnippet = getSnippet.replace(data.getRegeocodeAddress().getProvince(), "");
                getSnippet = getSnippet.replace(data.getRegeocodeAddress().getDistrict(), "");
                // Coordinates come from the query point that was reverse-geocoded, not from the
                // address fields.
                datas = new PoiItem(data.getRegeocodeAddress().getBuilding(), data.getRegeocodeQuery().getPoint(), getTitle, getSnippet);// 这个是poi的id
                datas.setAdCode(data.getRegeocodeAddress().getAdCode());
                datas.setAdName(data.getRegeocodeAddress().getDistrict());
                // Only the first business area is used; with none it is empty.
                datas.setBusinessArea(data.getRegeocodeAddress().getBusinessAreas().isEmpty() ? "" : data.getRegeocodeAddress().getBusinessAreas().get(0).getName());
                datas.setCityCode(data.getRegeocodeAddress().getCityCode());
                datas.setCityName(data.getRegeocodeAddress().getCity());
                datas.setProvinceName(data.getRegeocodeAddress().getProvince());
            } catch (Exception e) {
                e.printStackTrace();
                datas = null;
            }
        }
        return datas;
    }
}
