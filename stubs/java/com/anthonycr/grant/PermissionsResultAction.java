// Replacement for Grant's PermissionsResultAction (com.anthonycr.grant), which no registry
// serves; written from the app's calls. Told once: onGranted when every permission asked for is
// granted, or onDenied with the first one refused.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
