/*
 * Shows a profile form where the user enters or edits nick, sex, birthday, height and weight, then
 * submits it through EditSelfPresenter. initActivity reads the "entrance" extra, and for entrance
 * 3 also the UserBean being edited; initView then depends on both to pre-fill the form or, for
 * entrance 1, to show the skip button. The lazily built pickers write their choices into the
 * shared string and unit fields, and getUserMap reads those fields when editSelfView is asked for
 * params. On success the nick is cached and the screen closes, going on to the device tutorial for
 * entrance 1 or posting event 12 for entrance 3.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.entity.UserBean;
import com.dorrebex.mh.service.presenter.EditSelfPresenter;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.pop.DateWheelPicker;
import com.dorrebex.mh.widget.pop.HeightPicker;
import com.dorrebex.mh.widget.pop.SexPicker;
import com.dorrebex.mh.widget.pop.WeightPicker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 用户信息页
 */

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.aiv_activity_right)
    AppCompatImageView aivActivityRight;
    @BindView(R.id.et_nick)
    EditText etNick;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.tv_activity_right)
    TextView tvActivityRight;
    /**
     * Empty strings mean "not set"; getUserMap leaves out any empty field.
     */
    private String nick = "", currSex = "", birthday = "", height = "", weight = "";
    /**
     * A unit of -1 means unknown; 0 is cm or kg, and 1 is the other unit the pickers offer.
     */
    private int entrance, heightUnit = -1, weightUnit = -1;
    private DateWheelPicker datePicker;
    private EditSelfPresenter editSelfPresenter;
    private HeightPicker heightPicker;
    private WeightPicker weightPicker;
    private SexPicker sexPicker;
    private UserBean userBean;

    @Override
    protected void initActivity() {
        // Defaults to -1 when the extra is absent, which matches neither the 1 nor the 3 branch
        // used below.
        entrance = getIntent().getIntExtra("entrance", -1);
        if (entrance == 3)        //entrance为3是编辑用户
            userBean = (UserBean) getIntent().getSerializableExtra("editUser");
        editSelfPresenter = new EditSelfPresenter();
        editSelfPresenter.attachView(editSelfView);
    }

    /**
     * 修改用户信息
     */
    private BaseMapErrorView<String> editSelfView = new BaseMapErrorView<String>() {
        // Writes nick to both SharedPreferences and the in-memory bean, so later edit checks that
        // compare against "sp_nick" see the new value.
        @Override
        public void onSuccess(String result) {
            //保存用户昵称
            SpUtil.put("sp_nick",nick);
            if(MGlobal.get().getUserBean() != null)     //如果缓存中有userBean直接修改userBean的nick值
                MGlobal.get().getUserBean().setNick(nick);
            switch (entrance) {
                case 1:
                    startActivity(new Intent(context, DeviceTutorialActivity.class).putExtra("entrance", 1));
                    break;
                case 3:
                    RxBus.get().post(new OneEvent(12));
                    break;
            }
            // Finishes after both branches; for entrance 1 the tutorial has already been started.
            context.finish();
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(msg);
        }

        @Override
        public Map<String, String> getParams() {
            return getUserMap();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        if (entrance == 1) {
            aivActivityBack.setVisibility(View.GONE);
            tvActivityRight.setText(R.string.tv_skip);
            tvActivityRight.setVisibility(View.VISIBLE);
            // Only for login way 3 is the temporary nick put into the field, so a save without
            // typing submits it.
            if (SpUtil.get("way_of_login",-1) == 3) {   //登录方式为3时自动填入临时昵称
                nick = SpUtil.get("tempNick", "");
                etNick.setText(nick);
            }
        }
        if (entrance == 3) {
            // With no bean to copy from, the form stays empty.
            if (userBean == null) return;
            birthday = userBean.getBirthday();
            height = userBean.getHeight();
            heightUnit = userBean.getHeight_unit();
            weight = userBean.getWeight();
            weightUnit = userBean.getWeight_unit();
            etNick.setText(userBean.getNick());
            currSex = userBean.getSex();
            tvSex.setText("0".equals(currSex) ? R.string.tv_male : R.string.tv_female);
            // A birthday starting with "0000" is treated as unset and the field is left blank.
            if (birthday != null && !birthday.startsWith("0000"))
                tvBirthday.setText(userBean.getBirthday());
            if (height != null && !height.equals("0.00")) {
                if (userBean.getHeight_unit() == 0)     //身高单位为cm
                    tvHeight.setText(((int) Float.parseFloat(userBean.getHeight()) + "cm"));
                else {                                 //身高单位为ft
                    // Takes the integer part of the total inches, then splits it into feet and
                    // inches, e.g. "70.00" gives 70, shown as 5′10″.
                    int allHeight = Integer.parseInt(height.substring(0, height.indexOf(".")));
                    tvHeight.setText(allHeight / 12 + "\u2032" + allHeight % 12 + "\u2033");
                }
            }
            int weight = (int) Float.parseFloat(userBean.getWeight());
            // A weight that truncates to 0 is treated as unset.
            if (weight != 0)
                tvWeight.setText(weight + (userBean.getWeight_unit() == 0 ? "kg" : "ibs"));
        }
    }


    @OnClick({R.id.tv_sex, R.id.tv_birthday, R.id.tv_height, R.id.tv_weight,
            R.id.tv_activity_right, R.id.tv_save_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save_info:
                // This must come first: it reads nick from the field before the presenter asks for
                // params, and it may close the screen instead of saving.
                if (jumpDeviceTutorial()) return;
                editSelfPresenter.handle(context);
                break;
            case R.id.tv_sex:
                SelectSex();
                break;
            case R.id.tv_birthday:
                SelectBirthday();
                break;
            case R.id.tv_height:
                SelectHeight();
                break;
            case R.id.tv_weight:
                SelectWeight();
                break;
            case R.id.tv_activity_right:
                // Skip leaves the screen open and does not save anything.
                startActivity(new Intent(context, DeviceTutorialActivity.class).putExtra("entrance", 1));
                break;
        }
    }

    /**
     * 读取昵称；编辑用户且信息未修改时直接关闭页面并返回true
     */
    private boolean jumpDeviceTutorial() {
        nick = etNick.getText().toString().trim(); // 昵称
        // Editing with nothing changed just closes the screen; judgeHasEditUser also returns false
        // when userBean is null.
        if (entrance == 3 && !judgeHasEditUser()) {
            finish();
            return true;
        }
        if (entrance == 1) {
            // For entrance 1 an empty nick falls back to SpUtil.getName(); getUserMap applies the
            // same fallback for other entrances.
            if (TextUtils.isEmpty(nick))
                nick = SpUtil.getName();
        }
        return false;
    }

    /**
     * 选择性别
     */
    private void SelectSex() {
        // The picker is built once, so its starting value comes from currSex at first open only;
        // later opens keep the picker's own selection.
        if (sexPicker == null) {
            sexPicker = new SexPicker(context);
            sexPicker.setTextTitle(getString(R.string.hint_sex));
            if (!TextUtils.isEmpty(currSex))
                sexPicker.setCurrSex(Integer.parseInt(currSex));
            sexPicker.setOnSexSelectListener(new SexPicker.OnSexPickerSelectListener() {
                @Override
                public void onSelected(int sex) {
                    currSex = sex + "";
                    tvSex.setText(getString(sex == 0 ? R.string.tv_male : R.string.tv_female));
                }
            });
        }
        // The isShowing check keeps a second tap from showing the dialog twice.
        if (!sexPicker.isShowing()) sexPicker.show();
    }


    /**
     * 弹出选择生日对话框
     */
    private void SelectBirthday() {
        if (datePicker == null) {
            datePicker = new DateWheelPicker(context);
            datePicker.setTextTitle(getString(R.string.hint_birthday));
            if (!TextUtils.isEmpty(birthday))
                datePicker.setSelectDate(birthday);
            else
                datePicker.setSelectDate("1980-01-01");
            datePicker.setOnDatePickListener(new DateWheelPicker.OnDatePickListener() {
                @Override
                public void onSelected(String year, String month, String day) {
                    birthday = year + "-" + month + "-" + day;
                    tvBirthday.setText(birthday);
                }
            });
        }
        if (!datePicker.isShowing()) datePicker.show();
    }

    /**
     * 弹出选择身高对话框
     */
    private void SelectHeight() {
        if (null == heightPicker) {
            heightPicker = new HeightPicker(context);
            heightPicker.setTextTitle(getString(R.string.hint_height));
            //设置身高初始值
            if (!TextUtils.isEmpty(height) && heightUnit != -1) {
                if (heightUnit == 0) {  // cm
                    // Passes only the integer part of the stored value, e.g. "170.00" becomes
                    // "170".
                    heightPicker.setSelectHeight(height.substring(0, height.indexOf(".")), "", "cm");
                } else {                // ft
                    int allHeight = Integer.parseInt(height.substring(0, height.indexOf(".")));
                    // Pads to two digits, e.g. 70 inches gives "05" and "10", which fits the
                    // two-character substring parsing in the listener below.
                    String ft = String.format(Locale.getDefault(),"%02d", allHeight / 12);
                    String in = String.format(Locale.getDefault(),"%02d", allHeight % 12);
                    heightPicker.setSelectHeight(ft + "\u2032", in + "\u2033", "ft in");
                }
            }
            heightPicker.setOnHeightPickListener(new HeightPicker.OnHeightPickListener() {
                @Override
                public void onSelected(String firstLevel, String secondLevel, String thirdLevel) {
                    String showHeight;
                    if ("cm".equals(thirdLevel)) {
                        height = firstLevel + ".00";
                        showHeight = height + thirdLevel;
                        heightUnit = 0;
                    } else {
                        // Reads the first two characters of each level as numbers, e.g. "05′" and
                        // "10″" give 5 * 12 + 10 = 70, stored as "70.00".
                        int allHeight = Integer.parseInt(firstLevel.substring(0, 2)) * 12 +
                                Integer.parseInt(secondLevel.substring(0, 2));
                        height = allHeight + ".00";
                        showHeight = Integer.parseInt(firstLevel.substring(0, 2)) + "\u2032" +
                                Integer.parseInt(secondLevel.substring(0, 2)) + "\u2033";
                        heightUnit = 1;
                    }
                    tvHeight.setText(showHeight);
                }
            });
        }
        if (!heightPicker.isShowing()) heightPicker.show();
    }

    /**
     * 弹出选择体重对话框
     */
    private void SelectWeight() {
        if (null == weightPicker) {
            weightPicker = new WeightPicker(context);
            weightPicker.setTextTitle(getString(R.string.hint_weight));
            //设置体重初始值
            if (!TextUtils.isEmpty(weight) && weightUnit != -1)
                weightPicker.setSelectWeight(weight.substring(0, weight.indexOf(".")),
                        weightUnit == 0 ? "kg" : "ibs");
            weightPicker.setOnWeightPickListener(new WeightPicker.OnWeightPickListener() {
                @Override
                public void onSelected(String firstLevel, String unit) {
                    weight = firstLevel + ".00";
                    // Any unit string containing "k" maps to 0; every other string maps to 1.
                    weightUnit = unit.contains("k") ? 0 : 1;
                    tvWeight.setText(weight + unit);
                }
            });
        }
        if (!weightPicker.isShowing()) weightPicker.show();
    }

    /**
     * 获取封装的用户数据
     */
    private Map<String, String> getUserMap() {
        Map<String, String> hashMap = new HashMap<>();
        // The nick is always sent, falling back to SpUtil.getName() when it is empty.
        hashMap.put("nick", !TextUtils.isEmpty(nick) ? nick : SpUtil.getName());
        if (!TextUtils.isEmpty(currSex))
            hashMap.put("sex", currSex);
        if (!TextUtils.isEmpty(birthday))
            hashMap.put("birthday", birthday);
        if (!TextUtils.isEmpty(height)) {
            hashMap.put("height", height);
            // Each unit is sent together with its value, so a value never goes out without the
            // unit that gives it meaning.
            hashMap.put("height_unit", heightUnit + "");
        }
        if (!TextUtils.isEmpty(weight)) {
            hashMap.put("weight", weight);
            hashMap.put("weight_unit", weightUnit + "");
        }
        return hashMap;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_user_info);
    }

    @Override
    protected void onBackClick() {
        // On first entry (entrance 1) back is ignored, so the only way out is save or skip.
        if (entrance == 1) return;
        super.onBackClick();
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter before the base teardown so no callback reaches this screen after
        // destruction.
        editSelfPresenter.onStop();
        super.onDestroy();
    }

    /**
     * 判断用户是否编辑了信息
     */
    private boolean judgeHasEditUser() {
        if (userBean == null) return false;
        if (!userBean.getNick().equals(etNick.getText().toString().trim())) return true;
        // Also counts as a change when the cached "sp_nick" differs from the bean, even if the
        // field matches the bean.
        if (!userBean.getNick().equals(SpUtil.get("sp_nick",""))) return true;
        if (!userBean.getSex().equals(currSex)) return true;
        if (!userBean.getBirthday().equals(birthday)) return true;
        if (!userBean.getHeight().equals(height)) return true;
        // Units are compared separately because the same numeric text can mean different heights
        // or weights.
        if (userBean.getHeight_unit() != heightUnit) return true;
        if (!userBean.getWeight().equals(weight)) return true;
        return userBean.getWeight_unit() != weightUnit;
    }
}
