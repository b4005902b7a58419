/*
 * Runs timed auto-greeting requests for users without a valid VIP status, stepping through them on
 * a dedicated handler thread. start() creates the thread and posts MSG_START, which loads schedule
 * windows from config, or three defaults, into scheduleQueue. Each schedule is split into periods,
 * and each period into random time offsets from startTime that become waits in a delay queue. One
 * coroutine at a time sleeps through the next wait, calls getAutoGreeting, then posts the
 * remaining queues back with MSG_EXECUTE. An empty delay queue moves on to the next period, and an
 * empty period queue moves on to the next schedule.
 */
package com.module.recommend.greeting

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.sollelix.android.common.helper.log.Logger
import com.sollelix.android.common.utils.ListUtils
import com.sollelix.android.global.ConfigManager
import com.sollelix.android.global.user.UserSession
import com.sollelix.android.protocols.UserProtocol
import com.sollelix.android.protocols.base.BaseEntity
import com.sollelix.android.protocols.base.FailEntity
import com.sollelix.android.protocols.base.JsonUtil
import com.sollelix.android.protocols.base.ProtocolCallback
import com.sollelix.android.protocols.base.ResultEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Arrays
import java.util.Observer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ThreadLocalRandom

object GreetingLaunchTimer:Handler.Callback{
    private val TAG = "GreetingLaunchTimer"
    private val userProtocol : UserProtocol by lazy {  UserProtocol() }
    /**
     * Holds schedules not yet started; while it is non-empty, applySchedules treats a run as
     * already in progress.
     */
    private val scheduleQueue by lazy { ConcurrentLinkedQueue<ScheduleItem>() }
    private var handlerThread : HandlerThread? = null
    private var handler :Handler? = null

    /**
     * Wall-clock millis when the run began; every generated time point is an offset from this
     * value.
     */
    private var startTime = 0L
    /**
     * Only the most recently launched wait is held here, and it is the one stop() cancels.
     */
    private var executionJob: Job? = null
    private val MSG_START = 1
    private val MSG_STOP = 2
    private val MSG_EXECUTE = 3

    private val configUpdateObserver by lazy { Observer { _, _ ->
            stop()
            // Config changes tear down the current run and rebuild from the new schedules on a
            // new handler thread; stop() clears scheduleQueue before the restart.
            start()
        }
    }

    fun start() {
        // The null check turns repeat calls into no-ops while a thread exists; the first step runs
        // on the new looper, not on the caller's thread.
        if (handlerThread == null) {
            handlerThread = HandlerThread(TAG).apply { start() }
            handler = Handler(handlerThread!!.looper,this).apply { sendEmptyMessage(MSG_START) }
        }
    }

    fun stop() {
        // Pending steps are dropped and the run is cleared here, so a start() right after finds
        // no run in progress.
        handler?.removeCallbacksAndMessages(null)
        executionJob?.cancel()
        scheduleQueue.clear()
        handlerThread?.quitSafely()
        handlerThread = null
        handler = null
    }

    // Hands the remaining queues back to the handler thread
    fun postNextDelay(periodQueue: ConcurrentLinkedQueue<PeriodItem>, delayQueue: ConcurrentLinkedQueue<Int>) {
        // Called from the coroutine or network callback thread, this message moves the next step
        // onto the handler thread; both queues travel in one array that MSG_EXECUTE unpacks in the
        // same order.
        val message = Message.obtain(handler, MSG_EXECUTE)
        message.obj = arrayOf<Any>(periodQueue, delayQueue)
        handler?.sendMessage(message)
    }

    override fun handleMessage(msg:Message): Boolean {
        if (msg != null) {
            when(msg.what){
                MSG_START -> {
                    // Loads and applies schedules on the handler thread, then registers for config
                    // changes so a new config restarts the run.
                    applySchedules(fetchSchedules())
                    ConfigManager.getInstance().addConfigObserver(configUpdateObserver)
                }
                MSG_STOP -> {
                    executionJob?.cancel()
                    scheduleQueue.clear()
                }
                MSG_EXECUTE -> {
                    val periodQueue = (msg.obj as Array<Any>)[0] as ConcurrentLinkedQueue<PeriodItem>
                    val delayQueue = (msg.obj as Array<Any>)[1] as ConcurrentLinkedQueue<Int>
                    executeNextDelay(periodQueue, delayQueue)
                }
            }
        }
        return true
    }

    private fun fetchSchedules():List<ScheduleItem>{
        var schedulesStr = ""
        var schedules: List<ScheduleItem>? = try {
            schedulesStr = ConfigManager.getInstance().userGreetingSchedules
            // Paying users (is_payed above zero) read the vip_user array and others read
            // normal_user; a missing key or bad JSON throws, is logged below, and yields null.
            schedulesStr = when{
                UserSession.getCurrentUser().is_payed > 0 -> {
                    JSONObject(schedulesStr).getString("vip_user")
                }
                else -> {
                    JSONObject(schedulesStr).getString("normal_user")
                }
            }
            JsonUtil.fromJsonArray(schedulesStr,ScheduleItem::class.java)
        }catch (e:Exception){
            Logger.debug(TAG,"schedules json: $schedulesStr",e)
            null
        }
        // Null or empty results fall back to three windows: 0–60000 as one period, 60000–600000 in
        // 120000 chunks, and 600000–900000 in 60000 chunks, with 3, 3 and 1 greetings and 10000
        // between points.
        if(ListUtils.isEmpty(schedules)){
            schedules = listOf(
                ScheduleItem(0,60000,60000,3,10000),
                ScheduleItem(60000,600000,120000,3,10000),
                ScheduleItem(600000,900000,60000,1,10000)
            )
        }
        return schedules!!
    }

    private fun applySchedules(schedules:List<ScheduleItem>){
        if(UserSession.getCurrentUser() != null){
            // Only users without a valid VIP status get timed greetings; for anyone else the queue
            // is left untouched.
            if(!UserSession.getCurrentUser().isVipValid()){
                if(scheduleQueue.size > 0){
                    Logger.error(TAG,"GreetingLaunchTimer is running")
                    return
                }
                scheduleQueue.clear()
                schedules.forEach {  scheduleQueue.offer(ScheduleItem(it.start,it.end,it.period,it.count,it.minInterval)) }
                startTime = System.currentTimeMillis()
                executeNextSchedule()
            }
        }
    }

    private fun executeNextSchedule(){
        val next = scheduleQueue.poll()
        if(next ==null){
            return
        }
        Logger.debug(TAG,"executeNextSchedule: $next,thread:${Thread.currentThread().name}")
        val periodQueue = ConcurrentLinkedQueue<PeriodItem>()
        // The chunks are copied into new items that carry the schedule's count and minInterval,
        // because splitPeriods leaves both at zero. An invalid window gives null and an empty
        // queue, which moves straight on to the next schedule.
        val schedules = splitPeriods(next.start,next.end,next.period)
        schedules?.forEach { periodQueue.offer(PeriodItem(it.start,it.end,next.count,next.minInterval)) }
        executeNextPeriod(periodQueue)
    }

    private fun executeNextPeriod(periodQueue: ConcurrentLinkedQueue<PeriodItem>):Boolean{
        val next = periodQueue.poll()
        if(next ==null){
            executeNextSchedule()
            return false
        }
        Logger.debug(TAG,"executeNextPeriod: $next,thread:${Thread.currentThread().name}")
        val delayQueue = ConcurrentLinkedQueue<Int>()
        val delays = generateDelays(next.start,next.end,next.minInterval,next.count)
        // Offsets are absolute from startTime, so each queued value is the gap since the previous
        // point, with the first gap measured from the time already elapsed. Example: elapsed 2000
        // and offsets 5000, 15000, 45000 give waits 3000, 10000, 30000. A point already passed
        // gives a negative wait, which delay() treats as no wait.
        var lastDelay = (System.currentTimeMillis()-startTime).toInt()
        delays?.forEach { delayQueue.offer(it-lastDelay);lastDelay = it }
        return executeNextDelay(periodQueue,delayQueue)
    }

    private fun executeNextDelay(periodQueue: ConcurrentLinkedQueue<PeriodItem>,delayQueue: ConcurrentLinkedQueue<Int>):Boolean{
        val delay = delayQueue.poll()
        if(delay ==null){
            // An empty delay queue chains into the next period and, through it, into the next
            // schedule, all within this one call.
            return executeNextPeriod(periodQueue)
        }
        Logger.debug(TAG,"executeNextDelay: $delay,thread:${Thread.currentThread().name}")
        val delay2 = delay.toLong()
        // Captures the current handler, so a callback from a run that was stopped or replaced by a
        // restart sees a different handler and does not feed its queues into the new run.
        val runHandler = handler
        executionJob = startCoroutineTimer(delay2, 0) {
                Logger.debug(TAG,"startCoroutineTimer: $delay,thread:${Thread.currentThread().name}")
                // Logged-out users skip the request but still advance through the queue.
                if (!UserSession.isLoggedIn()) {
                    postNextDelay(periodQueue,delayQueue)
                }else{
                    userProtocol.getAutoGreeting(object :ProtocolCallback{
                        override fun onSuccess(requestEntity: ResultEntity?) {
                            if (handler === runHandler) postNextDelay(periodQueue,delayQueue)
                        }

                        override fun onFailure(failEntity: FailEntity?) {
                            Logger.error(TAG,"greeting launch timer error: "+failEntity?.message)
                            if (handler === runHandler) postNextDelay(periodQueue,delayQueue)
                        }

                    })
                }
                }
        return true
    }

    /**
     * Runs on GlobalScope's default dispatcher, not on the handler thread; with repeatMillis 0, as
     * used here, the action runs once after the delay.
     */
    private inline fun startCoroutineTimer(delayMillis: Long, repeatMillis: Long, crossinline action: () -> Unit): Job = GlobalScope.launch {
        delay(delayMillis)
        if (repeatMillis > 0) {
            while (true) {
                action()
                delay(repeatMillis)
            }
        } else {
            action()
        }
    }

    /**
     * Splits the window into consecutive chunks of periodMillis, and the last chunk ends at
     * endMinutes. Example: 60000–600000 with 120000 gives a total of 540000 with a remainder, so 5
     * chunks, the last being 540000–600000.
     */
    private fun splitPeriods(startMinutes: Int, endMinutes: Int, periodMillis: Int): Array<PeriodItem>? {
        // 参数校验
        if (startMinutes >= endMinutes) return null

        val totalPeriod =  endMinutes - startMinutes

        // A period that covers the whole window gives a single chunk, as in the default 0–60000
        // window with period 60000.
        if(periodMillis >= totalPeriod){
            return arrayOf(PeriodItem(startMinutes,endMinutes,0,0))
        }

        // 计算可分割的最大数量
        val maxCount = if (totalPeriod % periodMillis > 0) (totalPeriod / periodMillis + 1) else (totalPeriod / periodMillis)

        // 初始化结果数组
        val result = Array(maxCount) { index ->
            val start = startMinutes + index *  periodMillis
            val end = if (index == maxCount - 1) {
                // 最后一个区间可能较短
                endMinutes
            } else {
                start + periodMillis
            }
            PeriodItem(start, end,0,0)
        }

        return result
    }

    // 生成指定数量的随机数时间点
    private fun generateDelays(
        start: Int,
        end: Int,
        interval: Int,
        count: Int
    ): Array<Int>? {
        // 参数有效性校验
        if (start >= end) return null
        // Returns up to count sorted time points inside the window; it returns null when the
        // window is empty, narrower than the interval, or too short for even one random point.
        val totalPeriod = end - start
        if(interval> totalPeriod) return null

        //全部时间点
        if(interval <= 1 || interval * count > totalPeriod){
            val randoms = Array(count){0}
             for(i in 0 until count){
                 // Fallback for a tight interval: evenly spaced points from start.
                 // Example: start 60000, totalPeriod 60000 and count 3 give 60000, 80000, 100000.
                 randoms[i] = start + (totalPeriod/count) * i
             }
            return randoms
        }

        val startNorm = start
        val endNorm = end

        // 生成合法时间候选数（步长对齐）
        val minAligned = startNorm + ThreadLocalRandom.current().nextInt(1,interval)
        val maxAligned = endNorm
        val maxValidCount = (maxAligned - minAligned) / interval// 最大可用时间点数
        if (maxValidCount <= 0) return null
        val realCount = minOf(count,maxValidCount)

        val candidatesNorm = Array(maxValidCount){
            minAligned+it*interval
        }

        // 生成候选索引集合（无重复）
        val selectedIndices = mutableSetOf<Int>()
        var tryCount = 0
        // Draws indices at random; a repeated index does not grow the set, and the cap of three
        // times realCount draws can leave fewer points than asked.
        while (selectedIndices.size < realCount) {
            selectedIndices.add(ThreadLocalRandom.current().nextInt(0,maxValidCount))
            tryCount++

            // 防止异常循环（最大尝试次数）
            if (tryCount > realCount * 3) break
        }

        // 处理可能的不足
        val actualCount = minOf(realCount, selectedIndices.size)
        val sample2 =  Array(actualCount){0}
        var index = 0;
        for( i in selectedIndices){
            sample2[index]=  candidatesNorm[i]
            index++
        }
        // Sorting puts the points in time order, since the indices were drawn in random order.
        if(sample2.size >1)   sample2.sort()
        Logger.debug(TAG,"randoms: ${Arrays.toString(sample2)},thread:${Thread.currentThread().name}")
        return sample2
    }

    /**
     * start and end bound the window measured from startTime, period is the chunk length for
     * splitPeriods, count is the greetings per chunk, and minInterval is the spacing between them.
     */
    data class ScheduleItem(val start:Int,val end:Int,val period:Int,val count:Int,val minInterval: Int):BaseEntity{

    }

    /**
     * One chunk of a schedule; splitPeriods builds it with count and minInterval at zero, and
     * executeNextSchedule fills them from the schedule.
     */
    data class PeriodItem(val start:Int,val end:Int,val count:Int,val minInterval: Int):BaseEntity{

    }

}
