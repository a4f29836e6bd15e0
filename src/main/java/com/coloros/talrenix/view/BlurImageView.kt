/*
 * Draws a blurred copy of a source bitmap, scaled to fill the view, and blurs it again in the
 * background whenever the saturation value changes. setSaturation gives each request a rising
 * sequence number and runs the blur on a three-thread pool. enqueue puts each finished bitmap into
 * a list kept sorted by that number. onDraw takes the lowest entry, makes it the drawn frame,
 * recycles the frame it replaces, and keeps invalidating while entries remain. The view's monitor
 * guards the list and the drawn frame. Detaching shuts the pool down and recycles queued bitmaps,
 * and the next setSaturation builds a new pool.
 */
package com.coloros.talrenix.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.coloros.talrenix.R
import com.oplus.launcher.graphic.GaussianBlur
import log.Logger2
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

class BlurImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private const val RENDER_THREAD_COUNT = 3
        private const val TAG = "BlurImageView"
    }

    data class BitmapWithIndex(
        val index: Int, val bitmap: Bitmap
    )

    private var lastDrawBitmap: BitmapWithIndex? = null
    private val colorMatrix = ColorMatrix().also { it.setSaturation(1f) }
    private val linkedQueue = mutableListOf<BitmapWithIndex>()

    /**
     * Groups the blur workers, which the factory below starts at maximum thread priority.
     */
    private val blurThreadGroup = ThreadGroup("Blur-Thread:")
    private val blurThreadFactory = ThreadFactory {
        Thread(blurThreadGroup, it).apply {
            priority = Thread.MAX_PRIORITY
        }
    }

    private var blurExecutors: ThreadPoolExecutor = getBlurExecutors()

    /**
     * The `as` cast requires the resource to be a BitmapDrawable; otherwise construction throws
     * ClassCastException.
     */
    private var bitmap: Bitmap? =
        (ContextCompat.getDrawable(context, R.drawable.bg_app_detail) as BitmapDrawable).bitmap

    /**
     * Samples the whole source bitmap, or an empty rect if there is none.
     */
    private val srcRect = Rect(0, 0, bitmap?.width ?: 0, bitmap?.height ?: 0)
    private val destRect = Rect()
    /**
     * Sequence counter that orders blur results, so the newest request ends up drawn last.
     */
    private val index = AtomicInteger(0)
    private val bitmapPaint = Paint()

    private fun blurBitmap(sat: Float): Bitmap? {
        val config = 256f
        // Clamps sat*256 into 0.1..256 before truncating to an int: sat 0.5 gives 128, sat 3 gives
        // 256, and sat 0 gives 0.1, which truncates to 0.
        val rate = min(config, max(0.1f, sat * 256))
        bitmap?.let {
            if (it.isRecycled) {
                return null
            }
            return try {
                GaussianBlur.getInstance().generateGaussianBitmap(it, rate.toInt(), 1f, false)
            } catch (t: Throwable) {
                null
            }
        }
        return null
    }

    @Synchronized
    fun enqueue(bitmap: BitmapWithIndex) {
        // Once the pool is shut down, late results are recycled instead of queued.
        if (!blurExecutors.isShutdown) {
            when {
                // A result numbered below the frame on screen arrived too late and is dropped.
                // With frame 5 shown, result 4 is dropped but 5 is queued. With nothing drawn the
                // bound is -1, so every result is kept.
                bitmap.index < (lastDrawBitmap?.index ?: -1) -> {
                    Logger2.d(TAG, "drop ${bitmap.index} for decode delay")
                    recycleNotDrawingBitmap(bitmap.bitmap)
                }
                else -> {
                    // The check runs before the insert, so the list never grows past 11 entries
                    // and the lowest-numbered one is discarded first.
                    if (linkedQueue.size > 10) {
                        val headBitmap = linkedQueue.removeAt(0)
                        Logger2.d(TAG, "drop ${headBitmap.index} for full queue")
                        recycleNotDrawingBitmap(headBitmap.bitmap)
                    }
                    // 按 index 从小到大有序插入
                    val insertIndex = linkedQueue.indexOfFirst { bitmap.index < it.index }
                    // An entry with an index equal to an existing one goes after it, so equal
                    // indexes keep their arrival order.
                    if (insertIndex != -1) {
                        linkedQueue.add(insertIndex, bitmap)
                    } else {
                        linkedQueue.add(bitmap)
                    }
                }
            }
            // postInvalidate is used because this runs on pool threads, not the UI thread.
            postInvalidate()
        } else {
            recycleNotDrawingBitmap(bitmap.bitmap)
        }
    }

    private fun recycleNotDrawingBitmap(bitmap: Bitmap) {
        // The bitmap currently on screen is never recycled, and the isRecycled check avoids
        // recycling twice.
        if (bitmap != lastDrawBitmap?.bitmap) {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    @Synchronized
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // shutdownNow interrupts running blurs; any result they still produce is recycled by
        // enqueue's shutdown branch.
        blurExecutors.shutdownNow()
        linkedQueue
            .filter { it != lastDrawBitmap }
            .forEach {
                recycleNotDrawingBitmap(it.bitmap)
            }
        linkedQueue.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Locked because enqueue mutates the list from worker threads.
        synchronized(this) {
            val take = take()
            if (take != null) {
                // The previous frame is recycled once the newer one has taken its place.
                val previous = lastDrawBitmap
                lastDrawBitmap = take
                previous?.bitmap?.let { recycleNotDrawingBitmap(it) }
            }
        }

        lastDrawBitmap?.bitmap?.let { canvas.drawBitmap(it, srcRect, destRect, null) }

        // Only one queued frame is consumed per draw pass, so drawing is requested again until the
        // list drains.
        if (linkedQueue.isNotEmpty()) {
            postInvalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The destination follows the measured size, so the bitmap is stretched to the view's
        // bounds.
        destRect.set(0, 0, measuredWidth, measuredHeight)
    }

    fun getBitmap(): Bitmap? = bitmap

    fun setBitmap(bitmap: Bitmap?) {
        // A null bitmap is ignored. A new one only updates the source and sample rect, and it is
        // not blurred until a saturation call.
        if (bitmap != null) {
            srcRect.set(0, 0, bitmap.width, bitmap.height)
            this.bitmap = bitmap
        }
    }

    fun setBitmapAndSaturation(bitmap: Bitmap?, sat: Float) {
        if (bitmap != null) {
            setBitmap(bitmap)
        }
         try {
             // Blurs synchronously on the caller's thread and installs the result directly as
             // frame 0, bypassing the queue.
             blurBitmap(sat)?.let {
                 synchronized(this) {
                     val previous = lastDrawBitmap
                     lastDrawBitmap = BitmapWithIndex(0, it)
                     previous?.bitmap?.let { old -> recycleNotDrawingBitmap(old) }
                 }
             }
         } catch (e: IllegalStateException) {
             Logger2.i(TAG, "setBitmapAndSaturation IllegalStateException : " + e.message)
         } catch (e: Exception) {
             Logger2.i(TAG, "setBitmapAndSaturation Exception : " + e.message)
         }
        postInvalidate()
    }

    fun setSaturation(sat: Float) {
        // Requests are ignored while detached or when there is no source bitmap.
        if (!isAttachedToWindow) {
            return
        }
        if (bitmap == null) {
            return
        }
        // Rebuilds the pool that onDetachedFromWindow shut down.
        if (blurExecutors.isShutdown) {
            blurExecutors = getBlurExecutors()
        }
        // The number is taken here, in call order, because pool threads may finish out of order.
        val andAdd = index.getAndIncrement()
        blurExecutors.execute {
           try {
              blurBitmap(sat)?.let {
                  enqueue(BitmapWithIndex(andAdd, it))
              }
           } catch (e: IllegalStateException) {
               Logger2.i(TAG, "setSaturation IllegalStateException : " + e.message)
           } catch (e: Exception) {
               Logger2.i(TAG, "setSaturation Exception : " + e.message)
           }
        }
    }

    @Synchronized
    fun take(): BitmapWithIndex? {
        // Removes the lowest-numbered entry, since the list is kept sorted.
        return if (linkedQueue.size > 0) {
            linkedQueue.removeAt(0)
        } else {
            null
        }
    }

    private fun getBlurExecutors(): ThreadPoolExecutor {
        // The cast relies on the JDK's newFixedThreadPool returning a ThreadPoolExecutor.
        return Executors.newFixedThreadPool(RENDER_THREAD_COUNT, blurThreadFactory) as ThreadPoolExecutor
    }

}
