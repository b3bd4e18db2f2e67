/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the starting intent under
 * "images", opening at the page given by "index". setInterfaceView reads these extras, sets the
 * counter text and page margin, then installs the adapter and page listener before moving to the
 * start page. The adapter builds one zoomable image view per page on demand, and tapping any image
 * closes the screen. The page listener keeps the "current/total" counter in step with swiping.
 */
package com.zentera.secooseller.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.zentera.secooseller.R;
import com.zentera.secooseller.widget.CustomImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

@NBSInstrumented
public class ImageScaleActivity extends BaseActivity implements TraceFieldInterface {

    @ViewInject(R.id.pager)
    private ViewPager mPager;
    @ViewInject(R.id.image_scale_count)
    TextView image_scale_count;

    /**
     * Set once from the intent; the adapter count and every counter update read its size, and the
     * early return below means it is non-empty by the time the adapter is installed.
     */
    private List<String> images;
    private int index;

    @Override
    public int setLayout() {
        return R.layout.activity_view_pager;
    }


    @Override
    public void setInterfaceView() {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        images = getIntent().getStringArrayListExtra("images");
        index = getIntent().getIntExtra("index", 0);

        // With no images the screen stays blank: no counter text, no adapter, and the pager is
        // never positioned.
        if (images == null || images.size() == 0) {
            return;
        }

        if (index == 0) {
            image_scale_count.setText(index + 1 + "/" + images.size());
        } else {
            image_scale_count.setText(index + "/" + images.size());
        }

        // The gap between pages is 15 dp converted to pixels; at density 3.0 that is 45 px.
        mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));

        // The adapter has to be set before setCurrentItem, because a pager without pages cannot
        // move to the start index.
        setAdapter();

        mPager.setCurrentItem(index);

    }

    /**
     * Creates the page view for one position, starts its image load and attaches it to the
     * container itself, so instantiateItem must not add it a second time.
     */
    private CustomImageView addImageSaleView(ViewGroup container, int position) {
        CustomImageView largimg = new CustomImageView(activity);
        largimg.enable();
        largimg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // NO_CACHE and NO_STORE skip both reading from and writing to Picasso's memory cache, so
        // each page fetches its image again instead of keeping large bitmaps in memory.
        Picasso.with(activity).load(images.get(position))
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(largimg);
        container.addView(largimg);

        return largimg;
    }

    private void setAdapter() {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // comparison is enough.
                return view == object;
            }


            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                final CustomImageView customImageView = addImageSaleView(container, position);

                customImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Detaches every page from the pager before the screen closes.
                        container.removeAllViews();
                        finish();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                return customImageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page the pager no longer keeps; this is the same view that
                // addImageSaleView added.
                container.removeView((View) object);
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                // Positions are zero-based, so the second page (position 1) of 5 shows "2/5".
                image_scale_count.setText(position + 1 + "/" + images.size());
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * The lifecycle overrides below only report events to the tracing agent around the base class
     * calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
