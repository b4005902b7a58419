/*
 * Immutable record of one gift sent: from and to strings, the sender's VIP flag, and the gift's
 * id, name and icon.
 */
package com.sollelix.android.global.gift

import com.sollelix.android.protocols.base.BaseEntity

data class GiftHistoryEntity(val from:String, val from_vip:Boolean,
                          val to:String,
                          val gift_id:Int,
                          val gift_name:String,
                          val gift_icon:String):BaseEntity
