/*
 * Weight picker popup with a value wheel and a unit wheel for kg or ibs. Both value lists are
 * built up front, and weight and unit hold the choice. The value wheel's listener updates weight.
 * Changing the unit wheel converts weight at 2.2046 per kg, clamps it to the new list's range and
 * refills the value wheel. Confirm reports weight and unit as strings.
 */
package com.dorrebex.mh.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 体重选择：数值 + 单位（"kg" 或 "ibs"）
 */
public class WeightPicker extends CommonPopup {
    private static final String UNIT_KG = "kg";
    private static final String UNIT_IBS = "ibs";
    /**
     * Conversion factor that convertUnit uses in both directions.
     */
    private static final float IBS_PER_KG = 2.2046f;

    private OnWeightPickListener listener;

    private WheelView weightWheel;
    private WheelView unitWheel;

    private final List<String> unitList = Arrays.asList(UNIT_KG, UNIT_IBS);
    private List<String> kgList = new ArrayList<>();
    private List<String> ibsList = new ArrayList<>();

    /**
     * Current choice as a string matching an entry of the active list; it starts at 60 kg.
     */
    private String weight = "60";
    private String unit = UNIT_KG;

    /**
     * Builds 181 kg strings from 20 to 200 and 397 ibs strings from 44 to 440.
     */
    public WeightPicker(Context context) {
        super(context);
        // 20kg ~ 200kg，44ibs ~ 440ibs
        for (int i = 20; i <= 200; i++) {
            kgList.add(String.valueOf(i));
        }
        for (int i = 44; i <= 440; i++) {
            ibsList.add(String.valueOf(i));
        }
    }

    private WheelView createWheel(LinearLayout layout) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams wheelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ll = new LinearLayout(c);
        ll.setLayoutParams(param);
        ll.setGravity(Gravity.CENTER);
        WheelView wheel = new WheelView(c);
        wheel.setLayoutParams(wheelParam);
        wheel.setTextSize(16, 40);
        wheel.setTextColor(Color.WHITE, 0xFF7D55FF);
        wheel.setOffSet(1);
        wheel.setMaskColor(0xFFC0C0C0);
        wheel.setMaskVisible(false);
        ll.addView(wheel);
        layout.addView(ll);
        return wheel;
    }

    /**
     * The active list follows unit, so unit must be set before this is called.
     */
    private List<String> getWeightList() {
        return UNIT_KG.equals(unit) ? kgList : ibsList;
    }

    /**
     * 切换单位时换算当前体重，超出范围时取最近的值
     */
    private void convertUnit(String newUnit) {
        // Reads weight as an integer from the old unit's list. There is no same-unit check here;
        // the caller filters that case.
        int value = Integer.parseInt(weight);
        // For example, 60 kg × 2.2046 = 132.28, rounded to 132 ibs, and 132 / 2.2046 = 59.87 gives
        // 60 again.
        value = Math.round(UNIT_KG.equals(newUnit) ? value / IBS_PER_KG : value * IBS_PER_KG);
        unit = newUnit;
        List<String> list = getWeightList();
        int min = Integer.parseInt(list.get(0));
        int max = Integer.parseInt(list.get(list.size() - 1));
        // Clamps to the new list's ends: 200 kg gives 440.92, rounded to 441, and is stored as
        // 440.
        weight = String.valueOf(Math.max(min, Math.min(max, value)));
    }

    @Override
    protected View initContentView() {
        LinearLayout layout = new LinearLayout(c);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParam);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        weightWheel = createWheel(layout);
        unitWheel = createWheel(layout);
        weightWheel.setItemList(getWeightList(), weight);
        unitWheel.setItemList(unitList, unit);

        weightWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUser, int selectedIndex, String item) {
                // Keeps the selected entry as the value to report and to convert.
                weight = item;
            }
        });
        unitWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUser, int selectedIndex, String item) {
                // Only a real change converts. The value wheel then switches lists and selects the
                // converted weight.
                if (!item.equals(unit)) {
                    convertUnit(item);
                    weightWheel.setItemList(getWeightList(), weight);
                }
            }
        });
        return layout;
    }

    @Override
    protected void setContentViewAfter(View contentView) {
        super.setContentViewAfter(contentView);
        // Replaces the base confirm listener; results reach callers through
        // setOnWeightPickListener.
        super.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onSelected(weight, unit);
                }
            }
        });
    }

    public void setOnWeightPickListener(OnWeightPickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选中的体重
     *
     * @param weight 整数体重
     * @param unit   "kg" 或 "ibs"
     */
    public void setSelectWeight(String weight, String unit) {
        // An unknown unit becomes kg.
        this.unit = unitList.contains(unit) ? unit : UNIT_KG;
        List<String> list = getWeightList();
        // A weight missing from the list falls back to the entry a quarter of the way in: kg index
        // 45 is "65" and ibs index 99 is "143".
        this.weight = list.contains(weight) ? weight : list.get(list.size() / 4);
        // Before the first show only the state changes; initContentView applies it later.
        if (unitWheel != null) {
            unitWheel.setItemList(unitList, this.unit);
            weightWheel.setItemList(list, this.weight);
        }
    }

    public interface OnWeightPickListener {
        void onSelected(String weight, String unit);
    }
}
