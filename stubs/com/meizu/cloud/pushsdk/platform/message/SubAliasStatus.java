/*
 * Stand-in for the Meizu push SDK's SubAliasStatus: the alias subscription result.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
    public SubAliasStatus(String code, String message) {
        super(code, message);
    }
}
