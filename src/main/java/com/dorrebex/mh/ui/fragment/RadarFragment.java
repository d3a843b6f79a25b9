/*
 * Draws a radar chart of one day's sleep figures for a user chosen elsewhere. A type-2 BusEvent
 * carrying currUserId and currDate stores both values and runs RadarRequest. The request's
 * callback sends them as user_id and day, then feeds the result to the RadarView, so initRequest
 * must have run before such an event arrives. Both the request and the bus subscription are
 * stopped in onDestroyView.
 */
package com.dorrebex.mh.ui.fragment;

import butterknife.BindView;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.event.BusEvent;
import com.dorrebex.mh.service.event.EventBus;
import com.dorrebex.mh.service.event.EventSubscriber;
import com.dorrebex.mh.service.event.RxUtils;
import com.dorrebex.mh.service.request.RadarRequest;
import com.dorrebex.mh.service.entity.RadarBean;
import com.dorrebex.mh.service.callback.RequestCallback;
import com.dorrebex.mh.ui.base.BaseFragment;
import com.dorrebex.mh.widget.RadarView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class RadarFragment extends BaseFragment {
	@BindView(R.id.radar_fragment_day)
	RadarView radarFragmentDay;

	private Disposable disposable;
	private RadarRequest radarRequest;
	private String date;
	private String userId;

	private RequestCallback<RadarBean> radarCallback =
			new RequestCallback<RadarBean>() {
				@Override
				public Map<String, String> getParams() {
					Map<String, String> p = new HashMap<>();
					p.put("user_id", RadarFragment.this.userId);
					p.put("day", RadarFragment.this.date);
					return p;
				}

				@Override
				public void onSuccess(RadarBean data) {
					// A missing or empty result draws all five axes at zero instead of keeping the
					// previous day's shape.
					if (data == null || data.isNull()) {
						radarFragmentDay.setValue(0f, 0f, 0f, 0f, 0f);
						return;
					}
					// Each figure is scaled by 0.01 before drawing; for example, a deep value of
					// 75 becomes 0.75. The order deep, rem, sleep length, fall-in-sleep, leave
					// decides which axis each figure is drawn on.
					final float[] percent = {
							data.getDeep() * 0.01f,
							data.getRem() * 0.01f,
							data.getSleep_length() * 0.01f,
							data.getFall_in_sleep() * 0.01f,
							data.getLeave() * 0.01f
					};

					radarFragmentDay.setValue(percent[0],
											  percent[1],
											  percent[2],
											  percent[3],
											  percent[4]);
				}

				@Override
				public void onFailure(String code) {
					RadarFragment.this.showTip(R.string.tip_load_fail);
				}
			};

	@Override
	protected void initRequest() {
		radarRequest = new RadarRequest();
		radarRequest.setCallback(radarCallback);
	}

	@Override
	protected void initView() {
		observeDateEvents();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_radar;
	}

	private void observeDateEvents() {
		RxUtils.dispose(disposable);
		disposable = EventBus.getInstance().toObservable(BusEvent.class)
				.subscribe(new EventSubscriber<BusEvent>() {
					@Override
					protected void onEvent(BusEvent event) {
						if (event == null) return;
						switch (event.getType()) {
							case 2:
								// These casts throw ClassCastException if either map value is not
								// a String.
								userId = (String) event.getData().get("currUserId");
								date = (String) event.getData().get("currDate");
								radarRequest.execute(RadarFragment.this.activity);
								break;
						}
					}
				});
		RxUtils.add(disposable);
	}

	@Override
	public void onDestroyView() {
		radarRequest.cancel();
		RxUtils.dispose(disposable);
		super.onDestroyView();
	}
}
