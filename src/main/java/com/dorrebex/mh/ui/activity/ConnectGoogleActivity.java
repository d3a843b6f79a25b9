/*
 * Lets the user link the app to Google Fit through the GoogleFitService singleton, and records
 * success in the "conn_google_fit" preference. On create, after a 500 ms delay, it reconnects on
 * its own only if that preference is already true; otherwise connecting waits for a tap on the
 * connect layout. connectGoogleFit first checks that Play services are available, then registers a
 * connection callback and calls connect. A failed connection is handled either by a system
 * resolution screen or by an error dialog. The resolvingError flag is saved across recreation and
 * blocks a second resolution while one is open; onActivityResult or the dialog's dismissal clears
 * it.
 */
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
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ConnectGoogleActivity extends BaseActivity {

  //for connect google
  private boolean resolvingError = false;
  /**
   * Argument key under which showErrorDialog hands the error code to ErrorDialogFragment.
   */
  private static final String DIALOG_ERROR = "dialog_error";
  /**
   * Bundle key that carries resolvingError through onSaveInstanceState into onCreate.
   */
  private static final String STATE_RESOLVING_ERROR = "resolving_error";
  /**
   * Shared by startResolutionForResult and the error dialog, so onActivityResult treats both
   * outcomes the same way.
   */
  private static final int REQUEST_RESOLVE_ERROR_FIT = 1001;

  @Override protected int getLayoutId() {
    return R.layout.activity_connect_google;
  }


  @Override protected String getTitleName() {
    return getString(R.string.title_connect_google);
  }

  @Override protected void initActivity() {
  }

  @Override protected void initView() {
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //connectGoogle result
    if (requestCode == REQUEST_RESOLVE_ERROR_FIT) {
      // Either resolution path ending closes the in-flight resolution; only RESULT_OK asks the
      // service to reconnect.
      resolvingError = false;
      if (resultCode == RESULT_OK) {
        GoogleFitService.getInstance(context).reconnect();
      }
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //connectGoogle
    resolvingError = savedInstanceState != null
        && savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);
    // The value 0 is only a trigger: it fires once after 500 ms, and observeOn delivers it on the
    // main thread so the connect and UI calls run there.
    Observable.just(0).delay(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
      @Override public void accept(Integer integer) throws Exception {
        if (SpUtil.get("conn_google_fit", false)) {
          connectGoogleFit();
        }
      }
    });
  }

  //begin connectGoogle

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keeps a resolution that is open during rotation from being started again by the recreated
    // activity.
    outState.putBoolean(STATE_RESOLVING_ERROR, resolvingError);
  }

  public void clearResolvingError() {
    // Called from ErrorDialogFragment.onDismiss so that a later failure can start a new
    // resolution.
    resolvingError = false;
  }

  /**
   * Static with a public no-arg constructor so the FragmentManager can recreate it; its state
   * travels only through the arguments Bundle.
   */
  public static class ErrorDialogFragment extends DialogFragment {

    public ErrorDialogFragment() {
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Reads the code stored by showErrorDialog; the dialog's result returns through
      // REQUEST_RESOLVE_ERROR_FIT to onActivityResult.
      int errorCode = this.getArguments().getInt(DIALOG_ERROR);
      return GoogleApiAvailability.getInstance()
          .getErrorDialog(this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR_FIT);
    }

    /**
     * Casts the host, so this fragment works only when shown from ConnectGoogleActivity.
     */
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
    // The fragment is shown under the tag "errorDialog".
    dialogFragment.show(this.getSupportFragmentManager(), "errorDialog");
  }

  private void connectGoogleFit() {
    // Play services must be usable before the Fit client is touched; any other status takes the
    // else branch.
    int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    // result code is SUCCESS(connect), go google fit connect, listener onConnected
    if (statusCode == ConnectionResult.SUCCESS) {
      // The callback is set before connect() is called below, so this attempt's results reach it.
      GoogleFitService.getInstance(context).setConnectionCallback(new GoogleFitService.FitConnectionCallback() {
        @Override public void onConnected() {
          // only once
          if (SpUtil.get("conn_google_fit", false)) {
            return;
          }
          showToast("Connect success");
          SpUtil.put("conn_google_fit", true);
          context.finish();
        }

        @Override public void onConnectionFailed(ConnectionResult connectionResult) {
          // A resolution screen or dialog is already open; another failure callback must not open
          // a second one.
          if (resolvingError) {
            return;
          }
          if (connectionResult.hasResolution()) {
            try {
              // Set before starting the resolution so that failures arriving meanwhile hit the
              // early return above.
              resolvingError = true;
              connectionResult.startResolutionForResult(context, REQUEST_RESOLVE_ERROR_FIT);
              KLog.d(" -- onConnectionFailed -- mResolvingError " + resolvingError);
            } catch (IntentSender.SendIntentException e) {
              // The resolution intent could not be sent, so the connection is retried directly
              // through the API client.
              GoogleFitService.getInstance(context).getApiClient().connect();
              KLog.d(" -- onConnectionFailed -- SendIntentException " + e.toString());
            }
          } else {
            // Show the localized error dialog
            showErrorDialog(connectionResult.getErrorCode());
            // The flag stays true until the dialog is dismissed (clearResolvingError), which
            // suppresses further dialogs.
            resolvingError = true;
            KLog.e(connectionResult.getErrorCode() + " -- " + connectionResult.getErrorMessage());
          }
        }
      });
      GoogleFitService.getInstance(context).connect();
    } else {
      // Google Play services not available
      if (GoogleApiAvailability.getInstance().isUserResolvableError(statusCode)) {
        // Resolvable cases, such as Play services needing an update, get the system dialog; other
        // cases reset the preference and show the install text.
        showErrorDialog(statusCode);
      } else {
        SpUtil.put("conn_google_fit", false);
        showToast(this.getString(R.string.common_google_play_services_install_text, "Google Fit"));
      }
    }
  }

  //connectGoogle end
  @OnClick(R.id.layout_connect_google) public void onViewClicked() {
    // A tap runs the same flow as the automatic reconnect in onCreate.
    connectGoogleFit();
  }
}
