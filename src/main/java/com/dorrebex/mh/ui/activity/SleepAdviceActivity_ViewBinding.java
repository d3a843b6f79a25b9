/*
 * Binds SleepAdviceActivity's annotated fields to views in its layout and wires the questionnaire
 * button to onViewClicked. The constructor looks each view up under a source root and writes it
 * straight into the activity's package-visible fields. unbind reverses every assignment and
 * detaches the click listener, after which the binding cannot be used again.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class SleepAdviceActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the binding as cleared.
     */
    private SleepAdviceActivity target;

    /**
     * Kept so unbind can remove the click listener it installed.
     */
    private View view2131296383;

    public SleepAdviceActivity_ViewBinding(SleepAdviceActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole window;
        // the layout must already be set, or the required lookups find nothing and throw.
        this(target, target.getWindow().getDecorView());
    }

    public SleepAdviceActivity_ViewBinding(final SleepAdviceActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup is required: a missing id or a view of the wrong class makes Utils raise an
        // error whose message uses the quoted field description.
        target.mSleepLenContentView = Utils.findRequiredViewAsType(source, R.id.sleep_len_content_view, "field 'mSleepLenContentView'", TextView.class);
        target.mAsleepContentView = Utils.findRequiredViewAsType(source, R.id.asleep_content_view, "field 'mAsleepContentView'", TextView.class);
        target.mDeepContentView = Utils.findRequiredViewAsType(source, R.id.deep_content_view, "field 'mDeepContentView'", TextView.class);
        target.mRemContentView = Utils.findRequiredViewAsType(source, R.id.rem_content_view, "field 'mRemContentView'", TextView.class);
        target.mLightContentView = Utils.findRequiredViewAsType(source, R.id.light_content_view, "field 'mLightContentView'", TextView.class);
        target.mBreathAvgContentView = Utils.findRequiredViewAsType(source, R.id.breath_avg_content_view, "field 'mBreathAvgContentView'", TextView.class);
        target.mHeartAvgContentView = Utils.findRequiredViewAsType(source, R.id.heart_avg_content_view, "field 'mHeartAvgContentView'", TextView.class);
        target.mSnoreInterventionContentView = Utils.findRequiredViewAsType(source, R.id.snore_intervention_content_view, "field 'mSnoreInterventionContentView'", TextView.class);
        target.mBodyMoveContentView = Utils.findRequiredViewAsType(source, R.id.body_move_content_view, "field 'mBodyMoveContentView'", TextView.class);
        target.mScoreContentView = Utils.findRequiredViewAsType(source, R.id.score_content_view, "field 'mScoreContentView'", TextView.class);
        target.mShareTextView = Utils.findRequiredViewAsType(source, R.id.share_text_view, "field 'mShareTextView'", TextView.class);
        target.mSleepLenTitleView = Utils.findRequiredViewAsType(source, R.id.sleep_len_title_view, "field 'mSleepLenTitleView'", TextView.class);
        target.mAsleepTitleView = Utils.findRequiredViewAsType(source, R.id.asleep_title_view, "field 'mAsleepTitleView'", TextView.class);
        target.mDeepTitleView = Utils.findRequiredViewAsType(source, R.id.deep_title_view, "field 'mDeepTitleView'", TextView.class);
        target.mRemTitleView = Utils.findRequiredViewAsType(source, R.id.rem_title_view, "field 'mRemTitleView'", TextView.class);
        target.mLightTitleView = Utils.findRequiredViewAsType(source, R.id.light_title_view, "field 'mLightTitleView'", TextView.class);
        target.mBreathAvgTitleView = Utils.findRequiredViewAsType(source, R.id.breath_avg_title_view, "field 'mBreathAvgTitleView'", TextView.class);
        target.mHeartAvgTitleView = Utils.findRequiredViewAsType(source, R.id.heart_avg_title_view, "field 'mHeartAvgTitleView'", TextView.class);
        target.mSnoreInterventionTitleView = Utils.findRequiredViewAsType(source, R.id.snore_intervention_title_view, "field 'mSnoreInterventionTitleView'", TextView.class);
        target.mBodyMoveTitleView = Utils.findRequiredViewAsType(source, R.id.body_move_title_view, "field 'mBodyMoveTitleView'", TextView.class);
        target.mScoreTitleView = Utils.findRequiredViewAsType(source, R.id.score_title_view, "field 'mScoreTitleView'", TextView.class);
        target.mContentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'mContentView'", LinearLayout.class);
        // The button is looked up as a plain View because only its click is bound, not a field.
        view = Utils.findRequiredView(source, R.id.bt_sleep_advice, "method 'onViewClicked'");
        view2131296383 = view;
        // The debouncing listener drops clicks that arrive before the previous one has been
        // handled, so a quick double tap opens the questionnaire once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local and nulling the field first makes a second call throw instead of
        // repeating the work.
        SleepAdviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the activity's references to its views.
        target.mSleepLenContentView = null;
        target.mAsleepContentView = null;
        target.mDeepContentView = null;
        target.mRemContentView = null;
        target.mLightContentView = null;
        target.mBreathAvgContentView = null;
        target.mHeartAvgContentView = null;
        target.mSnoreInterventionContentView = null;
        target.mBodyMoveContentView = null;
        target.mScoreContentView = null;
        target.mShareTextView = null;
        target.mSleepLenTitleView = null;
        target.mAsleepTitleView = null;
        target.mDeepTitleView = null;
        target.mRemTitleView = null;
        target.mLightTitleView = null;
        target.mBreathAvgTitleView = null;
        target.mHeartAvgTitleView = null;
        target.mSnoreInterventionTitleView = null;
        target.mBodyMoveTitleView = null;
        target.mScoreTitleView = null;
        target.mContentView = null;

        // Removing the listener breaks the link from the button back to target through the
        // anonymous listener.
        view2131296383.setOnClickListener(null);
        view2131296383 = null;
    }
}
