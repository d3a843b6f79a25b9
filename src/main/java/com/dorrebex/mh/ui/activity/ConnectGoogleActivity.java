package com.dorrebex.mh.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dorrebex.mh.R;
import com.dorrebex.mh.service.fit.GoogleFitService;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.LogUtil;
import com.dorrebex.mh.util.PreferenceStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.f_2;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ConnectGoogleActivity extends BaseActivity {

  //for connect google
  private boolean resolvingError = false;
  private static final String DIALOG_ERROR = "dialog_error";
  private static final String STATE_RESOLVING_ERROR = "resolving_error";
  private static final int REQUEST_RESOLVE_ERROR_FIT = 1001;

  @Override protected int getLayoutId() {
    return R.layout.activity_connect_google;
  }


  @Override protected String getTitleText() {
    return getString(R.string.title_connect_google);
  }

  @Override protected void initPresenter() {
  }

  @Override protected void loadData() {
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //connectGoogle result
    if (requestCode == REQUEST_RESOLVE_ERROR_FIT) {
      resolvingError = false;
      if (resultCode == RESULT_OK) {
        GoogleFitService.getInstance(activity).reconnect();
      }
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //connectGoogle
    resolvingError = savedInstanceState != null
        && savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);
    f_2.b(0).b(500L, TimeUnit.MILLISECONDS).b(Schedulers.b())
        .a(AndroidSchedulers.mainThread()).a(new Consumer<Integer>() {
      @Override public void accept(Integer integer) throws Exception {
        if (PreferenceStore.get("conn_google_fit", false)) {
          connectGoogleFit();
        }
      }
    });
  }

  //begin connectGoogle

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(STATE_RESOLVING_ERROR, resolvingError);
  }

  public void clearResolvingError() {
    resolvingError = false;
  }

  public static class ErrorDialogFragment extends DialogFragment {

    public ErrorDialogFragment() {
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      int errorCode = this.getArguments().getInt(DIALOG_ERROR);
      return GoogleApiAvailability.getInstance()
          .getErrorDialog(this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR_FIT);
    }

    @Override public void onDismiss(DialogInterface dialog) {
      ((ConnectGoogleActivity) this.getActivity()).clearResolvingError();
    }
  }

  // Show an error dialog for the given error code.
  private void showErrorDialog(int errorCode) {
    ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
    Bundle args = new Bundle();
    args.putInt(DIALOG_ERROR, errorCode);
    dialogFragment.setArguments(args);
    dialogFragment.show(this.getSupportFragmentManager(), "errorDialog");
  }

  private void connectGoogleFit() {
    int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
    // result code is SUCCESS(connect), go google fit connect, listener onConnected
    if (statusCode == ConnectionResult.SUCCESS) {
      GoogleFitService.getInstance(activity).setConnectionCallback(new GoogleFitService.FitConnectionCallback() {
        @Override public void onConnected() {
          // only once
          if (PreferenceStore.get("conn_google_fit", false)) {
            return;
          }
          showToast("Connect success");
          PreferenceStore.put("conn_google_fit", true);
          activity.finish();
        }

        @Override public void onConnectionFailed(ConnectionResult connectionResult) {
          if (resolvingError) {
            return;
          }
          if (connectionResult.hasResolution()) {
            try {
              resolvingError = true;
              connectionResult.startResolutionForResult(activity, REQUEST_RESOLVE_ERROR_FIT);
              LogUtil.debug(" -- onConnectionFailed -- mResolvingError " + resolvingError);
            } catch (IntentSender.SendIntentException e) {
              GoogleFitService.getInstance(activity).getApiClient().b();
              LogUtil.debug(" -- onConnectionFailed -- SendIntentException " + e.toString());
            }
          } else {
            // Show the localized error dialog
            showErrorDialog(connectionResult.getErrorCode());
            resolvingError = true;
            LogUtil.error(connectionResult.getErrorCode() + " -- " + connectionResult.getErrorMessage());
          }
        }
      });
      GoogleFitService.getInstance(activity).connect();
    } else {
      // Google Play services not available
      if (GoogleApiAvailability.getInstance().isUserResolvableError(statusCode)) {
        showErrorDialog(statusCode);
      } else {
        PreferenceStore.put("conn_google_fit", false);
        showToast(this.getString(R.string.common_google_play_services_install_text, "Google Fit"));
      }
    }
  }

  //connectGoogle end
  @OnClick(R.id.layout_connect_google) public void onViewClicked() {
    connectGoogleFit();
  }
}
