/*
 * Shows a full-screen, transparent dialog with one advertisement image. The image is downloaded at
 * construction time, and the dialog is only laid out once that download succeeds. The constructor
 * stores the navigation settings, finds the views and starts downLoadImage. Its success callback
 * decodes the file and passes the bitmap to createDialogView, which scales the image to two thirds
 * of the screen width, centers it with margins and attaches the click handlers. Tapping the image
 * opens navUrl through openNavPage with jsonRequest's map and then dismisses; tapping the backdrop
 * or the close button only dismisses.
 */
package com.zentera.secooseller.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.LogUtils;
import com.zentera.secooseller.utils.ScreenUtils;
import com.zentera.secooseller.view.activity.WebViewActivity;
import com.zentera.secooseller.view.activity.WeexActivity;
import com.zentera.secooseller.widget.imateView.CustomRoundAngleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class AdImageDialog extends BaseDialog {

    private RelativeLayout rlRootContainer;
    private CustomRoundAngleImageView ivAdvertise;
    private ImageView ivClose;
    //应该调整为屏幕宽度的2/3
    private int wantWidth;
    //标题和url
    private String title, imageUrl, navUrl;
    //标题栏样式
    private int transparentStatusBar, visibleNavigateBar;
    /**
     * Holds the bitmap last passed to createDialogView.
     */
    private Bitmap bitmap;
    /**
     * Download retries left. onError checks this before decrementing it, so it can end at -1.
     */
    private int retryNum = 3;

    public AdImageDialog(Context context, String title, String url, String navUrl, int visibleNavigateBar, int transparentStatusBar) {
        super(context, R.layout.dialog_advertise_layout);
        this.navUrl = navUrl;
        this.retryNum = 3;
        this.visibleNavigateBar = visibleNavigateBar;
        this.transparentStatusBar = transparentStatusBar;
        this.title = title;
        this.imageUrl = url;
        // Integer division happens first: a 1080 px screen gives 1080/3 = 360, times 2 = 720 px.
        this.wantWidth = ScreenUtils.getScreenWidth(context) / 3 * 2;

        ivAdvertise = (CustomRoundAngleImageView)findViewById(R.id.iv_advertisement);
        rlRootContainer = (RelativeLayout) findViewById(R.id.rl_dialog_root_container);
        ivClose = (ImageView) findViewById(R.id.iv_dialog_close);

        // The image and the close button have their own listeners, so this backdrop listener
        // handles taps that land elsewhere.
        rlRootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        this.setCanceledOnTouchOutside(true);
        // The download starts right away, so the dialog can be shown before the image arrives; the
        // layout is adjusted only when the bitmap comes back.
        downLoadImage();
    }

    private void downLoadImage() {
        DownLoadFileUtils downLoadFileUtils = new DownLoadFileUtils();
        // Every ad uses the same file name, adImage.png, under the directory returned by
        // savaSDcardZenteraImage.
        String localUrl = downLoadFileUtils.savaSDcardZenteraImage() + "adImage.png";
        DownLoadFileUtils.downLoadFile(imageUrl, localUrl, new Callback.CacheCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // A null bitmap means the file could not be decoded; createDialogView is then
                // skipped and the image view keeps its layout defaults.
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(result.getAbsolutePath());
                if (bitmap != null) {
                    createDialogView(bitmap);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The check runs before the decrement. Failures seen with retryNum at 3, 2 and 1
                // each restart the download. The fourth failure sees 0 and stops, so there are at
                // most four attempts, and nothing resets the count.
                if(retryNum > 0) {
                    downLoadImage();
                }
                retryNum--;
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.eLog("onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtils.eLog("onFinished");
            }

            @Override
            public boolean onCache(File result) {
                // Returning false declines the cached copy of the file.
                return false;
            }
        });
    }

    /**
     * Runs from the download callback, not from the constructor. Sizes and positions the image and
     * close button from the bitmap and screen size, then attaches the click handlers.
     */
    private void createDialogView(final Bitmap bitmap) {
        this.bitmap = bitmap;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivAdvertise.getLayoutParams();
        //这个是ImageView根据图片原始高度调整比例转换后的高度
        int wantHeight = (int) (bitmap.getHeight()*(wantWidth*1.0f/bitmap.getWidth()));
        // Example: a 600x400 bitmap with a 720 px target width gives 400*(720/600) = 480 px.
        // Params are created only if missing; existing ones are changed in place, so other rules
        // from the layout survive.
        if(layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(wantWidth, wantHeight);
        }else {
            layoutParams.width = wantWidth;
            layoutParams.height = wantHeight;
        }
        // The root container is forced to fill its parent, so the screen-based margins below
        // center the image on the screen.
        FrameLayout.LayoutParams rlLayoutParams = (FrameLayout.LayoutParams) rlRootContainer.getLayoutParams();
        if(rlLayoutParams == null) {
            rlLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }else {
            rlLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            rlLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        rlRootContainer.setLayoutParams(rlLayoutParams);
        // Half of the leftover third: on a 1080 px screen the margin is 180 px, so 180 + 720 + 180
        // = 1080.
        layoutParams.leftMargin = ScreenUtils.getScreenWidth(getContext())/3/2;
        // Centers the image vertically: a 1920 px screen and a 480 px image give (1920-480)/2 =
        // 720 px. A bitmap taller than the screen gives a negative margin.
        layoutParams.topMargin = (ScreenUtils.getScreenHeight(getContext()) - wantHeight) / 2;
        ivAdvertise.setLayoutParams(layoutParams);
        ivAdvertise.setImageBitmap(bitmap);

        RelativeLayout.LayoutParams closeBtnLayoutParams = (RelativeLayout.LayoutParams)ivClose.getLayoutParams();
        if(closeBtnLayoutParams != null) {
            // Places the close button 36 dp above the image's top edge; if it has no layout params
            // it stays where the layout puts it.
            closeBtnLayoutParams.topMargin = ((ScreenUtils.getScreenHeight(getContext()) - wantHeight) / 2) - ScreenUtils.dip2px(getContext(), 36f);
            ivClose.setLayoutParams(closeBtnLayoutParams);
        }

        ivAdvertise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Opens the target page with the dialog's context before dismissing.
                openNavPage(navUrl, getContext());
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * A navUrl containing ".js" opens the Weex page. A bare name without a slash, such as
     * "home.js", is first prefixed with DownLoadFileUtils.WEEXFILE_SDCARD_MADER. Any other URL
     * opens the web view page, and an empty or null navUrl opens nothing.
     */
    private void openNavPage(String navUrl, Context context) {
        if (!TextUtils.isEmpty(navUrl)) {
            if(navUrl.contains(".js")) {
                if(!navUrl.contains("/")) {
                   navUrl = DownLoadFileUtils.WEEXFILE_SDCARD_MADER+navUrl;
                }
                WeexActivity.startAct(context, jsonRequest(navUrl, title));
            }else {
                WebViewActivity.startAct(context, jsonRequest(navUrl, title));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A transparent background and a full-screen window let the backdrop container cover the
        // screen that createDialogView's margins are measured against.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Builds the launch parameters for both target activities. The second "title" put replaces the
     * empty one, so the map carries the constructor's title together with the two bar-style flags.
     */
    private Map<String, Object> jsonRequest(String path, String title) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("animation", 0);
        map.put("pageType", 0);
        map.put("title", "");
        map.put("path", path);
        map.put("title", title);
        map.put("transparentStatusBar", transparentStatusBar);
        map.put("visibleNavigateBar", visibleNavigateBar);
        return map;
    }
}
