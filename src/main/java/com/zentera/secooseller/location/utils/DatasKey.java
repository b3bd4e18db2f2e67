/*
 * Holds two string constants used as keys for location data and search data.
 */
package com.zentera.secooseller.location.utils;

public class DatasKey {
    public static final String LOCATION_INFO = "locationInfo"; // 定位信息
    public static final String SEARCH_INFO = "searchInfo"; // 查询信息
}
