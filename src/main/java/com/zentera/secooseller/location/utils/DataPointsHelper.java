/*
 * Sends page-click tracking records to the server. A lazily created singleton exposes postRequest,
 * which copies a DataPointsEntity into form body parameters and posts them asynchronously through
 * xUtils. The server's reply is not used, and failures are only printed.
 */
package com.zentera.secooseller.location.utils;

import com.zentera.secooseller.config.MyRequestParams;

import com.zentera.secooseller.entity.DataPointsEntity;
import com.zentera.secooseller.mvp.model.LoginInitModel;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DataPointsHelper {

    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance, so concurrent first calls create only one object.
     */
    private static volatile DataPointsHelper instance;

    private DataPointsHelper() {
    }

    public static DataPointsHelper getInstance() {
        if (instance == null) {
            synchronized (DataPointsHelper.class) {
                if (instance == null) {
                    instance = new DataPointsHelper();
                }
            }
        }
        return instance;
    }

    public void postRequest(DataPointsEntity paramsEntity) {
        RequestParams params = new RequestParams(MyRequestParams.toServer("https://api.example/api/distribute/burial_point_data/page_click"));
        // A null entity throws here, before any request is made.
        params.addBodyParameter("applicationType", paramsEntity.getApplicationType());
        params.addBodyParameter("block", paramsEntity.getBlock());
        params.addBodyParameter("clickType", paramsEntity.getClickType());
        params.addBodyParameter("devicesType", paramsEntity.getDevicesType());
        params.addBodyParameter("page", paramsEntity.getPage());
        params.addBodyParameter("position", paramsEntity.getPosition());
        // userCode is taken from LoginInitModel's app id rather than from the entity, so calling
        // setUserCode on the record has no effect on what is sent.
        params.addBodyParameter("userCode", LoginInitModel.getInstance().getAppId());
        params.addBodyParameter("pageVersion", paramsEntity.getPageVersion());
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false declines any cached response, so the callbacks reflect the
                // network request.
                return false;
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
              ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
