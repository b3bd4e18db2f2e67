/*
 * Shows an advertisement image loaded with Picasso in a plain dialog and opens a Weex or web page
 * when the image is tapped. createDialog is the entry point: it builds the dialog, copies the
 * navigation settings into it, makes the window background transparent and starts the asynchronous
 * image load before returning. Tapping the image calls openNavPage with the stored settings and
 * cancels the dialog, and tapping outside also cancels it.
 */
package com.zentera.secooseller.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.utils.DownLoadFileUtils;
import com.zentera.secooseller.view.activity.WebViewActivity;
import com.zentera.secooseller.view.activity.WeexActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class AdvertiseDialog extends Dialog {

  private String navUrl;
  private Context context;
  //标题栏样式
  private int transparentStatusBar=0, visibleNavigateBar=1;

  /**
   * Direct construction keeps the defaults transparentStatusBar 0 and visibleNavigateBar 1 with no
   * navUrl, so a tap opens nothing.
   */
  public AdvertiseDialog(Context context) {
    super(context);
    this.context = context;
    this.setContentView(R.layout.dialog_advertise_layout);
    setCanceledOnTouchOutside(true);
  }

  public static AdvertiseDialog createDialog(final Context context, String url, final String navUrl, int visibleNavigateBar,int transparentStatusBar) {
    final AdvertiseDialog dialog = new AdvertiseDialog(context);
    dialog.navUrl = navUrl;
    dialog.visibleNavigateBar = visibleNavigateBar;
    dialog.transparentStatusBar = transparentStatusBar;
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_advertisement);
    imageView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          NBSEventTraceEngine.onClickEventEnter(v, this);
          dialog.openNavPage(navUrl, dialog.context);
          dialog.cancel();
          NBSEventTraceEngine.onClickEventExit();
        }
      });
    // The load finishes later, so the returned dialog may appear before the image does.
    Picasso.with(context).load(url).into(imageView);
    return dialog;
  }

  /**
   * Routes like the other ad dialog: ".js" URLs open the Weex page, with a local directory prefix
   * added to bare names without a slash. Other URLs open the web view, and empty or null URLs are
   * ignored.
   */
  private void openNavPage(String navUrl, Context context) {
      if (!TextUtils.isEmpty(navUrl)) {
          if(navUrl.contains(".js")) {
              if(!navUrl.contains("/")) {
                 navUrl = DownLoadFileUtils.WEEXFILE_SDCARD_MADER+navUrl;
              }
              WeexActivity.startAct(context, jsonRequest(navUrl));
          }else {
              WebViewActivity.startAct(context, jsonRequest(navUrl));
          }
      }
  }

  /**
   * The title here is always empty; only the path and the two bar flags change.
   */
  private Map<String, Object> jsonRequest(String path) {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("animation", 0);
      map.put("pageType", 0);
      map.put("title", "");
      map.put("path", path);
      map.put("transparentStatusBar", transparentStatusBar);
      map.put("visibleNavigateBar", visibleNavigateBar);
      return map;
  }
}
