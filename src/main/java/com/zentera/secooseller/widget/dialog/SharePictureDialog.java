/*
 * Shows a product share card (image, title, prices, tags and a QR code) in a dialog anchored to
 * the bottom of the screen, and saves that card as a picture for sharing. The constructor binds
 * the views and registers a one-shot layout listener that shrinks the card when its content is
 * taller than the activity's display area. It then fills the views from the GoodsShareModel. The
 * QR code is either downloaded as a file or generated locally from the model's url, and
 * qrCodeLoaded blocks the three share buttons until one of those paths sets it. A failed download
 * shows a reload control that reruns the same QR path, and share results reach the OnShareClick
 * listener as a flag plus the saved file path.
 */
package com.zentera.secooseller.widget.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.obsadex.frame.utils.UtilsToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.R;
import com.zentera.secooseller.mvp.model.GoodsShareModel;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.LogUtils;
import com.zentera.secooseller.utils.PermissionUtils;
import com.zentera.secooseller.utils.SavePictureUtils;
import com.zentera.secooseller.utils.ScreenUtils;
import com.zentera.secooseller.utils.ZxingUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Objects;

import org.xutils.common.Callback;

@NBSInstrumented
public class SharePictureDialog extends BaseDialog implements View.OnClickListener {

    private ImageView share_icon, share_zxing_icon;
    private TextView tvProductTag, share_price, share_secoprice, tvShareTitle, tvActiveTime, tvImgHint;
    private RelativeLayout share_group;
    private OnShareClick mListener;
    private Activity activity;
    private ProgressBar loading_progress;
    private GoodsShareModel dataResouce;
    private ImageView ivImgReload;
    private ScrollView scRootContainer;
    /**
     * Set true once a locally generated QR bitmap has been applied or the downloaded QR file has
     * arrived, and never reset here; until then every share button shows a wait toast and returns
     * without capturing the card.
     */
    private boolean qrCodeLoaded = false;
    /**
     * State codes passed to switchQrCodeImageStatus: 0 shows the QR image, 1 shows the progress
     * bar, and 2 shows the reload control with a retry hint.
     */
    private final int TYPE_FOR_SUCC = 0;
    private final int TYPE_FOR_ING = 1;
    private final int TYPE_FOR_FAIL = 2;

    public SharePictureDialog(Activity context, GoodsShareModel mData) {
        super(context, R.layout.share_popup_picture_window);
        // Kept so a tap on the reload control can rebuild the QR code from the same model without
        // the caller passing it again.
        dataResouce = mData;
        activity = context;
        Objects.requireNonNull(findViewById(R.id.share_weixin)).setOnClickListener(this);
        Objects.requireNonNull(findViewById(R.id.share_pengyouquan)).setOnClickListener(this);
        Objects.requireNonNull(findViewById(R.id.share_savesd)).setOnClickListener(this);
        Objects.requireNonNull(findViewById(R.id.share_cancle)).setOnClickListener(this);
        share_group = (RelativeLayout) findViewById(R.id.share_group);
        tvProductTag = (TextView) findViewById(R.id.tv_share_popup_product_tag);
        share_price = (TextView) findViewById(R.id.share_price);
        share_secoprice = (TextView) findViewById(R.id.share_secoprice);
        share_zxing_icon = (ImageView) findViewById(R.id.share_zxing_icon);
        share_icon = (ImageView) findViewById(R.id.share_icon);
        loading_progress = (ProgressBar) findViewById(R.id.loading_progress);
        scRootContainer = (ScrollView) findViewById(R.id.sv_root_container);
        ivImgReload = (ImageView) findViewById(R.id.iv_img_reload);
        ivImgReload.setOnClickListener(this);
        tvImgHint = (TextView) findViewById(R.id.tv_popup_share_prod_img_hint);
        tvShareTitle = (TextView) findViewById(R.id.share_title);
        tvActiveTime = (TextView) findViewById(R.id.tv_share_popup_product_active_time);

        // 监听获取内容的实际高度
        scRootContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after the first layout pass, when child heights are measured; getHeight
                // would still return 0 if it were read in the constructor.
                int totalHeight = 0;
                // 获取内容
                for (int index = 0; index < scRootContainer.getChildCount(); index++) {
                    totalHeight += scRootContainer.getChildAt(index).getHeight();
                }
                // The summed height of the scroll view's direct children is the real content
                // height, which can exceed what the scroll view itself shows.
                resetViewParamsByShowHeight(totalHeight);

                // 避免重复调用，所以移除监听事件
                scRootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Runs only after every view field is bound, because setDataMessage writes to them; the
        // layout listener above fires later, once this content has been laid out.
        setDataMessage(mData);
    }

    /**
     * 计算实际高度，动态修改展示图尺寸
     */
    private void resetViewParamsByShowHeight(int realContainerHeightPx) {
        // 获取当前屏幕实际展示区域高度
        int showHeightDp = ScreenUtils.getActivityDisplayAreaHeight(activity);
        // 对展示区域高度与界面内实际高度进行简单的比较
        if (realContainerHeightPx > showHeightDp) {
            // In the oversized case the card is narrowed to 228dp and the product image height is
            // set to 228dp, so the card takes less vertical space; a view with no LayoutParams
            // gets new ones of that target size.
            ViewGroup.LayoutParams shareGroupParams;
            if (share_group.getLayoutParams() != null) {
                shareGroupParams = share_group.getLayoutParams();
                shareGroupParams.width = ScreenUtils.dip2px(activity, 228);
            } else {
                shareGroupParams = new ViewGroup.LayoutParams(ScreenUtils.dip2px(activity, 228), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            share_group.setLayoutParams(shareGroupParams);

            ViewGroup.LayoutParams shareIconParams;
            if (share_icon.getLayoutParams() != null) {
                shareIconParams = share_icon.getLayoutParams();
                shareIconParams.height = ScreenUtils.dip2px(activity, 228);
            } else {
                shareIconParams = new ViewGroup.LayoutParams(ScreenUtils.dip2px(activity, 228), ScreenUtils.dip2px(activity, 228));
            }
            share_icon.setLayoutParams(shareIconParams);
            // setTextSize(float) takes sp values, so these smaller sizes scale with the user's
            // font setting to match the narrower card.
            tvShareTitle.setTextSize(12.0f);
            share_price.setTextSize(20.0f);
            share_secoprice.setTextSize(12.0f);
            tvProductTag.setTextSize(7.0f);
            tvActiveTime.setTextSize(7.0f);
            share_group.setVisibility(View.VISIBLE);
        } else {
            // Both branches leave the card visible; only the oversized branch changes its size and
            // text.
            share_group.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be set before a tap on either share button, or those taps capture nothing; the save
     * button works without a listener.
     */
    public void setOnShareClick(OnShareClick listener) {
        this.mListener = listener;
    }

    /** 点击事件的回调 */
    public interface OnShareClick {
        /**
         * flag is 0 for the share_weixin button and 1 for share_pengyouquan; filePath is the value
         * SavePictureUtils.takePhotoSaved returned for the captured card.
         */
        void setOnShareItemClick(int flag, String filePath);

        void setOnShareCancle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the dialog starts: a touch outside cancels it, the window background
        // becomes transparent (color 0), hardware acceleration is forced, and the bottom popup
        // animation is applied.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            window.setWindowAnimations(R.style.bottom_popup_animation);
        }
    }

    @Override
    public void show() {
        super.show();
        // The attributes are applied after super.show(), once the window and decor view exist; the
        // dialog is pinned to the bottom at full width and content height, and the decor padding
        // is cleared so the card spans edge to edge.
        WindowManager.LayoutParams Params = getWindow().getAttributes();
        Params.gravity = Gravity.BOTTOM;
        Params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        Params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(Params);
    }

    /**
     * A null model or an empty product image url only shows a toast and leaves every view unset,
     * including the QR code, so qrCodeLoaded stays false and sharing stays blocked.
     */
    private void setDataMessage(GoodsShareModel mData) {
        if (mData == null) {
            UtilsToast.showToast("商品信息为空");
        } else {
            if (TextUtils.isEmpty(mData.getProductImage())) {
                UtilsToast.showToast("商品图片为空");
            } else {
                tvShareTitle.setText(mData.getSubTitle() == null ? "" : mData.getSubTitle());
                // Picasso neither reads nor writes its memory cache for this image, and the view's
                // current drawable serves as the placeholder while loading.
                Picasso.with(activity).load(mData.getProductImage()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).placeholder(share_icon.getDrawable()).into(share_icon);
                // If the price or zentera price is not numeric, the rest of this block is skipped.
                // Views after the failing parse, including the QR code, stay unset.
                try {
                    if (!TextUtils.isEmpty(mData.getPrice())) {
                        double price = Double.parseDouble(mData.getPrice());
                        // Values below 1 use the 0.00 pattern because ",###.00" would drop the
                        // leading zero, giving .50 for 0.5; with "0.00" that value becomes ¥0.50,
                        // while 1234.5 becomes ¥1,234.50 and 1 becomes ¥1.00.
                        if (price < 1) {
                            share_price.setText("¥" + new DecimalFormat("0.00").format(price));
                        } else {
                            share_price.setText("¥" + new DecimalFormat(",###.00").format(price));
                        }
                    }

                    // 定义两个标签显示的标记，用于控制标签展示样式
                    boolean productTagFlag = false;
                    boolean productActiveTimeFlag = false;
                    // 优先展示product_tag的显示文案，如果没有，则尝试取优惠文案信息
                    if (!TextUtils.isEmpty(mData.getTagName())) {
                        productTagFlag = true;
                        tvProductTag.setVisibility(View.VISIBLE);
                        tvProductTag.setText(mData.getTagName());
                    } else if ("1".equals(mData.getPromotionType()) || "2".equals(mData.getPromotionType())) {
                        productTagFlag = true;
                        tvProductTag.setVisibility(View.VISIBLE);
                        tvProductTag.setText(String.valueOf(mData.getPromotionDesc()));
                    } else {
                        tvProductTag.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(mData.getPromotionDateDesc())) {
                        productActiveTimeFlag = true;
                        tvActiveTime.setText(mData.getPromotionDateDesc());
                        tvActiveTime.setVisibility(View.VISIBLE);
                    } else {
                        tvActiveTime.setVisibility(View.GONE);
                    }
                    // 针对标签样式调整
                    if (productTagFlag) {
                        // With both labels shown, the tag gets the lt_lb shape; a tag on its own
                        // gets the plain shape. The active-time label gets a background only when
                        // it is shown without a tag.
                        if (productActiveTimeFlag) {
                            tvProductTag.setBackgroundResource(R.drawable.shape_popup_share_bg_lt_lb);
                        } else {
                            tvProductTag.setBackgroundResource(R.drawable.shape_popup_share_bg);
                        }
                    } else if (productActiveTimeFlag) {
                        tvActiveTime.setBackgroundResource(R.drawable.shape_popup_share_active);
                    }

                    // An empty value or exactly "0" hides the second price. A value such as "0.00"
                    // still shows, formatted as ¥0.00 and struck through.
                    if (TextUtils.isEmpty(mData.getZenteraPrice()) || mData.getZenteraPrice().equals("0")) {
                        share_secoprice.setVisibility(View.GONE);
                    } else {
                        share_secoprice.setVisibility(View.VISIBLE);
                        double secoopirce = Double.parseDouble(mData.getZenteraPrice());
                        if (secoopirce < 1) {
                            share_secoprice.setText("¥" + new DecimalFormat("0.00").format(secoopirce));
                        } else {
                            share_secoprice.setText("¥" + new DecimalFormat(",###.00").format(secoopirce));
                        }
                        // ORs in the strike-through flag so the paint's existing flags, such as
                        // anti-aliasing, are kept.
                        share_secoprice.getPaint().setFlags(share_secoprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   //中间横线
                    }

                    // A getIsWXMiniPro value of 1 downloads the QR image from the server. Any
                    // other value generates one from the model's url, and an empty url leaves the
                    // QR unset, which keeps the share buttons blocked.
                    if (1 == mData.getIsWXMiniPro()) {   //是小程序新的二维码
                        getWxMiniProjectZxingCode(mData.getProductId(), mData.getPrice(), mData.getSmallProgramWhere(), mData.getSource());
                    } else {
                        //这里抽取二维码链接，转换二维码
                        if (!TextUtils.isEmpty(mData.getUrl())) {
                            setImageBitmap(mData.getUrl());
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * @param productId   :商品id
     * @param price       //商品价格
     * @param toWhere     //跳转页面类型，为空时默认"0"
     * @param sourceValue //来源
     */
    private void getWxMiniProjectZxingCode(String productId, String price, String toWhere, String sourceValue) {
        //显示等待
        loading_progress.setVisibility(View.VISIBLE);
        // The query carries the product id, price, pointType (which defaults to "0" when toWhere
        // is empty), the logged-in client id and the source.
        String fileUrl = "https://api.example/api/distribute/small_program/product_small_program_code?productId=" + productId + "&price=" + price + "&pointType=" + (TextUtils.isEmpty(toWhere) ? "0" : toWhere) + "&clientId=" + LoginInitModel.getInstance().getClientId() + "&source=" + sourceValue;
        // Every download, including a reload, targets this same file name under
        // DownLoadFileUtils.SDCARD_MADER.
        String filePach = DownLoadFileUtils.SDCARD_MADER + "zxingcode.jpg";
        // The callbacks update the views directly. onSuccess marks the QR as loaded and shows the
        // image; onError and onCancelled switch to the reload state; onFinished only logs.
        DownLoadFileUtils.downLoadFile(fileUrl, filePach, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                qrCodeLoaded = true;
                switchQrCodeImageStatus(TYPE_FOR_SUCC);
                // Memory caching is skipped because the file path never changes, so a cached
                // bitmap for this uri could show an older download after a reload.
                Picasso.with(activity).load("file://" + file.getAbsolutePath()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(share_zxing_icon);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                switchQrCodeImageStatus(TYPE_FOR_FAIL);
                LogUtils.eLog("onError");
            }

            @Override
            public void onCancelled(CancelledException e) {
                switchQrCodeImageStatus(TYPE_FOR_FAIL);
                LogUtils.eLog("onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtils.eLog("onFinished");
            }
        });
    }

    /**
     * Each state shows exactly one of the reload icon, the progress bar and the QR image, and the
     * hint text changes only in the failure state. Any other value changes nothing.
     */
    private void switchQrCodeImageStatus(int type) {
        switch (type) {
            case TYPE_FOR_SUCC:
                ivImgReload.setVisibility(View.GONE);
                loading_progress.setVisibility(View.GONE);
                share_zxing_icon.setVisibility(View.VISIBLE);
                tvImgHint.setText("长按图片购买");
                break;
            case TYPE_FOR_ING:
                ivImgReload.setVisibility(View.GONE);
                loading_progress.setVisibility(View.VISIBLE);
                share_zxing_icon.setVisibility(View.GONE);
                tvImgHint.setText("长按图片购买");
                break;
            case TYPE_FOR_FAIL:
                ivImgReload.setVisibility(View.VISIBLE);
                loading_progress.setVisibility(View.GONE);
                share_zxing_icon.setVisibility(View.GONE);
                tvImgHint.setText("点击重新加载");
                break;
        }
    }

    /**
     * 设置指定smallurl的二维码图片
     */
    private void setImageBitmap(String smallurl) {
        Bitmap bp = null;
        try {
            // 58dp is converted to pixels for the current screen density and used as the QR
            // bitmap's side length.
            int zxingSize = ScreenUtils.dip2px(activity, 58);
            bp = ZxingUtils.createQRCode(smallurl, zxingSize);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        switchQrCodeImageStatus(TYPE_FOR_SUCC);
        share_zxing_icon.setImageBitmap(bp);
        qrCodeLoaded = true;
    }

    @Override
    public void onClick(View v) {
        // Every exit from this method is paired with onClickEventExit, including the three early
        // returns below, each of which calls it before returning.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            //微信点击事件
            case R.id.share_weixin:
                if (mListener != null) {
                    // Capture waits until a QR code has been set, so the shared picture is taken
                    // with the QR area filled in.
                    if (!qrCodeLoaded) {
                        UtilsToast.showToast("图片生成中...");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    // The card is captured only when storage permission is granted; otherwise the
                    // tap does nothing further here.
                    if (PermissionUtils.isSDcardPermission(activity)) {
                        SavePictureUtils pictureutils = new SavePictureUtils();
                        // share_group, the whole card, is saved as an image, and the returned path
                        // is passed to the listener with flag 0.
                        String url = pictureutils.takePhotoSaved(activity, share_group);
                        mListener.setOnShareItemClick(0, url);
                    }
                }
                break;
            //朋友圈点击事件
            case R.id.share_pengyouquan:
                if (mListener != null) {
                    if (!qrCodeLoaded) {
                        UtilsToast.showToast("图片生成中...");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    if (PermissionUtils.isSDcardPermission(activity)) {
                        SavePictureUtils pictureutils = new SavePictureUtils();
                        String url = pictureutils.takePhotoSaved(activity, share_group);
                        // Same capture as the other share button, but reported with flag 1.
                        mListener.setOnShareItemClick(1, url);
                    }
                }
                break;
            //保存手机点击事件
            case R.id.share_savesd:
                if (!qrCodeLoaded) {
                    UtilsToast.showToast("图片生成中...");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                if (PermissionUtils.isSDcardPermission(activity)) {
                    // A white background is set before the capture so the saved picture has a
                    // white backdrop rather than the dialog's transparent window. The dialog then
                    // closes and the listener is not called.
                    share_group.setBackgroundColor(Color.WHITE);
                    SavePictureUtils pictureutils = new SavePictureUtils();
                    pictureutils.takePhotoSaved(activity, share_group);
                    UtilsToast.showToast("图片已保存至相册，请在相册查看");
                    //截屏保存成功关闭dialog
                    this.dismiss();
                }
                break;
            //取消事件
            case R.id.share_cancle:
                dismiss();
                break;
            // Reload first switches to the progress state, then repeats the QR choice made in
            // setDataMessage using the model stored at construction.
            case R.id.iv_img_reload:
                // 点击重新加载图片
                switchQrCodeImageStatus(TYPE_FOR_ING);
                if (dataResouce != null) {
                    if (1 == dataResouce.getIsWXMiniPro()) {   //是小程序新的二维码
                        getWxMiniProjectZxingCode(dataResouce.getProductId(), dataResouce.getPrice(), dataResouce.getSmallProgramWhere(), dataResouce.getSource());
                    } else {
                        //这里抽取二维码链接，转换二维码
                        if (!TextUtils.isEmpty(dataResouce.getUrl())) {
                            setImageBitmap(dataResouce.getUrl());
                        }
                    }
                }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
