/*
 * Builds one page of income detail rows from server records, converting each record with
 * IncomeDetailEntity.fromEntity and keeping page, count and hasNext as given.
 */
package com.module.user.income.detail

import com.sollelix.android.protocols.entity.DiamondHistoryEntity

data class IncomeDetailList (
    val page: Int, //当前页
    val count: Int, //返回的总数
    val hasNext: Boolean,
    val list: List<IncomeDetailEntity>){

    companion object {
        fun fromEntities(
            page: Int,
            count: Int,
            hasNext: Boolean,
            list: List<DiamondHistoryEntity>?
        ): IncomeDetailList {
            // Inside this initializer, list still names the parameter, so a null parameter yields
            // an empty page.
            val list = mutableListOf<IncomeDetailEntity>().apply {
                list?.forEach {
                    add(IncomeDetailEntity.fromEntity(it))
                }
            }
            return IncomeDetailList(page, count, hasNext, list)
        }
    }
}
