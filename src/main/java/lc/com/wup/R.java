package lc.com.wup;

/**
 * 资源ID常量
 */
public final class R {
    /**
     * 字符串资源表
     */
    public static final class string {
        /**
         * 应用的名字
         */
        public static final int app_name=0x7f090066;
    }
}
