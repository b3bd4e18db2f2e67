/*
 * Builds a full-screen poster popup for sharing a product. The constructor inflates and wires the
 * layout, fills the poster from GoodsShareModel and starts loading a QR code, either drawn locally
 * from the product URL or downloaded as a mini-program code. A one-shot layout listener then
 * shrinks the poster when it is taller than the activity's display area. The qrCodeLoaded flag,
 * set by either QR path, gates the save and share buttons; these snapshot the poster to an image
 * file and keep it or pass its path to the OnShareClick listener. A failed download shows a reload
 * button that retries.
 */
package com.zentera.secooseller.widget.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import org.xutils.common.Callback;

/**
 * 微信分享 海报效果弹窗
 */
@NBSInstrumented
public class SharePopupPictureWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private View contentView;
    private OnShareClick mListener;
    /**
     * The poster area itself: it is what gets snapshotted on save or share, and what is resized
     * when the screen is too short.
     */
    private RelativeLayout share_group;
    private TextView tvProductTag;
    private TextView share_price;
    private TextView share_secoprice;
    private ImageView share_zxing_icon;
    private ImageView share_icon;
    private ProgressBar loading_progress;
    private GoodsShareModel mData;
    /**
     * Stays false until a QR path completes, and save and share clicks are refused with a toast
     * until then; the download error and cancel callbacks leave it false.
     */
    private boolean qrCodeLoaded = false;
    private ScrollView scRootContainer;
    private ImageView ivImgReload;
    private TextView tvImgHint;
    private TextView tvShareTitle;
    private TextView tvActiveTime;
    private LinearLayout llTagContainer;

    /**
     * Display states for the QR area, read by switchQrCodeImageStatus: 0 shows the code, 1 the
     * spinner, 2 the reload button.
     */
    private final int TYPE_FOR_SUCC = 0;
    private final int TYPE_FOR_ING = 1;
    private final int TYPE_FOR_FAIL = 2;

    /**
     * The popup is built and filled here, but the size check waits for a layout pass after the
     * view is attached.
     */
    public SharePopupPictureWindow(Activity activity, GoodsShareModel mData) {
        super(activity);
        this.activity = activity;
        this.mData = mData;
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.share_popup_picture_window, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        share_group = (RelativeLayout) contentView.findViewById(R.id.share_group);
        TextView share_weixin = (TextView) contentView.findViewById(R.id.share_weixin);
        TextView share_pengyouquan = (TextView) contentView.findViewById(R.id.share_pengyouquan);
        TextView share_savesd = (TextView) contentView.findViewById(R.id.share_savesd);
        TextView share_cancle = (TextView) contentView.findViewById(R.id.share_cancle);
        tvProductTag = contentView.findViewById(R.id.tv_share_popup_product_tag);
        share_price = (TextView) contentView.findViewById(R.id.share_price);
        share_secoprice = (TextView) contentView.findViewById(R.id.share_secoprice);
        share_zxing_icon = (ImageView) contentView.findViewById(R.id.share_zxing_icon);
        share_icon = (ImageView) contentView.findViewById(R.id.share_icon);
        loading_progress = contentView.findViewById(R.id.loading_progress);
        scRootContainer = contentView.findViewById(R.id.sv_root_container);
        ivImgReload = contentView.findViewById(R.id.iv_img_reload);
        tvImgHint = contentView.findViewById(R.id.tv_popup_share_prod_img_hint);
        tvShareTitle = contentView.findViewById(R.id.share_title);
        tvActiveTime = contentView.findViewById(R.id.tv_share_popup_product_active_time);
        llTagContainer = contentView.findViewById(R.id.ll_share_popup_product_tag_container);

        share_weixin.setOnClickListener(this);
        share_pengyouquan.setOnClickListener(this);
        share_savesd.setOnClickListener(this);
        share_cancle.setOnClickListener(this);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ivImgReload.setOnClickListener(this);


        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent but non-null background, which PopupWindow uses to handle outside touches
        // and back presses as dismissal.
        this.setBackgroundDrawable(new ColorDrawable(0));
        // Dims what lies behind; SharePopupicturewindowManager additionally lowers the activity
        // window alpha to 0.4 while this popup is shown.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setContentView(contentView);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.bottom_popup_animation);
        this.update();
        // Registered before setDataMessage runs, but the callback fires on a later layout pass, so
        // the measured heights already include the bound titles and prices, as
        // resetViewParamsByShowHeight requires.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int totalHeight = 0;
                // Sums the heights of the scroll view's direct children, giving the natural height
                // of the poster content.
                for (int i = 0; i < scRootContainer.getChildCount(); i++) {
                    totalHeight += scRootContainer.getChildAt(i).getHeight();
                }
                resetViewParamsByShowHeight(totalHeight);
                // Unregisters itself so the resize runs once; otherwise the text size changes made
                // by the resize would trigger further layouts and re-enter it.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        setDataMessage(mData);

    }

    /**
     * Needed for the two share buttons, which ignore clicks while it is null; saving and
     * cancelling work without it.
     */
    public void setOnShareClick(OnShareClick listener) {
        this.mListener = listener;
    }

    /**
     * 此方法要放在分享图片设置数据之后调用，这样才能保证展示展示效果
     *
     * @param containerHeight:当前 一些景基础元素高度
     */
    private void resetViewParamsByShowHeight(int containerHeight) {
        // Compares against the activity's usable display height. For example, 1900 px of content
        // in an 1800 px area takes the shrink branch, while 1700 px only makes the poster visible.
        int activityShowHeight = ScreenUtils.getActivityDisplayAreaHeight(activity);
        if (containerHeight > activityShowHeight) {
            //如果这些元素的高度大于可视区域高度，就要重新调整下大小
            final ViewGroup.LayoutParams params;
            if (share_group.getLayoutParams() != null) {

                params = share_group.getLayoutParams();
                // When existing params are reused, the poster width is fixed at 228dp and its
                // height is kept.
                params.width = ScreenUtils.dip2px(activity, 228f);
            } else {
                // With no params yet, the poster gets 228dp width and wraps its content height.
                params = new ViewGroup.LayoutParams(ScreenUtils.dip2px(activity, 228f), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            share_group.setLayoutParams(params);

            final ViewGroup.LayoutParams params1;
            if (share_icon.getLayoutParams() != null) {

                params1 = share_icon.getLayoutParams();
                // Only the product image height is forced to 228dp here; its existing width is
                // kept.
                params1.height = ScreenUtils.dip2px(activity, 228f);
            } else {
                params1 = new ViewGroup.LayoutParams(ScreenUtils.dip2px(activity, 228f), ScreenUtils.dip2px(activity, 228f));
            }
            share_icon.setLayoutParams(params1);
            // TextView.setTextSize(float) takes sp, so these shrink the poster texts to suit the
            // narrower layout.
            tvShareTitle.setTextSize(12f);
            share_price.setTextSize(20f);
            share_secoprice.setTextSize(12f);
            tvProductTag.setTextSize(7f);
            tvActiveTime.setTextSize(7f);
            // Visibility is set in both branches, after any sizing has been decided.
            share_group.setVisibility(View.VISIBLE);
        } else {
            share_group.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps a TYPE_FOR_* state to which of the reload button, spinner and QR image is visible. It
     * also sets the hint: the purchase hint for success and loading, the tap-to-reload hint for
     * failure. Other values change nothing.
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

    private void setDataMessage(final GoodsShareModel mData) {
        // With no model only a toast is shown; the poster keeps its layout defaults and no QR code
        // is requested, so qrCodeLoaded stays false and save and share remain blocked.
        if (mData == null) {
            UtilsToast.showToast("商品信息为空");
        } else {
            ((TextView) contentView.findViewById(R.id.share_title)).setText(mData.getSubTitle() == null ? "" : mData.getSubTitle());
            // Memory caching is disabled, and the image view's current drawable serves as
            // placeholder, so the layout's default image stays until the product image arrives.
            Picasso.with(activity).load(mData.getProductImage()).memoryPolicy(MemoryPolicy.NO_CACHE,
                    MemoryPolicy.NO_STORE).placeholder(share_icon.getDrawable()).into(share_icon);
            double douPrice;
            // Both price parses sit inside this try. A non-numeric price jumps to the catch and
            // skips every later step: tag, time label, original price and QR code.
            try {
                if (!TextUtils.isEmpty(mData.getPrice())) {
                    douPrice = Double.parseDouble(mData.getPrice());
                    // Prices below 1 use 0.00 because ,###.00 drops the leading zero: 0.5 gives
                    // ¥0.50 here, while 1234.5 goes through the grouped pattern as ¥1,234.50.
                    if (douPrice < 1) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        share_price.setText("¥" + decimalFormat.format(douPrice));
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat(",###.00");
                        share_price.setText("¥" + decimalFormat.format(douPrice));
                    }
                }

                // Tag text comes from tagName first, otherwise from promotionDesc when
                // promotionType is "1" or "2"; in any other case the tag is hidden.
                boolean isTagShow = false;
                if (!TextUtils.isEmpty(mData.getTagName())) {
                    isTagShow = true;
                    tvProductTag.setVisibility(View.VISIBLE);
                    tvProductTag.setText(mData.getTagName());
                } else if ("1".equals(mData.getPromotionType()) || "2".equals(mData.getPromotionType())) {
                    isTagShow = true;
                    tvProductTag.setVisibility(View.VISIBLE);
                    tvProductTag.setText(String.valueOf(mData.getPromotionDesc()));
                } else {
                    tvProductTag.setVisibility(View.GONE);
                }

                boolean isTimeShow = false;
                if (!TextUtils.isEmpty(mData.getPromotionDateDesc())) {
                    isTimeShow = true;
                    tvActiveTime.setText(mData.getPromotionDateDesc());
                    tvActiveTime.setVisibility(View.VISIBLE);
                } else {
                    tvActiveTime.setVisibility(View.GONE);
                }

                // Backgrounds follow which labels are shown. With both tag and time, the tag gets
                // the lt_lb shape; with the tag alone, it gets the plain share shape; with the
                // time alone, the time label gets the active shape.
                if (isTagShow) {
                    tvProductTag.setBackgroundResource(isTimeShow ? R.drawable.shape_popup_share_bg_lt_lb
                            : R.drawable.shape_popup_share_bg);
                } else if (isTimeShow) {
                    tvActiveTime.setBackgroundResource(R.drawable.shape_popup_share_active);
                }

                // The original price is shown only when present and not the literal "0"; a value
                // such as "0.00" is still shown.
                if (!TextUtils.isEmpty(mData.getZenteraPrice()) && !mData.getZenteraPrice().equals("0")) {
                    share_secoprice.setVisibility(View.VISIBLE);
                    douPrice = Double.parseDouble(mData.getZenteraPrice());
                    if (douPrice < 1) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        share_secoprice.setText("¥" + decimalFormat.format(douPrice));
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat(",###.00");
                        share_secoprice.setText("¥" + decimalFormat.format(douPrice));
                    }
                    // ORs the strike-through bit into the existing paint flags so the other flags
                    // are kept.
                    share_secoprice.getPaint().setFlags(share_secoprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    share_secoprice.setVisibility(View.GONE);
                }
                // A value of 1 selects the downloaded mini-program code. Any other value draws a
                // QR code from the product URL, and an empty URL requests no code at all.
                if (1 == mData.getIsWXMiniPro()) {

                    getWxMiniProjectZxingCode(mData.getProductId(), mData.getPrice(), mData.getSmallProgramWhere(), mData.getSource());

                } else {

                    if (!TextUtils.isEmpty(mData.getUrl())) {
                        setImageBitmap(mData.getUrl());
                    }

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Encodes the URL synchronously as a QR bitmap 58dp wide and sets it directly on the image
     * view, without passing through the loading or failure states.
     */
    private void setImageBitmap(String url) {
        Bitmap bitmap = null;
        try {

            bitmap = ZxingUtils.createQRCode(url, ScreenUtils.dip2px(activity, 58f));

        } catch (WriterException e) {
            e.printStackTrace();
        }
        share_zxing_icon.setImageBitmap(bitmap);
        // Set once the encoding attempt returns, which unblocks save and share.
        qrCodeLoaded = true;

    }

    /**
     * Requests the mini-program code image from the server, saves it to a file and switches the QR
     * area to success or failure in the callbacks.
     */
    private void getWxMiniProjectZxingCode(String productId, String price, String toWhere, String source) {

        // Only the spinner is turned on here; the full loading state, which also hides the reload
        // button, comes from switchQrCodeImageStatus on a reload click.
        loading_progress.setVisibility(View.VISIBLE);
        // A null or empty toWhere is sent as pointType 0; productId, price and source are appended
        // as given.
        String fileUrl = "https://api.seller.example/api/distribute/small_program/product_small_program_code?" + "productId=" +
                productId + "&price=" + price
                + "&pointType=" + (toWhere == null || toWhere.isEmpty() ? "0" : toWhere) +
                "&clientId=" + LoginInitModel.getInstance().getClientId() + "&source=" + source;

        // Every download targets zxingcode.jpg at the same path, so each new download replaces the
        // previous file.
        DownLoadFileUtils.downLoadFile(fileUrl, DownLoadFileUtils.SDCARD_MADER + "zxingcode.jpg", new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                qrCodeLoaded = true;
                switchQrCodeImageStatus(TYPE_FOR_SUCC);
                // Caching is disabled because the file path never changes; a memory-cached bitmap
                // would otherwise show the previous code.
                Picasso.with(activity).load("file://" + file.getAbsolutePath()).memoryPolicy(MemoryPolicy.NO_CACHE,
                        MemoryPolicy.NO_STORE).into(share_zxing_icon);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Error and cancel both show the reload button and leave qrCodeLoaded false.
                switchQrCodeImageStatus(TYPE_FOR_FAIL);
                LogUtils.eLog("onError");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                switchQrCodeImageStatus(TYPE_FOR_FAIL);
                LogUtils.eLog("onCancelled");
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, and only logs.
                LogUtils.eLog("onFinished");
            }
        });
    }


    /**
     * 接口回调
     */
    public interface OnShareClick {
        void setOnShareCancle();

        /**
         * i is 0 for the share_weixin button and 1 for share_pengyouquan; path is the value
         * SavePictureUtils.takePhotoSaved returned for the poster.
         */
        void setOnShareItemClick(int i, String path);
    }

    @Override
    public void onClick(View v) {
        // Every exit path, including the early returns below, calls onClickEventExit to pair with
        // this enter call.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.share_savesd://保存至手机
                // Saving is refused until a QR code is in place, so the saved poster always
                // carries one.
                if (!qrCodeLoaded) {
                    UtilsToast.showToast("图片生成中...");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (PermissionUtils.isSDcardPermission(activity)) {
                    // The poster is painted white first so the snapshot has a white background.
                    share_group.setBackgroundColor(Color.WHITE);
                    new SavePictureUtils().takePhotoSaved(activity, share_group);
                    UtilsToast.showToast("图片已保存至相册，请在相册查看");
                    // The popup closes only after a save made with permission; without permission
                    // nothing further happens in this handler.
                    dismiss();
                }

                break;
            case R.id.share_pengyouquan:
                // With no listener the click is ignored before the QR check is even made.
                if (mListener != null) {
                    if (!qrCodeLoaded) {
                        UtilsToast.showToast("图片生成中...");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    if (PermissionUtils.isSDcardPermission(activity)) {
                        String path = new SavePictureUtils().takePhotoSaved(activity, share_group);
                        // The popup stays open here; closing it after sharing is left to the
                        // listener.
                        mListener.setOnShareItemClick(1, path);
                    }
                }
                break;
            case R.id.share_weixin:
                if (mListener != null) {
                    if (!qrCodeLoaded) {
                        UtilsToast.showToast("图片生成中...");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    if (PermissionUtils.isSDcardPermission(activity)) {
                        String imagePath = new SavePictureUtils().takePhotoSaved(activity, share_group);
                        mListener.setOnShareItemClick(0, imagePath);
                    }
                }
                break;
            case R.id.share_cancle:
                dismiss();
                break;

            // Shows the spinner and repeats the same QR source choice as setDataMessage; with no
            // model the area stays in the loading state.
            case R.id.iv_img_reload: {
                switchQrCodeImageStatus(TYPE_FOR_ING);
                if (mData != null) {
                    if (1 == mData.getIsWXMiniPro()) {
                        getWxMiniProjectZxingCode(mData.getProductId(), mData.getPrice(), mData.getSmallProgramWhere(), mData.getSource());
                    } else {
                        if (!TextUtils.isEmpty(mData.getUrl())) {
                            setImageBitmap(mData.getUrl());
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


}
