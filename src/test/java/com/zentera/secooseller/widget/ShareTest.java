/*
 * Robolectric tests that open the goods, poster, invite and picture share sheets as the app does,
 * tap their buttons, and check the outcome. An outcome is a request sent to WeChat, copied text, a
 * toast or a system share chooser. setUp gives every test a fresh test server, the fake WeChat,
 * GalleryShadow, storage permission, and a plain activity whose content view anchors the popups.
 * Buttons are found in whichever popup window was shown last. sent() waits for the next WeChat
 * request and rebuilds it with the SDK's own request class, so assertions read the same fields the
 * app filled.
 */
package com.zentera.secooseller.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zentera.secooseller.GalleryShadow;
import com.zentera.secooseller.R;
import com.zentera.secooseller.SellerApplication;
import com.zentera.secooseller.TestServer;
import com.zentera.secooseller.mvp.model.GoodsShareModel;
import com.zentera.secooseller.stub.SellerServer;
import com.zentera.secooseller.view.activity.WeexActivity;
import com.zentera.secooseller.weex.presenter.WeexModulePresenter;
import com.zentera.secooseller.widget.dialog.ShareDialogPictureWindowManager;
import com.zentera.secooseller.widget.share.InviPeoplePopuwindowManager;
import com.zentera.secooseller.widget.share.SharePeopleWindow;
import com.zentera.secooseller.widget.share.SharePeoplewindowManager;
import com.zentera.secooseller.widget.share.SharePopupPictureWindow;
import com.zentera.secooseller.widget.share.SharePopuwindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Share sheets and posters, opened as their callers open them; a share ends with the request sent to WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryShadow.class)
public class ShareTest {
    private SellerServer server;
    private Activity activity;
    private View anchor;

    @Before
    public void setUp() {
        server = TestServer.get();
        // Installed before any sheet opens, so the SDK finds the signed app when a share is
        // tapped.
        FakeWechat.install();
        GalleryShadow.install();
        shadowOf(SellerApplication.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Giving the activity a content view makes android.R.id.content a view in its window, and
        // the sheets use that view as their anchor.
        activity.setContentView(new android.widget.FrameLayout(activity));
        anchor = activity.findViewById(android.R.id.content);
    }

    /** The next request the app sent to WeChat, waited for. */
    static SendMessageToWX.Req sent() {
        // A one-element array carries the result out of the anonymous Callable, which can only
        // capture final locals.
        final Bundle[] request = {null};
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                request[0] = FakeWechat.nextRequest();
                return request[0] != null;
            }
        });
        // The SDK's Req is rebuilt from the intent extras, so fields such as scene and message
        // come back as the app set them.
        return new SendMessageToWX.Req(request[0]);
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) SellerApplication.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip gives null when nothing was copied, so a missing copy fails here with a
        // NullPointerException rather than an assertion.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static View popupView(int id) {
        // This always reads the latest popup, so after a click that replaces a sheet, ids are
        // looked up in the new window. With no popup shown yet it throws.
        return shadowOf(SellerApplication.getApp()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * Goods data is parsed from JSON as the app would receive it, with both images served by the
     * test server. miniProgram becomes isWXMiniPro: 1 makes the chat button send a mini program,
     * and 0 gives a poster whose QR image is ready without waiting.
     */
    private GoodsShareModel goods(int miniProgram) {
        return new Gson().fromJson("{\"productId\":\"P100\",\"title\":\"手袋\",\"subTitle\":\"全新正品\",\"price\":\"199\","
                + "\"zenteraPrice\":\"299\",\"url\":\"https://h5.example/p/P100\",\"isWXMiniPro\":" + miniProgram + ","
                + "\"wxMiniUsername\":\"gh_mini\",\"path\":\"pages/p?id=P100\",\"productImage\":\"" + server.base()
                + "/files/product/p100-1.png\",\"thumburl\":\"" + server.base() + "/files/product/p100-1.png\"}", GoodsShareModel.class);
    }

    @Test
    public void goodsSheetSendsTheMiniProgramTheLinkCopiesAndOpensThePoster() {
        new SharePopuwindowManager(activity).showSharePopUp(anchor, goods(1));
        popupView(R.id.share_weixin).performClick();
        SendMessageToWX.Req mini = sent();
        // Only the prefix of the mini-program username is checked, so anything the app appends
        // still passes.
        assertTrue(((WXMiniProgramObject) mini.message.mediaObject).userName.startsWith("gh_mini"));
        assertEquals("手袋", mini.message.title);

        // For the same goods, moments get a webpage object carrying the product URL rather than a
        // mini program.
        popupView(R.id.share_pengyouquan).performClick();
        SendMessageToWX.Req moments = sent();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("https://h5.example/p/P100", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);

        popupView(R.id.share_lianjie).performClick();
        assertEquals("https://h5.example/p/P100", clipboard());
        popupView(R.id.share_picture).performClick();
        // The picture button replaces the sheet with the poster popup, which popupView then reads.
        assertTrue(shadowOf(SellerApplication.getApp()).getLatestPopupWindow() instanceof SharePopupPictureWindow);
        // The poster's code downloads to the file the next poster uses: it ends here, so that file is free.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popupView(R.id.loading_progress).getVisibility() != View.VISIBLE;
            }
        });
    }

    @Test
    public void goodsPosterCarriesTheServersQrCodeAndIsSharedAsAPicture() {
        // The poster dialog asks the server for the product's mini-program code. The test first
        // waits for that request, then for the dialog's spinner to hide, before tapping.
        new ShareDialogPictureWindowManager(activity, goods(1)).show();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests.contains("/api/distribute/small_program/product_small_program_code");
            }
        });
        final Dialog poster = ShadowDialog.getLatestDialog();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return poster.findViewById(R.id.loading_progress).getVisibility() != View.VISIBLE;
            }
        });
        // The poster goes to WeChat as an image file, not a link; only the file's extension is
        // checked.
        poster.findViewById(R.id.share_weixin).performClick();
        SendMessageToWX.Req picture = sent();
        assertTrue(((WXImageObject) picture.message.mediaObject).imagePath.endsWith(".png"));
        // After the share, the test waits until the test server has recorded a data point before
        // going on to save.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.dataPoints.isEmpty();
            }
        });
        poster.findViewById(R.id.share_savesd).performClick();
        assertEquals("图片已保存至相册，请在相册查看", ShadowToast.getTextOfLatestToast());

        // With isWXMiniPro 0, the poster's QR image is set and the spinner is gone at once, with
        // none of the waits the mini-program case needs.
        new SharePopuwindowManager(activity).showSharePopUp(anchor, goods(0));
        popupView(R.id.share_picture).performClick();
        assertNotNull(((ImageView) popupView(R.id.share_zxing_icon)).getDrawable());
        assertEquals(View.GONE, popupView(R.id.loading_progress).getVisibility());
    }

    @Test
    public void inviteSheetSendsTheLinkCopiesAndSharesThePosterPicture() {
        Map<String, String> invite = new HashMap<>();
        invite.put("title", "邀请你开店");
        invite.put("subTitle", "一起来");
        invite.put("sharelink", "https://h5.example/invite");
        invite.put("isWXMiniPro", "0");
        invite.put("createImage", server.base() + "/files/invite.png");
        // Invite data is a string map. With isWXMiniPro "0", the chat button sends a webpage link
        // to a single chat.
        InviPeoplePopuwindowManager manager = new InviPeoplePopuwindowManager(activity);
        manager.showSharePopUp(anchor, invite);
        popupView(R.id.share_weixin).performClick();
        SendMessageToWX.Req link = sent();
        assertEquals(SendMessageToWX.Req.WXSceneSession, link.scene);
        assertEquals("https://h5.example/invite", ((WXWebpageObject) link.message.mediaObject).webpageUrl);

        // The sheet is shown again before each action, so popupView reads the sheet just opened.
        manager.showSharePopUp(anchor, invite);
        popupView(R.id.share_lianjie).performClick();
        assertEquals("https://h5.example/invite", clipboard());

        manager.showSharePopUp(anchor, invite);
        popupView(R.id.share_picture).performClick();
        // Running the main looper's posted tasks lets the invite poster finish showing before its
        // moments button is tapped.
        ShadowLooper.idleMainLooper();
        popupView(R.id.share_pengyouquan).performClick();
        SendMessageToWX.Req picture = sent();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, picture.scene);
        assertTrue(picture.message.mediaObject instanceof WXImageObject);
    }

    @Test
    public void picturesGoToMomentsToTheGalleryAndToTheSystemShare() throws JSONException {
        WeexActivity page = Robolectric.buildActivity(WeexActivity.class).setup().get();
        // The Weex module takes its data as a JSON string; a createImage address alone is enough
        // to send that image to moments.
        new WeexModulePresenter().showWechatTimeLineShare(page, "{\"createImage\":\"" + server.base() + "/files/poster.png\"}");
        SendMessageToWX.Req moments = sent();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertTrue(moments.message.mediaObject instanceof WXImageObject);

        final boolean[] opened = {false};
        JSONArray images = new JSONArray().put(TestServer.freshFile("1.png")).put(TestServer.freshFile("2.png"));
        // The people sheet downloads both images and copies the caption. The toast marks the end,
        // after which the clipboard must hold the caption and the WeChat button must call back to
        // the caller.
        new SharePeoplewindowManager(activity).showSharePopUp(anchor, "今日好物", images, new SharePeopleWindow.ToWechatClickListener() {
            @Override
            public void openWechat() {
                opened[0] = true;
            }
        });
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "图片文案已下载".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("今日好物", clipboard());
        popupView(R.id.share_open_wechat).performClick();
        assertTrue(opened[0]);

        // One window is reused for two batches, and each batch must end in a system chooser
        // wrapping ACTION_SEND_MULTIPLE with both image streams.
        SharePeopleWindow window = new SharePeopleWindow(activity);
        for (String[] batch : new String[][]{{"3.png", "4.png"}, {"5.png", "6.png"}}) {
            images = new JSONArray().put(TestServer.freshFile(batch[0])).put(TestServer.freshFile(batch[1]));
            window.downloadImageAndShareToWechat("两张图", images);
            TestServer.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // peek leaves the intent queued, so polling loses nothing. It only sees the
                    // head of the queue, so another intent started first would stall the wait.
                    Intent next = shadowOf(activity).peekNextStartedActivity();
                    return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
                }
            });
            // getNextStartedActivity then takes the chooser off the queue, so the next batch's
            // wait cannot see it.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        }
    }
}
