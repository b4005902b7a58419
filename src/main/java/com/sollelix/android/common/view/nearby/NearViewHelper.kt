/*
 * Places items for a radar of nearby entries and picks which ones to swap, changing the angle,
 * rawDistance and visible fields of the given NearItem list in place. scatter spreads the items
 * over three rings. markVisible marks an evenly spaced subset visible. find reports a hidden slot
 * and a visible item through FindCallback.
 */
package com.sollelix.android.common.view.nearby

import com.sollelix.android.common.helper.log.LogHelper
import com.sollelix.android.common.manager.TaskManager

object NearViewHelper {
    /**
     * 随机散发至各个层级
     */
    @Synchronized
    fun scatter(list: List<NearItem>) {
        // i2 is the item's position: items 0–5 form the inner ring, 6–14 the middle ring, and 15
        // and up the outer ring.
        var i2 = 0
        var index = (Math.random() * 360).toInt()
        list.forEach {
            it.angle = index
            // Inner items already within 4 keep their distance and the rest get a random 2–4. The
            // middle ring gets 8–10 and the outer ring 16–20.
            if (i2 < 6 && it.rawDistance > 4f) {
                it.rawDistance = (2 + Math.random() * 2).toFloat()
            } else if (i2 in 6..14) {
                it.rawDistance = (8 + Math.random() * 2).toFloat()
            } else if (i2 > 14) {
                it.rawDistance = (16 + Math.random() * 4).toFloat()
            }
            val pre: Int = if (i2 < 6) {
                60
            } else if (i2 < 15) {
                if (i2 == 6) 50 else 40
            } else {
                if (i2 == 15) 30 else 24
            }
            // Angles add up from a random start and are not wrapped: with a start of 10, item 6
            // sits at 370 and item 7 at 420.
            index += pre
            i2++
        }
    }

    @Synchronized
    fun markVisible(list: List<NearItem>) {
        val size: Int = (8 + Math.random() * 8).toInt()
        LogHelper.debug("NearViewHelper", "initVisible size$size")
        if (size > list.size) {
            list.forEach {
                it.visible = true
            }
        } else {
            // Marks every space-th index from a start of 0–2, capped at size items. For example,
            // 40 items and a size of 10 give a space of 4, and start 1 marks 1, 5, …, 37. Items
            // are only ever set visible here, never cleared.
            val space = list.size / size
            val start = (Math.random() * 3).toInt()
            var i = 0
            var count = 0
            while (i < list.size) {
                if ((i - start) % space == 0) {
                    list[i].visible = true
                    if (++count >= size) {
                        break
                    }
                }
                i++
            }
        }
    }

    interface FindCallback {
        fun onFind(index: Int, showIndex: Int)
    }

    @JvmStatic
    fun find(lastShow: NearItem, list: List<NearItem>, callback: FindCallback) {
        TaskManager.reset()
        val start = System.currentTimeMillis()
        val show = list.filter { it.visible }
        if (list.isEmpty()) {
            callback.onFind(-1, -1)
            return
        }
        // showIndex is computed but not passed on.
        val showIndex = list.indexOf(lastShow)
        var index: Int = (Math.random() * list.size).toInt()
        // For up to 60 ms it looks for a hidden item whose neighbours are also hidden. It then
        // accepts any hidden item until 100 ms have passed, after which index may still point at a
        // visible item.
        while (list[index].visible || (index > 0 && list[index - 1].visible) || (index < list.size - 1 && list[index + 1].visible)) {
            index = (Math.random() * list.size).toInt()
            if (System.currentTimeMillis() - start > 60) {
                LogHelper.debug("NearViewHelper", "没有合适的位置")
                break
            }
        }
        while (list[index].visible) {
            index = (Math.random() * list.size).toInt()
            if (System.currentTimeMillis() - start > 100) {
                LogHelper.debug("NearViewHelper", "没有合适的位置2")
                break
            }
        }
        // The item to hide is drawn from the visible ones; with none visible -1 is passed, which the
        // radar answers by trying again at its next step.
        if (show.isEmpty()) {
            callback.onFind(-1, -1)
            return
        }
        callback.onFind(index, list.indexOf(show[(Math.random() * show.size).toInt()]))
    }
}
