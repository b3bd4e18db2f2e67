/*
 * Builds a product share screen with three parts: an editable picture grid, a list of chosen tags,
 * and a pool of replacement tags. The values of the chosen tags are joined into copyText, which is
 * shown below the lists and later put on the clipboard. setInterfaceView creates every adapter
 * before initData asks CustomSharePresenter for data, because the presenter's return callbacks
 * replace the lists and push them into those adapters. Tag clicks move entries between tagArray
 * and substitutionTagArray and patch copyText to match. Sharing or downloading walks the picture
 * list from its end, fetches remote images one at a time, copies the text, and then either opens
 * WeChat or reports how many pictures were saved.
 */
package com.zentera.secooseller.view.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.obsadex.frame.utils.UtilsToast;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.entity.SharePictureEntity;
import com.zentera.secooseller.entity.TagEntity;
import com.zentera.secooseller.mvp.presenter.CustomSharePresenter;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.utils.ImageUtils;
import com.zentera.secooseller.utils.LogUtils;
import com.zentera.secooseller.utils.PhotoBitmapUtils;
import com.zentera.secooseller.utils.ScreenUtils;
import com.zentera.secooseller.view.adapter.PictureAdapter;
import com.zentera.secooseller.view.adapter.TagAdapter;
import com.zentera.secooseller.widget.MyCallback;
import com.zentera.secooseller.widget.OnRecyclerItemClickListener;
import com.zentera.secooseller.widget.dialog.CommonPromptDialog;
import com.zentera.secooseller.widget.dialog.InputDialog;
import com.zentera.secooseller.widget.dialog.PictureSelectorDialog;
import com.zentera.secooseller.widget.dialog.loadingdialog.LoadingDialogUtils;
import com.zentera.secooseller.widget.recyclerview.LineFeedLayoutManager;
import com.zentera.secooseller.widget.recyclerview.MyItemTouchHelper;
import com.zentera.secooseller.widget.recyclerview.RecycleViewDivider;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@NBSInstrumented
public class CustomShareActivity extends BaseActivity implements CustomSharePresenter.DataResult, View.OnClickListener,
        TraceFieldInterface {
    @ViewInject(R.id.rv_tag_list)
    private RecyclerView rvTagList;

    @ViewInject(R.id.rv_pic_list)
    private RecyclerView rvPicList;

    @ViewInject(R.id.rv_substitution_tag_list)
    private RecyclerView rvSubstitutionTagList;

    @ViewInject(R.id.tv_copy_content)
    private TextView tvCopyContent;

    @ViewInject(R.id.navigation_title)
    private TextView navigationTitle;

    @ViewInject(R.id.navigation_back)
    private RelativeLayout navigationBack;

    @ViewInject(R.id.tv_share_wechat)
    private TextView tvShareWechat;

    @ViewInject(R.id.tv_download_image)
    private TextView tvDownload;

    @ViewInject(R.id.pv_img_preview)
    private PhotoView pvPreview;

    /**
     * Tags currently chosen for the share text, in the order their values appear in copyText;
     * returnTagList replaces this list object outright.
     */
    private List<TagEntity> tagArray = new ArrayList<>();
    /**
     * Replacement tags offered below the chosen ones; returnSubstitutionTag replaces this list
     * object, and tag clicks move entries between it and tagArray.
     */
    private List<TagEntity> substitutionTagArray = new ArrayList<>();
    private TagAdapter tagAdapter;
    private TagAdapter tagSubstitutionAdapter;
    private PictureAdapter adapter;
    /**
     * Pictures shown in the grid; the album, camera and onActivityResult paths append to whatever
     * list this field holds at that moment.
     */
    private List<SharePictureEntity> imageList = new ArrayList<>();
    /**
     * Light-themed style for the album picker, built once in initView and reused each time the
     * album is opened.
     */
    private Widget widget;
    /**
     * Space-separated tag values, each followed by one space, e.g. "a b "; tvCopyContent shows it
     * and downLoadImage copies it to the clipboard.
     */
    private String copyText;
    private MyCallback callback;
    /**
     * Upper limit on grid pictures; openAlbum lets the user pick only the remaining slots.
     */
    private final int MAX_SELECT_COUNT = 9;

    @Override
    public int setLayout() {
        return R.layout.activity_custom_share;
    }

    /**
     * SINGLE_TOP makes Android reuse an instance already on top of the task instead of stacking a
     * second one; the product id travels under the "productId" extra that initData reads.
     */
    public static void startAct(Context context, String productsId){
        Intent intent = new Intent();
        intent.putExtra("productId", productsId);
        intent.setClass(context, CustomShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void setInterfaceView() {
        // Order matters: the widget, adapters and touch callback must exist before initData,
        // because the presenter callbacks call setData on them and callback.setData on the picture
        // callback.
        initView();
        initPicList();
        initTagList();
        initSubstitutionTagList();
        initImagePreview();
        initData();
    }

    private void initData() {
        // A missing extra gives a null id, which is passed on to the presenter unchanged.
        String productId = getIntent().getStringExtra("productId");
        CustomSharePresenter presenter = new CustomSharePresenter(this);
        presenter.requestShareData(productId);
    }

    private void initView() {
        navigationTitle.setText(getResources().getString(R.string.share_product));
        // Only the style is built here; it is applied when openAlbum starts the picker.
        widget = Widget.newLightBuilder(this)
                .title("选择图片")         // Title.
                .statusBarColor(Color.WHITE)            // StatusBar color.
                .toolBarColor(Color.WHITE)             // Toolbar color.
                .navigationBarColor(Color.WHITE)         // Virtual NavigationBar Color. (API > = 21)
                .mediaItemCheckSelector(Color.parseColor("#cccccc"), Color.parseColor("#abcdef")) // Photo or video selection status bar icon color.
                .build();
        tvDownload.setOnClickListener(this);
        tvShareWechat.setOnClickListener(this);
        navigationBack.setOnClickListener(this);
    }

    //初始化图片预览
    private void initImagePreview() {
        // The preview starts hidden, and tapping it hides it again.
        pvPreview.enable();
        pvPreview.setVisibility(View.GONE);
        pvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                pvPreview.setVisibility(View.GONE);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    //初始化标签
    public void initTagList() {
        // tagArray is still empty at this point, so copyText starts as an empty string;
        // returnTagList rebuilds it once the tags arrive.
        initCopyHint(tagArray);
        LineFeedLayoutManager llm = new LineFeedLayoutManager();
        llm.setAutoMeasureEnabled(true);
        rvTagList.setLayoutManager(llm);
        tagAdapter = new TagAdapter(this, true, new TagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(TagEntity entity, boolean isNailHouse) {
                // Moves a chosen tag back to the pool and then removes its value from the copy
                // text.
                tagArray.remove(entity);
                // Inserts just before the pool's last entry, so whatever entry sits last keeps its
                // place at the end.
                substitutionTagArray.add(substitutionTagArray.size() - 1, entity);
                tagAdapter.setData(tagArray);
                tagSubstitutionAdapter.setData(substitutionTagArray);
                refreshCopyHint(entity.getLabelValue(),false);
            }

            @Override
            public void onRemove(TagEntity entity, int position) {

            }
        });
        // Stable ids let the RecyclerView keep item views across setData calls, as long as the
        // adapter supplies matching ids.
        tagAdapter.setHasStableIds(true);
        rvTagList.setAdapter(tagAdapter);
    }

    //初始化可替换标签
    public void initSubstitutionTagList() {
        LineFeedLayoutManager llm = new LineFeedLayoutManager();
        llm.setAutoMeasureEnabled(true);
        rvSubstitutionTagList.setLayoutManager(llm);
        tagSubstitutionAdapter = new TagAdapter(this, false, new TagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(TagEntity entity, boolean isNailHouse) {
                // The isNailHouse flag from the adapter chooses between asking for free text and
                // moving the clicked tag.
                if (isNailHouse) {
                    //自定义标签
                    InputDialog dialog = new InputDialog(CustomShareActivity.this, new InputDialog.OnInputDialogSubmitListener() {
                        @Override
                        public void onSubmit(String content) {
                            // The typed text is used for both constructor values and goes straight
                            // into the chosen list; the pool is not changed.
                            tagArray.add(new TagEntity(content, content, true));
                            tagAdapter.setData(tagArray);
                            refreshCopyHint(content,true);
                        }
                    });
                    dialog.show();
                } else {
                    // Moves a pool tag into the chosen list and appends its value to the end of
                    // copyText.
                    tagArray.add(entity);
                    substitutionTagArray.remove(entity);
                    tagAdapter.setData(tagArray);
                    tagSubstitutionAdapter.setData(substitutionTagArray);
                    refreshCopyHint(entity.getLabelValue(),true);
                }
            }

            @Override
            public void onRemove(TagEntity entity, int position) {
                // Deletes the tag from the pool without adding it to the chosen list, and still
                // removes its value from copyText.
                substitutionTagArray.remove(entity);
                tagSubstitutionAdapter.setData(substitutionTagArray);
                refreshCopyHint(entity.getLabelValue(),false);
            }
        });
        tagSubstitutionAdapter.setHasStableIds(true);
        rvSubstitutionTagList.setAdapter(tagSubstitutionAdapter);
    }

    //给出复制提示
    private void initCopyHint(List<TagEntity> tagArray) {
        // Builds the text with a trailing space after every value, e.g. ["red","bag"] gives "red
        // bag "; an empty list gives "".
        String s = "";
        for (int i = 0; i < tagArray.size(); i++) {
            s += tagArray.get(i).getLabelValue() + " ";
        }
        copyText = s;
        tvCopyContent.setText(copyText);
    }

    //图片列表
    public void initPicList() {
        // Three columns with a 5 dp white divider.
        rvPicList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PictureAdapter(CustomShareActivity.this);
        rvPicList.setAdapter(adapter);
        rvPicList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0, ScreenUtils.dip2px(this, 5), ScreenUtils.dip2px(this, 5), Color.parseColor("#ffffff")));

        //实现拖动及删除功能
        callback = new MyCallback(adapter, imageList);
        final MyItemTouchHelper itemTouchHelper = new MyItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvPicList);
        //图片点击事件
        adapter.setOnItemClickListener(new PictureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(boolean isAddBtn, SharePictureEntity entity) {
                // Only the add entry opens the picker; taps on ordinary pictures do nothing here.
                if (isAddBtn) {//点击添加按钮打开相册或相机
                    final PictureSelectorDialog dialog = new PictureSelectorDialog(CustomShareActivity.this);
                    dialog.setOnBtnGroupClickListener(new PictureSelectorDialog.onBtnGroupClickListener() {
                        @Override
                        public void openAlbum() {
                            // Multiple choice without the camera tile, limited to MAX_SELECT_COUNT
                            // minus the pictures already shown; e.g. with 6 pictures the user may
                            // pick 3.
                            Album.image(CustomShareActivity.this) // Image selection.
                                    .multipleChoice()
                                    .widget(widget)
                                    .camera(false)
                                    .columnCount(3)
                                    .selectCount(MAX_SELECT_COUNT - adapter.getImageCount())
                                    .onResult(new Action<ArrayList<AlbumFile>>() {
                                        @Override
                                        public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                            // Appends every picked file as a local entry (second
                                            // argument true), keeping the existing pictures ahead
                                            // of the new ones.
                                            for (int i = 0; i < result.size(); i++) {
                                                // The full image path of each chosen file is stored.
                                                imageList.add(new SharePictureEntity(result.get(i).getPath(), true));
                                            }
                                            adapter.setData(imageList);
                                        }
                                    })
                                    .onCancel(new Action<String>() {
                                        @Override
                                        public void onAction(@NonNull String result) {
                                        }
                                    })
                                    .start();
                        }

                        @Override
                        public void openCamera() {
                            // One captured photo is appended as a local entry; a cancel only logs
                            // the message it receives.
                            Album.camera(CustomShareActivity.this) // Camera function.
                                    .image() // Take Picture.
                                    .onResult(new Action<String>() {
                                        @Override
                                        public void onAction(@NonNull String result) {
                                            imageList.add(new SharePictureEntity(result, true));
                                            adapter.setData(imageList);
                                        }
                                    })
                                    .onCancel(new Action<String>() {
                                        @Override
                                        public void onAction(@NonNull String result) {
                                            LogUtils.eLog(result);
                                        }
                                    })
                                    .start();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                }
            }
        });

        adapter.setOnItemRemoveClickListener(new PictureAdapter.OnItemRemoveClickListener() {
            @Override
            public void onItemRemove(SharePictureEntity entity) {
                // Removes the entity from imageList, then gives the whole list back to the adapter
                // so the grid redraws.
                imageList.remove(entity);
                adapter.setData(imageList);
            }
        });

        rvPicList.addOnItemTouchListener(new OnRecyclerItemClickListener(rvPicList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // Every position except the last in imageList can start a drag; the last position
                // never starts one.
                if (vh.getLayoutPosition() != imageList.size() - 1) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
    }

    //刷新下方标签提示内容
    public void refreshCopyHint(String content, boolean isAdd) {
        // Adding appends the value and one space, which keeps the "value + space" form that
        // initCopyHint builds.
        if (isAdd) {
            copyText = copyText + content + " ";
        } else {
            // Removes the first whole tag equal to the value; tags that end with it stay.
            int start = (" " + copyText).indexOf(" " + content + " ");
            if (start >= 0) {
                // A match at index k in the prefixed text starts the value at k in copyText, so
                // cutting content.length()+1 characters also removes its trailing space.
                copyText = copyText.substring(0, start) + copyText.substring(start + content.length() + 1);
            }
        }
        tvCopyContent.setText(copyText);
    }

    //处理从相册选取后图片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 1 with RESULT_OK and a data URI; any other result is passed to
        // the base class and then ignored.
        if (data != null) {
            if (data.getData() != null) {
                if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // The URI is turned into a file path and checked for existence, then checked
                    // again after amendRotatePhoto, which returns the path that is actually used.
                    String realPathURI = PhotoBitmapUtils.getRealPathFromURI(activity, uri);
                    File file = new File(realPathURI);
                    if (!file.exists()) {
                        UtilsToast.showToast(activity.getResources().getString(R.string.image_file_non_exist));
                        return;
                    }
                    String filepath = PhotoBitmapUtils.amendRotatePhoto(realPathURI, activity);
                    file = new File(filepath);
                    if (!file.exists()) {
                        UtilsToast.showToast(activity.getResources().getString(R.string.image_file_non_exist));
                        return;
                    }
                    // The resulting path is appended as a local entry, the same way album and
                    // camera results are.
                    imageList.add(new SharePictureEntity(filepath, true));
                    adapter.setData(imageList);
                }
            }
        }
    }

    //分享
    @Override
    public void onClick(View v) {
        // Every exit from this handler, including the early return, calls onClickEventExit to
        // close the matching enter call.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                // Without WeChat installed the share stops here, before any loading dialog is
                // shown.
                if (!isWeixinAvilible()) { // 必须安装微信
                    UtilsToast.showToast("未安装微信客户端");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Starts from the last index, and downLoadImage counts down to -1 before it
                // finishes.
                List<SharePictureEntity> list = adapter.getImageList();
                LoadingDialogUtils.showLoading(CustomShareActivity.this, "请稍后");
                downLoadImage(list, list.size() - 1, true);
                break;
            case R.id.tv_download_image:
                // The confirm message uses the adapter's full list size; the download itself
                // starts only when the confirm button is pressed.
                CommonPromptDialog dialog = new CommonPromptDialog(this, "", "将下载" + adapter.getImageList().size() + "张图片到相册", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        List<SharePictureEntity> list = adapter.getImageList();
                        LoadingDialogUtils.showLoading(CustomShareActivity.this, "请稍后");
                        downLoadImage(list, list.size() - 1, false);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                dialog.setConfirmName("下载");
                dialog.show();
                break;
            case R.id.navigation_back:
                finish();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 判断 用户是否安装微信客户端
     */
    public boolean isWeixinAvilible() {
        final PackageManager packageManager = activity.getPackageManager();// 获取packagemanager
        // Flag 0 asks for basic package info only; the scan returns true at the first package
        // named for WeChat, and false if none is found or the list is null.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 打开微信
     */
    private void shareMultiToWechatOld() {
        // Opens WeChat's launcher activity in a new task; no pictures or text are attached, so the
        // user pastes the clipboard text and picks the saved pictures by hand.
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(comp);
        activity.startActivity(intent);
    }

    /**
     * 下载图片
     *
     * @param list          图片列表
     * @param position      正在下载第几张图片
     * @param isWechatShare 是否分享到微信
     */
    private void downLoadImage(final List<SharePictureEntity> list, final int position, final boolean isWechatShare) {
        // Recursion ends below index 0. E.g. [remote A, local B, add button]: index 2 is skipped,
        // 1 is skipped, 0 is downloaded, then -1 gives count 3 - 1 = 2.
        if (position < 0) {//所有图片下载完成
            int count = list.size();
            // Only a final add entry is left out of the count; local pictures are counted as saved
            // even though nothing was downloaded for them.
            if (list.get(list.size() - 1).isAdd()) {
                count--;
            }
            LoadingDialogUtils.dismissLoading();
            // The copy text goes to the clipboard on both paths, before WeChat opens or the toast
            // appears.
            copyText(copyText);
            if (isWechatShare) {
                shareMultiToWechatOld();
            } else {
                UtilsToast.showToast("已保存" + count + "张图片到相册");
            }
            return;
        }
        // Local files and the add entry need no download, so the walk moves straight to the
        // previous index.
        if (list.get(position).isPath() || list.get(position).isAdd()) {//判断是否为本地图片或添加按钮
            downLoadImage(list, position - 1, isWechatShare);
            return;
        }
        String url = list.get(position).getImageSrc();
        DownLoadFileUtils utils = new DownLoadFileUtils();
        String zenteraImagePath = utils.savaSDcardZenteraImage();
        // Each file name comes from the current time in milliseconds, inside the directory
        // returned by savaSDcardZenteraImage.
        String savePath = zenteraImagePath + System.currentTimeMillis() + ".png";
        RequestParams requestParams = new RequestParams(url);
        // Auto-resume lets xUtils continue a partial download into the same save path.
        requestParams.setAutoResume(true);//断点下载
        requestParams.setSaveFilePath(savePath);
        x.http().get(requestParams, new DownLoadFileUtils.MyCallBack<File>() {
            @Override
            public void onSuccess(File result) {
                // Starts the next, lower index before registering this file with
                // getImageContentUri, so downloads stay strictly one at a time.
                downLoadImage(list, position - 1, isWechatShare);
                ImageUtils.getImageContentUri(CustomShareActivity.this, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // One failure stops the whole walk: no further downloads, no clipboard copy and no
                // WeChat launch; files saved before it stay.
                UtilsToast.showToast("下载失败，请重试");
                LoadingDialogUtils.dismissLoading();
            }
        });
    }

    //复制文字
    private void copyText(String text) {
        // An empty or null text leaves the clipboard untouched.
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
            ClipData myClip;
            myClip = ClipData.newPlainText("title", text);
            myClipboard.setPrimaryClip(myClip);
        }
    }

    //接口返回图片列表
    @Override
    public void returnPicList(List<SharePictureEntity> sharePictureEntities) {
        // A null list is ignored; otherwise the field is replaced, and the same list goes to
        // callback and adapter so all three point at one list object.
        if (sharePictureEntities != null) {
            imageList = sharePictureEntities;
            callback.setData(imageList);
            adapter.setData(imageList);
        }
    }

    //接口返回可选标签
    @Override
    public void returnSubstitutionTag(List<TagEntity> tagEntities) {
        if (tagEntities != null) {
            // Replacing the field means later moves edit the presenter's list, not the list the
            // screen started with.
            substitutionTagArray = tagEntities;
            tagSubstitutionAdapter.setData(substitutionTagArray);
        }
    }

    //用户身份修改，3秒后跳转首页
    @Override
    public void userIdenChange() {
        // After 3000 ms TabActivity opens on tab index 0; this screen is not finished here, so it
        // stays in the back stack.
        navigationTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(activity, TabActivity.class);
                mainIntent.putExtra("CACHE_TAB_INDEX", 0);
                activity.startActivity(mainIntent);
            }
        }, 3000);
    }

    @Override
    public void returnTagList(List<TagEntity> tagEntities) {
        if (tagEntities != null) {
            // Rebuilds copyText from the new tags, discarding any edits made before the tags
            // arrived.
            tagArray = tagEntities;
            tagAdapter.setData(tagArray);
            initCopyHint(tagEntities);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing begins under this class name only after the base onCreate has run.
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each remaining lifecycle method reports the event under the class name before calling
        // the base method.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the agent's application state monitor before the base
        // method runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
