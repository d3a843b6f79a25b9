/*
 * Shows a three-page introduction in a ViewPager with a page indicator below it. initView builds
 * one GuideFragment per page from an image, a title and a description, with the last argument
 * running 0, 1, 2 in page order. The pages go to a CommonPagerAdapter, and the indicator is linked
 * after the adapter is set.
 */
package com.dorrebex.mh.ui.activity;

import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.adapter.CommonPagerAdapter;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.ui.base.BaseFragment;
import com.dorrebex.mh.ui.fragment.GuideFragment;
import com.dorrebex.mh.widget.CustomIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class GuideActivity extends BaseActivity {

    @BindView(R.id.vp_guide)
    ViewPager vpGuide;
    @BindView(R.id.indicator_guide)
    CustomIndicator indicatorGuide;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void initActivity() {

    }

    @Override
    protected void initView() {
        // With three pages, a limit of 3 is more than the most neighbors any page has (two, from
        // page 0 to page 2), so every page stays built once created.
        vpGuide.setOffscreenPageLimit(3);
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(GuideFragment.newInstance(R.drawable.img_guide_1, R.string.text_guide_title_1,
                R.string.text_guide_description_1, 0));
        fragmentList.add(GuideFragment.newInstance(R.drawable.img_guide_2, R.string.text_guide_title_2,
                R.string.text_guide_description_2, 1));
        fragmentList.add(GuideFragment.newInstance(R.drawable.img_guide_3, R.string.text_guide_title_3,
                R.string.text_guide_description_3, 2));
        CommonPagerAdapter pagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), fragmentList);
        vpGuide.setAdapter(pagerAdapter);
        // Runs after setAdapter, so the pager already holds its three pages when the indicator is
        // attached.
        indicatorGuide.setViewPager(vpGuide);
    }


}
