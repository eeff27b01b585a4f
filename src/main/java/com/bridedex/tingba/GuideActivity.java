/*
 * Shows a swipeable guide built from images in the assets folder img/guide, then leads to
 * MainActivity. initView inflates one page per asset file and sets up the pager. The adapter
 * serves those prebuilt views and, as the page change listener, shows and wires the start button
 * on the last page. If the asset list is null, the guide is skipped and MainActivity starts at
 * once.
 */
package com.bridedex.tingba;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.AssetsUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    public static final String TAG = "GuideActivity";

    /**
     * Each file in this assets folder becomes one page, in the order getFileNamesInPath returns
     * them.
     */
    private static final String GUIDE_ASSETS_PATH = "img/guide";

    ViewPager mViewPager;
    private ArrayList<View> mArrViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = getLayoutInflater();
        List<String> guideFileNames = AssetsUtils.getFileNamesInPath(this,
                GUIDE_ASSETS_PATH);
        // An empty list is not null, so no pages are added, mViewPager stays null and the activity
        // remains on its layout without starting MainActivity.
        if (guideFileNames != null) {
            for (int i = 0; i < guideFileNames.size(); i++) {
                View v = mInflater.inflate(R.layout.layout_guide_page_item,
                        null);
                AssetsUtils.viewSetImage(this, v.findViewById(R.id.imageView),
                        GUIDE_ASSETS_PATH + "/" + guideFileNames.get(i));
                mArrViews.add(v);
                // Runs once per page, each time setting a fresh adapter over the list as it
                // stands; the call after the last page leaves the adapter in use.
                initViewPager();
            }
            // The first page gets no onPageSelected, so a guide of one page selects it here.
            if (mViewPager != null) {
                ((MyPagerAdapterAndListener) mViewPager.getAdapter()).onPageSelected(mViewPager.getCurrentItem());
            }
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        MyPagerAdapterAndListener adapter = new MyPagerAdapterAndListener();
        mViewPager.setOnPageChangeListener(adapter);
        mViewPager.setAdapter(adapter);
    }

    class MyPagerAdapterAndListener extends PagerAdapter implements ViewPager.OnPageChangeListener {

        @Override
        public int getCount() {
            return mArrViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mArrViews.get(position);
            mViewPager.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in mArrViews, so swiping back re-adds the same instance.
            View page = mArrViews.get(position);
            mViewPager.removeView(page);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With three guide files, only position 2 shows the button; nothing hides it again
            // when swiping back.
            if (position == (mArrViews.size() - 1)) {
                View btnStart = mArrViews.get(position).findViewById(
                        R.id.view_BtnStart);
                btnStart.setVisibility(View.VISIBLE);
                btnStart.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(GuideActivity.this,
                                MainActivity.class));
                        finish();
                    }
                });
            }
        }
    }
}
