/*
 * Immutable private image record with image_url and _id strings and an integer read_type.
 */
package com.sollelix.android.protocols.entity

import com.sollelix.android.protocols.base.BaseEntity

data class PrivateImageEntity(val image_url:String, val _id:String, val read_type:Int):BaseEntity
