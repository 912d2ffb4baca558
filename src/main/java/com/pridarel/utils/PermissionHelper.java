/*
 * Lazily created singleton holding one PermissionInterface that waits for a permission request's
 * result.
 */
package com.pridarel.utils;

/**
 * Holds the callback that waits for a permission request's answer.
 */
public class PermissionHelper {
    private static PermissionHelper sInstance;
    private PermissionInterface mPermissionInterface;

    public interface PermissionInterface {
        void onResult(String[] permissions, int[] grantResults);
    }

    public static PermissionHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionHelper();
        }
        return sInstance;
    }

    /**
     * Clearing it leaves no callback to receive a later result.
     */
    public void cleanPermissionInterface() {
        mPermissionInterface = null;
    }
}
