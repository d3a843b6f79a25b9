/*
 * Binds the single RadarView from RadarFragment's layout into its field, failing at once if the id
 * is missing or the view is of another type. unbind clears that field once and throws on a second
 * call.
 */
package com.dorrebex.mh.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.RadarView;

public class RadarFragment_ViewBinding implements Unbinder {
  private RadarFragment target;

  public RadarFragment_ViewBinding(RadarFragment target, View source) {
    this.target = target;

    target.radarFragmentDay = Utils.findRequiredViewAsType(source, R.id.radar_fragment_day, "field 'radarFragmentDay'", RadarView.class);
  }

  @Override
  public void unbind() {
    RadarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radarFragmentDay = null;
  }
}
