/*
 * Holds a fixed menu payload as a JSON string. It has retCode 0, a retMsg and a retData array of
 * five tab entries. Each entry carries an id, a display name, a weex script url, selected and
 * unselected icon addresses, webType and isRefresh.
 */
package com.zentera.secooseller.utils;

public class MenuJsonUtils {

    /**
     * The fifth entry, MY, has no navigate, statusBar or statusBarColour keys, so readers must
     * handle their absence. Only SHOPPING_CART has isRefresh 0. Slashes are written as \/ inside
     * the JSON, which parsers read as a plain /. The field is public and not final, so any code
     * can replace the payload.
     */
    public static String menuJson = "{\"retData\": [{\"navigate\": 0,\"webType\": 2,\"id\": \"HOME_PAGE\",\"isRefresh\": 1," +
            "\"optIconAddress\": \"https:\\/\\/assets.example\\/weex\\/img\\/appicon\\/home_icon_press@3x.png\",\"statusBarColour\": 1," +
            "\"url\": \"main.js\",\"statusBar\": 0,\"name\": \"首页\",\"notOptIconAddress\": \"https:\\/\\/assets.example\\/weex\\/img\\/appicon\\/home_icon_nor@3x.png\"}," +
            " {\"navigate\": 0,\"webType\": 2,\"id\": \"OPTION_PRODUCT\",\"isRefresh\": 1," +
            "\"optIconAddress\": \"https:\\/\\/assets.example\\/weex\\/img\\/appicon\\/home_icon_bag_press@3x.png\",\"statusBarColour\": 1," +
            "\"url\": \"chooseProduct.js\",\"statusBar\": 0,\"name\": \"分类\",\"notOptIconAddress\": \"https:\\/\\/assets.example\\/weex\\/img\\/appicon\\/home_icon_bag_nor@3x.png\"}," +
            " {\"navigate\": 0,\"webType\": 2,\"id\": \"SAHRE\",\"isRefresh\": 1," +
            "\"optIconAddress\": \"https:\\/\\/assets.example\\/weex\\/img\\/appicon\\/home_icon_share_press@3x.png\",\"statusBarColour\": 1," +
            "\"url\": \"intelligentShare.js\",\"statusBar\": 0,\"name\": \"达人分享\",\"notOptIconAddress\": \"https:\\/\\/assets.example\\/weex\\/img\\/appicon\\/home_icon_share_nor@3x.png\"}," +
            " {\"navigate\": 0,\"webType\": 2,\"id\": \"SHOPPING_CART\",\"isRefresh\": 0," +
            "\"optIconAddress\": \"https:\\/\\/assets.example\\/weex\\/img\\/appicon\\/home_icon_cart_press@3x.png\",\"statusBarColour\": 1," +
            "\"url\": \"shopCarts.js\",\"statusBar\": 0,\"name\": \"购物车\",\"notOptIconAddress\": \"https:\\/\\/assets.example\\/weex\\/img\\/appicon\\/home_icon_cart_nor@3x.png\"}," +
            " {\"notOptIconAddress\": \"https:\\/\\/assets.example\\/weex\\/img\\/appicon\\/home_icon_mine_nor@3x.png\"" +
            ",\"webType\": 2,\"id\": \"MY\",\"isRefresh\": 1," +
            "\"optIconAddress\": \"https:\\/\\/assets.example\\/weex\\/img\\/appicon\\/home_icon_mine_prees@3x.png\",\"name\": \"我的\",\"url\": \"myDistributeIndex.js\"}]," +
            "\"retMsg\": \"成功\",\"retCode\": 0}";
}
