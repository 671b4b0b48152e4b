/*
 * Base activity that drives Google Play in-app updates when JarvisState enables them, and logs a
 * screen event on each resume. The AppUpdateManager and the install-state listener are built
 * lazily on first use and shared by every method. onCreate runs checkForUpdate, which starts a
 * FLEXIBLE or IMMEDIATE flow with request code 1991. For FLEXIBLE, the registered
 * InstallStateListener turns download results into snackbars whose RESTART and RETRY actions call
 * completeUpdate and checkForUpdate. onActivityResult and onDestroy unregister that listener, and
 * onResume picks up downloads or flows left unfinished.
 */
package app.ui.startup;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.teldalor.settings.JarvisState;
import com.amplitude.api.Amplitude;
import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.teldalor.android.R;
import com.teldalor.siya.android.data.model.Feature;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

public class UpdateActivity extends AppCompatActivity {

    /**
     * Created on the first getAppUpdateManager call; every later call returns the same manager, so
     * register and unregister act on one instance.
     */
    public Lazy appUpdateManager = LazyKt.lazy(new UpdateActivity.AppUpdateManagerInit());
    /**
     * Lazily holds a single InstallStateListener, so the instance registered in checkForUpdate is
     * the same one unregistered later.
     */
    public final Lazy installStateListener = LazyKt.lazy(new UpdateActivity.InstallStateListenerInit());

    /**
     * Indefinite snackbar on the content root that stays until dismissed or RESTART is tapped; the
     * action text is tinted by reaching into the snackbar's first child layout.
     */
    public static final void showUpdateDownloadedSnackbar(UpdateActivity activity) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", new CompleteUpdateClickListener(activity));
        int actionColor = ContextCompat.getColor(activity, R.color.colorAccent);
        ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(actionColor);
        snackbar.show();
    }

    /**
     * Indefinite snackbar whose RETRY action runs checkForUpdate again; it keeps the default
     * action color.
     */
    public static final void showUpdateFailedSnackbar(UpdateActivity activity) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Unable to download update.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RETRY", new RetryUpdateClickListener(activity));
        snackbar.show();
    }

    public final AppUpdateManager getAppUpdateManager() {
        return (AppUpdateManager)this.appUpdateManager.getValue();
    }

    public final InstallStateUpdatedListener getInstallStateListenerValue() {
        return (InstallStateUpdatedListener)this.installStateListener.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation starts an update check, which returns at once if the feature is off.
        this.checkForUpdate();

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1991 is the request code passed to startUpdateFlowForResult; any result but RESULT_OK,
        // such as the user declining, drops the install listener so no snackbars follow.
        if (requestCode == 1991 && resultCode != RESULT_OK) {
            this.getAppUpdateManager().unregisterListener(this.getInstallStateListenerValue());
        }

    }

    public void onResume() {
        super.onResume();

        // One entry, the runtime class's simple name, so each subclass reports its own screen
        // name.
        Map screenProperties = MapsKt.hashMapOf(
                new Pair[]{new Pair<>("activity_name", this.getClass().getSimpleName())});
        try {
            FlurryAgent.logEvent("screen", screenProperties);
            Amplitude.getInstance().logEvent("screen", new JSONObject(screenProperties));
            AppsFlyerLib.getInstance().trackEvent(this, "screen", screenProperties);


        } catch (Exception e) {
            // Analytics failures must not affect the screen.
        }

        // Analytics still run when updates are disabled; only the update checks below are skipped.
        if (!JarvisState.isAppUpdateEnabled()) {
            Log.d("AcmeAssistant","App UpdateFeature not Enabled");
            return;
        }

        // On each resume, a download that finished while away gets the restart snackbar, and a
        // flow left in progress is restarted as IMMEDIATE.
        Task<AppUpdateInfo> updateInfoTask = this.getAppUpdateManager().getAppUpdateInfo();
        OnSuccessListener installStatusListener = new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                AppUpdateInfo updateInfo = (AppUpdateInfo)result;
                Log.d("AcmeAssistant","installStatus "+updateInfo.installStatus());
                if(updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    UpdateActivity.showUpdateDownloadedSnackbar(UpdateActivity.this);
                }

                try {
                    if(updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        Log.d("AcmeAssistant","updateAvailability DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS");
                        // Reuses request code 1991, so onActivityResult handles a declined resumed
                        // flow the same way as a fresh one.
                        getAppUpdateManager().startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, UpdateActivity.this, 1991);
                    }
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }

            }
        };
        // The callback runs on the main thread, so snackbars and the update flow start from the UI
        // thread; a failed task has no listener and is silently dropped.
        updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, installStatusListener);

    }

    public void onDestroy() {
        super.onDestroy();
        // Unregisters unconditionally; this also forces both lazies to be built if nothing used
        // them yet.
        this.getAppUpdateManager().unregisterListener(this.getInstallStateListenerValue());
    }

    /**
     * Asynchronous: it returns after queueing the query, and the flow starts later in the success
     * callback, only when Play reports UPDATE_AVAILABLE.
     */
    public final void checkForUpdate() {
        if (!JarvisState.isAppUpdateEnabled()) {
            Log.d("AcmeAssistant","App UpdateFeature not Enabled");
            return;
        }

        Task<AppUpdateInfo> updateInfoTask = this.getAppUpdateManager().getAppUpdateInfo();
        OnSuccessListener updateCheckListener = new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                AppUpdateInfo updateInfo = (AppUpdateInfo)result;
                Log.d("AcmeAssistant","updateAvailability "+updateInfo.updateAvailability());
                if(updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    Log.d("AcmeAssistant","updateAvailability UPDATE_AVAILABLE");

                    try {
                        Feature feature = JarvisState.feature;
                        Integer updateType = null;
                        // IMMEDIATE when a forced update is required and allowed, otherwise FLEXIBLE if allowed.
                        if((feature == null ? true : !feature.appNeedsForceUpdate(22)) || !updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            // Example: with feature null and both types allowed this gives
                            // FLEXIBLE; with feature null and only IMMEDIATE allowed it still
                            // gives IMMEDIATE; with neither allowed, updateType stays null.
                            if(updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                updateType = AppUpdateType.FLEXIBLE;
                            } else if(updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                updateType = AppUpdateType.IMMEDIATE;
                            }
                        } else {
                            updateType = AppUpdateType.IMMEDIATE;
                        }

                        // Null means no allowed type matched, so no flow starts and no listener is
                        // registered.
                        if (updateType != null) {
                            int type = updateType;
                            // Only FLEXIBLE registers the install listener first, so its download
                            // states reach the snackbars; IMMEDIATE starts without it.
                            if(type == AppUpdateType.FLEXIBLE) {
                                getAppUpdateManager().registerListener( getInstallStateListenerValue() );
                            }

                            getAppUpdateManager().startUpdateFlowForResult(updateInfo, type, UpdateActivity.this, 1991);
                        }
                    } catch (IntentSender.SendIntentException e) {
                        // A failed launch is only logged; no retry or snackbar follows.
                        e.printStackTrace();
                    }
                }

            }
        };
        updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, updateCheckListener);
    }

    /**
     * Function0 that LazyKt.lazy calls once to build the manager from this activity on first
     * access.
     */
    private final class AppUpdateManagerInit extends Lambda<AppUpdateManager> implements Function0<AppUpdateManager> {
        public final AppUpdateManager invoke() {
            UpdateActivity activity = UpdateActivity.this;
            return AppUpdateManagerFactory.create(activity);
        }

        AppUpdateManagerInit() {
            super(0);
        }
    }

    /**
     * Initializer for the install listener; it keeps the activity in a field that
     * InstallStateListener reads through its outer reference.
     */
    final class InstallStateListenerInit extends Lambda<InstallStateUpdatedListener> implements Function0<InstallStateUpdatedListener> {
        final UpdateActivity activity = UpdateActivity.this;

        public final InstallStateUpdatedListener invoke() {
            return new InstallStateListener(this);
        }

        InstallStateListenerInit() {
            super(0);
        }
    }
}
