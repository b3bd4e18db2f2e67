/*
 * A full-screen popup that shows a share picture, passes clicks on its three action buttons to a
 * listener, and copies an invite code when one is given. What it loads depends on the model's
 * action code: 0 downloads a base image and a QR image and draws them into one bitmap, 1 downloads
 * a finished image, and any other code loads nothing. Downloads start in the constructor, and each
 * completion stores its bitmap in a field. The merge therefore runs when the second of the two
 * arrives, whichever order they come in. The bitmap left in resultBitmap is what the save callback
 * receives.
 */
package com.zentera.secooseller.widget.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obsadex.frame.utils.UtilsToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentera.secooseller.R;
import com.zentera.secooseller.entity.CommonShareModel;
import com.zentera.secooseller.utils.ImageUtils;
import com.zentera.secooseller.utils.LogUtils;
import com.zentera.secooseller.widget.RoundedImageView;
import com.squareup.picasso.Target;

/**
 * The annotation pairs with the trace enter and exit calls in onClick to record click events.
 */
@NBSInstrumented
public class InvipeoplePopupPictureWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View contentView;
    private RoundedImageView invi_people_image;
    private ProgressBar loading_progress;
    private CommonShareModel configModel;
    private OnShareClick mListener;
    /**
     * Tags passed to downLoadBitmap so the shared callback knows which field a loaded bitmap
     * fills.
     */
    private final int ACTION_IMAGE = 0;
    private final int ACTION_QR_IMAGE = 1;
    private final int ACTION_COMPLETE_IMAGE = 2;
    /**
     * A single retry budget shared by every download of this window, so five failures in total
     * across both images use it up.
     */
    private int tryCount = 5;//图片下载失败重试次数
    /**
     * imageBitmap and qrImageBitmap hold the two parts until compoundImage merges and recycles
     * them. resultBitmap holds the image shown and the one passed on save.
     */
    private Bitmap imageBitmap, qrImageBitmap, resultBitmap;
    private Target downloadTarget;

    public InvipeoplePopupPictureWindow(Activity activity, CommonShareModel configModel) {
        super(activity);
        this.activity = activity;
        this.configModel = configModel;
        // 获取LayoutInflater对象
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.share_popup_invi_poeple_picture_window, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        invi_people_image = (RoundedImageView) contentView.findViewById(R.id.invi_people_image);
        loading_progress = (ProgressBar) contentView.findViewById(R.id.loading_progress);
        TextView weixin = (TextView) contentView.findViewById(R.id.share_weixin);
        TextView pengyouquan = (TextView) contentView.findViewById(R.id.share_pengyouquan);
        TextView sdCard = (TextView) contentView.findViewById(R.id.share_savesd);
        TextView cancle = (TextView) contentView.findViewById(R.id.share_cancle);

        // The invite-code row and its copy button are set up only when the model has a non-empty
        // code. Otherwise the row keeps its layout visibility and the copy click is never wired.
        if (configModel != null && !TextUtils.isEmpty(configModel.getInviteCode())) {
            TextView tvInviteCodeCopy = (TextView) contentView.findViewById(R.id.tv_invite_code_copy);
            TextView tvInviteCode = (TextView) contentView.findViewById(R.id.tv_invite_code);
            LinearLayout llInviteCodeContainer = (LinearLayout) contentView.findViewById(R.id.ll_invite_code_container);
            llInviteCodeContainer.setVisibility(View.VISIBLE);
            tvInviteCode.setText("邀请码：" + configModel.getInviteCode());
            tvInviteCodeCopy.setOnClickListener(this);
        }


        weixin.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        sdCard.setOnClickListener(this);
        cancle.setOnClickListener(this);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setContentView(contentView);
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.bottom_popup_animation);

        update();

        // Downloads start as soon as the window is built, before it is shown. Their callbacks
        // write to the views in contentView whether or not the window is showing.
        setDataMessage();
    }


    public void setOnShareClick(OnShareClick listener) {
        this.mListener = listener;
    }

    /**
     * setOnSave2Native is used for action code 0 and also receives the merged bitmap;
     * setOnShareItemClick is used for any other code. Both get position 0, 1 or 2 for the three
     * buttons.
     */
    public interface OnShareClick {
        void setOnShareItemClick(int position);

        void setOnSave2Native(int position, Bitmap resultBitmap);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.share_cancle) {
            dismiss();
        } else if (id == R.id.share_weixin) {
            if (mListener != null) {
                // resultBitmap is null until the merge has run, so a tap before both images have
                // loaded passes null.
                if (configModel.getActionCode() == 0) {
                    mListener.setOnSave2Native(0, resultBitmap);
                } else {
                    mListener.setOnShareItemClick(0);
                }
            }
        } else if (id == R.id.share_pengyouquan) {
            if (mListener != null) {
                if (configModel.getActionCode() == 0) {
                    mListener.setOnSave2Native(1, resultBitmap);
                } else {
                    mListener.setOnShareItemClick(1);
                }
            }
        } else if (id == R.id.share_savesd) {
            if (mListener != null) {
                if (configModel.getActionCode() == 0) {
                    mListener.setOnSave2Native(2, resultBitmap);
                } else {
                    mListener.setOnShareItemClick(2);
                }
            }
        } else if (id == R.id.tv_invite_code_copy) {
            if (!TextUtils.isEmpty(configModel.getInviteCode())) {
                ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the code on the clipboard as a plain-text clip labelled inviteCode.
                ClipData myClip = ClipData.newPlainText("inviteCode", configModel.getInviteCode());
                myClipboard.setPrimaryClip(myClip);
                UtilsToast.showToast("邀请码已复制");
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void setDataMessage() {
        // Any action code other than 0 or 1 matches no case, leaving the progress bar showing and
        // no image.
        switch (configModel.getActionCode()) {
            case 0:
                downLoadBitmap(ACTION_IMAGE, configModel.getOriginUrl());
                downLoadBitmap(ACTION_QR_IMAGE, configModel.getQrUrl());
                break;
            case 1:
                if (!TextUtils.isEmpty(configModel.getCreateImage())) {
                    downLoadBitmap(ACTION_COMPLETE_IMAGE, configModel.getCreateImage());
                } else {
                    UtilsToast.showToast("图片为空，初始化失败");
                    // Runs this class's dismiss, which also clears the image view and shows the
                    // progress bar again.
                    dismiss();
                }
                break;
        }
    }

    private void downLoadBitmap(final int action, final String url) {
        Glide.with(activity)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // Glide delivers a drawable, ImageUtils turns it into a bitmap, and the
                        // action tag decides which field receives it.
                        Bitmap bitmap = ImageUtils.getBitmapWithDrawable(resource);
                        switch (action) {
                            case ACTION_IMAGE:
                                imageBitmap = bitmap;
                                // Whichever of the two images arrives second triggers the merge,
                                // since by then the other field is already set.
                                if (qrImageBitmap != null) {
                                    compoundImage();
                                }
                                break;
                            case ACTION_QR_IMAGE:
                                qrImageBitmap = bitmap;
                                if (imageBitmap != null) {
                                    compoundImage();
                                }
                                break;
                            case ACTION_COMPLETE_IMAGE:
                                // A finished image needs no merge: it is shown directly and
                                // becomes the result.
                                loading_progress.setVisibility(View.GONE);
                                invi_people_image.setBackgroundColor(0);
                                resultBitmap = bitmap;
                                invi_people_image.setImageBitmap(bitmap);
                                break;
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        LogUtils.eLog(url + "，下载失败" + tryCount);
                        // Retries the same action and URL immediately, and each failure uses one
                        // of the shared tries. Once the budget is spent, every further failure
                        // shows the toast.
                        if (tryCount > 0) {
                            tryCount--;
                            downLoadBitmap(action, url);//重新尝试获取图片
                        } else {
                            UtilsToast.showToast("图片下载失败，请重新尝试");
                        }
                    }
                });
    }


    /**
     * 将底图与二维码合成为分享图
     */
    private void compoundImage() {
        if (imageBitmap != null && qrImageBitmap != null) {
            loading_progress.setVisibility(View.GONE);
            invi_people_image.setBackgroundColor(0);

            //分享图宽度固定为750

            int width = 750;
            // The canvas is 750 pixels wide and as tall as the base image, so the base is scaled
            // horizontally to 750 while its height stays the same.
            Bitmap tempBitmap = Bitmap.createBitmap(width, imageBitmap.getHeight(), imageBitmap.getConfig());
            Canvas canvas = new Canvas(tempBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);

            Rect mainRect = new Rect();
            mainRect.left = 0;
            mainRect.top = 0;
            mainRect.right = width;
            mainRect.bottom = imageBitmap.getHeight();
            canvas.drawBitmap(imageBitmap, null, mainRect, paint);

            // The QR side length comes from the model as text and defaults to 120. parseInt throws
            // on text that is not a number.
            int imageWidth = 0;
            if (TextUtils.isEmpty(configModel.getQrImageW())) {
                imageWidth = 120;
            } else {
                imageWidth = Integer.parseInt(configModel.getQrImageW());
            }
            int rightDis = 34;
            int bottomDis = 83;


            Rect rect = new Rect();
            // When both X and Y are given, the QR square is placed at that offset. Otherwise it is
            // pinned near the bottom right. For example, with the defaults on a 1334-pixel-tall
            // base: left 750-120-34=596, top 1334-120-83=1131, right 716 (750-34), bottom 1251,
            // giving a 120-pixel square.
            if (configModel != null && !TextUtils.isEmpty(configModel.getQrImageX()) && !TextUtils.isEmpty(configModel.getQrImageY())) {
                rect.left = Integer.valueOf(configModel.getQrImageX());
                rect.top = Integer.valueOf(configModel.getQrImageY());
                rect.bottom = rect.top + imageWidth;
                rect.right = rect.left + imageWidth;
            } else {
                rect.left = width - imageWidth - rightDis;
                rect.top = imageBitmap.getHeight() - imageWidth - bottomDis;
                rect.right = 716;
                rect.bottom = imageBitmap.getHeight() - bottomDis;
            }
            canvas.drawBitmap(qrImageBitmap, null, rect, paint);

            // Both sources are recycled once drawn, so they cannot be drawn again, and a new merge
            // would need fresh downloads.
            imageBitmap.recycle();
            qrImageBitmap.recycle();
            resultBitmap = tempBitmap;
            invi_people_image.setImageBitmap(resultBitmap);
        }
    }

    @Override
    public void dismiss() {
        // Besides closing, it clears the image and the result and shows the progress bar again, so
        // a later showing starts from the loading state without the old bitmap.
        super.dismiss();
        invi_people_image.setImageBitmap(null);
        resultBitmap = null;
        loading_progress.setVisibility(View.VISIBLE);
    }


}
