/*
 * Shows a horizontal list of users with sleep scores for a chosen day, week or month, and syncs
 * pillow report data to a server. The chosen period is kept in year, month and day ints that start
 * at -1. A polling timer sends the period to the score presenter, and each good reply refills the
 * user list, reselects a user and posts a OneEvent so the pages in the pager can reload. A sync
 * runs as a chain: device checks, then an UploadDialog, then report log files read from disk or
 * pulled over BLE, then for each file an upload token, an upload, a processing request and result
 * polling before the file is deleted. The UploadDialog being shown is the flag that keeps this
 * chain going, and other screens steer this one through OneEvent messages handled in
 * subscribeEvent.
 */
package com.dorrebex.mh.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.ble.BleDeviceAttrReceiveListener;
import com.dorrebex.mh.service.ble.BleDeviceInfo;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.ble.BlePullReportListener;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.bus.RxSubscriptions;
import com.dorrebex.mh.service.entity.CheckUserSyncBean;
import com.dorrebex.mh.service.entity.DealFileResultBean;
import com.dorrebex.mh.service.entity.MonthSummaryBean;
import com.dorrebex.mh.service.entity.SleepTourismSummaryBean;
import com.dorrebex.mh.service.entity.UploadTokenBean;
import com.dorrebex.mh.service.entity.UserBean;
import com.dorrebex.mh.service.presenter.CheckDealFileResultPresenter;
import com.dorrebex.mh.service.presenter.CheckUserSyncPresenter;
import com.dorrebex.mh.service.presenter.DealReportFilePresenter;
import com.dorrebex.mh.service.presenter.GetFileUpdateTokenPresenter;
import com.dorrebex.mh.service.presenter.GetSleepTourismSummaryPresenter;
import com.dorrebex.mh.service.presenter.GetSubUserScorePresenter;
import com.dorrebex.mh.service.presenter.MonthSummaryPresenter;
import com.dorrebex.mh.service.presenter.UpdateSyncTimePresenter;
import com.dorrebex.mh.service.view.BaseErrorView;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.service.view.BaseMapView;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.activity.SleepDetailActivity;
import com.dorrebex.mh.ui.activity.UnscrambleActivity;
import com.dorrebex.mh.ui.adapter.ReportPagerAdapter;
import com.dorrebex.mh.ui.adapter.ScoreUserListAdapter;
import com.dorrebex.mh.ui.base.BaseFragment;
import com.dorrebex.mh.ui.other.OnRecyclerItemClickListener;
import com.dorrebex.mh.ui.other.OnScoreBallClickListener;
import com.dorrebex.mh.util.Const;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.util.ImageUtil;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.CustomIndicator;
import com.dorrebex.mh.widget.chart.SleepEvaluateCalendarView;
import com.dorrebex.mh.widget.dialog.AppDialog;
import com.dorrebex.mh.widget.dialog.CommonDialog;
import com.dorrebex.mh.widget.dialog.FullScreenDialog;
import com.dorrebex.mh.widget.dialog.SyncTipDialog;
import com.dorrebex.mh.widget.dialog.UploadDialog;
import com.dorrebex.mh.widget.scrollVp.ScrollableHelper;
import com.dorrebex.mh.widget.scrollVp.ScrollableLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Description: 监测统计 人员界面<br>
 */
public class OneFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

	@BindView(R.id.aiv_next)
	AppCompatImageView aivNext;
	@BindView(R.id.aiv_to_top)
	AppCompatImageView aivToTop;
	@BindView(R.id.cir_score)
	CustomIndicator cir_score;
	@BindView(R.id.layout_time)
	View layout_time;
	@BindView(R.id.rv_fragment_one)
	RecyclerView rvFragmentOne;
	@BindView(R.id.sl_fragment_one)
	ScrollableLayout slFragmentOne;
	@BindView(R.id.srl_fragment_one)
	SwipeRefreshLayout srlFragmentOne;
	@BindView(R.id.top_view)
	LinearLayout topView;
	@BindView(R.id.tl_fragment_one)
	TabLayout tlFragmentOne;
	@BindView(R.id.tv_select_date)
	TextView tvSelectDate;
	@BindView(R.id.vp_fragment_one)
	ViewPager vpFragmentOne;

	private Disposable disposable; // 事件监听
	private List<String> titleList; // vp data
	private List<UserBean> userList;
	private Map<String, Object> param_event;
	// 当前选择的日期数据
	int dayYear = -1, dayMonth = -1, dayDay = -1, weekStartYear = -1, weekStartMonth = -1, weekStartDay = -1,
			weekEndYear = -1, weekEndMonth = -1, weekEndDay = -1, monthYear = -1, monthMonth = -1;

	int dialogYear = -1, dialogMonth = -1; // 月报弹框的年月
	private ScoreUserListAdapter userAdapter;

	private int selectPage = 0; // 当前的页码 0-日 1-周 2-月
	private int selectUserId = -1; // 当前选择的用户
	private GetSubUserScorePresenter getSubUserScorePresenter;
	private GetFileUpdateTokenPresenter getFileUpdateTokenPresenter;
	private CheckDealFileResultPresenter checkDealFileResultPresenter;
	private DealReportFilePresenter dealReportFilePresenter;
	private UpdateSyncTimePresenter updateSyncTimePresenter;
	private CheckUserSyncPresenter mCheckUserSyncPresenter;
	private MonthSummaryPresenter monthSummaryPresenter;
	private GetSleepTourismSummaryPresenter mGetSleepTourismSummaryPresenter;

	/**
	 * Set by event 9 and used once in setUserViewWithNumber, which clears it and scrolls the list
	 * to its last item after the next score reply.
	 */
	private boolean isAddFollow; // 控制页面是否新增用户关注
	/**
	 * Holds SYNC_REPORT_STATUS_PULL while the device is being read and SYNC_REPORT_STATUS_UPLOAD
	 * once files are being sent; the skip button and the device-state event branch on it.
	 */
	private int mSyncReportStatus;

	/**
	 * Shows the back-to-top button once the scroll offset reaches the header height. With a 300 px
	 * header, y 299 hides the button and y 300 shows it.
	 */
	private ScrollableLayout.OnScrollListener scrollListener = new ScrollableLayout.OnScrollListener() {
		@Override
		public void onScroll(int y, int h) {
			aivToTop.setVisibility(y < topView.getMeasuredHeight() ? View.GONE : View.VISIBLE);
		}
	};

	/**
	 * Stays true until the first score reply has been laid out, and is set again when a reload is
	 * forced; setUserViewWithNumber then nudges the list 100 dp sideways once.
	 */
	private boolean mIsFirstLoad = true;
	/**
	 * Set each time the fragment is hidden, so that onVisibleToUserChanged can nudge the list
	 * again when it is shown.
	 */
	private boolean mNeedMove = false;
	/**
	 * Built lazily in showMonthReportDialog and set back to null on dismiss, so each opening
	 * builds a new dialog with fresh listeners.
	 */
	private Dialog mDatePickerDialog;
	/**
	 * The score polling subscription; cancelTimeDown disposes it and sets it to null.
	 */
	private Disposable timeDownDisposable;
	private UploadManager uploadManager;
	/**
	 * Progress dialog for the sync chain. isSyncReportState treats it being shown as meaning the
	 * sync is still wanted.
	 */
	private UploadDialog mUploadDialog;
	/**
	 * Files waiting to upload, in sorted order. Index 0 is the file in flight, and it leaves the
	 * list only after the server reports its job finished.
	 */
	private List<String> reportFilePathList = Collections.synchronizedList(new ArrayList<>()); // report数据文件的地址
	/**
	 * Callback for the sleep tourism summary request; its parameter is the global sleep tourism
	 * status.
	 */
	private BaseParamErrorView<SleepTourismSummaryBean> view = new BaseParamErrorView<SleepTourismSummaryBean>() {

		@Override
		public Object getParam() {
			return MGlobal.get().getSleep_tourism_status();
		}

		@Override
		public void onErrorMsg(String errorMsg) {
			showToast(R.string.tip_load_fail);
		}

		@Override
		public void onSuccess(SleepTourismSummaryBean sleepTourismSummaryBean) {
			// The detail screen opens only when phase_days*100/3 truncates to a nonzero int. A
			// value of 0 gives 0, so the stored day marker is reset to 0 and nothing opens; a
			// value of 1 gives 33, so the detail activity starts with the bean.
			if ((int) (sleepTourismSummaryBean.getPhase_days() * 100.0f / 3) == 0) {
				SpUtil.put("sleep_travel_detail", 0L);
				return;
			}
			startActivity(new Intent(context, SleepDetailActivity.class)
					.putExtra("EXTRA_DATA", sleepTourismSummaryBean));
		}
	}; // 睡眠旅游的dialog
	/**
	 * First step for each queued file: request a token for the first path, upload the file the
	 * reply names, then hand over to dealReportFilePresenter.
	 */
	private BaseParamErrorView<UploadTokenBean> getFileUpdateTokenView =
			new BaseParamErrorView<UploadTokenBean>() {
				@Override
				public Object getParam() {
					// With nothing queued the parameter is null. Otherwise the dialog is put in
					// its automatic mode with the queued count, and the first path is sent.
					if (!checkFileListNotEmpty())
						return null;
					mUploadDialog.startAutoMode(reportFilePathList.size());
					return reportFilePathList.get(0);
				}

				@Override
				public void onErrorMsg(String errorMsg) {
					// Only network_error gets its own message; any other error is shown as a
					// failed processing. In both cases the dialog is cancelled, which ends the
					// chain.
					switch (errorMsg) {
						case "network_error":
							showToast(R.string.tip_network_unavailable);
							break;
						default:
							showToast(R.string.text_deal_report_fail);
					}
					mUploadDialog.cancel();
				}

				@Override
				public void onSuccess(UploadTokenBean uploadTokenFileBean) {
					// A null reply, or a dialog already closed by skip or by a failure, ends the
					// chain here, so no upload starts for an abandoned sync.
					if (uploadTokenFileBean == null || !isSyncReportState()) {
						showToast(R.string.tip_load_fail);
						mUploadDialog.cancel();
						return;
					}
					// The job id is stored globally because the next two presenters read it as
					// their parameter.
					MGlobal.get().setJobId(uploadTokenFileBean.getJob_id());
					File file = new File(uploadTokenFileBean.getFilePath());
					KLog.d("logFile存在： " + file.exists() + "  大小： " + file.length() + "   " + file.getName());
					// The local path, remote key and token all come from the reply. A missing or
					// non-OK response cancels the sync and leaves the file queued on disk; success
					// asks the server to process the job.
					uploadManager.put(file, uploadTokenFileBean.getFilename(), uploadTokenFileBean.getToken(),
							new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject response) {
									if (info == null || !info.isOK()) {
										KLog.e("log文件上传失败");
										showToast(R.string.tip_load_fail);
										mUploadDialog.cancel();
										return;
									}
									dealReportFilePresenter.handle(context);
								}
							}, null);
				}
			};
	/**
	 * Second step: asks the server to process the uploaded job by its stored id, then starts
	 * result polling if the dialog is still open.
	 */
	private BaseParamErrorView<String> dealReportFileView = new BaseParamErrorView<String>() {
		@Override
		public Object getParam() {
			return MGlobal.get().getJobId();
		}

		@Override
		public void onErrorMsg(String errorMsg) {
			switch (errorMsg) {
				case "network_error":
					showToast(R.string.tip_network_unavailable);
					break;
				default:
					showToast(R.string.text_deal_report_fail);
			}
			mUploadDialog.cancel();
		}

		@Override
		public void onSuccess(String s) {
			if (!isSyncReportState())
				return;
			getDealFileResult();
		}
	};
	/**
	 * Third step, called by the polling timer: asks whether the job has finished.
	 */
	private BaseParamErrorView<DealFileResultBean> getDealFileResultView = new BaseParamErrorView<DealFileResultBean>() {
		@Override
		public Object getParam() {
			return MGlobal.get().getJobId();
		}

		@Override
		public void onErrorMsg(String errorMsg) {
			switch (errorMsg) {
				case "network_error":
					showToast(R.string.tip_network_unavailable);
					break;
				default:
					showToast(R.string.text_deal_report_fail);
			}
			mUploadDialog.cancel();
		}

		@Override
		public void onSuccess(DealFileResultBean dealFileResultBean) {
			// An empty or unfinished reply is ignored, so the timer's next tick asks again.
			if (dealFileResultBean == null || !dealFileResultBean.isIs_finish())
				return;
			// Polling stops first, so later ticks do not query the finished job again.
			cancelGetDealFileResult();
			// 上报成功，开始删除文件
			if (checkFileListNotEmpty()) {
				// The processed file is index 0. It is removed from the queue even if the disk
				// delete fails, so the chain still moves on.
				String path = reportFilePathList.get(0);
				boolean b = new File(path).delete();
				reportFilePathList.remove(path);
				KLog.d("logFile删除结果 " + (b ? "成功" : "失败"));
			}

			// 是否有文件并重新上传
			if (checkFileListNotEmpty() && isSyncReportState()) {
				KLog.d("report 续传 还有" + reportFilePathList.size());
				getFileUpdateTokenPresenter.handle(context);
			} else
				mUploadDialog.complete();
		}
	}; // 获取处理结果请求
	/**
	 * Reply to the sync check made when the fragment first becomes visible. Errors are ignored,
	 * and an already synced user gets no prompt.
	 */
	private BaseErrorView<CheckUserSyncBean> checkUserSyncView = new BaseErrorView<CheckUserSyncBean>() {

		@Override
		public void onErrorMsg(String errorMsg) {

		}

		@Override
		public void onSuccess(CheckUserSyncBean checkUserSyncBean) {
			if (checkUserSyncBean == null || checkUserSyncBean.isIs_sync())
				return;
			notifyScorePart();
			new CommonDialog.Builder(context, 6)
					.setTitle(getString(R.string.text_prompt))
					.setContent(getString(R.string.text_long_time_no_sync_report))
					.create()
					.show();
		}
	}; // 是否有未同步的数据
	/**
	 * Month calendar data for the selected user and the dialog's year and month, sent as user_id
	 * plus a zero-padded year-month, so month 3 is sent as 03.
	 */
	private BaseMapView<MonthSummaryBean> monthSummaryView = new BaseMapView<MonthSummaryBean>() {
		@Override
		public Map<String, String> getParams() {
			Map<String, String> map = new HashMap<>();
			map.put("user_id", selectUserId + "");
			map.put("month", String.format(Locale.getDefault(), "%04d-%02d", dialogYear, dialogMonth));
			return map;
		}

		@Override
		public void onSuccess(MonthSummaryBean monthSummaryBean) {
			if (monthSummaryBean == null) {
				showToast(R.string.tip_load_fail);
				return;
			}
			// Replies to the dialog's own previous and next arrows also land here and re-render
			// the same dialog.
			showMonthReportDialog(monthSummaryBean);
		}
	}; // 月报-日历报表
	/**
	 * Reports a sync time for the stored main user id, sent as a string that is -1 when none is
	 * stored; both results are ignored.
	 */
	private BaseParamErrorView<String> updateSyncView = new BaseParamErrorView<String>() {
		@Override
		public Object getParam() {
			return SpUtil.get("main_user_id", -1) + "";
		}

		@Override
		public void onErrorMsg(String errorMsg) {

		}

		@Override
		public void onSuccess(String s) {

		}
	};
	/**
	 * Builds the request from the page. Day sends one date, week sends the start and end dates
	 * joined by a comma, and month sends year-month; a page outside 0 to 2 sends empty strings.
	 */
	private BaseMapErrorView<List<UserBean>> getSubUserScoreView = new BaseMapErrorView<List<UserBean>>() {
		@Override
		public Map<String, String> getParams() {
			Map<String, String> map = new HashMap<>();
			String type = "", day = "";
			switch (selectPage) {
				case 0:
					type = "day";
					day = String.format(Locale.getDefault(), "%04d-%02d-%02d", dayYear, dayMonth, dayDay);
					break;

				case 1:
					type = "week";
					day = String.format(Locale.getDefault(), "%04d-%02d-%02d,%04d-%02d-%02d", weekStartYear,
							weekStartMonth, weekStartDay, weekEndYear, weekEndMonth, weekEndDay);
					break;

				case 2:
					type = "month";
					day = String.format(Locale.getDefault(), "%04d-%02d", monthYear, monthMonth);
					break;
			}

			map.put("day", day);
			map.put("type", type);
			return map;
		}

		@Override
		public void onErrorMsg(String errorMsg) {
			showToast(R.string.tip_load_fail);
		}

		@SuppressLint("CheckResult")
		@Override
		public void onSuccess(List<UserBean> userBeans) {
			// 数据加载结束后隐藏刷新控件
			if (userBeans == null || userBeans.isEmpty())
				return;
			if (srlFragmentOne.isRefreshing())
				srlFragmentOne.setRefreshing(false);
			// The first good reply ends polling, disposing the ticks still to come.
			cancelTimeDown();
			userList.clear();
			userList.addAll(userBeans);
			setUserViewWithNumber();
			// Runs on every reply; showTipDialog's own checks limit it to once a day.
			showTipDialog();

			// z 首次时且没有同步则显示tip
			if (isVisibleToUser() && userAdapter.getSelectPosition() == 0 && selectPage == 0
					&& !userBeans.get(0).isIs_sync())
				if (SpUtil.get("NOVICE_SUB_SYNC", true))
					Observable.just(0)
							.delay(500L, TimeUnit.MILLISECONDS)
							.subscribeOn(Schedulers.newThread())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Consumer<Integer>() {
								@Override
								public void accept(Integer integer) throws Exception {
									// After 500 ms the guide appears only if the layout is still
									// at its head, the day page and the first user are still
									// selected, and that item is fully visible, because the guide
									// is drawn over its sync button.
									if (slFragmentOne == null || !slFragmentOne.isHeadTop() || selectPage != 0
											|| userAdapter.getSelectPosition() != 0
											|| ((LinearLayoutManager) rvFragmentOne.getLayoutManager()).findFirstCompletelyVisibleItemPosition() != 0) {
										return;
									}
									showNoviceDialog();
								}
							});
				else if (mShowSyncTip) {// 显示同步数据弹框
					// This else pairs with the NOVICE_SUB_SYNC check, so it runs only once the
					// guide flag is off. Since mShowSyncTip is never set back to true, it runs at
					// most once per fragment instance.
					mShowSyncTip = false;
					// Without a connected device, the tip waits in mShowSyncTipDialog until the
					// device next reports its attributes.
					if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.STATE_CONNECTED) {
						showSyncTipDialog();
					} else {
						mShowSyncTipDialog = true;
					}
				}
		}
	}; // 获取排行

	private boolean mShowSyncTip = true;
	private boolean mShowSyncTipDialog = false;
	/**
	 * Shows a deferred sync tip when the device reports its attributes, clearing the flag first so
	 * the tip appears once.
	 */
	private BleDeviceAttrReceiveListener mBleDeviceAttrReceiveListener = new BleDeviceAttrReceiveListener() {
		@Override
		public void onReceiveDeviceAttr(BleDeviceInfo bleDeviceInfo) {
			if (mShowSyncTipDialog) {
				mShowSyncTipDialog = false;
				showSyncTipDialog();
			}
		}
	};

	/**
	 * Switching pages calls setSelectTitle(0), which sets a week or month on its first visit and
	 * otherwise keeps the stored period. It then restarts score polling and scrolls up unless the
	 * layout is sticky.
	 */
	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectPage = position;
			setSelectTitle(0);
			timeDownForGetSubUserScore();
			if (!slFragmentOne.isSticky())
				slFragmentOne.scrollToTop();
		}
	};
	private OnRecyclerItemClickListener itemClickListener = new OnRecyclerItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			switch (view.getId()) {
				case R.id.aiv_mark:// 报告纠错
					// The layout id is built from the page, so page 1 gives
					// layout_unscramble_report_week; any page other than 0 or 1 maps to month.
					String layout_id = "layout_unscramble_report_";
					if (selectPage == 0)
						layout_id += "day";
					else if (selectPage == 1)
						layout_id += "week";
					else
						layout_id += "month";
					startActivity(new Intent(context, UnscrambleActivity.class)
							.putExtra("EXTRA_DATA", layout_id));
					break;

				case R.id.aiv_sync_sub:
					syncReportDispatch();
					break;

				default:
					// Tapping the user already selected only re-polls scores. A different user
					// becomes the selection and the current period is posted again to the pages.
					if (selectUserId == userList.get(position).getId()) {
						timeDownForGetSubUserScore();
						return;
					}
					notifyScorePart();
					selectUserId = userList.get(position).getId();
					setSelectTitle(0);
					break;
			}
		}
	}; // recyclerView的item点击事件
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			timeDownForGetSubUserScore();
		}
	};
	private BlePullReportListener mBlePullReportListener = new BlePullReportListener() {
		@Override
		public void onHandleDataProgressUpdate(int progress) {
			// Data handling progress is shown as progress times 0.03 plus 30, so 100 shows 33.
			mUploadDialog.setPercent((int) (progress * 0.03f) + 30);
		}

		@Override
		public void onPullReportFailed() {
			mUploadDialog.cancel();
			showToast(R.string.text_sync_report_fail);
			KLog.d("onPullReportFailed");
		}

		// Even with no data on the device, a sync time is sent to the server before the dialog
		// closes.
		@Override
		public void onPullReportNoData() {
			updateSyncTimePresenter.handle(context);
			showToast(R.string.text_no_data);
			mUploadDialog.cancel();
		}

		@Override
		public void onPullReportProgressUpdate(int progress) {
			// Pull progress is scaled by 0.3, so 100 shows 30.
			mUploadDialog.setPercent((int) (progress * 0.3f));
		}

		@Override
		public void onPullReportSucceed(int reportCount) {
			// The status becomes upload before the dialog check, so a skip after this point clears
			// the presenters instead of cancelling the BLE read.
			mSyncReportStatus = SYNC_REPORT_STATUS_UPLOAD;
			KLog.d("onPullReportSucceed" + reportCount);
			if (!isSyncReportState())
				return;
			// The upload reads the pulled reports back from the report directory; if none are
			// found, the sync ends with a no-data message.
			if (checkReportFileDir())
				getFileUpdateTokenPresenter.handle(context);
			else {
				showToast(R.string.text_no_data);
				mUploadDialog.cancel();
			}
		}

		@Override
		public void onPullReportTooFew() {
			mUploadDialog.cancel();
			showToast(R.string.text_report_too_few);
		}
	};

	/**
	 * Values of mSyncReportStatus. The initial 0 matches neither value, so skip does nothing
	 * before a sync has set one.
	 */
	private static final int SYNC_REPORT_STATUS_PULL = 2; // 拉取报告
	private static final int SYNC_REPORT_STATUS_UPLOAD = 1; // 处理报告

	/**
	 * Disposes the result polling if it is running and clears the reference; does nothing when no
	 * timer exists.
	 */
	private void cancelGetDealFileResult() {
		if (dealFileResultDisposable != null) {
			if (!dealFileResultDisposable.isDisposed())
				dealFileResultDisposable.dispose();
			dealFileResultDisposable = null;
		}
	}

	/**
	 * Besides stopping the timer, calls onClear on the score presenter.
	 */
	private void cancelTimeDown() {
		if (timeDownDisposable != null) {
			if (!timeDownDisposable.isDisposed())
				timeDownDisposable.dispose();
			timeDownDisposable = null;
		}
		getSubUserScorePresenter.onClear();
	}

	/**
	 * Recreates the list if it is null, then reports whether any file is queued.
	 */
	private boolean checkFileListNotEmpty() {
		if (reportFilePathList == null)
			reportFilePathList = Collections.synchronizedList(new ArrayList<>());
		return !reportFilePathList.isEmpty();
	}

	/**
	 * Rebuilds the queue from the report directory. It keeps non-empty files whose names contain
	 * _report_model.log, skips duplicate paths and sorts by natural string order, so
	 * r1_report_model.log comes before r2_report_model.log.
	 */
	private boolean checkReportFileDir() {
		checkFileListNotEmpty();
		reportFilePathList.clear();
		File dir = new File(FileUtil.getFilePath(5));
		List<File> files = FileUtil.listFilesInDir(dir);
		if (files != null && !files.isEmpty())
			for (File file : files) {
				if (!file.exists() || file.length() <= 0)
					continue;
				if (file.getName().contains("_report_model.log")) {
					String filePath = file.getAbsolutePath();
					if (!reportFilePathList.contains(filePath))
						reportFilePathList.add(filePath);
				}
			}
		// 按文件名排序
		if (!reportFilePathList.isEmpty())
			Collections.sort(reportFilePathList, new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					return o1.compareTo(o2);
				}
			});
		KLog.d("checkReportFileDir---->" + reportFilePathList.toString());
		return !reportFilePathList.isEmpty();
	}

	/**
	 * @param jump_day 从今天开始推算 0-今天 负数-前几天 正数-后几天
	 */
	private void getDayDate(int jump_day) {
		// Only three cases move the day. The first call with jump 0 picks yesterday, and jump 1 or
		// -1 steps from the stored date with rollover, so day 1 minus one gives the last day of
		// the previous month. Any other jump, including 0 once a day is set, leaves it unchanged.
		Calendar calendar = Calendar.getInstance();

		// 跳转只带着一组数据变化
		if (jump_day == 0 && dayYear == -1 && dayMonth == -1 && dayDay == -1) {
			calendar.add(Calendar.DATE, -1); // 首次进入时，是查询昨天的
		} else if (jump_day == 1 || jump_day == -1) {
			// Stored months are 1-based while Calendar months are 0-based, hence the minus 1 here
			// and the plus 1 when reading back.
			calendar.set(dayYear, dayMonth - 1, dayDay);
			calendar.add(Calendar.DATE, jump_day);
		} else
			return;
		dayYear = calendar.get(Calendar.YEAR);
		dayMonth = calendar.get(Calendar.MONTH) + 1;
		dayDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	private Disposable dealFileResultDisposable;

	private void getDealFileResult() {
		// Any earlier timer is stopped, so only one poll queries the job at a time.
		cancelGetDealFileResult();
		// 每3秒调用 获取状态接口，共10次
		dealFileResultDisposable = Observable.interval(0L, 3L, TimeUnit.SECONDS)
				.take(12L)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long tick) throws Exception {
						// z 数据处理过程中点击了跳过则不在请求结果
						if (!isSyncReportState())
							return;
						// Ticks 0 to 9, 3 s apart, check the job. Tick 10, about 30 s in, gives
						// up: it closes the dialog and disposes the timer, so tick 11 of take(12)
						// never fires.
						if (tick < 10) {
							KLog.d(tick.toString());
							checkDealFileResultPresenter.handle(context);
						} else {
							if (mUploadDialog != null)
								mUploadDialog.cancel();
							cancelGetDealFileResult();
							context.hideLoadingDialog();
							showToast(R.string.text_sync_report_fail);
						}
					}
				});
	}

	/**
	 * @param jump_month 从本月开始推算 0-本月 负数-前几月 正数-后几月
	 */
	private void getMonthDate(int jump_month) {
		// The first call with jump 0 takes the current month; after that only 1 or -1 moves it.
		// The shift starts from day 1, so month 12 plus 1 gives month 1 of the next year without
		// day overflow.
		Calendar calendar = Calendar.getInstance();
		if (jump_month != 0 || (monthYear != -1 || monthMonth != -1)) {
			if (jump_month != 1 && jump_month != -1)
				return;
			calendar.set(monthYear, monthMonth - 1, 1);
			calendar.add(Calendar.MONTH, jump_month);
		}
		monthYear = calendar.get(Calendar.YEAR);
		monthMonth = calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * @param jump_week 从本周（每周的周一为第一天，周日为最后一天）开始推算 0-本周 负数-前几周 正数-后几周
	 */
	private void getWeekDate(int jump_week) {
		// On first use the week is this Monday to Sunday, found by stepping back to DAY_OF_WEEK 2
		// and then forward to 1. On a Wednesday that means two days back, then six forward.
		Calendar calendar = Calendar.getInstance();
		if (jump_week == 0 && isOriginWeek()) {
			// 获取当周第一天即星期一
			while (calendar.get(Calendar.DAY_OF_WEEK) != 2) {
				calendar.add(Calendar.DATE, -1); //时间减一天
			}
			weekStartYear = calendar.get(Calendar.YEAR);
			weekStartMonth = calendar.get(Calendar.MONTH) + 1;
			weekStartDay = calendar.get(Calendar.DAY_OF_MONTH);
			// 获取今周最后一天即星期天
			while (calendar.get(Calendar.DAY_OF_WEEK) != 1) {
				calendar.add(Calendar.DATE, 1); //时间加一天
			}
		} else {
			// Jump 0 on a week already set, or any jump other than 1 or -1, keeps the week.
			if (jump_week != 1 && jump_week != -1)
				return;
			// 跳转则向左右跳转
			if (jump_week < 0)
				calendar.set(weekStartYear, weekStartMonth - 1, weekStartDay);
			else
				calendar.set(weekEndYear, weekEndMonth - 1, weekEndDay);
			// One day past the current edge is the near edge of the next week. Monday minus 1 is
			// the previous Sunday, which becomes the end, and six more days back gives its Monday
			// as the start; Sunday plus 1 is the next Monday, and plus 6 gives the end set below.
			calendar.add(Calendar.DATE, jump_week);
			// 跳转只带着一组数据变化
			if (jump_week < 0) {
				weekEndYear = calendar.get(Calendar.YEAR);
				weekEndMonth = calendar.get(Calendar.MONTH) + 1;
				weekEndDay = calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				weekStartYear = calendar.get(Calendar.YEAR);
				weekStartMonth = calendar.get(Calendar.MONTH) + 1;
				weekStartDay = calendar.get(Calendar.DAY_OF_MONTH);
			}
			calendar.add(Calendar.DATE, jump_week * (7 - 1));
			// 跳转只带着一组数据变化
			if (jump_week < 0) {
				weekStartYear = calendar.get(Calendar.YEAR);
				weekStartMonth = calendar.get(Calendar.MONTH) + 1;
				weekStartDay = calendar.get(Calendar.DAY_OF_MONTH);
				return;
			}
		}
		weekEndYear = calendar.get(Calendar.YEAR);
		weekEndMonth = calendar.get(Calendar.MONTH) + 1;
		weekEndDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return 当前日期是否在设置范围之内
	 */
	private boolean isCurrentDay() {
		// The first day shown is yesterday, so the next arrow starts enabled and is disabled only
		// once today is reached.
		Calendar nowCalendar = Calendar.getInstance();
		int nowYear = nowCalendar.get(Calendar.YEAR);
		int nowMonth = nowCalendar.get(Calendar.MONTH) + 1;
		int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);

		return (dayYear == nowYear && dayMonth == nowMonth && dayDay == nowDay);
	}

	/**
	 * @return 当前的月份是否在设置范围之内
	 */
	private boolean isCurrentMonth() {
		Calendar nowCalendar = Calendar.getInstance();
		int nowYear = nowCalendar.get(Calendar.YEAR);
		int nowMonth = nowCalendar.get(Calendar.MONTH) + 1;

		return (nowYear == monthYear && nowMonth == monthMonth);
	}

	/**
	 * @return 当前时间是否在设置的范围内
	 */
	private boolean isCurrentWeek() {
		// Now is tested against the week from its start day at 00:00:00 to its end day at
		// 23:59:59, with the milliseconds carried over from the current time.
		Calendar calendar = Calendar.getInstance();
		long nowTime = calendar.getTimeInMillis();//获取当前的时间

		// 设置下weekStart的时间
		calendar.set(weekStartYear, weekStartMonth - 1, weekStartDay, 0, 0, 0);
		long weekStart = calendar.getTimeInMillis();
		// 设置下weekEnd的时间
		calendar.set(weekEndYear, weekEndMonth - 1, weekEndDay, 23, 59, 59);
		long weekEnd = calendar.getTimeInMillis();

		return nowTime >= weekStart && nowTime <= weekEnd;
	}

	/**
	 * All six week fields at -1 means no week has been chosen yet, which triggers the initial
	 * Monday-to-Sunday setup.
	 */
	private boolean isOriginWeek() {
		return weekStartYear == -1 && weekStartMonth == -1 && weekStartDay == -1 && weekEndYear == -1
				&& weekEndMonth == -1 && weekEndDay == -1;
	}

	/**
	 * Skip, failure and cancel all close this dialog, and every later step of the sync chain
	 * checks it before going on.
	 */
	private boolean isSyncReportState() {
		return mUploadDialog != null && mUploadDialog.isShowing();
	}

	/**
	 * Rebinds the score indicator to the list after each data change.
	 */
	private void notifyScorePart() {
		userAdapter.notifyDataSetChanged();
		if (cir_score != null)
			cir_score.setRecyclerView(rvFragmentOne);
	}

	/**
	 * With jump 1 or -1 the period moves, the label updates and scores are re-polled; posting to
	 * the pages waits for the reply, which reaches setSelectTitle(0) through
	 * setUserViewWithNumber. With jump 0 the period and user are posted as OneEvent 4, 5 or 6, and
	 * the next arrow is dimmed to 0.5 and made unclickable when the period contains today.
	 */
	private void setSelectTitle(int jumpBar) {
		if (param_event == null)
			param_event = new HashMap<>();
		// One map is reused for every post and cleared each time before it is refilled.
		param_event.clear();
		switch (selectPage) {
			case 0: // 日点击
				getDayDate(jumpBar);// 日期变化
				tvSelectDate.setText(String.format(Locale.getDefault(), "%04d.%02d.%02d", dayYear, dayMonth, dayDay));// 显示的数据变化
				if (jumpBar != 0) {
					timeDownForGetSubUserScore();
					return;
				}
				param_event.put("userId", selectUserId);
				param_event.put("year", dayYear); // 加当前的时间范围值
				param_event.put("month", dayMonth);
				param_event.put("day", dayDay);
				RxBus.get().post(new OneEvent(4, param_event));

				aivNext.setClickable(!isCurrentDay());
				aivNext.setAlpha(isCurrentDay() ? 0.5f : 1.0f);
				break;

			case 1: // 周点击
				getWeekDate(jumpBar);// 周日期变化
				tvSelectDate.setText(String.format(Locale.getDefault(), "%04d.%02d.%02d - %04d.%02d.%02d",
						weekStartYear, weekStartMonth, weekStartDay, weekEndYear, weekEndMonth, weekEndDay));
				if (jumpBar != 0) {
					timeDownForGetSubUserScore();
					return;
				}
				param_event.put("userId", selectUserId);
				param_event.put("startYear", weekStartYear); // 加当前的时间范围值
				param_event.put("startMonth", weekStartMonth);
				param_event.put("startDay", weekStartDay);
				param_event.put("endYear", weekEndYear);
				param_event.put("endMonth", weekEndMonth);
				param_event.put("endDay", weekEndDay);
				RxBus.get().post(new OneEvent(5, param_event));

				aivNext.setClickable(!isCurrentWeek());
				aivNext.setAlpha(isCurrentWeek() ? 0.5f : 1.0f);
				break;

			case 2: // 月点击
				getMonthDate(jumpBar);// 月的变化
				tvSelectDate.setText(String.format(Locale.getDefault(), "%04d.%02d", monthYear, monthMonth));
				if (jumpBar != 0) {
					timeDownForGetSubUserScore();
					return;
				}
				param_event.put("userId", selectUserId);
				param_event.put("year", monthYear); // 加当前的时间范围值
				param_event.put("month", monthMonth);
				RxBus.get().post(new OneEvent(6, param_event));

				aivNext.setClickable(!isCurrentMonth());
				aivNext.setAlpha(isCurrentMonth() ? 0.5f : 1.0f);
				break;
		}
	}

	/**
	 * Used by event 8 from the month calendar. It reads userId, year, month and day as Integer
	 * values, shows the date and re-polls; the reply then posts the day event.
	 */
	private void setTargetDay(Map<String, Object> params) {
		if (param_event == null)
			param_event = new HashMap<>();
		param_event.clear();
		selectUserId = (int) params.get("userId");
		dayYear = (int) params.get("year");
		dayMonth = (int) params.get("month");
		dayDay = (int) params.get("day");
		tvSelectDate.setText(String.format(Locale.getDefault(), "%04d.%02d.%02d", dayYear, dayMonth, dayDay));
		timeDownForGetSubUserScore();
	}

	/**
	 * The selected user is kept if still listed; otherwise the first entry is selected, so a
	 * selectUserId of -1 on first load selects index 0.
	 */
	private void setUserViewWithNumber() {
		if (userList.isEmpty())
			return;
		boolean contain = false;
		for (int i = 0; i < userList.size(); i++) {
			if (userList.get(i).getId() == selectUserId) {
				contain = true;
				userAdapter.setSelectPosition(i);
				break;
			}
		}
		if (!contain) {
			userAdapter.setSelectPosition(0);
			selectUserId = userList.get(0).getId();
		}
		userAdapter.setScoreType(selectPage);
		notifyScorePart();

		if (isAddFollow) {
			isAddFollow = false;
			rvFragmentOne.smoothScrollToPosition(userList.size() - 1);
		}
		if (mIsFirstLoad) {
			mIsFirstLoad = false;
			rvFragmentOne.smoothScrollBy(MUtil.dp2px(context, 100), 0);
		}
		setSelectTitle(0);
	}

	@SuppressLint("CheckResult")
	private void shareReport() {
		// The report part comes from the current page view cast to ScrollView. When no view is
		// found, an error code is shown and reported instead of sharing.
		ScrollView scrollableView = (ScrollView) getScrollableView();
		if (scrollableView == null) {
			showToast("unknown_error -1182");
			MobclickAgent.reportError(context, "unknown_error -1182");
			return;
		}
		Bitmap timeBitmap = ImageUtil.getBitmapByView(layout_time);
		Bitmap userBitmap = ImageUtil.getBitmapByView(rvFragmentOne);
		Bitmap reportBitmap = ImageUtil.getBitmapByScrollView(scrollableView);
		// 按顺序生成
		Bitmap topBitmap = ImageUtil.mergeBitmap_TB(timeBitmap, userBitmap, false);
		Bitmap finalBitmap = ImageUtil.mergeBitmap_TB(topBitmap, reportBitmap, false);

		if (finalBitmap != null) {
			// The image goes to a fixed name in the external cache, so each share overwrites the
			// last. Saving runs on the io scheduler and sharing on the main thread.
			String imgTempPath = context.getExternalCacheDir() + File.separator + "imgTemp" + File.separator;
			String imgFilePath = imgTempPath + "report_screenShot.jpg";
			Observable.just(finalBitmap)
					.subscribeOn(Schedulers.io())
					.map(bitmap ->
							ImageUtil.saveBitmapToFile(bitmap, new File(imgFilePath)) ? new File(imgFilePath) : null)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(file -> {
						if (file != null && file.exists()) {
							System.gc();
							OnekeyShare oks = new OnekeyShare();
							//关闭sso授权
							oks.disableSSOWhenAuthorize();
							oks.setTitle(getString(R.string.ssdk_oks_multi_share));
							oks.setImagePath(file.getAbsolutePath());//确保SDcard下面存在此张图片
							// 启动分享GUI
							oks.show(context);
							MobclickAgent.onEvent(context, "share_report");
						} else
							showToast("分享失败");
					}, throwable -> showToast("分享失败"));
		}
	}

	private void showMonthReportDialog(MonthSummaryBean monthSummaryBean) {
		if (mDatePickerDialog == null) {
			mDatePickerDialog = new AppDialog(context, R.style.NoAnimDialogStyle);
			mDatePickerDialog.setContentView(R.layout.dialog_month_report);
			mDatePickerDialog.setCanceledOnTouchOutside(true);
			mDatePickerDialog.setCancelable(true);
			SleepEvaluateCalendarView calendarView = mDatePickerDialog.findViewById(R.id.sec_month_fragment);
			calendarView.setOnScoreBallClickListener(new OnScoreBallClickListener() {
				@Override
				public void onClick(String dateStr) {
					// A tapped day, given as year-month-day, closes the dialog and is posted as
					// event 8, which this fragment handles by moving to the day page and loading
					// that date.
					mDatePickerDialog.cancel();

					Map<String, Object> map = new HashMap<>();
					String[] date = dateStr.split("-");
					map.put("userId", selectUserId);
					map.put("year", Integer.parseInt(date[0]));
					map.put("month", Integer.parseInt(date[1]));
					map.put("day", Integer.parseInt(date[2]));
					RxBus.get().post(new OneEvent(8, map));
				}
			});
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.aiv_next:
							// The arrows move the dialog month from day 1 so month lengths cannot
							// shift it, then reload; the reply re-renders this dialog.
							Calendar calendar = Calendar.getInstance();
							calendar.set(dialogYear, dialogMonth - 1, 1);
							calendar.add(Calendar.MONTH, 1);
							dialogYear = calendar.get(Calendar.YEAR);
							dialogMonth = calendar.get(Calendar.MONTH) + 1;
							monthSummaryPresenter.handle(context);
							break;

						case R.id.aiv_previous:
							calendar = Calendar.getInstance();
							calendar.set(dialogYear, dialogMonth - 1, 1);
							calendar.add(Calendar.MONTH, -1);
							dialogYear = calendar.get(Calendar.YEAR);
							dialogMonth = calendar.get(Calendar.MONTH) + 1;
							monthSummaryPresenter.handle(context);
							break;

						case R.id.tv_select_date:
						case R.id.v:
						case R.id.v2:
							mDatePickerDialog.cancel();
							break;
					}
				}
			};
			mDatePickerDialog.findViewById(R.id.aiv_next).setOnClickListener(onClickListener);
			mDatePickerDialog.findViewById(R.id.tv_select_date).setOnClickListener(onClickListener);
			mDatePickerDialog.findViewById(R.id.aiv_previous).setOnClickListener(onClickListener);
			mDatePickerDialog.findViewById(R.id.v).setOnClickListener(onClickListener);
			mDatePickerDialog.findViewById(R.id.v2).setOnClickListener(onClickListener);
			mDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mDatePickerDialog = null;
				}
			});
		}

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		// The next arrow is disabled while the dialog shows the current month, so no later month
		// can be requested.
		boolean breach_range = year == dialogYear && month == dialogMonth;
		((SleepEvaluateCalendarView) mDatePickerDialog.findViewById(R.id.sec_month_fragment))
				.setDateAndData(monthSummaryBean.getChart_data(), monthSummaryBean.getBest_date());
		mDatePickerDialog.findViewById(R.id.aiv_next).setEnabled(!breach_range);
		mDatePickerDialog.findViewById(R.id.aiv_next).setAlpha(breach_range ? 0.5f : 1.0f);
		((TextView) mDatePickerDialog.findViewById(R.id.tv_select_date))
				.setText(String.format(Locale.getDefault(), "%04d-%02d", dialogYear, dialogMonth));
		mDatePickerDialog.show();
	}

	private void showNoviceDialog() {
		if (!SpUtil.get("NOVICE_SUB_SYNC", true)) {
			return;
		}
		// The guide targets the sync button of the first list child and is skipped when that
		// button lies outside the window.
		View syncReportView = rvFragmentOne.getChildAt(0).findViewById(R.id.aiv_sync_sub);
		int[] location = new int[2];
		syncReportView.getLocationOnScreen(location);
		if (location[0] < 0 || location[0] > MUtil.getWindowWidth(context) || location[1] < 0
				|| location[1] > MUtil.getWindowHeight(context))
			return;
		Dialog dialog = new FullScreenDialog(context);
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.layout_sync_novice, null, false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(viewGroup);
		View noviceSyncView = viewGroup.findViewById(R.id.aiv_sync_sub);
		noviceSyncView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				syncReportDispatch();
			}
		});
		// 引导按钮与列表中的同步按钮位置重合
		((RelativeLayout.LayoutParams) noviceSyncView.getLayoutParams()).setMargins(0, location[1],
				MUtil.getWindowWidth(context) - location[0] - syncReportView.getWidth(), 0);
		// The margins line the guide button up with the list button: top is its y, and right is
		// window width minus its x minus its width, so 1080 - 900 - 120 gives 60.
		noviceSyncView.requestLayout();
		dialog.show();
		// The flag is cleared after the first display, so the guide shows once.
		SpUtil.put("NOVICE_SUB_SYNC", false);
	}

	private void showSyncReportDialog() {
		// Every sync starts in the pull status. The dialog and its listeners are built once and
		// reused.
		mSyncReportStatus = SYNC_REPORT_STATUS_PULL;
		if (mUploadDialog == null) {
			mUploadDialog = new UploadDialog(context);
			mUploadDialog.setCanceledOnTouchOutside(false);
			mUploadDialog.setCancelable(false);
			mUploadDialog.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skip during the pull cancels the BLE read. During upload it clears the three
					// upload presenters and the result timer. With any other status the dialog
					// stays open.
					if (mSyncReportStatus == SYNC_REPORT_STATUS_PULL) {
						BleManager.getInstance().cancelPullFlashData();
					} else if (mSyncReportStatus == SYNC_REPORT_STATUS_UPLOAD) {
						getFileUpdateTokenPresenter.onClear();
						dealReportFilePresenter.onClear();
						checkDealFileResultPresenter.onClear();
						cancelGetDealFileResult();
					} else
						return;
					mUploadDialog.cancel();
				}
			});
			// On completion the day period is posted again, scores reload and event 12 is posted.
			// With sleep tourism status 1 or 2, the summary is fetched at most once per day key.
			mUploadDialog.setOnCompleteListener(() -> {
				// 日 && 次序变更
				setSelectTitle(0);
				getSubUserScorePresenter.handle(context);
				RxBus.get().post(new OneEvent(12));// 更新蓝牙睡眠分析
				switch (MGlobal.get().getSleep_tourism_status()) {
					case 1:
					case 2:
						long dateTime = SpUtil.get("sleep_travel_detail", -1L);
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
						// From 19:00 on (hour greater than 18) the day key is tomorrow's date, so
						// at 19:30 an evening sync counts for the next day.
						String current_day = simpleDateFormat
								.format(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 18 ?
										new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000) :
										new Date());
						String same_day = simpleDateFormat.format(new Date(dateTime));
						if (dateTime == -1 || !TextUtils.equals(same_day, current_day)) {
							try {
								// Stores midnight of the key day in millis, so a later sync with
								// the same key skips the fetch.
								SpUtil.put("sleep_travel_detail", simpleDateFormat.parse(current_day).getTime());
							} catch (ParseException e) {
								e.printStackTrace();
							}
							mGetSleepTourismSummaryPresenter.handle(context);
						}
						break;

					default:

						break;
				}
			});
		}
		mUploadDialog.show();
	}

	private void showSyncTipDialog() {
		// Runs only while visible. The tip animates toward the first list item's sync button when
		// that child exists.
		if (!isVisibleToUser()) {
			return;
		}
		SyncTipDialog syncTipDialog = new SyncTipDialog(context);
		View childAt = rvFragmentOne.getChildAt(0);
		if (childAt != null) {
			syncTipDialog.setAnimationTargetView(childAt.findViewById(R.id.aiv_sync_sub));
		}
		syncTipDialog.findViewById(R.id.bt_sync).setOnClickListener(v -> {
			syncTipDialog.dismissFaster();
			syncReportDispatch();
		});
		syncTipDialog.show();
	}

	private void showTipDialog() {
		// 解决多次跳页面时，多次弹出
		String currentDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(new Date(System.currentTimeMillis()));
		String saveDay = SpUtil.get("SP_SHOW_USE_PILLOW_EXPLAIN_DAY", "");
		// Shown at most once per calendar day, only on the day page and only for the logged-in
		// user. A score of 40 shows it; 41 or 0 does not.
		if (currentDay.equals(saveDay) || selectPage != 0)
			return;
		if (selectUserId != MGlobal.get().getUserId())
			return;
		for (UserBean userBean : userList) {
			// 当前用户分值在 (0, 40] 区间内才显示枕头使用说明
			if (userBean.getId() == MGlobal.get().getUserId() && userBean.getScore() > 0
					&& userBean.getScore() <= 40) {
				SpUtil.put("SP_SHOW_USE_PILLOW_EXPLAIN_DAY", currentDay);
				new CommonDialog.Builder(context, 6)
						.setTitle(getString(R.string.text_prompt))
						.setContent(getString(R.string.text_pillow_use_explain))
						.setLeftRightText(getString(R.string.text_got_it), null)
						.create()
						.show();
				return;
			}
		}

	}

	private void subscribeEvent() {
		// Any earlier subscription is removed first, so repeated calls keep one listener.
		RxSubscriptions.remove(disposable);
		disposable = RxBus.get().change(OneEvent.class).subscribe(new Consumer<OneEvent>() {
			@Override
			public void accept(OneEvent oneEvent) throws Exception {
				if (oneEvent == null)
					return;
				switch (oneEvent.getType()) {

					// z 修改连接状态的图表
					case 10: {
						// Refreshes the first item for the new device state. Connected, no-device
						// and offline states close the connecting dialog; a missing or offline
						// device during the pull also fails the sync. Other states return before
						// the dialog is touched.
						userAdapter.notifyItemChanged(0);
						switch (DeviceCacheManager.getInstance().getCurrentDeviceState()) {
							case DeviceCacheManager.STATE_CONNECTED:
								break;

							case DeviceCacheManager.STATE_NO_DEVICE:
							case DeviceCacheManager.STATE_OFFLINE:
								if (mSyncReportStatus == SYNC_REPORT_STATUS_PULL && mUploadDialog != null &&
										mUploadDialog.isShowing()) {
									mUploadDialog.cancel();
									showToast(R.string.text_sync_report_fail);
								}
								break;

							default:
								return;
						}
						context.cancelConnectingDialog();
						break;
					}

					// sync_report跳转
					case 13:
						// Acts only on the sync_report_notice text: jumps to the top of the day
						// page and shows the sync tip if a device is connected.
						if (TextUtils.equals(oneEvent.getErrorText(), "sync_report_notice")) {
							vpFragmentOne.setCurrentItem(0);
							slFragmentOne.scrollToTop();
						} else {
							return;
						}
						if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.STATE_CONNECTED) {
							showSyncTipDialog();
						}
						break;

					// 跳页
					case 1:
						vpFragmentOne.setCurrentItem(0);
						slFragmentOne.scrollToTop();
						break;

					// 设置首页的日期 && 次序变更
					case 8:
						vpFragmentOne.setCurrentItem(0);
						slFragmentOne.scrollToTop();
						if (oneEvent.getParams() == null)
							return;
						setTargetDay(oneEvent.getParams());
						break;

					// 新增用户关注
					case 9:
						isAddFollow = true;
						// The new user's id arrives as text and becomes the selection; isAddFollow
						// then scrolls to the list end after the next reply.
						selectUserId = Integer.parseInt(oneEvent.getErrorText());
						vpFragmentOne.setCurrentItem(0);
						slFragmentOne.scrollToTop();
						break;
				}
			}
		});
		RxSubscriptions.add(disposable);
	}

	private void syncReport() {
		// Report files left on disk are uploaded first, skipping the BLE read; a pull happens only
		// when none are found.
		if (checkReportFileDir()) {
			mSyncReportStatus = SYNC_REPORT_STATUS_UPLOAD;
			getFileUpdateTokenPresenter.handle(context);
		} else {
			BleManager.getInstance().pullFlashData();
		}
	}

	private void syncReportDispatch() {
		// Checks run in order: no device, Bluetooth off (asks MainActivity to connect), connection
		// in progress, then offline. The dialog opens and the sync starts only when all of them
		// pass.
		notifyScorePart();
		// 没有绑定设备
		if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.STATE_NO_DEVICE) {
			showToast(R.string.text_no_device);
			return;
		}

		// 未打开蓝牙开关
		if (!BleManager.getInstance().getBluetoothEnable()) {
			((MainActivity) context).tryConnectPillow();
			return;
		}

		// 处于连接状态
		if (BleManager.getInstance().isConnecting()) {
			context.showConnectingDialog();
			return;
		}

		if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.STATE_OFFLINE) {
			showToast(R.string.text_sync_nodevice);
			return;
		}

		// 开启进度速度
		showSyncReportDialog();

		syncReport();
	}

	/**
	 * 4000毫秒进行轮询 已保证总有返回
	 */
	private void timeDownForGetSubUserScore() {
		// Ticks 0, 1 and 2, at 0, 4 and 8 s, request scores. Tick 3, at 12 s, is reached only when
		// no good reply has cancelled the timer; it stops the spinner and reports failure.
		cancelTimeDown();
		timeDownDisposable = Observable.interval(0L, 4L, TimeUnit.SECONDS)
				.take(4L)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long tick) throws Exception {
						if (tick < 3)
							getSubUserScorePresenter.handle(context);
						else {
							if (srlFragmentOne.isRefreshing())
								srlFragmentOne.setRefreshing(false);
							context.hideLoadingDialog();
							showToast(R.string.tip_load_fail);
						}
					}
				});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_one;
	}

	@Override
	public View getScrollableView() {
		// Returns the pager child at the selected index; shareReport casts it to ScrollView.
		return vpFragmentOne.getChildAt(selectPage);
	}

	@Override
	protected void initFragment() {
		titleList = new ArrayList<>();
		userList = new ArrayList<>();
		// With an upload host constant set, uploads go to a fixed zone on that host; otherwise the
		// UploadManager default configuration is used.
		uploadManager = Const.QINIU_UPLOAD_HOST != null ? new UploadManager(new Configuration.Builder()
				.zone(new FixedZone(new String[]{Const.QINIU_UPLOAD_HOST})).build()) : new UploadManager();

		// Each presenter is paired here with the callback object defined above it.
		getSubUserScorePresenter = new GetSubUserScorePresenter();
		getSubUserScorePresenter.attachView(getSubUserScoreView);
		getFileUpdateTokenPresenter = new GetFileUpdateTokenPresenter();
		getFileUpdateTokenPresenter.attachView(getFileUpdateTokenView);
		checkDealFileResultPresenter = new CheckDealFileResultPresenter();
		checkDealFileResultPresenter.attachView(getDealFileResultView);
		dealReportFilePresenter = new DealReportFilePresenter();
		dealReportFilePresenter.attachView(dealReportFileView);
		updateSyncTimePresenter = new UpdateSyncTimePresenter();
		updateSyncTimePresenter.attachView(updateSyncView);
		mCheckUserSyncPresenter = new CheckUserSyncPresenter();
		mCheckUserSyncPresenter.attachView(checkUserSyncView);
		monthSummaryPresenter = new MonthSummaryPresenter();
		monthSummaryPresenter.attachView(monthSummaryView);
		mGetSleepTourismSummaryPresenter = new GetSleepTourismSummaryPresenter();
		mGetSleepTourismSummaryPresenter.attachView(view);
	}

	@Override
	protected void initView() {
		// Registers this fragment's pull listener, so pull progress and results drive its
		// UploadDialog.
		BleManager.getInstance().setBlePullReportListener(mBlePullReportListener);
		BleManager.getInstance().addBleDeviceAttrReceiveListener(mBleDeviceAttrReceiveListener);

		titleList.add(getString(R.string.title_day));
		titleList.add(getString(R.string.title_week));
		titleList.add(getString(R.string.title_month));
		vpFragmentOne.addOnPageChangeListener(pageChangeListener);

		// 日周月数据
		ReportPagerAdapter reportPagerAdapter = new ReportPagerAdapter(context.getSupportFragmentManager(), titleList);
		vpFragmentOne.setOffscreenPageLimit(2); // 三页常驻，getScrollableView 按页码取子 View
		vpFragmentOne.setAdapter(reportPagerAdapter);
		tlFragmentOne.setupWithViewPager(vpFragmentOne);
		tlFragmentOne.setTabMode(TabLayout.MODE_FIXED);

		// 滑动事件
		slFragmentOne.setOnScrollListener(scrollListener);

		// 刷新事件
		srlFragmentOne.setColorSchemeResources(R.color.purple_3);
		// Pull-to-refresh asks the scroll layout whether its child can still scroll up.
		srlFragmentOne.setOnChildScrollUpCallback(slFragmentOne);
		srlFragmentOne.setOnRefreshListener(refreshListener);

		// setAdapter
		LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		rvFragmentOne.setLayoutManager(layoutManager);
		rvFragmentOne.setHasFixedSize(true);
		// The snap helper stops the horizontal list on one user at a time.
		new PagerSnapHelper().attachToRecyclerView(rvFragmentOne);
		userAdapter = new ScoreUserListAdapter(context, userList);
		userAdapter.setOnItemSelectedListener(itemClickListener);
		rvFragmentOne.setAdapter(userAdapter);
		SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvFragmentOne.getItemAnimator();
		// Change animations are turned off, so notifyItemChanged redraws an item without a
		// cross-fade.
		if (itemAnimator != null)
			itemAnimator.setSupportsChangeAnimations(false);

		vpFragmentOne.setCurrentItem(0);
		slFragmentOne.getHelper().setCurrentScrollableContainer(this);

		cir_score.setRecyclerView(rvFragmentOne);

		// The first load starts at yesterday. The poll's reply fills the list and posts the first
		// day event.
		getDayDate(0);
		tvSelectDate.setText(String.format(Locale.getDefault(), "%04d.%02d.%02d", dayYear, dayMonth, dayDay));
		timeDownForGetSubUserScore();

		subscribeEvent();
	}

	@Override
	public void onDestroyView() {
		// Stops score polling, stops the presenters and removes the event and BLE attribute
		// listeners before the view is destroyed.
		cancelTimeDown();
		getFileUpdateTokenPresenter.onStop();
		mCheckUserSyncPresenter.onStop();
		dealReportFilePresenter.onStop();
		checkDealFileResultPresenter.onStop();
		updateSyncTimePresenter.onStop();
		monthSummaryPresenter.onStop();
		RxSubscriptions.remove(disposable);
		BleManager.getInstance().removeBleDeviceAttrReceiveListener(mBleDeviceAttrReceiveListener);
		cancelTimeDown();
		super.onDestroyView();
	}

	@Override
	protected void onFirstVisibleToUser() {
		super.onFirstVisibleToUser();
		// The unsynced-data check runs only the first time the fragment becomes visible.
		mCheckUserSyncPresenter.handle(context);
	}

	@OnClick({R.id.aiv_next, R.id.aiv_previous, R.id.tv_select_date, R.id.aiv_to_top, R.id.aiv_share})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.aiv_to_top:
				slFragmentOne.scrollToTop();
				break;

			case R.id.aiv_share:
				shareReport();
				break;

			case R.id.tv_select_date:
				// The calendar opens only from the day page, on the month of the selected day.
				if (vpFragmentOne.getCurrentItem() != 0)
					break;
				dialogYear = dayYear;
				dialogMonth = dayMonth;
				monthSummaryPresenter.handle(context);
				break;

			case R.id.aiv_previous:
				setSelectTitle(-1);
				break;
			case R.id.aiv_next:
				setSelectTitle(1);
				break;
		}
	}

	@Override
	public void onVisibleToUserChanged(boolean isVisible, boolean invokeInResumeOrPause) {
		super.onVisibleToUserChanged(isVisible, invokeInResumeOrPause);
		if (isVisible) {
			// A global flag forces a reload that repeats the first-load nudge.
			if (MGlobal.get().isRefreshScoreUserList()) {
				MGlobal.get().setRefreshScoreUserList(false);
				mIsFirstLoad = true;
				timeDownForGetSubUserScore();
				return;
			}
			// After the fragment was hidden, the list is nudged 100 dp when it has more than one
			// user and still rests on the selected first item.
			if (mNeedMove && userList.size() > 1 && userAdapter.getSelectPosition() == 0
					&& ((LinearLayoutManager) rvFragmentOne.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
				mNeedMove = false;
				rvFragmentOne.smoothScrollBy(MUtil.dp2px(context, 100), 0);
			}
		} else {
			mNeedMove = true;
		}
	}
}
