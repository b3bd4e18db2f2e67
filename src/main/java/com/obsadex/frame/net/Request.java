/*
 * Builds and sends HTTP requests through the xUtils library, driven by the runtime subclass of
 * Request. The constructor looks up that subclass's path and the shared public parameters by
 * reflection. Then get and upload both pass through createParams, which merges public parameters,
 * headers and user parameters into one RequestParams. Responses come back through an XUtilsCall,
 * which turns the body into a BaseResult subclass for the RequestCallback.
 */
package com.obsadex.frame.net;

import com.obsadex.frame.ObsaDex;
import com.obsadex.frame.net.biz.BaseClassLoader;
import com.obsadex.frame.net.biz.BaseResult;
import com.obsadex.frame.net.biz.XUtilsCall;
import com.obsadex.frame.utils.SysoutUtils;

import java.io.File;
import java.util.HashMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class Request<R extends BaseResult> {
    private String url;

    private HashMap<String, Object> mArguments = new HashMap<>();

    private HashMap<String, String> mMap = new HashMap<>();

    private HashMap<String, String> userMap = new HashMap<>();

    private HashMap<String, String> headerMap = new HashMap<>();


    public Request() {
        System.out.println("init requrest");
        try {
            // getClass() returns the runtime subclass, so a class named LoginPersenter reads the
            // path field of ApiConfig$LoginParams in the app's config package.
            String path = BaseClassLoader.getAttr("path", getClass(), ObsaDex.getInstance().context);
            mMap = BaseClassLoader.getPublicParams(getClass(), ObsaDex.getInstance().context);

            // If any lookup throws, the error is only logged, url stays null and mMap keeps its
            // empty initial map.
            url = ObsaDex.getInstance().url + path;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            SysoutUtils.out("error----" + e.getMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
            SysoutUtils.out("error----" + e.getMessage());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            SysoutUtils.out("error----" + e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            SysoutUtils.out("error----" + e.getMessage());
        }
    }

    /**
     * 设置用户自定义的参数
     */
    public void setUserParams(HashMap<String, String> params) {
        // The given map replaces the previous one rather than merging with it, and must not be
        // null, since createParams iterates it on every call.
        userMap = params;
    }

    /**
     * 设置用户header的参数
     */
    public void setHeaderParams(HashMap<String, String> params) {
        headerMap = params;
    }


    public void get(RequestCallback<R> callback) {
        RequestParams req = createParams(null, url);
        SysoutUtils.out("url-----" + req.toString());
        x.http().get(req, new XUtilsCall<R>( callback, getClass()));
    }

    public void upload(RequestCallback<R> callback, String file) {

        HashMap<String, String> uploadMethodMap = new HashMap<>();
        // The map is keyed by file path, with the form field name "file_key" as the value, which
        // is the shape createParams reads.
        uploadMethodMap.put(file, "file_key");
        RequestParams req = createParams(uploadMethodMap, url);
        SysoutUtils.out("url-----" + req.toString());
        x.http().post(req, new XUtilsCall<R>(callback, getClass()));

    }


    private RequestParams createParams(HashMap<String, String> methodParams, String url) {
        RequestParams req = new RequestParams(url);
        // set参数

        for (String key : mMap.keySet()) {
            req.addParameter(key, mMap.get(key));
        }

        for (String key : headerMap.keySet()) {
            req.addHeader(key, headerMap.get(key));
        }

        for (String key : userMap.keySet()) {
            req.addParameter(key, userMap.get(key));
        }

        // Each key is treated as a file path; a path that does not exist is skipped with a log
        // line instead of failing the request.
        if (methodParams != null) {
            for (String key : methodParams.keySet()) {
                File mFile = new File(key);
                if (mFile != null && mFile.exists()) {
                    req.addBodyParameter(methodParams.get(key), mFile);
                } else {
                    System.out.println("file_error============文件路径异常");
                }
            }
        }
        return req;
    }

}
