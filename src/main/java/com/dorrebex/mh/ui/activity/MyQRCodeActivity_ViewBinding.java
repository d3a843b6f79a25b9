package com.dorrebex.mh.ui.activity;

import android.support.v7.widget.q;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.dorrebex.mh.R;

public class MyQRCodeActivity_ViewBinding implements Unbinder {
  private MyQRCodeActivity target;

  private View viewSaveQrcode;

  public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyQRCodeActivity_ViewBinding(final MyQRCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mAivQrcode = b_2.a(source, R.id.aiv_qrcode, "field 'mAivQrcode'", q.class);
    target.mLlCard = b_2.a(source, R.id.ll_card, "field 'mLlCard'", LinearLayout.class);
    view = b_2.a(source, R.id.tv_save_qrcode, "method 'onViewClicked'");
    viewSaveQrcode = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View source) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyQRCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAivQrcode = null;
    target.mLlCard = null;

    viewSaveQrcode.setOnClickListener(null);
    viewSaveQrcode = null;
  }
}
