/*
 * Maps each tab menu entry, keyed by its script URL, to the tab index it occupies, and some
 * positions shift by one with login state. One eagerly created instance serves all callers, and
 * the map is rebuilt on every call, so no state is kept between calls.
 */
package com.zentera.secooseller.manage;

import com.zentera.secooseller.mvp.model.TabModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNavManage {

    private static MainNavManage instance = new MainNavManage();

    private MainNavManage() {
    }

    public static MainNavManage getInstance() {
        return instance;
    }

    /**
     * Returns an empty map for null or empty menus. Null beans are skipped, and URLs not listed in
     * the switch are left out. For example, with isLogin false shopCarts.js maps to 2 and
     * myDistributeIndex.js to 3; with isLogin true they map to 3 and 4.
     */
    public Map<String, Integer> getIndexMapByMenus(List<TabModel.MenusBean> menus, boolean isLogin) {
        Map<String, Integer> map = new HashMap<>();
        if (menus != null && menus.size() > 0) {
            for (TabModel.MenusBean bean : menus) {
                if (bean != null) {
                    switch (bean.getUrl()) {
                        case "main.js":
                            map.put("main.js", 0);
                            break;
                        case "intelligentShare.js":
                            map.put("intelligentShare.js", 1);
                            break;
                        case "myStore.js":
                            map.put("myStore.js", 2);
                            break;
                        case "shopCarts.js":
                            map.put("shopCarts.js", isLogin ? 3 : 2);
                            break;
                        case "fansRight.js":
                            map.put("fansRight.js", 2);
                            break;
                        case "myDistributeIndex.js":
                            map.put("myDistributeIndex.js", isLogin ? 4 : 3);
                            break;
                    }
                }
            }
        }
        return map;
    }
}
