/*
 * Robolectric tests of the shared framework: the key-based observer hub, the reflection that finds
 * a request's path, public parameters and result model, the server override setting, the cache,
 * the tab icon hashes and the conversion of Gson numbers to strings. The tests share singletons,
 * and the server setting is a system property.
 */
package com.obsadex.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.obsadex.frame.net.biz.BaseClassLoader;
import com.obsadex.frame.net.biz.BaseResult;
import com.obsadex.frame.net.RequestCallback;
import com.obsadex.frame.net.biz.XUtilsCall;
import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.observer.OnDataChangeObserver;
import com.obsadex.frame.utils.UtilsCache;
import com.obsadex.frame.utils.UtilsString;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.mvp.model.TabModel;
import com.zentera.secooseller.mvp.model.UpdateModel;
import com.zentera.secooseller.mvp.presenter.UpdatePersenter;
import com.zentera.secooseller.utils.MenuJsonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    @After
    public void clearSetting() {
        // The setting is process-wide, so clearing it stops one test's override from reaching the
        // next.
        System.clearProperty(MyRequestParams.SERVER_SETTING);
    }

    @Test
    public void observersGetTheirKeysValueUntilRemoved() {
        final List<Object> seen = new ArrayList<>();
        OnDataChangeObserver observer = new OnDataChangeObserver() {
            @Override
            public void onDataChanged(IssueKey key, Object value) {
                // Records key and value together, so the assertion shows which notify got through.
                seen.add(key + "=" + value);
            }
        };
        DataChangeNotification.getInstance().addObserver(IssueKey.REFRESH_USER_INFO, observer);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_USER_INFO, "Li");
        // A different key, which this observer must not see.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHECK_USER, "other key");
        DataChangeNotification.getInstance().removeObserver(observer);
        // Sent after removal, so it must not be recorded either.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.REFRESH_USER_INFO, "after removal");
        assertEquals("[REFRESH_USER_INFO=Li]", seen.toString());
    }

    @Test
    public void requestsFindTheirPathParamsAndModelByName() throws Exception {
        LoginInitModel.getInstance().setAppId("u1");
        // The path comes from the presenter class by name, not from a URL passed in.
        assertEquals("app/weex_update", BaseClassLoader.getAttr("path", UpdatePersenter.class, ObsaDex.getInstance().context));
        Map<String, String> params = BaseClassLoader.getPublicParams(UpdatePersenter.class, ObsaDex.getInstance().context);
        // appId is read from LoginInitModel, set just above, and phoneSystems is the fixed "2".
        assertEquals("u1", params.get("appId"));
        assertEquals("2", params.get("phoneSystems"));

        final List<BaseResult> results = new ArrayList<>();
        final List<BaseResult> failures = new ArrayList<>();
        RequestCallback<UpdateModel> callback = new RequestCallback<UpdateModel>() {
            @Override
            public void onRequestSuccess(UpdateModel bean) {
                results.add(bean);
            }

            @Override
            public void onRequestFailure(UpdateModel bean) {
                failures.add(bean);
            }
        };
        // JSON that parses, with retCode "0", succeeds and carries ver "5" into UpdateModel.
        new XUtilsCall<>(callback, UpdatePersenter.class).onSuccess("{\"retCode\":\"0\",\"ver\":\"5\",\"list\":[]}");
        // Unparsable text fails with BaseResult.ERROR and becomes the first failure.
        new XUtilsCall<>(callback, UpdatePersenter.class).onSuccess("{not json");
        // A network error with a message fails with that message; one without a message fails with
        // the code ERROR.
        new XUtilsCall<>(callback, UpdatePersenter.class).onError(new java.io.IOException("timeout"), false);
        new XUtilsCall<>(callback, UpdatePersenter.class).onError(new java.io.IOException(), false);
        assertEquals(1, results.size());
        assertEquals("5", ((UpdateModel) results.get(0)).getVer());
        assertEquals(3, failures.size());
        assertEquals(BaseResult.ERROR, failures.get(0).getmCode());
        assertEquals("timeout", failures.get(1).getmMessage());
        assertEquals(BaseResult.ERROR, failures.get(2).getmCode());
    }

    @Test
    public void publicParamsAndTheServerSetting() {
        LoginInitModel.getInstance().setAppId("u2");
        // With no setting, the URL is used as given and appId is added as a parameter.
        RequestParams plain = MyRequestParams.getPublicParams("https://api.shop.example/api/distribute/app/get_menu");
        assertEquals("https://api.shop.example/api/distribute/app/get_menu", plain.getUri());
        assertEquals("u2", plain.getParams("appId").get(0).getValueStrOrNull());

        // Once the setting is made, its base replaces the scheme and host while the path is kept.
        System.setProperty(MyRequestParams.SERVER_SETTING, "http://127.0.0.1:9");
        assertEquals("http://127.0.0.1:9/api/distribute/app/get_menu",
                MyRequestParams.getPublicParams("https://api.shop.example/api/distribute/app/get_menu").getUri());
        // A bare base maps straight onto the setting.
        assertEquals("http://127.0.0.1:9", MyRequestParams.toServer("http://media.seller.example"));
    }

    @Test
    public void cacheGivesEmptyForAbsentKeysAndClears() {
        // An absent string key reads as an empty string, not null.
        assertEquals("", UtilsCache.getInstance().getString("never.put"));
        UtilsCache.getInstance().putInt("n", 3);
        UtilsCache.getInstance().clear();
        // After clear the int is gone, so the default -1 comes back.
        assertEquals(-1, UtilsCache.getInstance().getInt("n", -1));
    }

    @Test
    public void tabIconsAreNamedByUrlHash() {
        TabModel model = new Gson().fromJson(MenuJsonUtils.menuJson, TabModel.class);
        model.generateHash();
        TabModel.MenusBean home = model.getMenus().get(0);
        // Keys are 32 characters long, differ between selected and unselected icons, and repeat
        // for the same JSON, so they work as stable names.
        assertEquals(32, home.getOptHashKey().length());
        assertNotEquals(home.getOptHashKey(), home.getNotOptHashKey());
        TabModel again = new Gson().fromJson(MenuJsonUtils.menuJson, TabModel.class);
        again.generateHash();
        assertEquals(home.getOptHashKey(), again.getMenus().get(0).getOptHashKey());
    }

    @Test
    public void gsonNumbersBecomePlainStrings() {
        // Gson reads untyped JSON numbers as Double, so 3 arrives as 3.0; getStringFromObject must
        // give "3" while keeping "2.5".
        Map<?, ?> map = new Gson().fromJson("{\"rank\":3,\"ratio\":2.5}", Map.class);
        assertEquals("3", UtilsString.getStringFromObject(map.get("rank")));
        assertEquals("2.5", UtilsString.getStringFromObject(map.get("ratio")));
        assertNull(UtilsString.getStringFromObject(null));
    }
}
