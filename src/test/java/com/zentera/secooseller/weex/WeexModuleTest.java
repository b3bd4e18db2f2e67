/*
 * Robolectric tests open WeexActivity pages and Weex tab fragments, and call WeexModule methods
 * directly with JSON strings and Answers callbacks, as the Weex runtime would. openPage runs
 * before each test: it grants permissions, writes a small order.js bundle into the Weex folder,
 * opens a WeexActivity on that bundle and takes the page's "event" module. instanceOf finds a
 * page's WXSDKInstance by its context, and moduleOf takes the module from that instance. Answers
 * objects record what the module sends back, and await waits for answers that arrive on other
 * threads. Every screen opened is recorded in opened and destroyed after the test.
 */
package com.zentera.secooseller.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.observer.OnDataChangeObserver;
import com.obsadex.frame.utils.UtilsCache;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.msg.MsgTypeEnum;
import com.qiyukf.unicorn.api.msg.UnicornMessage;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yanzhenjie.album.app.camera.CameraActivity;
import com.zentera.secooseller.R;
import com.zentera.secooseller.GalleryShadow;
import com.zentera.secooseller.SellerApplication;
import com.zentera.secooseller.TestServer;
import com.zentera.secooseller.alipay.PayResult;
import com.zentera.secooseller.contact.ContactsActivity;
import com.zentera.secooseller.location.views.MainActivity;
import com.zentera.secooseller.stub.SellerServer;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.view.TabTest;
import com.zentera.secooseller.view.activity.CustomShareActivity;
import com.zentera.secooseller.view.activity.ImageScaleActivity;
import com.zentera.secooseller.view.activity.LoginActivity;
import com.zentera.secooseller.view.activity.TabActivity;
import com.zentera.secooseller.view.activity.UserCenterSettingActivity;
import com.zentera.secooseller.view.activity.WeChatCaptureActivity;
import com.zentera.secooseller.view.activity.WebViewActivity;
import com.zentera.secooseller.view.activity.WeexActivity;
import com.zentera.secooseller.view.fragment.WeexFragment;
import com.zentera.secooseller.view.fragment.WeexFragment1;
import com.zentera.secooseller.view.fragment.WeexFragment2;
import com.zentera.secooseller.view.fragment.WeexFragment3;
import com.zentera.secooseller.weex.module.impl.WeexModule;
import com.zentera.secooseller.wxapi.WXEntryActivity;
import com.zentera.secooseller.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The Weex pages and the "event" module's methods, called as the Weex runtime calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryShadow.class)
public class WeexModuleTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set by openPage before each test, so every test starts with a new order page and its own
     * module.
     */
    private WeexActivity page;
    private WeexModule module;

    @Before
    public void openPage() throws IOException {
        TestServer.get();
        // Storage, contacts and location are granted up front. Tests that need a denial revoke
        // these permissions themselves.
        shadowOf(SellerApplication.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The bundle file sits in the Weex folder, and mkdirs creates that folder first so the
        // FileWriter can open the file.
        File bundle = new File(DownLoadFileUtils.WEEXFILE_SDCARD_MADER + "order.js");
        bundle.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(bundle)) {
            writer.write("// order page");
        }
        // pageType 2 with visibleNavigateBar 1 opens a Weex page that shows its bar with this
        // title.
        page = open(WeexActivity.class, new Intent().putExtra("path", bundle.getPath()).putExtra("title", "订单")
                .putExtra("visibleNavigateBar", 1).putExtra("pageType", 2));
        module = moduleOf(page);
    }

    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    /**
     * setup() takes the screen to resumed, and idling the main looper then runs the work it
     * posted, so the page has rendered on return.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Instances are matched by the identity of their context. A host that has no instance fails
     * the test with an AssertionError instead of a null.
     */
    static WXSDKInstance instanceOf(Context host) {
        for (WXSDKInstance instance : WXSDKManager.getInstance().getWXRenderManager().getAllInstances()) {
            if (instance.getContext() == host) {
                return instance;
            }
        }
        throw new AssertionError("no page instance");
    }

    /**
     * The module is looked up under the name "event" and cast to WeexModule.
     */
    static WeexModule moduleOf(Context host) {
        return (WeexModule) instanceOf(host).getModule("event");
    }

    /**
     * Each call takes the next intent off the page's queue of started activities, so the checks
     * must follow the order in which the activities were started.
     */
    private Intent next() {
        return shadowOf(page).getNextStartedActivity();
    }

    /**
     * Blocks through TestServer.await until the callback holds at least one value, then returns
     * the newest. Module methods that answer on another thread need this.
     */
    private static Object await(final Answers answers) {
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.values.isEmpty();
            }
        });
        return answers.last();
    }

    @Test
    public void weexPageRendersItsBundleWithItsBarAndCloses() {
        LinearLayout container = page.findViewById(R.id.ll_container);
        // The first child shows the bundle's own text, which proves that the local file was read.
        assertEquals("// order page", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals("订单", ((TextView) page.findViewById(R.id.navigation_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.navigationbar).getVisibility());

        // absent.js is not on disk, so the bundle comes from the remote /weex/v4.3.8/ path with
        // the same file name. The intent has no visibleNavigateBar extra, so the bar stays hidden.
        WeexActivity remote = open(WeexActivity.class, new Intent().putExtra("path", DownLoadFileUtils.WEEXFILE_SDCARD_MADER + "absent.js"));
        assertEquals("https://cdn.example/weex/v4.3.8/absent.js", instanceOf(remote).bundle);
        assertEquals(View.GONE, remote.findViewById(R.id.navigationbar).getVisibility());
        System.setProperty("secooseller.debug", "true");
        try {
            WeexActivity debug = open(WeexActivity.class, new Intent().putExtra("path", DownLoadFileUtils.WEEXFILE_SDCARD_MADER + "order.js"));
            assertEquals("http://127.0.0.1:8081/order.js", instanceOf(debug).bundle);
        } finally {
            System.clearProperty("secooseller.debug");
        }

        page.findViewById(R.id.navigation_back).performClick();
        assertTrue(page.isFinishing());
        // A WEEX_CLOSEPAGE notification finishes the other Weex pages that are still open, here
        // remote.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEEX_CLOSEPAGE);
        assertTrue(remote.isFinishing());
    }

    @Test
    public void weexTabPageAndResultsHandedOnToItsModules() {
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        opened.add(controller);
        final TabActivity tab = controller.get();
        // The tab menu arrives asynchronously. The test waits until TabTest.serverMenuShown
        // reports it, then idles the looper so the Weex tab can render.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TabTest.serverMenuShown((TabLayout) tab.findViewById(R.id.bottom_tab_layout));
            }
        });
        ShadowLooper.idleMainLooper();
        WeexModule tabModule = moduleOf(tab);
        assertNotNull(instanceOf(tab).bundle);

        Answers contact = new Answers();
        // Results are passed to the tab's own module. openContact starts ContactsActivity for
        // result, and the returned name reaches the callback inside a map.
        tabModule.openContact(contact);
        Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(ContactsActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("isSuccess", "1").putExtra("name", "王芳").putExtra("phone", "13900139000"));
        assertEquals("王芳", ((Map<?, ?>) contact.last()).get("name"));
    }

    @Test
    public void openInsertAndClosePages() {
        // pageType 0 names a native screen, here "setting" for UserCenterSettingActivity.
        module.openPage("{\"pageType\":0,\"path\":\"setting\"}");
        assertEquals(UserCenterSettingActivity.class.getName(), next().getComponent().getClassName());
        // Params stored by setPageParams go onto the next native page as extras, so
        // helpYouShopPage receives productId P100.
        module.setPageParams("{\"productId\":\"P100\"}");
        module.openPage("{\"pageType\":0,\"path\":\"helpYouShopPage\"}");
        assertEquals("P100", next().getStringExtra("productId"));
        module.openPage("{\"pageType\":1,\"path\":\"https://h5.example/a.html\",\"title\":\"A\"}");
        assertEquals("https://h5.example/a.html", next().getStringExtra("path"));
        // pageType 2 paths are relative to the Weex folder, so "list.js" becomes
        // WEEXFILE_SDCARD_MADER plus list.js.
        module.redirectToPage("{\"pageType\":2,\"path\":\"list.js\"}");
        assertEquals(DownLoadFileUtils.WEEXFILE_SDCARD_MADER + "list.js", next().getStringExtra("path"));
        module.insertPage("{\"pageType\":2,\"path\":\"detail.js\"}");
        assertEquals(WeexActivity.class.getName(), next().getComponent().getClassName());

        Answers refreshed = new Answers();
        // refresh registers a callback. closePage with number 0 and isRefresh 1 finishes this page
        // and invokes that callback exactly once.
        module.refresh(refreshed);
        module.closePage("{\"number\":0,\"isRefresh\":1}");
        assertTrue(page.isFinishing());
        assertEquals(1, refreshed.values.size());
        WeexActivity other = open(WeexActivity.class, new Intent());
        // A page opened with no extras also finishes when closePage gets number -1.
        moduleOf(other).closePage("{\"number\":-1}");
        assertTrue(other.isFinishing());
    }

    @Test
    public void tabsNavigationAndPageChrome() {
        final List<Object> posted = new ArrayList<>();
        OnDataChangeObserver observer = new OnDataChangeObserver() {
            @Override
            public void onDataChanged(IssueKey key, Object value) {
                posted.add(key + "=" + value);
            }
        };
        // The observer records each notification as key=value, so the order and the values can be
        // compared as one string below.
        DataChangeNotification.getInstance().addObserver(IssueKey.REFRESH_MAIN_NAVIGATION, observer);
        DataChangeNotification.getInstance().addObserver(IssueKey.WEEX_STATUS_BAR_CHANGE, observer);
        // gotoTab starts the tab screen with the index placed in CACHE_TAB_INDEX.
        module.gotoTab(3);
        assertEquals(3, next().getIntExtra("CACHE_TAB_INDEX", -1));
        Answers isTab = new Answers();
        // A standalone Weex page answers isTab false.
        module.isTab(isTab);
        assertEquals(false, ((Map<?, ?>) isTab.last()).get("isTab"));
        // Index 2 is posted as 2, but index 0 is posted as -1, as the expected string shows.
        module.refreshMainNavigation("{\"index\":2}");
        module.refreshMainNavigation("{\"index\":0}");
        module.setStatusBarColor(1);
        // Removed before the assertion because DataChangeNotification is shared between tests.
        DataChangeNotification.getInstance().removeObserver(observer);
        assertEquals("[REFRESH_MAIN_NAVIGATION=2, REFRESH_MAIN_NAVIGATION=-1, WEEX_STATUS_BAR_CHANGE=1]", posted.toString());
        module.setPageTitle("新标题");
        assertEquals("新标题", ((TextView) page.findViewById(R.id.navigation_title)).getText().toString());
    }

    @Test
    public void pageParamsAndGlobalEvents() {
        module.setPageParams("{\"productId\":\"P100\",\"count\":2}");
        Answers params = new Answers();
        module.getPageParams(params);
        assertEquals("P100", ((Map<?, ?>) params.last()).get("productId"));
        module.sendGlobalEvent("{\"eventName\":\"cartChanged\",\"params\":{\"count\":3}}", new Answers());
        // sendGlobalEvent fires the event on the page's instance. The params map arrives with
        // count 3 held as the string "3".
        Object[] event = instanceOf(page).globalEvents.get(0);
        assertEquals("cartChanged", event[0]);
        assertEquals("3", ((Map<?, ?>) event[1]).get("count"));
    }

    @Test
    public void userAndSession() {
        Answers set = new Answers();
        // globalNotify true makes setUserInfo fire the loginComplete global event, and the stored
        // appId then comes back from getUserInfo.
        module.setUserInfo("{\"userInfo\":{\"appId\":\"A1001\",\"userName\":\"13800138000\",\"nickName\":\"小明\"},\"globalNotify\":true}", set);
        assertEquals("loginComplete", instanceOf(page).globalEvents.get(0)[0]);
        Answers user = new Answers();
        module.getUserInfo(user);
        assertEquals("A1001", ((Map<?, ?>) user.last()).get("appId"));
        Answers check = new Answers();
        module.checkUser(check);
        // checkUser answers on another thread, so the test uses await.
        assertEquals(true, ((Map<?, ?>) await(check)).get("result"));

        module.startLogin();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // startLogin opens LoginActivity with isVisitors set to true.
        assertTrue(login.getBooleanExtra("isVisitors", false));

        Answers auth = new Answers();
        module.wechatAuth(auth);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1001";
        resp.state = "wechat_author";
        // The response handed to WXEntryActivity reaches the callback that wechatAuth registered,
        // and it carries the response code.
        open(WXEntryActivity.class, new Intent()).onResp(resp);
        assertEquals("wx-code-1001", ((Map<?, ?>) auth.last()).get("code"));
    }

    @Test
    public void sharesOpenTheirSheetOrSendTheirLink() {
        // isWXMiniPro "0" gives the plain share sheet, which is a popup window.
        module.share("{\"title\":\"T\",\"subTitle\":\"S\",\"sharelink\":\"https://h5.example/s\",\"isWXMiniPro\":\"0\"}");
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(SellerApplication.getApp()).getLatestPopupWindow());
        module.textImageShare("{\"productId\":\"P100\",\"productImage\":\"" + TestServer.get().base() + "/files/product/p100-1.png\",\"title\":\"T\"}");
        // The dialog with share_group shows only after the looper runs the posted work.
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.share_group));
        final SellerServer server = TestServer.get();
        module.wechatShare("{\"title\":\"T\",\"sharelink\":\"https://h5.example/s\",\"thumburl\":\"" + server.base() + "/files/t.png\"}");
        // wechatShare fetches thumburl. The test passes once the server has logged that request.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests.contains("/files/t.png");
            }
        });
    }

    @Test
    public void picturesAreSavedViewedAndShown() {
        String base = TestServer.get().base();
        Answers all = new Answers();
        // isSuccess reports the outcome: 0 when every image is saved, 1 when some fail, and -1
        // when none are saved. A random UUID makes each missing path a new URL.
        module.onlyDownloadImage("{\"images\":[\"" + TestServer.freshFile("a.png") + "\",\"" + TestServer.freshFile("b.png") + "\"]}", all);
        assertEquals(0, ((Map<?, ?>) await(all)).get("isSuccess"));
        Answers part = new Answers();
        module.onlyDownloadImage("{\"images\":[\"" + TestServer.freshFile("c.png") + "\",\"" + base + "/missing/" + java.util.UUID.randomUUID() + "\"]}", part);
        assertEquals(1, ((Map<?, ?>) await(part)).get("isSuccess"));
        Answers none = new Answers();
        module.onlyDownloadImage("{\"images\":[\"" + base + "/missing/" + java.util.UUID.randomUUID() + "\"]}", none);
        assertEquals(-1, ((Map<?, ?>) await(none)).get("isSuccess"));

        final String first = TestServer.freshFile("d.png");
        final String second = TestServer.freshFile("e.png");
        // downImages saves each image in the image folder under the last segment of its URL. The
        // test waits until both files exist.
        module.downImages("{\"images\":[\"" + first + "\",\"" + second + "\"]}");
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String folder = new DownLoadFileUtils().savaSDcardZenteraImage();
                return new File(folder + first.substring(first.lastIndexOf('/') + 1)).exists()
                        && new File(folder + second.substring(second.lastIndexOf('/') + 1)).exists();
            }
        });

        // viewImages opens ImageScaleActivity at the given index, 1 here.
        module.viewImages("{\"images\":[\"" + TestServer.freshFile("a.png") + "\",\"" + TestServer.freshFile("b.png") + "\"],\"index\":1}");
        Intent view = next();
        assertEquals(ImageScaleActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("index", 0));
        // showImageAlert shows a dialog that contains iv_advertisement.
        module.showImageAlert("{\"imageUrl\":\"" + base + "/files/ad.png\",\"linkUrl\":\"https://h5.example/ad\",\"title\":\"A\","
                + "\"visibleNavigateBar\":true,\"transparentStatusBar\":false}");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_advertisement));
    }

    @Test
    public void weexTabPagesRenderWithoutStorageAndAreReleasedWithTheirScreen() {
        // Storage is denied, yet each of the four tab fragment classes still renders a.js from the
        // remote /weex/v4.3.8/ path.
        shadowOf(SellerApplication.getApp()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment[] pages = {WeexFragment.newInstance("a.js"), WeexFragment1.newInstance("a.js"),
                WeexFragment2.newInstance("a.js"), WeexFragment3.newInstance("a.js")};
        for (Fragment fragment : pages) {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            WXSDKInstance instance = instanceOf(host.get());
            assertTrue(instance.bundle.endsWith("/weex/v4.3.8/a.js"));
            // Destroying the host removes its instance from the render manager, so no instance
            // outlives its screen.
            host.destroy();
            assertFalse(WXSDKManager.getInstance().getWXRenderManager().getAllInstances().contains(instance));
        }
    }

    @Test
    public void croppedPhotoIsUploadedAndItsUrlAnswered() throws IOException {
        Answers upload = new Answers();
        // isCrop true opens the picture-source dialog. The cropped file is then delivered through
        // onActivityResult with PHOTO_REQUEST_CUT and a path list under
        // AlbumCrop.KEY_OUTPUT_IMAGE_LIST.
        module.commonUploadImage("{\"isCrop\":true,\"requisiteCamera\":true}", upload);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic_select_album));
        File cropped = new File(page.getCacheDir(), "cropped.png");
        try (FileWriter writer = new FileWriter(cropped)) {
            writer.write("png");
        }
        Intent result = new Intent().putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", new ArrayList<>(Arrays.asList(cropped.getPath())));
        page.onActivityResult(WeexModule.PHOTO_REQUEST_CUT, Activity.RESULT_OK, result);
        Map<?, ?> answer = (Map<?, ?>) await(upload);
        assertEquals(true, answer.get("isSuccess"));
        assertTrue(((String) answer.get("imageUrl")).startsWith("http://images.example/uploads/"));

        shadowOf(SellerApplication.getApp()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        module.uploadImage(new Answers());
        // Choosing the camera starts CameraActivity, which asks for a capture whose EXTRA_OUTPUT
        // is a content URI from the app's file provider.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic_select_camera).performClick();
        Activity camera = open(CameraActivity.class, next());
        Uri output = shadowOf(camera).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString().startsWith("content://com.zentera.secooseller.app.file.provider/"));
    }

    @Test
    public void customerServiceChat() {
        LoginInitModel.getInstance().setAppId("A1001");
        // gotoChat passes groupId 7 and uses the productInfo name as the product title. The user
        // info it sends contains a "sku" field.
        module.gotoChat("{\"fromType\":\"1\",\"groupId\":7,\"sessionFrom\":\"商品页\",\"productInfo\":{\"productId\":\"P100\",\"name\":\"手袋\"}}");
        assertEquals(7, Unicorn.openedSource.groupId);
        assertEquals("手袋", Unicorn.openedSource.productDetail.title);
        assertTrue(Unicorn.userInfo.data.contains("\"sku\""));
        // After one image message arrives, getLastMessage answers with the image placeholder text
        // and the unread count is 1.
        Unicorn.receive(new UnicornMessage(MsgTypeEnum.image, null));
        Answers last = new Answers();
        module.getLastMessage(last);
        assertEquals("[图片]", ((Map<?, ?>) last.last()).get("message"));
        Answers unread = new Answers();
        module.getChatUnreadCount(unread);
        assertEquals(1, ((Map<?, ?>) unread.last()).get("unreadCount"));
    }

    @Test
    public void wechatPayIsAnsweredAndAlipayResultsParsed() {
        Answers pay = new Answers();
        module.requestPayment("{\"appid\":\"wx1\",\"prepayid\":\"p1\"}", pay);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // A payment response with errCode 0, handed to WXPayEntryActivity, answers the
        // requestPayment callback with isSuccess true.
        open(WXPayEntryActivity.class, new Intent()).onResp(resp);
        assertEquals(true, ((Map<?, ?>) pay.last()).get("isSuccess"));

        Map<String, String> alipay = new HashMap<>();
        alipay.put("resultStatus", "6001");
        alipay.put("memo", "用户取消");
        // PayResult reads resultStatus and memo directly from the map.
        PayResult result = new PayResult(alipay);
        assertEquals("6001", result.getResultStatus());
        assertEquals("用户取消", result.getMemo());
    }

    @Test
    public void locationAndMap() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.4);
        LocationManager manager = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        Answers location = new Answers();
        // With GPS enabled and a location simulated, getLocation answers with ret 1.
        module.getLocation(location);
        assertEquals(1, ((Map<?, ?>) location.last()).get("ret"));
        shadowOf(SellerApplication.getApp()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Answers denied = new Answers();
        // With both permissions denied and GPS off, ret is 0, and the page requests fine and then
        // coarse location, in that order.
        module.getLocation(denied);
        assertEquals(0, ((Map<?, ?>) denied.last()).get("ret"));
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));
        shadowOf(SellerApplication.getApp()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        Answers map = new Answers();
        // openMap starts the location MainActivity for result, and the picked city is passed to
        // the callback.
        module.openMap(map);
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("isSuccess", "1").putExtra("city", "上海市")
                .putExtra("lat", "31.2").putExtra("lon", "121.4"));
        assertEquals("上海市", ((Map<?, ?>) map.last()).get("city"));
    }

    @Test
    public void contactsAndPhone() {
        Answers contact = new Answers();
        module.openContact(contact);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ContactsActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("isSuccess", "1").putExtra("phone", "13800138000"));
        assertEquals("13800138000", ((Map<?, ?>) contact.last()).get("phone"));
        // phone starts ACTION_DIAL with a tel: URI built from the number.
        module.phone("13800138000", new Answers());
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
    }

    @Test
    public void deviceNetworkAndNotifications() throws Exception {
        Answers system = new Answers();
        module.getSystemInfo(system);
        assertEquals("1.0.0", ((Map<?, ?>) system.last()).get("version"));
        Answers net = new Answers();
        module.getNetType(net);
        assertTrue(net.last() instanceof Integer);
        Answers waiting = new Answers();
        // network keeps its callback in the static WeexModule.netCallback. It is reset to null so
        // this Answers object does not stay there for later tests.
        module.network(waiting);
        assertEquals(waiting, WeexModule.netCallback);
        WeexModule.netCallback = null;
        Answers notify = new Answers();
        module.checkNotificationPremonition(notify);
        // The notification check answers a JSON string rather than a map, so the string is parsed
        // before isEnable is read.
        assertEquals(true, new org.json.JSONObject((String) notify.last()).getBoolean("isEnable"));
        module.toNotificationSetting();
        // The settings screen is started from the application, so its intent is read from the
        // application's shadow.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(SellerApplication.getApp()).getNextStartedActivity().getAction());
        new CommonModule().toast("已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void priceIsEditedAndTheScannerOpens() {
        Answers price = new Answers();
        // modifyPrice shows an edit dialog. Typing 150 and confirming answers with price "150".
        module.modifyPrice("{\"productName\":\"手袋\",\"lowPrice\":\"100\",\"highPrice\":\"200\"}", price);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_des)).setText("150");
        dialog.findViewById(R.id.dialog_comfirm).performClick();
        assertEquals("150", ((Map<?, ?>) price.last()).get("price"));
        module.openScan("{}");
        // openScan starts WeChatCaptureActivity.
        assertEquals(WeChatCaptureActivity.class.getName(), next().getComponent().getClassName());
    }
}
