/*
 * Bridges xUtils string callbacks to a RequestCallback by parsing the body into a model class
 * derived from the request class's name. Both failure paths build a fresh instance of that model,
 * mark it with the ERROR code and a message, and hand it to onRequestFailure.
 */
package com.obsadex.frame.net.biz;

import android.text.TextUtils;

import com.obsadex.frame.net.RequestCallback;
import com.obsadex.frame.utils.SysoutUtils;
import com.obsadex.frame.utils.UtilsJSON;

import org.xutils.common.Callback;

public class XUtilsCall<R extends BaseResult> implements Callback.CommonCallback<String> {
    private Class clz;

    private final RequestCallback<R> callback;

    public XUtilsCall( RequestCallback<R> callback, Class clz) {
        this.clz=clz;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        // When isBadJson returns true, the body is not parsed. A new result with the ERROR code
        // goes to onRequestFailure.
        if(UtilsJSON.isBadJson(result)){
            SysoutUtils.out("json----error"+result);
            // For a request class LoginPersenter, the model is LoginModel in the app's mvp.model
            // package.
            R r = (R) newResultInstance(BaseClassLoader.getFieldModelParams(clz));
            r.setmCode(BaseResult.ERROR);
            r.setmMessage("error");
            callback.onRequestFailure(r);
        }else{
            // The parsed bean is cast to R unchecked, and its retCode is not checked here, so
            // valid JSON carrying an error code still arrives through onRequestSuccess.
            R bean = (R) UtilsJSON.getJavaBean(result, BaseClassLoader.getFieldModelParams(clz));
            this.callback.onRequestSuccess(bean);
            System.out.println(result);
        }

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        SysoutUtils.out("接口异常" + ex.getMessage());
        // The ERROR result arrives through onRequestFailure; an error without a message reads "error".
       R r =(R) newResultInstance(BaseClassLoader.getFieldModelParams(clz));
            r.setmCode(BaseResult.ERROR);
            r.setmMessage(TextUtils.isEmpty(ex.getMessage()) ? "error" : ex.getMessage());
            this.callback.onRequestFailure(r);
    }

    /**
     * This method forwards nothing to the RequestCallback.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    protected R newResultInstance(Class<R> mResultClass) {
        R data=null;
        try {
            // If the class cannot be instantiated, the stack trace is printed and null is
            // returned.
            data = mResultClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return data;
    }
}
