package com.obsadex.frame.utils;

/**
 * 常量数据
 *
 */
public class UtilsConstant {
    /** 格式化进制数据因子 */
    public static final int HASHCODE_FACTOR = 31;
    /** 空字符 */
    public static final String BLANK_STRING = "";
    /** Temp尾部 */
    public static final String TMP_EXT = ".tmp";
    /** 10 */
    public static final int TEN = 10;
    /** 100 */
    public static final int HUNDRED = 100;
    /** 1000 */
    public static final int THOUSAND = 1000;
    /** 1024 */
    public static final int KILO = 1024;
    /** 毫秒与秒的倍数 */
    public static final int MILLIS_PER_SECOND = 1000;
    /** 秒与分钟的倍数 */
    public static final int SECONDS_PER_MINUTE = 60;
    /** 一分钟的毫秒数 */
    public static final long MILLS_PER_MIN = (long) MILLIS_PER_SECOND * (long) SECONDS_PER_MINUTE;
    /** 一小时的毫秒数 */
    public static final long MILLS_PER_HOUR = (long) 60 * MILLS_PER_MIN;
    /** 一天的毫秒数 */
    public static final long MILLS_PER_DAY = (long) 24 * MILLS_PER_HOUR;
}
