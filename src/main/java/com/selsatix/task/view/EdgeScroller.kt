/*
 * Turns touch positions near the edges of a display area into scrolling. Each updatePosition call
 * asks the DisplayArea how deep the touch sits in each of four edge zones. When a zone becomes
 * active, it posts that edge's repeating ticker on a shared Handler and signals start. When the
 * zone becomes inactive, it cancels the ticker and signals stop. While a zone is active, its
 * ticker passes the last stored depth and the elapsed time to a listener: left and right report a
 * direction to the ScrollDelegate, and top and bottom ask it to scroll by a computed distance.
 */
package com.selsatix.task.view

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.view.ViewConfiguration
import com.selsatix.task.common.AppLog

public class EdgeScroller(context: Context, private val mArea: DisplayArea, private val mDelegate: ScrollDelegate) {

    companion object {
        private const val EDGE_LEFT: Int = 0
        private const val EDGE_RIGHT: Int = 1
        private const val EDGE_TOP: Int = 2
        private const val EDGE_BOTTOM: Int = 3
        private val TAG: String = EdgeScroller::class.java.simpleName
    }

    private var anchor: TouchAnchor? = null
    private val accelerationCallback: AccelerationCallback
    private val converter: DimensionConverter
    private val linearCallback: LinearCallback
    /**
     * When set, the next updatePosition call only records a new anchor and clears the flag,
     * skipping edge evaluation for that event.
     */
    internal var needsReset: Boolean = false
    private val touchSlop: Int

    public interface ScrollDelegate {
        public fun onScrollDirection(direction: Int)

        public fun onScrollStart()

        public fun onScrollStop()

        public fun scrollBy(distance: Int)
    }

    /**
     * Per-edge state. depth holds the last measured depth, and a value above zero means the ticker
     * is scheduled. startTime marks when the edge last became active.
     */
    class EdgeTrigger(internal val edge: Int, internal val mCallback: EdgeTrigger.ScrollListener, internal val delay: Long) {
        internal var startTime: Long = 0
        internal var depth: Float = 0.0f

        internal val ticker: Runnable

        public interface ScrollListener {
            public fun onStart()

            public fun onStop()

            public fun onStep(edge: Int, depth: Float, time: Long)
        }

        init {
            ticker = Ticker()
        }

        // Reports a step to the callback and reschedules itself while the edge stays active.
        inner class Ticker : Runnable {

            /**
             * Reads depth at run time, so it always steps with the most recent value stored by
             * updatePosition.
             */
            override fun run() {
                mCallback.onStep(edge, depth, SystemClock.uptimeMillis() - startTime)
                handler.postDelayed(this, delay)
            }
        }

        companion object {
            /**
             * Built without a Looper argument, so it binds to the Looper of the thread that first
             * initializes this class. All triggers share it.
             */
            val handler: Handler = Handler()
        }
    }

    /**
     * These callbacks must be assigned before the edges initializer below runs, because Kotlin
     * executes property initializers and init blocks in textual order and the triggers capture
     * these callbacks.
     */
    init {
        this.linearCallback = LinearCallback()
        this.accelerationCallback = AccelerationCallback()
        this.converter = DimensionConverter(context.resources)
        this.touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    // Left and right edges step slowly, top and bottom edges scroll continuously.
    internal val edges: Array<EdgeTrigger> = arrayOf(EdgeTrigger(0, linearCallback, 800L), EdgeTrigger(1, linearCallback, 800L), EdgeTrigger(2, accelerationCallback, 16L), EdgeTrigger(3, accelerationCallback, 16L))

    public fun updatePosition(x: Int, y: Int) {
        var needsVerify: Boolean = true
        if (this.needsReset) {
            this.anchor = TouchAnchor(x, y, this.touchSlop)
            this.needsReset = false
            needsVerify = false
        } else {
            val anchor: TouchAnchor? = this.anchor
            // Drop the anchor once the touch has moved beyond the slop radius.
            if (anchor != null) {
                if (Math.pow((x - anchor.x).toDouble(), 2.0) + Math.pow((y - anchor.y).toDouble(), 2.0) > anchor.radiusSquared) {
                    this.anchor = null
                }
            }
        }
        if (needsVerify) {
            AppLog.logDebug(TAG, "updatePosition y:" + y + ",rect.top:" + mArea.area.rect.top + ",y < mDisplayArea:" + (y < mArea.area.rect.top))
            var edge: Int = 0
            val count: Int = this.edges.size
            // The array index doubles as the edge constant, so the order of edges must match
            // EDGE_LEFT through EDGE_BOTTOM.
            while (edge < count) {
                val depth: Float
                val trigger: EdgeTrigger = this.edges[edge]
                depth = when (edge) {
                    EDGE_LEFT -> mArea.computeDepth(x - mArea.area.rect.left)
                    EDGE_RIGHT -> mArea.computeDepth(mArea.area.rect.right - x)
                    // A touch above the area's top forces zero depth here instead of passing a
                    // negative distance to computeDepth.
                    EDGE_TOP -> if (y < mArea.area.rect.top) 0.0f else mArea.computeDepth(y - mArea.area.rect.top)
                    EDGE_BOTTOM -> mArea.computeDepth(mArea.area.rect.bottom - y)
                    else -> throw AssertionError("Invalid value for 'edge': " + edge)
                }
                val wasInProgress: Boolean = if (trigger.depth > 0.0f) true else false
                val isInProgress: Boolean = if (depth > 0.0f) true else false
                if (true == isInProgress) {
                    AppLog.logDebug(TAG, "updatePosition edge:" + edge + ", computeDepth:" + depth)
                }
                // Only transitions act. Entering posts the ticker once, and staying inside just
                // updates depth for the running ticker to read.
                if (isInProgress && !wasInProgress) {
                    trigger.startTime = SystemClock.uptimeMillis()
                    val handler: Handler = EdgeTrigger.handler
                    val ticker: Runnable = trigger.ticker
                    val delay: Long = trigger.delay
                    handler.postDelayed(ticker, delay)
                    trigger.mCallback.onStart()
                } else if (!isInProgress && wasInProgress) {
                    // Removes only this edge's ticker, leaving other active edges running on the
                    // shared handler.
                    EdgeTrigger.handler.removeCallbacks(trigger.ticker)
                    trigger.mCallback.onStop()
                }
                trigger.depth = depth
                edge++
            }
        }
    }

    inner class AccelerationCallback : EdgeTrigger.ScrollListener {

        override fun onStart() {
        }

        override fun onStep(edge: Int, depth: Float, time: Long) {
            if (edge == EDGE_BOTTOM && depth >= 1.0f) {
                // The bottom edge does not scroll at full depth.
            } else {
                // The top edge scrolls by positive amounts and the bottom by negative ones.
                val direction: Int = if (edge == EDGE_TOP) 1 else -1
                // The amount is max(1, ((depth - 1)^5 + baseSpeed) * min(1, time / 2000)),
                // truncated, so speed ramps up over two seconds. At time 500 the ramp factor is
                // 0.25, and at depth 0.5 the power term adds -0.03125. The magnitude is never
                // below 1.
                val i: Int = direction * Math.max(1.0, (Math.pow(depth.toDouble() - 1.0, 5.0) + converter.baseSpeed) * Math.min(1.0, time.toDouble() / 2000.0)).toInt()
                mDelegate.scrollBy(i)
            }
        }

        override fun onStop() {
        }
    }

    inner class LinearCallback : EdgeTrigger.ScrollListener {

        override fun onStart() {
            mDelegate.onScrollStart()
        }

        override fun onStep(edge: Int, depth: Float, time: Long) {
            // Runs once per 800 ms step, reporting -1 for the left edge and 1 for the right.
            mDelegate.onScrollDirection(if (edge == EDGE_LEFT) -1 else 1)
        }

        override fun onStop() {
            mDelegate.onScrollStop()
        }
    }
}
