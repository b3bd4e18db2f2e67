/*
 * Fetches a product's custom share data over HTTP and passes the parsed pieces to a DataResult
 * view: image URLs wrapped as picture entities, the share tags, and the alternative tags with a
 * 自定义 entry appended. A retCode of 110 instead shows the server message and reports a user
 * identity change, and other codes reach the view not at all. The request runs asynchronously
 * through xUtils, so results arrive through the callback after requestShareData has returned.
 */
package com.zentera.secooseller.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obsadex.frame.utils.UtilsToast;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.entity.CustomShareDataEntity;
import com.zentera.secooseller.entity.SharePictureEntity;
import com.zentera.secooseller.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 自定义样式口令
 */
public class CustomSharePresenter {
    private List<TagEntity> tagArray = new ArrayList<>();
    private List<TagEntity> substitutionTagArray = new ArrayList<>();
    private List<SharePictureEntity> imageList = new ArrayList<>();
    private DataResult resultView;

    public CustomSharePresenter(DataResult resultView) {
        this.resultView = resultView;
    }

    /**
     * 请求自定义分享数据
     */
    public void requestShareData(String productId) {
        // An empty or null id is rejected with a toast before any request is made.
        if (TextUtils.isEmpty(productId)) {
            UtilsToast.showToast("商品信息异常");
            return;
        }
        RequestParams params = MyRequestParams.getPublicParams("https://api.shop.example/api/distribute/product/get_product_share_purchasing_agent");
        params.addBodyParameter("productId", productId);
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false rejects any cached response, so xUtils goes on to deliver the
                // network result through onSuccess.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CustomShareDataEntity dataentity = gson.fromJson(result, CustomShareDataEntity.class);
                // Only retCode 0 feeds the view's data methods; 110 shows the message as a toast
                // and signals an identity change; any other code is dropped without feedback.
                if (dataentity.getRetCode() == 0){
                    CustomShareDataEntity.CustomShareData shareData = dataentity.getRetData();
                    //设置图片数据
                    if (shareData.getImgList() != null) {
                        List<SharePictureEntity> list = new ArrayList<>();
                        // Each image URL becomes one SharePictureEntity in server order, so three
                        // URLs give a three-item list.
                        for (int i = 0; i < shareData.getImgList().size(); i++) {
                            list.add(new SharePictureEntity(shareData.getImgList().get(i)));
                        }
                        resultView.returnPicList(list);
                    }
                    resultView.returnTagList(shareData.getShareInfo());
                    // The alternative list always gains a trailing 自定义 tag, so the view receives
                    // at least one substitution option.
                    resultView.returnSubstitutionTag(disposalTagList(shareData.getAlternativeInfo()));
                }else if (dataentity.getRetCode() == 110){
                    UtilsToast.showToast(dataentity.getRetMsg(),true);
                    resultView.userIdenChange();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures show a generic toast, and the view gets no callback for them.
                UtilsToast.showToast("网络异常，请求失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 返回的口令替换list，最后增加“自定义”
     */
    private List<TagEntity> disposalTagList(List<TagEntity> alternativeInfo) {
        // A null list becomes a one-item list holding only the 自定义 tag.
        if (alternativeInfo == null) {
            List<TagEntity> list = new ArrayList<>();
            list.add(new TagEntity("自定义", "自定义"));
            return list;
        }
        // Appends to and returns the caller's own list, changing the parsed entity's list in
        // place; two alternatives from the server reach the view as three.
        alternativeInfo.add(new TagEntity("自定义", "自定义"));
        return alternativeInfo;
    }

    /**
     * 模拟假数据
     */
    private void initMockData() {
        tagArray.add(new TagEntity("品牌", "张三阁下"));
        tagArray.add(new TagEntity("分类", "超神偶像"));
        tagArray.add(new TagEntity("亮点", "仁德服众"));
        tagArray.add(new TagEntity("牛逼的地方", "帅酷屌炸天"));
        tagArray.add(new TagEntity("最牛逼的地方", "即牛逼本身"));

        substitutionTagArray.add(new TagEntity("自定义", "举世无双666"));

        imageList.add(new SharePictureEntity("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1551096369627&di=fd1a8f7027d8d091c00e74925a7872a1&imgtype=0&src=http%3A%2F%2Fimg5.duitang.com%2Fuploads%2Fitem%2F201603%2F04%2F20160304121556_Sy85E.thumb.700_0.png"));
        imageList.add(new SharePictureEntity("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1551096369627&di=2ce33bd5af34c3b540f49d2b38127d29&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201412%2F03%2F20141203190244_PCAsy.jpeg"));
        imageList.add(new SharePictureEntity("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1551096369626&di=72984ef0accf2a3849cd828602f464ed&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201712%2F17%2F20171217155803_e2LRX.jpeg"));
    }

    /**
     * Receives the outcomes of requestShareData; its methods are called from the HTTP callback,
     * not from within requestShareData itself.
     */
    public interface DataResult {
        void returnPicList(List<SharePictureEntity> picList);

        void returnTagList(List<TagEntity> tagList);

        void returnSubstitutionTag(List<TagEntity> substitutionTagList);

        void userIdenChange();
    }
}
