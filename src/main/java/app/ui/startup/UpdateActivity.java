package app.ui.startup;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import c.e.a.d.c.r.k;
import c.e.a.f.a.a.l;
import c.e.a.f.a.a.n;
import c.e.a.f.a.h.o;

import app.teldalor.settings.JarvisState;
import com.appsflyer.AppsFlyerLib;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.teldalor.android.R;
import com.teldalor.siya.android.data.model.Feature;

import java.util.Map;

import org.json.JSONObject;

/**
 * Checks for an app update on create and on every resume, starts the update flow, and shows
 * snackbars when a download finishes or fails.
 */
public class UpdateActivity extends b.b.k.h_2 {

    /**
     * Both are built lazily on first use, so every callback of one activity shares one manager and
     * one install-state listener.
     */
    public final g.c_2 appUpdateManager = k.D0(new UpdateActivity.AppUpdateManagerInit());
    public final g.c_2 installStateListener = k.D0(new UpdateActivity.InstallStateListenerInit());

    /**
     * Offers a RESTART action that hands the downloaded update to the update manager to complete.
     */
    public static final void showUpdateDownloadedSnackbar(UpdateActivity activity) {
        Snackbar snackbar = Snackbar.h(activity.findViewById(android.R.id.content), "An update has just been downloaded.", -2);
        snackbar.i("RESTART", new CompleteUpdateClickListener(activity));
        int actionColor = b.h.f.a_2.b(activity, R.color.colorAccent);
        ((SnackbarContentLayout) snackbar.c_4.getChildAt(0)).getActionView().setTextColor(actionColor);
        snackbar.j();
    }

    /**
     * Offers a RETRY action that runs the whole update check again, including the feature check.
     */
    public static final void showUpdateFailedSnackbar(UpdateActivity activity) {
        Snackbar snackbar = Snackbar.h(activity.findViewById(android.R.id.content), "Unable to download update.", -2);
        snackbar.i("RETRY", new RetryUpdateClickListener(activity));
        snackbar.j();
    }

    /**
     * These static entry points let the listener classes in this package reach the activity's
     * update logic.
     */
    public static final void startUpdateCheck(UpdateActivity activity) {
        activity.checkForUpdate();
    }

    public static final c.e.a.f.a.a.b_2 getUpdateManager(UpdateActivity activity) {
        return activity.getAppUpdateManager();
    }

    public final c.e.a.f.a.a.b_2 getAppUpdateManager() {
        return (c.e.a.f.a.a.b_2)this.appUpdateManager.getValue();
    }

    public final c.e.a.f.a.d.c_2 getInstallStateListenerValue() {
        return (c.e.a.f.a.d.c_2)this.installStateListener.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.checkForUpdate();

    }

    /**
     * 1991 is the request code passed when a flow starts; any result other than RESULT_OK (-1)
     * unregisters the install listener, so a declined update stops reporting states.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1991 && resultCode != -1) {
            this.getAppUpdateManager().d(this.getInstallStateListenerValue());
        }

    }

    public void onResume() {
        super.onResume();

        // The same "screen" event, carrying the activity's simple name, goes to three analytics
        // back ends.
        Map screenProperties = g.j.b_2.a(
                new g.d_2[]{new g.d_2<>("activity_name", this.getClass().getSimpleName())});
        try {
            c.d.a.b_2.b("screen", screenProperties);
            c.a.a.b_2.a().h("screen", new JSONObject(screenProperties));
            AppsFlyerLib.getInstance().trackEvent(this, "screen", screenProperties);


        } catch (Exception e) {
            // Analytics failures must not affect the screen.
        }

        JarvisState jarvisState = JarvisState.INSTANCE;
        if (!jarvisState.isAppUpdateEnabled()) {
            Log.d("AcmeAssistant","App UpdateFeature not Enabled");
            return;
        }

        // On each resume, a download that finished while away gets the restart snackbar, and a
        // flow left in progress (state 3) is restarted as type 1.
        o<c.e.a.f.a.a.a_2> updateInfoTask = this.getAppUpdateManager().a();
        c.e.a.f.a.h.b_2 installStatusListener = new c.e.a.f.a.h.b_2() {
            @Override
            public void c(Object result) {
                c.e.a.f.a.a.a_2 updateInfo = (c.e.a.f.a.a.a_2)result;
                Log.d("AcmeAssistant","installStatus "+((n) updateInfo).d);
                if(((n) updateInfo).d == 11) {
                    UpdateActivity.showUpdateDownloadedSnackbar(UpdateActivity.this);
                }

                try {
                    if(((n) updateInfo).c == 3) {
                        Log.d("AcmeAssistant","updateAvailability DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS");
                        UpdateActivity.getUpdateManager(UpdateActivity.this).c(updateInfo, 1, UpdateActivity.this, 1991);
                    }
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }

            }
        };
        updateInfoTask.c(c.e.a.f.a.h.d_2.a, installStatusListener);

    }

    /**
     * The install listener holds this activity, so it is unregistered here.
     */
    public void onDestroy() {
        super.onDestroy();
        this.getAppUpdateManager().d(this.getInstallStateListenerValue());
    }

    public final void checkForUpdate() {
        JarvisState jarvisState = JarvisState.INSTANCE;
        if (!jarvisState.isAppUpdateEnabled()) {
            Log.d("AcmeAssistant","App UpdateFeature not Enabled");
            return;
        }

        o<c.e.a.f.a.a.a_2> updateInfoTask = this.getAppUpdateManager().a();
        c.e.a.f.a.h.b_2 updateCheckListener = new c.e.a.f.a.h.b_2() {
            @Override
            public void c(Object result) {
                c.e.a.f.a.a.a_2 updateInfo = (c.e.a.f.a.a.a_2)result;
                Log.d("AcmeAssistant","updateAvailability "+((n) updateInfo).c);
                // Only acts when availability is 2, logged as UPDATE_AVAILABLE; any other value
                // does nothing.
                if(((n) updateInfo).c == 2) {
                    Log.d("AcmeAssistant","updateAvailability UPDATE_AVAILABLE");

                    try {
                        Feature feature = JarvisState.feature;
                        Integer updateType = null;
                        // Immediate (1) when a forced update is required and allowed, otherwise flexible (0) if allowed.
                        if((feature == null ? true : !feature.appNeedsForceUpdate(22)) || !updateInfo.c(1)) {
                            if(updateInfo.c(0)) {
                                updateType = 0;
                            } else if(updateInfo.c(1)) {
                                updateType = 1;
                            }
                        } else {
                            updateType = 1;
                        }

                        // Stays null when the info allows neither type, and then no flow starts.
                        if (updateType != null) {
                            int type = updateType;
                            // Only type 0 registers the install listener first, so its download
                            // states reach the snackbars; type 1 starts without it.
                            if(type == 0) {
                                UpdateActivity.getUpdateManager(UpdateActivity.this).b( getInstallStateListenerValue() );
                            }

                            UpdateActivity.getUpdateManager(UpdateActivity.this).c(updateInfo, type, UpdateActivity.this, 1991);
                        }
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        updateInfoTask.c(c.e.a.f.a.h.d_2.a, updateCheckListener);
    }

    /**
     * Builds the update manager from this activity; the lazy holder invokes it once.
     */
    private final class AppUpdateManagerInit extends g.l.b.h_2 implements g.l.a.a_2<c.e.a.f.a.a.b_2> {
        public final c.e.a.f.a.a.b_2 invoke() {
            UpdateActivity activity = UpdateActivity.this;
            return new c.e.a.f.a.a.e_2(new l(activity), activity);
        }

        AppUpdateManagerInit() {
            super(0);
        }
    }

    /**
     * Creates the install-state listener bound to this activity.
     */
    final class InstallStateListenerInit extends g.l.b.h_2 implements g.l.a.a_2<c.e.a.f.a.d.c_2> {
        final UpdateActivity activity = UpdateActivity.this;

        public final c.e.a.f.a.d.c_2 invoke() {
            return new InstallStateListener(this);
        }

        InstallStateListenerInit() {
            super(0);
        }
    }
}
