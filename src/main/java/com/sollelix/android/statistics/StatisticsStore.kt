/*
 * Keeps named long counters in a private SharedPreferences file, opened lazily from the
 * application on first use. incrementCount reads the stored value, adds one and writes it back
 * with apply. getCountString returns the value as text, so an unknown key gives "0".
 */
package com.sollelix.android.statistics

import android.content.Context
import android.content.SharedPreferences
import com.sollelix.android.common.helper.app.AppHelper

/**
 * 统计计数保存在本地
 */
object StatisticsStore {

    @JvmField
    val instance = this

    private val mSP: SharedPreferences by lazy {
        AppHelper.getApplication().getSharedPreferences("StatisticsPersistence", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun incrementCount(key: String) {
        val c = mSP.getLong(key, 0L)
        putLong(key, c + 1)
    }

    @JvmStatic
    fun putLong(key: String, value:Long){
        mSP.edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun getCountString(key: String) = mSP.getLong(key, 0L).toString()

}
