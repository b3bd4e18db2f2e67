/*
 * Parses the tab menu, whose list arrives under the retData key, and derives a file name for each
 * tab's two icons. Call generateHash once after parsing; until then getOptHashKey and
 * getNotOptHashKey return null. generateHash walks the menus and runs each icon url through the
 * private hash helper.
 */
package com.zentera.secooseller.mvp.model;

import com.google.gson.annotations.SerializedName;
import com.obsadex.frame.net.biz.BaseResult;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * The tab menu.
 */
public class TabModel extends BaseResult {
    /**
     * Gson maps the response's retData array onto this field.
     */
    @SerializedName("retData")
    private List<MenusBean> menus;

    public List<MenusBean> getMenus() {
        return menus;
    }

    /** Names each tab's icon files after a hash of their urls. */
    public void generateHash() {
        // A response without retData leaves menus null, so there is nothing to name.
        if (menus == null) {
            return;
        }
        for (MenusBean bean : menus) {
            bean.optHashKey = hash(bean.optIconAddress);
            bean.notOptHashKey = hash(bean.notOptIconAddress);
        }
    }

    private static String hash(String url) {
        if (url == null) {
            return null;
        }
        try {
            // MD5 over the url's UTF-8 bytes, so the same url always gives the same key.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 lowercase
            // hex digits; a digest starting with byte 0x0a would otherwise print as 31.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked rather than
            // handled.
            throw new IllegalStateException(e);
        }
    }

    public static class MenusBean {
        private String id;
        private String name;
        private String url;
        private String webType;
        private int statusBar;
        private String optIconAddress;
        private String notOptIconAddress;
        private String optHashKey;
        private String notOptHashKey;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        /** "1", "2" or "3": the kind of page. */
        public String getWebType() {
            return webType;
        }

        public int getStatusBar() {
            return statusBar;
        }

        public String getOptIconAddress() {
            return optIconAddress;
        }

        public String getNotOptIconAddress() {
            return notOptIconAddress;
        }

        public String getOptHashKey() {
            return optHashKey;
        }

        public String getNotOptHashKey() {
            return notOptHashKey;
        }
    }
}
