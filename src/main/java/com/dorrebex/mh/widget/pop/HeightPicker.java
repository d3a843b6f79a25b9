/*
 * Height picker popup with a value wheel, a second inch wheel and a unit wheel. Metric shows
 * centimetres 50 to 250 with the inch column hidden. Imperial shows feet 1 to 8 and inches 0 to 11
 * as two-digit strings with prime marks. The current choice lives in firstLevel, secondLevel and
 * unit, which the wheel listeners update. Switching the unit converts through total inches,
 * checkValue falls back to defaults for values outside the lists, and confirm reports the three
 * strings.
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
import java.util.Locale;

/**
 * 身高选择：公制为 "170" + "" + "cm"，英制为 "05′" + "07″" + "ft in"
 */
public class HeightPicker extends CommonPopup {
    private static final String UNIT_CM = "cm";
    private static final String UNIT_FT = "ft in";
    private static final String DEFAULT_CM = "170";

    private OnHeightPickListener listener;

    private WheelView firstWheel;
    private WheelView secondWheel;
    private WheelView unitWheel;

    private final List<String> unitList = Arrays.asList(UNIT_CM, UNIT_FT);
    private List<String> cmList = new ArrayList<>();
    private List<String> ftList = new ArrayList<>();
    private List<String> inList = new ArrayList<>();

    /**
     * State reported on confirm: the centimetre or feet string, then an empty or inch string, then
     * the unit.
     */
    private String firstLevel = DEFAULT_CM;
    private String secondLevel = "";
    private String unit = UNIT_CM;

    /**
     * Builds 201 cm strings, 8 feet strings "01′" to "08′" and 12 inch strings "00″" to "11″". The
     * two-digit format lets convertUnit read each number from its first two characters.
     */
    public HeightPicker(Context context) {
        super(context);
        // 50cm ~ 250cm
        for (int i = 50; i <= 250; i++) {
            cmList.add(String.valueOf(i));
        }
        // 1ft ~ 8ft，0in ~ 11in
        for (int i = 1; i <= 8; i++) {
            ftList.add(String.format(Locale.getDefault(), "%02d\u2032", i));
        }
        for (int i = 0; i <= 11; i++) {
            inList.add(String.format(Locale.getDefault(), "%02d\u2033", i));
        }
    }

    /**
     * Each wheel sits centred in its own weight-1 column, so the visible columns share the width.
     * The column, not the wheel, is what refreshValueWheels hides.
     */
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
     * 按单位刷新数值滚轮，英制时显示英寸滚轮
     */
    private void refreshValueWheels() {
        // Hiding the inch column with GONE lets the other two columns split the width.
        if (UNIT_CM.equals(unit)) {
            firstWheel.setItemList(cmList, firstLevel);
            ((View) secondWheel.getParent()).setVisibility(View.GONE);
        } else {
            firstWheel.setItemList(ftList, firstLevel);
            secondWheel.setItemList(inList, secondLevel);
            ((View) secondWheel.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换单位时换算当前身高
     */
    private void convertUnit(String newUnit) {
        if (newUnit.equals(unit)) {
            return;
        }
        if (UNIT_CM.equals(newUnit)) {
            // Imperial to metric via total inches: "05′" "07″" is 67 inches, and 67 × 2.54 =
            // 170.18, rounded to 170.
            int inches = Integer.parseInt(firstLevel.substring(0, 2)) * 12 + Integer.parseInt(secondLevel.substring(0, 2));
            firstLevel = String.valueOf(Math.round(inches * 2.54f));
            secondLevel = "";
        } else {
            // Metric to imperial: 170 / 2.54 = 66.9, rounded to 67 inches, which is 5 feet 7,
            // "05′" "07″".
            int inches = Math.round(Integer.parseInt(firstLevel) / 2.54f);
            firstLevel = String.format(Locale.getDefault(), "%02d\u2032", inches / 12);
            secondLevel = String.format(Locale.getDefault(), "%02d\u2033", inches % 12);
        }
        unit = newUnit;
        // Results outside the lists are reset. 08′ 11″ is 107 inches, or 272 cm, which is above
        // 250, so it becomes 170. 50 cm gives 20 inches, "01′" "08″", which is kept.
        checkValue();
    }

    /**
     * 数值不在列表中时使用默认值
     */
    private void checkValue() {
        // Unknown metric values fall back to 170. Unknown feet fall back to ftList entry 4, "05′",
        // and unknown inches to "00″".
        if (UNIT_CM.equals(unit)) {
            if (!cmList.contains(firstLevel)) {
                firstLevel = DEFAULT_CM;
            }
            secondLevel = "";
        } else {
            if (!ftList.contains(firstLevel)) {
                firstLevel = ftList.get(4);
            }
            if (!inList.contains(secondLevel)) {
                secondLevel = inList.get(0);
            }
        }
    }

    @Override
    protected View initContentView() {
        LinearLayout layout = new LinearLayout(c);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParam);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        firstWheel = createWheel(layout);
        secondWheel = createWheel(layout);
        unitWheel = createWheel(layout);

        unitWheel.setItemList(unitList, unit);
        refreshValueWheels();

        firstWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUser, int selectedIndex, String item) {
                // Stored whatever the unit, since this wheel shows both centimetres and feet.
                firstLevel = item;
            }
        });
        secondWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUser, int selectedIndex, String item) {
                // Ignored in metric so that secondLevel stays empty while the inch column is
                // hidden.
                if (!UNIT_CM.equals(unit)) {
                    secondLevel = item;
                }
            }
        });
        unitWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUser, int selectedIndex, String item) {
                // Converts the held values before refreshing, so the wheels show the converted
                // height rather than the defaults.
                if (!item.equals(unit)) {
                    convertUnit(item);
                    refreshValueWheels();
                }
            }
        });
        return layout;
    }

    @Override
    protected void setContentViewAfter(View contentView) {
        super.setContentViewAfter(contentView);
        // Takes the base confirm listener slot, so a listener given to setOnConfirmListener before
        // the first show is replaced. Results reach callers through setOnHeightPickListener.
        super.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    // The third argument is the unit; in metric the second is empty.
                    listener.onSelected(firstLevel, secondLevel, unit);
                }
            }
        });
    }

    public void setOnHeightPickListener(OnHeightPickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选中的身高
     *
     * @param firstLevel  公制为厘米数（"170"），英制为英尺（"05′"）
     * @param secondLevel 公制为空，英制为英寸（"07″"）
     * @param unit        "cm" 或 "ft in"
     */
    public void setSelectHeight(String firstLevel, String secondLevel, String unit) {
        // Values are checked against the given unit's lists, not converted, and an unknown unit
        // becomes cm. Before the first show this only sets state, which initContentView then uses.
        this.unit = unitList.contains(unit) ? unit : UNIT_CM;
        this.firstLevel = firstLevel;
        this.secondLevel = secondLevel;
        checkValue();
        if (unitWheel != null) {
            unitWheel.setItemList(unitList, this.unit);
            refreshValueWheels();
        }
    }

    public interface OnHeightPickListener {
        void onSelected(String firstLevel, String secondLevel, String thirdLevel);
    }
}
