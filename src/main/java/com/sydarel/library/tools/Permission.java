/*
 * Wraps Android runtime permission checks. A Builder takes a request code and a permission group
 * from Type, and build() copies both into a new Permission. checkPermissions then asks the
 * activity about each permission and, at the first one not granted, requests the whole group with
 * the stored code.
 */
package com.sydarel.library.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class Permission {
    private String[] permissions;
    private int requestCode;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    /**
     * Returns true when every permission is already granted; otherwise requests
     * them from the activity and returns false.
     */
    public boolean checkPermissions(Activity activity) {
        // Below API 23, permissions are granted at install time, so the loop is skipped and true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    // The whole array is requested, not just the missing entry; the outcome
                    // reaches the activity's onRequestPermissionsResult under this request code.
                    activity.requestPermissions(permissions, requestCode);
                    return false;
                }
            }
        }
        return true;
    }

    public static class Builder {
        private String[] permissions;
        private int requestCode;

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setPermissions(Type permissionType) {
            this.permissions = permissionType.getPermissions();
            return this;
        }

        public Permission build() {
            // A Builder with no group set fails here; an unset request code stays 0.
            if (permissions != null && permissions.length > 0) {
                Permission permission = new Permission();
                permission.setPermissions(permissions);
                permission.setRequestCode(requestCode);
                return permission;
            } else {
                throw new IllegalStateException("you must set permissions at first !");
            }
        }
    }

    public enum Type {
        /**
         * Camera also carries both storage permissions, so checking it can prompt for three.
         */
        Camera(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
        Storage(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        Contacts(Manifest.permission.READ_CONTACTS);
        private String[] permissions;

        Type(String... permissions) {
            this.permissions = permissions;
        }

        public String[] getPermissions() {
            return permissions;
        }
    }
}
