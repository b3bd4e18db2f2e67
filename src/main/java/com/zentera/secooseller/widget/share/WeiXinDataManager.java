/*
 * Builds WeChat open SDK requests and hands each one to a fresh IWXAPI. Link and mini program
 * shares may first download a thumbnail asynchronously and send only once that download ends,
 * while picture shares decode the local file on the spot. Sign-in and payment go out in one step,
 * and their answers arrive in the wxapi activities, not here.
 */
package com.zentera.secooseller.widget.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zentera.secooseller.config.MyRequestParams;
import com.zentera.secooseller.utils.DownLoadFileUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Shares, sign-in and payment through the WeChat open SDK. Scene 0 is a friend, 1 the moments.
 */
public class WeiXinDataManager {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final int THUMB_SIZE = 150;
    /**
     * Created lazily under the class lock; the object has no instance fields, so every instance
     * would behave alike.
     */
    private static WeiXinDataManager instance;

    public static synchronized WeiXinDataManager getInstance() {
        if (instance == null) {
            instance = new WeiXinDataManager();
        }
        return instance;
    }

    public static IWXAPI api(Context context) {
        // Builds a new client on every call, on the application context so that no activity is
        // retained; registerApp is repeated each time.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
        return api;
    }

    /** A picture (image is a local file) or a link with the picture at image as its thumbnail. */
    public void shareWechat(Activity activity, int scene, String title, String url, String image, boolean isPicture) {
        // Passes a null description.
        shareWechat(activity, scene, title, null, url, image, isPicture);
    }

    public void shareWechat(final Activity activity, final int scene, String title, String description, String url,
                            String image, boolean isPicture) {
        final WXMediaMessage message = new WXMediaMessage();
        if (isPicture) {
            WXImageObject imageObject = new WXImageObject();
            // WeChat reads the picture from this path, and the same file, decoded, gives the
            // thumbnail.
            imageObject.setImagePath(image);
            message.mediaObject = imageObject;
            Bitmap bitmap = BitmapFactory.decodeFile(image);
            // An unreadable file just leaves thumbData unset, and the share is still sent.
            if (bitmap != null) {
                message.thumbData = thumb(bitmap);
            }
            send(activity, message, scene, "img");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        message.mediaObject = webpage;
        message.title = title;
        message.description = description;
        // message is final because the Runnable sends it later, after the thumbnail download.
        withThumb(message, image, new Runnable() {
            @Override
            public void run() {
                send(activity, message, scene, "webpage");
            }
        });
    }

    /** A mini program card to a friend. */
    public void shareMiniProject(final Activity activity, String userName, String path, String webpageUrl, String title,
                                 String description, String image) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl;
        miniProgram.userName = userName;
        miniProgram.path = path;
        // This is always the released mini program, and the card always goes to a friend, never to
        // the moments.
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        final WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = title;
        message.description = description;
        withThumb(message, image, new Runnable() {
            @Override
            public void run() {
                send(activity, message, SendMessageToWX.Req.WXSceneSession, "miniProgram");
            }
        });
    }

    /** Asks WeChat to sign the user in; WXEntryActivity gets the code back with the state. */
    public void wechatAuthorLogin(Context context, String state) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns the state unchanged, and WXEntryActivity routes the code according to it.
        req.state = state;
        api(context).sendReq(req);
    }

    /** Pays with the order the server signed; WXPayEntryActivity gets the result. */
    public void payWithWXPayAndParams(Map<String, String> params, Activity activity) {
        PayReq req = new PayReq();
        // The keys are those used by the server's order map; a missing key leaves its field null.
        req.appId = params.get("appid");
        req.partnerId = params.get("partnerid");
        req.prepayId = params.get("prepayid");
        req.packageValue = params.get("package");
        req.nonceStr = params.get("noncestr");
        req.timeStamp = params.get("timestamp");
        req.sign = params.get("sign");
        api(activity).sendReq(req);
    }

    private void send(Activity activity, WXMediaMessage message, int scene, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type name plus the current time keeps transactions of one kind apart.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // Only 1 maps to the moments; 0 and every other value go to a friend.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api(activity).sendReq(req);
    }

    /** Downloads the thumbnail, then sends (without one when it can't be had). */
    private void withThumb(final WXMediaMessage message, String image, final Runnable send) {
        if (TextUtils.isEmpty(image)) {
            send.run();
            return;
        }
        // toServer points the image URL at the configured server when one is set.
        x.http().get(new RequestParams(MyRequestParams.toServer(image)), new DownLoadFileUtils.MyCallBack<byte[]>() {
            @Override
            public void onSuccess(byte[] result) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                if (bitmap != null) {
                    message.thumbData = thumb(bitmap);
                }
            }

            @Override
            public void onFinished() {
                send.run();
            }
        });
    }

    private static byte[] thumb(Bitmap bitmap) {
        // Scaled to 150 by 150 regardless of aspect ratio, then written as JPEG at quality 80 to
        // keep the thumbnail small.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
