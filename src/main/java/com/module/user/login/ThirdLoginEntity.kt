/*
 * Immutable value for one third-party login; of its six fields, only the secret and icon may be
 * null.
 */
package com.module.user.login

data class ThirdLoginEntity(val platform: String,
                            val userId: String,
                            val thirdToken: String,
                            val thirdSecret: String?,
                            val userName: String,
                            val userIcon: String?)
