/*
 * Shows one page of the guide. newInstance packs an image, a title and a description resource id
 * plus a page index into arguments, initFragment reads them back, and initView displays them. Only
 * the page with index 2 shows a clickable start button, which records that the guide was seen,
 * hands off to ActManager and closes the host activity.
 */
package com.dorrebex.mh.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.base.BaseFragment;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.SpUtil;

public class GuideFragment extends BaseFragment {
    @BindView(R.id.aiv_top)
    AppCompatImageView mAivTop;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_start_use)
    TextView tvStartUse;

    /**
     * Resource ids read from arguments in initFragment; they stay 0 when no arguments were set.
     */
    private int titleImageRsId;
    private int titleTextRdIs;
    private int descriptionRsId;

    /**
     * Stays -1 without arguments, which hides the start button.
     */
    private int index = -1;

    public static GuideFragment newInstance(int titleImageRsId, int titleTextRdIs, int descriptionRsId, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("titleImageRsId", titleImageRsId);
        bundle.putInt("titleTextRdIs", titleTextRdIs);
        bundle.putInt("descriptionRsId", descriptionRsId);
        bundle.putInt("index", index);
        GuideFragment guideFragment = new GuideFragment();
        guideFragment.setArguments(bundle);
        return guideFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initFragment() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Any missing key defaults to -1.
        titleImageRsId = bundle.getInt("titleImageRsId", -1);
        titleTextRdIs = bundle.getInt("titleTextRdIs", -1);
        descriptionRsId = bundle.getInt("descriptionRsId", -1);
        index = bundle.getInt("index", -1);
    }

    @Override
    protected void initView() {
        mAivTop.setImageResource(titleImageRsId);
        mTvTitle.setText(titleTextRdIs);
        mTvContent.setText(descriptionRsId);
        // INVISIBLE keeps the button's space in the layout on other pages, and setClickable(false)
        // stops it reacting there.
        tvStartUse.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
        tvStartUse.setClickable(index == 2);
    }

    @OnClick(R.id.tv_start_use)
    public void onViewClicked() {
        // The flag is saved before ActManager.handleStart runs and the host activity finishes.
        SpUtil.put("is_has_guide", true);
        ActManager.get().handleStart(context);
        context.finish();
    }
}
