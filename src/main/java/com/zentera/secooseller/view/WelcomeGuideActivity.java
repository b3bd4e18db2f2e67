/*
 * Decides on each launch whether to show the first-run guide, using the is_first_enter_page flag
 * in UtilsCache, which defaults to true; later launches go straight to EnterActivity. On a first
 * run it fills a ViewPager with one full-screen image per entry of imageIdArray and a matching row
 * of dots. It then gets permissions on Android M and later before copying the bundled weexFile
 * assets to local storage. Selecting the last page makes its image clickable, and the click clears
 * the flag and opens EnterActivity.
 */
package com.zentera.secooseller.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsadex.frame.utils.SysoutUtils;
import com.obsadex.frame.utils.UtilsCache;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.utils.CopyAssetsForSDcardUtils;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.PermissionsUtil;
import com.zentera.secooseller.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

@NBSInstrumented
public class WelcomeGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TraceFieldInterface {
    @ViewInject(R.id.guide_vp)
    private ViewPager vp;
    @ViewInject(R.id.guide_ll_point)
    private ViewGroup vg;
    private List<View> viewList;
    private TextView iv_point;
    /**
     * Holds one dot per page, indexed like the pages, so onPageSelected can restyle dots by page
     * position.
     */
    private TextView[] ivPointArray;
    private static final int[] imageIdArray = new int[]{R.mipmap.welcome_1, R.mipmap.welcome_2, R.mipmap.welcome_3, R.mipmap.welcome_4, R.mipmap.welcome_5};


    /**
     * Serves pages from a prebuilt list. instantiateItem adds the page's own view and returns it
     * as the key, so isViewFromObject can compare by identity. destroyItem removes that same view.
     */
    class ViewPaperAdapter extends PagerAdapter {
        private List<View> viewList = null;

        public ViewPaperAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList != null ? viewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_welcome_guide;
    }

    @Override
    public void setInterfaceView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        isFirstEnterPage();
    }

    /**
     * On later launches this screen closes after starting EnterActivity, so Back does not return
     * to it.
     */
    private void isFirstEnterPage() {
        boolean isFirst = UtilsCache.getInstance().getBoolean("is_first_enter_page", true);
        if (isFirst) {
            confirmPermission();
        } else {
            startActivity(new Intent(activity, EnterActivity.class));
            finish();
        }

    }

    /**
     * The pages and dots are built before asking for permissions, so the guide shows whatever the
     * user answers. Below M the copy runs at once, since permissions are granted at install there.
     */
    private void confirmPermission() {
        initViewPager();
        initPoint();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SysoutUtils.out("--------------------------------");
            PermissionsUtil.checkAndRequestPermissions(activity,
                    new PermissionsUtil.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted() {
                            SysoutUtils.out("------------所有权限都已经获取到跳转");
                            saveLocalWeexFile();
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            SysoutUtils.out("===========================================onPermissionsDenied");
                        }
                    });
        } else {

            SysoutUtils.out("===========================================");
            saveLocalWeexFile();
        }
    }

    /**
     * Copies the weexFile asset folder to DownLoadFileUtils.WEEXFILE_SDCARD_MADER, the prefix
     * EnterActivity puts before Weex page paths.
     */
    private void saveLocalWeexFile() {
        CopyAssetsForSDcardUtils.copyAssets(context, "weexFile", DownLoadFileUtils.WEEXFILE_SDCARD_MADER);
    }

    /**
     * 初始化引导页小圆点
     */
    private void initPoint() {
        // Must run after initViewPager, because the dot count comes from viewList. Dots are 25 by
        // 25 pixels with 10-pixel side margins, since LinearLayout.LayoutParams takes pixels.
        ivPointArray = new TextView[viewList.size()];
        for (int i = 0, s = viewList.size(); i < s; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(25, 25);
            layoutParams.setMargins(10, 0, 10, 0);
            iv_point = new TextView(this);
            iv_point.setLayoutParams(layoutParams);
            ivPointArray[i] = iv_point;
            //第一个点为选中状态，其他为正常状态
            if (i == 0) {
                iv_point.setBackgroundResource(R.drawable.welcome_circle_dafult_selector);
            } else {
                iv_point.setBackgroundResource(R.drawable.welcome_circle_dafult_no_selector);
            }
            vg.addView(ivPointArray[i]);
        }
    }


    private void initViewPager() {
        // All pages share one LayoutParams object. The imageView field ends up holding the last
        // page's view, which onPageSelected uses to attach the closing click.
        viewList = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i : imageIdArray) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(i);
            viewList.add(imageView);
        }
        // 添加adapter
        vp.setAdapter(new ViewPaperAdapter(viewList));
        // 添加监听器
        vp.setOnPageChangeListener(this);
    }

    private ImageView imageView;


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        // Each pass marks the selected dot and clears any other. For position 2 of 5, dot 2 ends
        // selected and dots 0, 1, 3 and 4 normal.
        int length = imageIdArray.length;
        for (int i = 0; i < length; i++) {
            ivPointArray[position].setBackgroundResource(R.drawable.welcome_circle_dafult_selector);
            if (position != i) {
                ivPointArray[i].setBackgroundResource(R.drawable.welcome_circle_dafult_no_selector);
            }
        }
        // Index length - 1 (4 with five images) is the last page. The listener is set each time
        // that page is selected, and each setting replaces the earlier one.
        if (position == imageIdArray.length - 1) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Clearing the flag before leaving makes later launches skip the guide.
                    UtilsCache.getInstance().putBoolean("is_first_enter_page", false);
                    startActivity(new Intent(activity, EnterActivity.class));
                    finish();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for request code 1 are checked permission by permission. A granted storage
        // permission triggers the asset copy, and a refused storage or internet permission sends
        // the user toward settings with a message.
        switch (requestCode) {
            case 1:
                if (permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        int nResult = grantResults[i];
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (nResult == PackageManager.PERMISSION_GRANTED) {
                                saveLocalWeexFile();
                            } else {
                                PermissionsUtil.enterSetting(this, "在设置-应用-" + getString(R.string.app_name) + "-权限中开启存储空间权限，以正常使用App功能");
                            }
                        } else if (permission.equals(Manifest.permission.INTERNET)) {
                            if (nResult != PackageManager.PERMISSION_GRANTED) {
                                PermissionsUtil.enterSetting(this, "在设置-应用-" + getString(R.string.app_name) + "-权限中开启网络访问权限，以正常使用App功能");
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The lifecycle overrides from here on report each event to the tracing engine and otherwise
     * defer to the superclass.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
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
