/*
 * Draws a horizontal strip of square video thumbnails, each as wide as the view is tall, from the
 * shared m_Thumbnails list. When the width changes, onSizeChanged works out how many squares fit
 * and clears the list. In the layout editor it fills the list with a placeholder icon. Otherwise
 * it hands ThumbnailLoader a ThumbnailCallback for this view, the count and the height.
 * postThumbnailTask puts a ThumbnailTask for a view and a thumbnail list on the UI-thread handler.
 */
package com.lb.video_trimmer_library.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import media.ThumbnailCallback
import media.ThumbnailTask
import uithread.ThumbnailLoader
import app.uithread.UiThreadExecutor
import kotlin.math.ceil

class TimeLineView(context: Context, attrs: AttributeSet?) :
    View(context, attrs, 0) {

    @JvmField
    val m_Thumbnails = ArrayList<Bitmap?>()
    @JvmField
    var m_VideoUri: Uri? = null

    fun setVideo(data: Uri) {
        m_VideoUri = data
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        val height = height
        var x = 0
        m_Thumbnails.forEach { thumbnail ->
            if (null != thumbnail) {
                canvas.drawBitmap(thumbnail, x.toFloat(), 0f, null)
            }
            // Advances even for a null slot, so each thumbnail keeps the position of its index.
            x += height
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) {
            // Rounds up so the strip is covered, e.g. w=1000, h=120 gives 8.33, so 9 thumbnails,
            // the last one partly cut off.
            val numThumbs = ceil(w.toFloat() / h).toInt()
            m_Thumbnails.clear()
            if (isInEditMode) {
                // One scaled bitmap instance is added to every slot.
                val thumbnail = ThumbnailUtils.extractThumbnail(
                    BitmapFactory.decodeResource(
                        resources, android.R.drawable.sym_def_app_icon
                    )!!, h, h
                )
                for (i in 0 until numThumbs) {
                    m_Thumbnails.add(thumbnail)
                }
            } else {
                ThumbnailLoader.run {
                    initIfNeeded()

                    thumbnailCallback = ThumbnailCallback(this@TimeLineView, numThumbs, h)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun postThumbnailTask(
            view: TimeLineView, thumbnails: ArrayList<Bitmap?>
        ) {
            val task = ThumbnailTask(view, thumbnails)
            val taskId = ""
            val delay = 0L
            // taskId is empty here, so the task goes through postDelayed with a zero delay and no
            // token.
            if ("" == taskId) {
                UiThreadExecutor.handler.postDelayed(task, delay)
            } else {
                val time = SystemClock.uptimeMillis() + delay
                val tokens = UiThreadExecutor.pendingTokens
                // Tasks with the same id share a token that counts how many are pending
                val token = synchronized(tokens) {
                    val existing = tokens[taskId]
                        ?: UiThreadExecutor.Token().also { tokens[taskId] = it }
                    existing.refCount++
                    existing
                }
                UiThreadExecutor.handler.postAtTime(task, token, time)
            }
        }
    }
}
