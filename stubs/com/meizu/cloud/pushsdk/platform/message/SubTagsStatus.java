/*
 * Stand-in for the Meizu push SDK's SubTagsStatus: the tag subscription result.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
    public SubTagsStatus(String code, String message) {
        super(code, message);
    }
}
