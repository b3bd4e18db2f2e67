/*
 * Robolectric tests that open three dialogs the way their callers do and check what follows. The
 * ad dialog is given a file from TestServer and a link. The test waits for the picture to load,
 * taps it, and reads the activity the app started. The loading and picture-source tests need no
 * server: they check shown text, dismissal, and that each button reaches the listener.
 */
package com.zentera.secooseller.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentera.secooseller.R;
import com.zentera.secooseller.SellerApplication;
import com.zentera.secooseller.TestServer;
import com.zentera.secooseller.view.activity.WebViewActivity;
import com.zentera.secooseller.view.activity.WeexActivity;
import com.zentera.secooseller.widget.dialog.AdImageDialog;
import com.zentera.secooseller.widget.dialog.PictureSelectorDialog;
import com.zentera.secooseller.widget.dialog.loadingdialog.LoadingDialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Dialogs their callers open: the ad picture, the loading spinner, the picture source sheet. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Shows an ad dialog for the given link, taps the picture once it has loaded, and returns the
     * intent the tap started. On the way it asserts that the tap closed the dialog.
     */
    private Intent adTapOpens(String link) {
        TestServer.get();
        shadowOf(SellerApplication.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdImageDialog dialog = new AdImageDialog(activity, "新品", TestServer.freshFile("ad.png"), link, 1, 0);
        dialog.show();
        final ImageView picture = (ImageView) dialog.findViewById(R.id.iv_advertisement);
        // The picture arrives asynchronously, so the tap waits until the ImageView holds a
        // drawable.
        TestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picture.getDrawable() != null;
            }
        });
        picture.performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity removes the intent it returns from the app's queue, so each call
        // of this helper reads the activity started by its own tap.
        return shadowOf(SellerApplication.getApp()).getNextStartedActivity();
    }

    @Test
    public void adPictureIsDownloadedAndATapOpensItsPage() {
        Intent web = adTapOpens("https://h5.example/ad.html");
        // A web address opens WebViewActivity with the address in the path extra; the script name
        // sale.js opens WeexActivity instead.
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/ad.html", web.getStringExtra("path"));
        assertEquals(WeexActivity.class.getName(), adTapOpens("sale.js").getComponent().getClassName());
    }

    @Test
    public void loadingShowsItsTextUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialogUtils.showLoading(activity, "上传中");
        // The test keeps nothing from showLoading, so the dialog is read from Robolectric's record
        // of the latest dialog shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("上传中", ((TextView) loading.findViewById(R.id.loading_busy_text)).getText().toString());
        // dismissLoading is given no dialog, yet it closes the one showLoading put up.
        LoadingDialogUtils.dismissLoading();
        assertFalse(loading.isShowing());
    }

    @Test
    public void pictureSourceSheetHandsOnTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> chosen = new ArrayList<>();
        PictureSelectorDialog dialog = new PictureSelectorDialog(activity);
        dialog.setOnBtnGroupClickListener(new PictureSelectorDialog.onBtnGroupClickListener() {
            @Override
            public void openCamera() {
                chosen.add("camera");
            }

            @Override
            public void openAlbum() {
                chosen.add("album");
            }

            @Override
            public void onCancel() {
                chosen.add("cancel");
            }
        });
        // Each button closes the sheet, as the check after the album tap shows, so the sheet is
        // shown again before every further tap. The list then proves the order album, camera,
        // cancel, and that cancel also reaches the listener.
        dialog.show();
        dialog.findViewById(R.id.tv_pic_select_album).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.tv_pic_select_camera).performClick();
        dialog.show();
        dialog.findViewById(R.id.tv_pic_select_cancel).performClick();
        assertEquals("[album, camera, cancel]", chosen.toString());
    }
}
