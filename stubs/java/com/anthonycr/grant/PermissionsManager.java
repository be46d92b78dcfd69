// Replacement for Grant's PermissionsManager (com.anthonycr.grant), which no registry serves;
// written from the app's calls. requestAllManifestPermissionsIfNecessary checks every permission
// of the manifest with checkSelfPermission and asks Android for the missing ones. The answer comes
// back through notifyPermissionsChange: the app's activities do not override
// onRequestPermissionsResult, so for a FragmentActivity the request goes through a headless
// support Fragment (ResultFragment) whose onRequestPermissionsResult passes the answer on. Any
// other Activity must call notifyPermissionsChange from its own onRequestPermissionsResult.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static final String FRAGMENT_TAG = "com.anthonycr.grant.PermissionsManager";
    private static PermissionsManager sInstance;

    // Each waiting action with the permissions it still waits for.
    private final Map<PermissionsResultAction, Set<String>> mPending = new LinkedHashMap<>();

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : manifestPermissions(activity)) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        mPending.put(action, new HashSet<>(missing));
        String[] permissions = missing.toArray(new String[0]);
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new ResultFragment();
                manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            }
            fragment.requestPermissions(permissions, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }

    private static String[] manifestPermissions(Activity activity) {
        try {
            String[] permissions = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return permissions != null ? permissions : new String[0];
        } catch (PackageManager.NameNotFoundException e) {
            return new String[0];
        }
    }

    /** Takes Android's answer (as onRequestPermissionsResult gets it) to the waiting actions. */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        Iterator<Map.Entry<PermissionsResultAction, Set<String>>> it = mPending.entrySet().iterator();
        List<Runnable> calls = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<PermissionsResultAction, Set<String>> entry = it.next();
            final PermissionsResultAction action = entry.getKey();
            Set<String> waiting = entry.getValue();
            String denied = null;
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                if (waiting.remove(permissions[i]) && results[i] != PackageManager.PERMISSION_GRANTED && denied == null) {
                    denied = permissions[i];
                }
            }
            if (denied != null) {
                it.remove();
                final String permission = denied;
                calls.add(new Runnable() {
                    @Override
                    public void run() {
                        action.onDenied(permission);
                    }
                });
            } else if (waiting.isEmpty()) {
                it.remove();
                calls.add(new Runnable() {
                    @Override
                    public void run() {
                        action.onGranted();
                    }
                });
            }
        }
        for (Runnable call : calls) {
            call.run();
        }
    }

    /** Headless fragment through which a FragmentActivity gets the answer. */
    public static class ResultFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        }
    }
}
