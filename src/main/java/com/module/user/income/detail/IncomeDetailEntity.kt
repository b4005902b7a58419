/*
 * Converts a diamond history record from the server into the row model of the income detail list,
 * and fills in a localized description when the record carries none. IncomeDetailList calls
 * fromEntity once per record. The type field is compared against the codes returned by
 * getTypeExpense and getTypeIncome.
 */
package com.module.user.income.detail

import com.sollelix.android.common.helper.app.AppHelper
import com.sollelix.android.common.utils.StringUtils
import com.sollelix.android.protocols.entity.DiamondHistoryEntity
import com.module.user.UserResources

data class IncomeDetailEntity(
        /*时间戳*/
        val time: Long,
        /*1: 扣费，2:收款*/
        val type: Int,
        /*金额*/
        val money: Int,
        /*用户昵称*/
        val name: String?,
        /*用户头像*/
        val icon: String?,
        /*描述*/
        val description: String?) {

    companion object {
        /**
         * Type codes stored in IncomeDetailEntity.type; outside this companion they are read only
         * through the two getters below.
         */
        private var typeExpense = 1  // 支出
        private var typeIncome = 2   // 收入

        public fun getTypeExpense(): Int {
            return typeExpense
        }

        public fun getTypeIncome(): Int {
            return typeIncome
        }

        fun fromEntity(entity: DiamondHistoryEntity): IncomeDetailEntity {
            // Despite its name, this local holds the record's timestamp; it is passed first to the
            // constructor, so it fills the time field.
            val type = entity.timestamp
            // Only change_type "sum" counts as income; every other value, including the call,
            // penalty and settlement types handled below, is an expense.
            val typeDiamond = when (entity.change_type) {
                "sum" -> IncomeDetailEntity.getTypeIncome()
                else -> IncomeDetailEntity.getTypeExpense()
            }
            val money = entity.change_amount
            val name = entity.nick_name
            val icon = entity.avatar

            // A non-empty server description wins; otherwise one of five string resources is
            // picked by change_type, so an unknown or null change_type gets otherDesc.
            val description = if (StringUtils.isNotEmpty(entity.description)) {
                entity.description
            } else {
                when (entity.change_type) {
                    "audioCall" -> {
                        AppHelper.getContext().resources.getString(UserResources.Strings.audioCallDesc)
                    }
                    "videoCall" -> {
                        AppHelper.getContext().resources.getString(UserResources.Strings.videoCallDesc)
                    }
                    "penalty" -> {
                        AppHelper.getContext().resources.getString(UserResources.Strings.penaltyDesc)
                    }
                    "settleAccount" -> {
                        AppHelper.getContext().resources.getString(UserResources.Strings.settleAccountDesc)
                    }
                    else -> AppHelper.getContext().resources.getString(UserResources.Strings.otherDesc)
                }
            }

            return IncomeDetailEntity(
                type,
                typeDiamond,
                money,
                name,
                icon,
                description
            )
        }
    }

}
