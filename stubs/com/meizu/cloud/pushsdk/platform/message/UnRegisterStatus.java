/*
 * Stand-in for the Meizu push SDK's UnRegisterStatus: the unregister result.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
    public UnRegisterStatus(String code, String message) {
        super(code, message);
    }
}
