/*
 * Drives the Play in-app update flow for the given Activity. checkForAppUpdate must run first,
 * because it creates the AppUpdateManager that every other method uses. It then queries update
 * info and, if an update is available, starts a flexible flow with an install-state listener when
 * allowed, otherwise an immediate one. When the listener or checkNewAppVersionState sees a
 * downloaded update, a toast is shown, the listener is dropped and completeUpdate installs it.
 * checkNewAppVersionState also resumes an immediate update that is already in progress.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.widget.Toast;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateCheck {

    /**
     * An Activity is needed because startUpdateFlowForResult launches the update screen from it.
     */
    Activity context;

    public AppUpdateCheck(Activity context) {
        this.context = context;
    }

    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Request code the Activity gets back in its result callback for either update flow.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;

    public void checkForAppUpdate() {
        // Each call builds a fresh manager and listener, replacing the ones any earlier call
        // stored.
        appUpdateManager = AppUpdateManagerFactory.create(context);

        // Requests the current update info.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();


        // Create a listener to track request state updates.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    // After the update is downloaded, show a message
                    // and stop listening.
                    popupSnackbarForCompleteUpdateAndUnregister(context);
                }
            }
        };

        // Checks which update type is allowed for the available version.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Flexible is tried before immediate; if neither type is allowed, nothing happens.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    // The listener is registered before the flow starts, so the DOWNLOADED state
                    // change is not missed.
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    startAppUpdateFlexible(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdateImmediate(appUpdateInfo);
                }
            }
        });


        // This issues a second, independent info request; its success callback and the one above
        // each run on their own completion.
        checkNewAppVersionState();
    }


    public void popupSnackbarForCompleteUpdateAndUnregister(Context context) {
        Toast.makeText(context, "update Downloading..", Toast.LENGTH_LONG).show();
        // The listener is removed before installing, so a later DOWNLOADED report does not trigger
        // another install.
        unregisterInstallStateUpdListener();
        // Installs the downloaded update; the app restarts in the new version.
        appUpdateManager.completeUpdate();
    }

    public void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    context,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    public void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo, AppUpdateType.FLEXIBLE,
                    context,
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // The flexible flow failed to launch, so no download will follow and the listener is
            // no longer needed.
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * Needs checkForAppUpdate to have run first, since appUpdateManager is only assigned there.
     */
    public void checkNewAppVersionState() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            //FLEXIBLE:
                            // If the update is downloaded but not installed,
                            // notify the user.
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                popupSnackbarForCompleteUpdateAndUnregister(context);
                            }
                            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                startAppUpdateImmediate(appUpdateInfo);
                            }
                        });
    }

    public void unregisterInstallStateUpdListener() {
        // The null checks let this run safely before any update check has been made.
        if (appUpdateManager != null && installStateUpdatedListener != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

}
