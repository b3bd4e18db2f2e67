/*
 * Hosts the main bottom-tab screen. It first builds tabs from a bundled default menu JSON, then,
 * if storage permission is already granted, asks a presenter for the server menu and rebuilds the
 * tabs in the requestMenu callback. Selecting a tab shows a shared web fragment, shows a Weex
 * fragment cached by position, or only logs, and then repaints every tab's icon and text color.
 * Notifications from a shared observer hub switch the status bar, close pages, log the user out,
 * jump to a tab or reload the menu. Activity and permission results go on to the Weex fragments
 * that are not hidden, and lifecycle callbacks report to a tracing agent.
 */
package com.zentera.secooseller.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obsadex.frame.observer.DataChangeNotification;
import com.obsadex.frame.observer.IssueKey;
import com.obsadex.frame.observer.OnDataChangeObserver;
import com.obsadex.frame.utils.SysoutUtils;
import com.obsadex.frame.utils.UtilsActivityManager;
import com.obsadex.frame.utils.UtilsCache;
import com.obsadex.frame.utils.UtilsToast;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.manage.MainNavManage;
import com.zentera.secooseller.manage.UserInfoManage;
import com.zentera.secooseller.manage.WeexEventManage;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.mvp.model.TabModel;
import com.zentera.secooseller.mvp.presenter.TabPersenter;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.MenuJsonUtils;
import com.zentera.secooseller.utils.NotificationsUtils;
import com.zentera.secooseller.utils.PermissionUtils;
import com.zentera.secooseller.utils.PermissionsUtil;
import com.zentera.secooseller.view.fragment.WebFragment;
import com.zentera.secooseller.view.fragment.WeexFragment;
import com.zentera.secooseller.widget.dialog.DafaultDialog;
import com.zentera.secooseller.widget.dialog.loadingdialog.LoadingDialogUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.taobao.weex.bridge.JSCallback;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * Tab
 */
@NBSInstrumented
public class TabActivity extends BaseFragmentActivity implements TabPersenter.TabInterface, OnDataChangeObserver,
        TraceFieldInterface {

    /**
     * Filled by xUtils view injection from the layout. Tabs are added at runtime, and each one
     * carries a custom view built by getTabView.
     */
    @ViewInject(R.id.bottom_tab_layout)
    TabLayout mTabLayout;

    @ViewInject(R.id.ll_container)
    public LinearLayout mLinearLayout;


    /**
     * The one web fragment used by every tab of web type "1". It is created on first use with that
     * tab's URL and afterwards only hidden or shown, so later URLs are not applied.
     * clearAllFragment does not remove it.
     */
    WebFragment WebFragment_2;

    /**
     * Menu entries in tab order. Tab i shows entry i because the tabs are always rebuilt from this
     * list in one loop, right after it is assigned.
     */
    private List<TabModel.MenusBean> mMenuList;
    /**
     * Stays null when storage permission was missing in initView. While it is null,
     * REFRESH_MAIN_NAVIGATION does nothing and no server menu ever replaces the default one.
     */
    private TabPersenter mTabPresenter;

    /**
     * Weex fragments keyed by tab position as a decimal string, for example "2" for the third tab.
     * It is emptied whenever a server menu rebuilds the tabs.
     */
    private Map<String,WeexFragment> mMapFragments; // weex fragment
    /**
     * Page key from the launch intent. requestMenu looks it up in indexMap and then sets it to
     * null, so only the first menu that contains it moves the selection.
     */
    private String page_type ;
    /**
     * Invoked with an empty map on every tab click and kept alive for later calls.
     */
    public JSCallback curCallback;

    // 彩蛋
    private final int TAG_POSITION_FOR_SHOP_CART = 3;
    private final int TAG_POSITION_FOR_MINE = 4;
    /**
     * Counts reselections of tab 0. Reselecting any other tab resets it, and so does opening the
     * capture screen.
     */
    private int nCountOfEggs = 0;
    private int currentPage = -1;

    /**
     * Maps a page key to its tab index, as computed by MainNavManage from the current menus and
     * the login state.
     */
    private Map<String,Integer> indexMap = new HashMap<>();
    /**
     * Tab to select after the tabs are built. It starts from the CACHE_TAB_INDEX extra, which
     * defaults to 0.
     */
    private int page_index;


    @Override
    public int setLayout() {
        return R.layout.activity_tab_4;
    }

    @Override
    public void setInterfaceView() {
        initView();
    }

    private void initView() {
        // Both extras are read before the menu is built: setLocalMenuJson selects page_index, and
        // the first server reply consumes page_type.
        page_type = getIntent().getStringExtra("custom_content_type");
        page_index = getIntent().getIntExtra("CACHE_TAB_INDEX",0);
        //监听关闭所有weex页面
        DataChangeNotification.getInstance().addObserver(IssueKey.WEEX_STATUS_BAR_CHANGE,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.WEEX_CLOSE_ALL_PAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.WEEX_REFRESH_PAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CHECK_USER, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFICATION_ENTER_PAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.REFRESH_MAIN_NAVIGATION, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.REFRESH_USER_INFO,this);
        /**
         * 缓存weex界面
         */
        mMapFragments = new HashMap<>();
        // The light-status-bar flag draws dark status bar icons on a light background.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE);       //深色字体
        // Builds the default tabs before the selection listener is attached. For that reason
        // neither the automatic selection of the first added tab nor selectTabbar shows a page at
        // this point.
        setLocalMenuJson();
        //加载缓存数据 菜单
        requestMessage();
        //tab 点击事件监听
        tabSelectedListener();
        //显示推送弹窗
        if (!NotificationsUtils.isNotificationEnabled(this)){
            NotificationsUtils.showAlertToOpenPush(this);
        }
        //检测并请求所有权限
        checkPermissions();
        // mTabPresenter is null exactly when requestMessage skipped the server request because
        // storage permission was not granted.
        if (mTabPresenter == null) {
            // No server menu follows, so the default menu's selected tab is shown now.
            onTabItemSelected(mTabLayout.getSelectedTabPosition(), mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()));
        }

    }

    private void requestMessage() {
        // Within this class the loading dialog is dismissed only in requestMenu, and only when the
        // reply is non-null.
        if (PermissionUtils.isSDcardPermission(activity)){
            LoadingDialogUtils.showLoading(activity,"加载中");
            mTabPresenter = new TabPersenter();
            mTabPresenter.setmTabInterface(this);
            // keepPosition is false, so the first server menu selects page_index or the tab found
            // for page_type, not the tab that is currently selected.
            mTabPresenter.requestMenuMessage(this,false);
        }
    }

    /**
     * 检测并请求所有权限
     */
    private void checkPermissions() {
        // Both callbacks only log. Denied storage is handled in onRequestPermissionsResult.
        PermissionsUtil.checkAndRequestPermissions(activity, new PermissionsUtil.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted() {
                SysoutUtils.out("------------所有权限都已经获取到跳转");
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                SysoutUtils.out("===========================================onPermissionsDenied");
            }
        });
    }


    private void tabSelectedListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int nPosition = tab.getPosition();
                // Runs for a real change of selection, including the automatic selection of the
                // first tab added to an empty layout.
                onTabItemSelected(nPosition, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int nPosition = tab.getPosition();
                if (nPosition == 0) {//连续点击超过10下，解锁微信码扫码界面
                    // Example: the 11th reselection of tab 0 in a row makes the count 11, which is
                    // greater than 10, so the capture screen opens and the count returns to 0.
                    nCountOfEggs++;
                    if (nCountOfEggs > 10) {
                        nCountOfEggs = 0;
                        Intent intent = new Intent(activity,WeChatCaptureActivity.class);
                        startActivity(intent);
                    }
                } else {
                    nCountOfEggs = 0;
                }
            }
        });
    }


    /**
     * Out-of-range indexes select nothing. Indexes at or above the count are filtered here, and
     * getTabAt returns null for a negative one. Selecting the tab that is already selected reaches
     * onTabReselected, not onTabSelected.
     */
    public void selectTabbar(int nIndex) {

        if (nIndex < mTabLayout.getTabCount()) {
            TabLayout.Tab tab = mTabLayout.getTabAt(nIndex);
            if (tab != null) {

                tab.select();
            }
        }

    }

    /**
     * TabLayout Item选中回调
     */
    private void onTabItemSelected(int position, TabLayout.Tab tab) {

        // position must be a valid index into mMenuList. Web type "1" uses the shared web
        // fragment, "2" uses a per-position Weex fragment, and "3" only logs, leaving the previous
        // page visible.
        TabModel.MenusBean menusBean = mMenuList.get(position);
        if ("1".equals(menusBean.getWebType())) {
            initWebFragment(menusBean.getUrl());
        } else if ("2".equals(menusBean.getWebType())) {
            //设置状态栏的隐藏显示
            if (menusBean.getStatusBar() == 0) {
                // A statusBar of 0 keeps the status bar with dark icons. Any other value lets the
                // layout extend under the status bar.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            createAndShowWeexFragment(menusBean.getUrl(), position);
        } else if ("3".equals(menusBean.getWebType())) {
            SysoutUtils.out("type为3的时候自定义native界面");
        }

      //----------设置bar图标-----------选中变化
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            // The click listener is reset on every tab at each selection. The new one replaces the
            // old, so curCallback is still invoked once per click.
            tabLayoutOnClickListener(mTabLayout.getTabAt(i), i);
            View view = mTabLayout.getTabAt(i).getCustomView();
            ImageView icon = view.findViewById(R.id.tab_content_image);
            TextView text = view.findViewById(R.id.tab_content_text);
            if (i == tab.getPosition()) {
                // The selected tab gets its selected icon and color, and every other tab gets the
                // unselected pair. Each icon is read from its downloaded file first and otherwise
                // loaded from its URL.
                setBitmap2Target(icon, mMenuList.get(i).getOptHashKey(), mMenuList.get(i).getOptIconAddress());
                text.setTextColor(getResources().getColor(R.color.color_tab_select));
            } else {
                setBitmap2Target(icon, mMenuList.get(i).getNotOptHashKey(), mMenuList.get(i).getNotOptIconAddress());
                text.setTextColor(getResources().getColor(R.color.color_tab));
            }
        }

    }

    /**
     * iconPath is a file name under the tab-icon directory. Only when that file cannot be decoded
     * is IconUrl loaded with Picasso. A failed load leaves the previous image in place.
     */
    private void setBitmap2Target(final ImageView icon, String iconPath, String IconUrl) {
        if (getLoacalBitmap(iconPath) != null) {
            icon.setImageBitmap(getLoacalBitmap(iconPath));
        } else {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    //Bitmap即为加载成功后的图片
                    icon.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            //设置Picasso的加载
            icon.setTag(target);
            Picasso.with(this).load(IconUrl).into(target);
        }
    }

    /**
     * 给Tablayout的tab设置点击事件
     *
     * @param tab
     */
    private void tabLayoutOnClickListener(final TabLayout.Tab tab, final int i) {

        if (tab != null) {
            final Class<?> tabClass = tab.getClass();
            try {
                // Reads the field "view" of TabLayout.Tab (design 28) by reflection. If the field is
                // missing or cannot be read, the exception is caught below and the tab gets no
                // click listener.
                Field tabView = tabClass.getDeclaredField("view");
                tabView.setAccessible(true);
                // tabViews is the view that TabLayout draws for this tab, so the listener below
                // sees clicks on the whole tab.
                final View tabViews = (View) tabView.get(tab);


                if (tabViews != null) {
                    // Marks the view with its tab position.
                    tabViews.setTag(i);
                    tabViews.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            if (null != curCallback)
                                curCallback.invokeAndKeepAlive(new HashMap<String, String>());
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Position 0 is drawn as selected to match the first added tab, which TabLayout selects
     * automatically. Inflating with a null parent leaves the layout parameters to TabLayout.
     */
    public View getTabView(TabModel.MenusBean mMenuBean, int position) {//创建底部tab
        View view = LayoutInflater.from(context).inflate(R.layout.activity_tab_view_4, null);
        ImageView tabIcon = (ImageView) view.findViewById(R.id.tab_content_image);
        TextView tabText = (TextView) view.findViewById(R.id.tab_content_text);
        //设置本地图片
        if (position == 0) {
            setBitmap2Target(tabIcon, mMenuBean.getOptHashKey(), mMenuBean.getOptIconAddress());
            tabText.setTextColor(getResources().getColor(R.color.color_tab_select));
        } else {
            setBitmap2Target(tabIcon, mMenuBean.getNotOptHashKey(), mMenuBean.getNotOptIconAddress());
            tabText.setTextColor(getResources().getColor(R.color.color_tab));
        }
        tabText.setText(mMenuBean.getName());
        return view;
    }


    public void setLocalMenuJson() {//默认菜单
        Gson gson = new Gson();
        String jsonString = MenuJsonUtils.menuJson;
        TabModel mData = NBSGsonInstrumentation.fromJson(gson, jsonString, TabModel.class);

        // Only code "0" builds tabs. With any other code no tabs are added and mMenuList keeps its
        // previous value, null on first start.
        if (Integer.valueOf(mData.getmCode()) == 0) {

            mMenuList = mData.getMenus();

            // 保存主界面导航索引
            saveIndexMapByMenus(mMenuList);

            for (int i = 0; i < mData.getMenus().size(); i++) {
                // The selection listener is not yet attached when this runs from initView, so
                // adding tabs and selecting page_index only set the highlight and the selected
                // position.
                mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(mData.getMenus().get(i), i)));
            }
            selectTabbar(page_index);
        }
    }

    /**
     * A null or empty list leaves the previous map in place. Otherwise the map is replaced as a
     * whole, so keys from the old menus do not survive.
     */
    private void saveIndexMapByMenus(List<TabModel.MenusBean> mMenuList) {
        if (null != mMenuList && mMenuList.size() > 0){
            indexMap.clear();
            indexMap.putAll(MainNavManage.getInstance().getIndexMapByMenus(mMenuList,UserInfoManage.getInstance().isLogin()));
        }
    }

    @Override
    public void requestMenu(TabModel mData, boolean keepPosition) {//底部菜单请求回调
        if (mData != null){
            TabModel.MenusBean bean = null;
            if (keepPosition) {
                // The current entry is captured before removeAllTabs, because the selected
                // position is lost once the tabs are removed.
                int index = mTabLayout.getSelectedTabPosition();//拿到当前位置
                bean = mMenuList.get(index);
            }

            // After this the first added tab is selected automatically and runs
            // onTabItemSelected(0). mMenuList must hold the new menus before the add loop starts.
            mTabLayout.removeAllTabs();

            //需要把所有界面的fragment清除
            clearAllFragment();

            LoadingDialogUtils.dismissLoading();
            // The version check runs on every non-null reply, whatever its code.
            mTabPresenter.requestCheckVersion(activity);//检测版本更新
            // With a code other than "0" the tabs stay removed and mMenuList keeps the old
            // entries.
            if (Integer.valueOf(mData.getmCode()) == 0) {

                mMenuList = mData.getMenus();

                // 保存主导航界面索引
                saveIndexMapByMenus(mMenuList);
                // custom_content_type's page opens once, with the first server menu that holds it.
                if (indexMap.containsKey(page_type)) {
                    page_index = indexMap.get(page_type);
                    page_type = null;
                }
                for (int i = 0; i < mData.getMenus().size(); i++) {
                    mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(mData.getMenus().get(i), i)));
                    // A URL match overrides the page_type index because it is applied later.
                    // Example: if the selected tab had URL X and X is now the fourth entry,
                    // page_index becomes 3. Without a match, page_index keeps its previous value.
                    if (keepPosition && null != bean && TextUtils.equals(mData.getMenus().get(i).getUrl(),bean.getUrl())){
                        page_index = i;
                    }

                }
                // When page_index is 0, this only reselects the tab that was already selected
                // automatically, and that tab's page is already shown.
                selectTabbar(page_index);
            }
        }

    }

    private void clearAllFragment() {
        if (null != mMapFragments && mMapFragments.size() > 0){
            // One transaction removes every cached Weex fragment. commitAllowingStateLoss lets it
            // run even after the activity state has been saved.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Collection<WeexFragment> weexFragments = mMapFragments.values();
            for (WeexFragment f : weexFragments){
                transaction.remove(f);
            }
            transaction.commitAllowingStateLoss();
            mMapFragments.clear();
        }

    }

    /**
     * Time of the last back press that showed the exit toast, in milliseconds. 0 means no such
     * press yet.
     */
    private long clickTime = 0; //记录第一次点击的时间
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void exit() {
        // Example: a press at 0 ms shows the toast and stores the time. A second press at 1500 ms
        // exits. A press at 2500 ms shows the toast again and restarts the window.
        if (System.currentTimeMillis() - clickTime > 2000) {
            UtilsToast.showToast("再按一次后退键退出应用程序");
            clickTime = System.currentTimeMillis();
        } else {
            finish();
            UtilsActivityManager.instance().finishActivities();
            // Ends the process after every tracked activity has been finished.
            System.exit(0);
        }
    }

    public Bitmap getLoacalBitmap(String url) {
        // A missing file throws FileNotFoundException, which is caught and returns null. An
        // unreadable image makes the decoder return null without throwing, so callers treat null
        // as "download from the URL".
        try (FileInputStream fis = new FileInputStream(DownLoadFileUtils.IMAGE_SDCARD_TAB_ICON + url)) {
            return NBSBitmapFactoryInstrumentation.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 隐藏所有weex fragment，再显示（或新建）当前位置对应的weex fragment
     *
     * @param weexFilePath
     * @param nIndex
     */
    private void createAndShowWeexFragment(String weexFilePath, int nIndex) {
        String strIndex = Integer.toString(nIndex);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The cache is keyed by position only. Once a position has a fragment, a different
        // weexFilePath for that position is ignored until clearAllFragment empties the cache.
        WeexFragment fragment = mMapFragments.get(strIndex);
        // The other tab pages are hidden, then the one for this position is shown or created.
        hideFragment(transaction);
        if (fragment == null) {
            fragment = WeexFragment.newInstance(weexFilePath);
            // A new fragment is added inside the same transaction that hides the others, so only
            // it ends up visible.
            transaction.add(R.id.home_container, fragment);
            mMapFragments.put(strIndex,fragment);
        } else {
            transaction.show(fragment);
            //--------------------------走生命周期方法--------------------
            fragment.mWxsdkInstance.onActivityResume();
        }

        transaction.commitAllowingStateLoss();
    }

    private void initWebFragment(String weexFilePath) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The URL is used only when the fragment is first created.
        if (WebFragment_2 == null) {
            WebFragment_2 = WebFragment.newInstance(weexFilePath);
            transaction.add(R.id.home_container, WebFragment_2);
        }

        // hideFragment also hides WebFragment_2. The show that follows in the same transaction is
        // applied after it, so the web fragment ends up visible.
        hideFragment(transaction);  
        transaction.show(WebFragment_2);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds a hide for every cached Weex fragment and for the web fragment to the caller's
     * transaction. Null entries are skipped, and the caller commits the transaction.
     */
    private void hideFragment(FragmentTransaction transaction) {

        Iterator<Map.Entry<String, WeexFragment>> iter = mMapFragments.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, WeexFragment> entry = iter.next();
            WeexFragment fragment = entry.getValue();
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (WebFragment_2 != null) {
            transaction.hide(WebFragment_2);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onDataChanged(IssueKey issue, Object value) {
        if (IssueKey.WEEX_STATUS_BAR_CHANGE.equals(issue)){
            // The value must be an Integer here. Values other than 0 and 1 change nothing.
            int number = (int) value;
            if (number == 0){
                // Without the light flag the status bar icons are drawn light, and the layout
                // stays stable for content under the bar.
                activity.getWindow().getDecorView().setSystemUiVisibility(//
                        View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            } else if (number == 1){
               //显示状态栏，且深色字体
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }

        }else if (IssueKey.WEEX_CLOSE_ALL_PAGE.equals(issue)) {//退出到首页
            UtilsActivityManager.instance().finishActivities();
        } else if (IssueKey.CHECK_USER.equals(issue)) {
            //退出登录
            new DafaultDialog(activity, true, (String) value, new DafaultDialog.onClickListener() {
                @Override
                public void onClickConfirm() {
                    LoginInitModel.getInstance().setAppId("");
                    // The cache is cleared before the first-entry flag is written, so the flag of
                    // false survives the clear.
                    UtilsCache.getInstance().clear();

                    UtilsActivityManager.instance().finishActivities();  //退出去销毁所有页面
                    UtilsCache.getInstance().putBoolean("is_first_enter_page",false);
                    startActivity(new Intent(activity, LoginActivity.class));
                    finish();
                }
            }).show();

        } else if(IssueKey.NOTIFICATION_ENTER_PAGE.equals(issue)){
            String jumpJs = (String) value;
            // A key that is not in indexMap jumps to tab 0.
            page_index = (null == indexMap.get(jumpJs))?0:indexMap.get(jumpJs);
            mTabLayout.getTabAt(page_index).select();
        }else if (IssueKey.REFRESH_MAIN_NAVIGATION.equals(issue)){
            //重新请求底部菜单
            boolean keepPosition = true;
            // -1 means: rebuild and keep the current tab by matching its URL. Any other value is
            // the index to select, for example 2 selects the third tab of the new menu.
            if ((int)value != -1 ){
                keepPosition = false;
                page_index = (int)value;
            }
            if (mTabPresenter != null) {
                mTabPresenter.requestMenuMessage(this,keepPosition);
                mTabPresenter.checkUserInfo();
            }

        } else if (IssueKey.REFRESH_USER_INFO.equals(issue)){
            // Forwarded as a global event to the Weex pages.
            WeexEventManage.getInstance().sendGlobalEvent("updateUserInfo");
        }
    }


        @Override
        protected void onActivityResult ( int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            // Only Weex fragments that are not hidden receive the result. The web fragment gets
            // nothing here.
            for (WeexFragment fragment : mMapFragments.values()) {
                if (!fragment.isHidden()) {
                    fragment.mWxsdkInstance.onActivityResult(requestCode, resultCode, data);
                }
            }
            // The installer's return with RESULT_OK relaunches this app's launch intent.
            if (requestCode == TabPersenter.INSTALL_ACTION) {
                if (resultCode == RESULT_OK) {
                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.zentera.secooseller");
                    startActivity(LaunchIntent);
                }
            }
        }

        @Override
        protected void onDestroy () {
            super.onDestroy();
            // 增加该句将会把当前类从被观察者(subject)中删除掉,不然容易造成内存泄露或者其他问题
            DataChangeNotification.getInstance().removeObserver(this);
        }

        @Override
        public void onRequestPermissionsResult ( int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Results are forwarded to every Weex fragment that is not hidden before this activity
            // handles its own request code.
            for (WeexFragment fragment : mMapFragments.values()) {
                if (!fragment.isHidden()) {
                    fragment.mWxsdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
            if (requestCode == PermissionUtils.MY_PERMISSIONS_REQUEST_SD_PHONE) {
                if (permissions.length > 0) {
                    // permissions and grantResults are read as parallel arrays, entry by entry.
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        int nResult = grantResults[i];
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Any result other than PERMISSION_GRANTED counts as denied and
                            // sends the user to settings.
                            if (nResult != PackageManager.PERMISSION_GRANTED) {
                                PermissionsUtil.enterSetting(this, "在设置-应用-" + getString(R.string.app_name) + "-权限中开启存储空间权限，以正常使用App功能");
                            }
                        } else if (permission.equals(Manifest.permission.INTERNET)) {
                            if (nResult != PackageManager.PERMISSION_GRANTED) {
                                PermissionsUtil.enterSetting(this, "在设置-应用-" + getString(R.string.app_name) + "-权限中开启网络访问权限，以正常使用App功能");
                            }
                        }
                    }
                }
            }
        }

    /**
     * Starts tracing after the base setup has run. The remaining overrides report post-create,
     * post-resume, start and stop to the agent before calling super.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
