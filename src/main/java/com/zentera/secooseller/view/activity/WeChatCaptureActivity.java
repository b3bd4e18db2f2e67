/*
 * Shows the camera preview on a SurfaceView. The activity listens for its surface, opens the
 * camera once the surface exists and releases it when the surface goes away, so the camera is held
 * only while there is something to draw on.
 */
package com.zentera.secooseller.view.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zentera.secooseller.R;

import org.xutils.view.annotation.ViewInject;

import java.io.IOException;

/**
 * The WeChat-code scan screen: the camera's preview in a frame, and a close button.
 */
public class WeChatCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    @ViewInject(R.id.sv_capture_preview)
    private SurfaceView preview;
    private Camera camera;

    @Override
    public int setLayout() {
        return R.layout.activity_wechat_capture;
    }

    @Override
    public void setInterfaceView() {
        findViewById(R.id.iv_capture_close).setOnClickListener(new WeChatCaptureActivityCloseListener(this));
        // Must run after preview is injected; without this callback no camera is ever opened.
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        // Camera.open() gives null when the device has no back-facing camera, and the screen then
        // stays blank.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // On this failure the camera stays open and is still released in surfaceDestroyed.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Cleared so that a later surfaceCreated opens a fresh camera and a second destroy
            // does nothing.
            camera = null;
        }
    }
}
