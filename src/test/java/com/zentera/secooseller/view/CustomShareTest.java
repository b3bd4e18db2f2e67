/*
 * Exercises the custom share screen against the stub server, with WeChat replaced by a fake and
 * the gallery by GalleryShadow. A test sets the user's app id, opens the screen for one product
 * and waits for the server's data to fill the copy text. From then on, clicks on list items move
 * tags between the chosen list and the substitution list and rebuild the copy text from the chosen
 * tags in order, each followed by a space. The first test then removes a picture, shares and
 * downloads.
 */
package com.zentera.secooseller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentera.secooseller.GalleryShadow;
import com.zentera.secooseller.R;
import com.zentera.secooseller.SellerApplication;
import com.zentera.secooseller.TestServer;
import com.zentera.secooseller.mvp.model.LoginInitModel;
import com.zentera.secooseller.view.activity.CustomShareActivity;
import com.zentera.secooseller.view.activity.TabActivity;
import com.zentera.secooseller.widget.FakeWechat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The custom share screen: product data, tags and copy text, pictures, share and download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryShadow.class)
public class CustomShareTest {
    /**
     * All four steps must come before open(): the server reset with its storage folder, the WeChat
     * fake, the gallery provider, and the write permission the picture download needs.
     */
    @Before
    public void setUp() {
        TestServer.get();
        FakeWechat.install();
        GalleryShadow.install();
        shadowOf(SellerApplication.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * In these tests the app id decides the server's answer: A1001 loads the product, while A1002
     * gets a changed-identity notice.
     */
    private static CustomShareActivity open(String appId) {
        LoginInitModel.getInstance().setAppId(appId);
        return Robolectric.buildActivity(CustomShareActivity.class, new Intent().putExtra("productId", "P100")).setup().get();
    }

    private static String copy(CustomShareActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_copy_content)).getText().toString();
    }

    /** Item i of a list, laid out. */
    private static View item(CustomShareActivity screen, int list, int i) {
        // findViewHolderForAdapterPosition finds only bound, laid-out items. The list is therefore
        // measured 1080 wide and at most 2000 high, then laid out again after each data change;
        // without this, a newly added item would have no holder.
        RecyclerView view = screen.findViewById(list);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        // An item that did not fit in the 2000 px height has no holder, so this call fails for it.
        return view.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int count(CustomShareActivity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void tagsMoveThePicturesChangeAndTheShareCopiesAndOpensWechat() {
        final CustomShareActivity screen = open("A1001");
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The two chosen tags from the server, each followed by a space; seeing them means
                // the product data has arrived.
                return "经典手袋 全新正品 ".equals(copy(screen));
            }
        });
        assertEquals(3, count(screen, R.id.rv_substitution_tag_list));
        // Clicking a chosen tag removes it from the copy text, leaving only the second tag.
        item(screen, R.id.rv_tag_list, 0).performClick();
        assertEquals("全新正品 ", copy(screen));
        assertEquals("品牌", ((TextView) item(screen, R.id.rv_substitution_tag_list, 2).findViewById(R.id.tv_tag_content)).getText());
        // Clicking a substitution tag appends it to the chosen tags and to the copy text.
        item(screen, R.id.rv_substitution_tag_list, 0).performClick();
        assertEquals("全新正品 均码 ", copy(screen));

        // The last substitution item opens the input dialog for a new tag.
        item(screen, R.id.rv_substitution_tag_list, count(screen, R.id.rv_substitution_tag_list) - 1).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Confirming with an empty field adds nothing, so the chosen list stays at two tags.
        input.findViewById(R.id.dialog_comfirm).performClick();
        assertEquals(2, count(screen, R.id.rv_tag_list));
        ((EditText) input.findViewById(R.id.et_input_content)).setText("限时特价");
        // The same dialog is still showing. Non-empty text becomes the third chosen tag and is
        // appended to the copy text.
        input.findViewById(R.id.dialog_comfirm).performClick();
        assertEquals("全新正品 均码 限时特价 ", copy(screen));
        assertEquals("限时特价", ((TextView) item(screen, R.id.rv_tag_list, 2).findViewById(R.id.tv_tag_content)).getText());

        assertEquals(3, count(screen, R.id.rv_pic_list));
        // The remove button on the first picture drops it, taking the list from 3 pictures to 2.
        item(screen, R.id.rv_pic_list, 0).findViewById(R.id.iv_picture_remove).performClick();
        assertEquals(2, count(screen, R.id.rv_pic_list));

        screen.findViewById(R.id.tv_share_wechat).performClick();
        // Sharing first copies the text and then starts the WeChat package. The wait peeks, so the
        // started intent is not consumed.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(screen).peekNextStartedActivity();
                return next != null && next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName());
            }
        });
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("全新正品 均码 限时特价 ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.tv_download_image).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt states how many pictures the download will save, and the toast awaited below
        // repeats that number once the save ends.
        assertEquals("将下载1张图片到相册", ((TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
        prompt.findViewById(R.id.dialog_comfirm).performClick();
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已保存1张图片到相册".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aChangedIdentitySendsTheUserToTheFirstTab() {
        final CustomShareActivity screen = open("A1002");
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您的身份已变更".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Runs three seconds of looper time so the delayed move to the tab screen takes place
        // after the toast.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent tab = shadowOf(screen).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), tab.getComponent().getClassName());
        // The default is -1, so a missing extra fails the check instead of passing as 0.
        assertEquals(0, tab.getIntExtra("CACHE_TAB_INDEX", -1));
    }
}
