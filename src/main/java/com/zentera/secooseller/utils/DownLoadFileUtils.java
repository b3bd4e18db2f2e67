/*
 * Defines the app's folders under external storage and downloads files with xUtils. downLoadFile
 * saves one url to one path. downloadMultifile starts one such download per url into the pictures
 * folder, tallies the outcomes in counters shared by all the callbacks, and reports once after the
 * last request finishes.
 */
package com.zentera.secooseller.utils;

import android.os.Environment;

import com.zentera.secooseller.config.MyRequestParams;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files on the SD card: the app's folders and downloads through xUtils.
 */
public class DownLoadFileUtils {
    /** The app's folder; the others lie in it. Each ends with "/". */
    public static final String SDCARD_MADER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zentera/";
    /** The Weex bundle files. */
    public static final String WEEXFILE_SDCARD_MADER = SDCARD_MADER + "weex/";
    /** The tab icons. */
    public static final String IMAGE_SDCARD_TAB_ICON = SDCARD_MADER + "tabicon/";

    /** The folder of saved pictures, made when missing. */
    public String savaSDcardZenteraImage() {
        File dir = new File(SDCARD_MADER + "image/");
        dir.mkdirs();
        // Returns the path even when mkdirs fails; the trailing slash lets callers append a file
        // name.
        return dir.getAbsolutePath() + "/";
    }

    /** The url's last path segment, without its query. */
    public static String geFileName(String url) {
        // With no slash, lastIndexOf gives -1, so the whole url is kept; for .../b/c.png?x=1 the
        // result is c.png.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query < 0 ? name : name.substring(0, query);
    }

    public static <T> Callback.Cancelable downLoadFile(String url, String savePath, Callback.CommonCallback<T> callback) {
        // Creates the target's folders first so that xUtils can write the file.
        new File(savePath).getParentFile().mkdirs();
        RequestParams params = new RequestParams(MyRequestParams.toServer(url));
        params.setSaveFilePath(savePath);
        // The file lands at exactly savePath and is fetched whole rather than resumed.
        params.setAutoRename(false);
        params.setAutoResume(false);
        return x.http().get(params, callback);
    }

    /** Downloads each url into the pictures folder, then tells whether all, some or none arrived. */
    public static void downloadMultifile(final List<String> urls, final MultifileDownloadListener listener) {
        final List<File> files = new ArrayList<>();
        // One-element arrays let the anonymous callbacks update values shared by all the
        // downloads.
        final int[] done = {0};
        final Throwable[] failure = {null};
        String dir = new DownLoadFileUtils().savaSDcardZenteraImage();
        for (String url : urls) {
            downLoadFile(url, dir + geFileName(url), new MyCallBack<File>() {
                @Override
                public void onSuccess(File result) {
                    files.add(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    failure[0] = ex;
                }

                @Override
                public void onFinished() {
                    // Counts every finished request, failed or not, and only the last one reports.
                    // An empty url list starts nothing, so the listener is then never called.
                    if (++done[0] < urls.size()) {
                        return;
                    }
                    // Example: three urls with two saved and one failed give onPartSuccess with
                    // two files; if none is saved, onFailure gets the last error seen.
                    if (files.size() == urls.size()) {
                        listener.onSuccess(files);
                    } else if (files.isEmpty()) {
                        listener.onFailure(failure[0], false);
                    } else {
                        listener.onPartSuccess(files);
                    }
                }
            });
        }
    }

    /**
     * An empty adapter, so a caller overrides only the callbacks it needs.
     */
    public static class MyCallBack<T> implements Callback.CommonCallback<T> {
        @Override
        public void onSuccess(T result) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Exactly one of these methods is called, once, after the last download.
     */
    public interface MultifileDownloadListener {
        void onSuccess(List<File> resultFiles);

        void onFailure(Throwable ex, boolean isOnCallback);

        void onPartSuccess(List<File> resultFiles);
    }
}
