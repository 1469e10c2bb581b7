package com.torvaren.bibliobussegovia.entidades;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the runtime permissions that the card and contact screens need, on behalf of
 * the activity that it is given. A request only shows the system dialog; the caller checks again
 * on its next tap.
 */
public class MarshMallowPermission {

    public static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int PHONE_PERMISSION_REQUEST_CODE = 3;

    private Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForCamera() {
        return tiene(Manifest.permission.CAMERA);
    }

    public boolean checkPermissionForExternalStorage() {
        return tiene(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean checkPermissionForPhone() {
        return tiene(Manifest.permission.CALL_PHONE);
    }

    public void requestPermissionForCamera() {
        pedir(Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForExternalStorage() {
        pedir(Manifest.permission.WRITE_EXTERNAL_STORAGE, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForPhone() {
        pedir(Manifest.permission.CALL_PHONE, PHONE_PERMISSION_REQUEST_CODE);
    }

    private boolean tiene(String permiso) {
        return ContextCompat.checkSelfPermission(activity, permiso) == PackageManager.PERMISSION_GRANTED;
    }

    private void pedir(String permiso, int codigo) {
        ActivityCompat.requestPermissions(activity, new String[]{permiso}, codigo);
    }
}
