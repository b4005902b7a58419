/*
 * Holds one hot-show video with its uploader's profile and like state, and turns the server's
 * coded fields into yes/no checks.
 */
package com.module.recommend.hotshows.entity

import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.protocols.base.BaseEntity
import com.module.recommend.R
import java.util.Locale

/**
 * Only video_id and video_url lack defaults, so every other field may be left out.
 */
data class HotSHowEntity(
    var video_id: String,
    var video_url: String,
    var video_cover: String = "",
    var user_id: Int = 0,
    var nick_name: String = "",
    var avatar: String = "",
    var sex: Int = 0,
    var age: Int = 0,
    var likes: Int = 0,
    var anchor_online_status: String = "",
    var ws_login_status: String = "",
    var is_like: Int = 0
) : BaseEntity {
    fun isWoman() = sex == 2

    fun isLike() = is_like == 1

    fun isOnline(): Boolean {
        // Both statuses must equal the server's word "online".
        return anchor_online_status == "online" &&
               ws_login_status == "online"
    }
}
