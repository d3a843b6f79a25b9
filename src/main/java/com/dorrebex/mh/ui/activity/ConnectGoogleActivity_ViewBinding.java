/*
 * Butter Knife binding for ConnectGoogleActivity that finds the connect layout in the source view
 * and routes debounced clicks to onViewClicked; unbind removes the listener and may run only once.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class ConnectGoogleActivity_ViewBinding implements Unbinder {
  private ConnectGoogleActivity target;

  private View viewLayoutConnectGoogle;

  public ConnectGoogleActivity_ViewBinding(ConnectGoogleActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the id is absent; the description string names the method in that error.
    view = Utils.findRequiredView(source, R.id.layout_connect_google, "method 'onViewClicked'");
    viewLayoutConnectGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops the listener's captured reference to the activity.
    viewLayoutConnectGoogle.setOnClickListener(null);
    viewLayoutConnectGoogle = null;
  }
}
