package com.obnetra.push.sdk.base.model

import java.io.Serializable

/**
 * 推送消息, 作为 Intent extra 随 MOPushBroadcast 发出
 */
class MOPushMessage : Serializable {
    var content: String? = null
    var title: String? = null
    var description: String? = null
}
