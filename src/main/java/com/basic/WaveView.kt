/*
 * Animates two overlapping wave lines whose height follows a level value that can be fed from any
 * thread. offerLevel puts each value on a thread-safe queue and asks for a redraw. onDraw takes at
 * most one value per frame, works out the level to show and advances the phase. It then has
 * WavePathBuilder rebuild both paths and strokes them with two lazily built paints. path1, path2
 * and phaseOffset carry over between frames, so each draw continues the motion of the one before.
 */
package com.basic

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import java.util.concurrent.LinkedBlockingQueue

import kotlin.math.max

import wave.WavePathBuilder
import wave.WaveState

class WaveView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var strokePaintCache: Paint? = null
    private var fillPaintCache: Paint? = null
    /**
     * The level actually handed to the path builder: exactly 0 when the target is 0, otherwise
     * never below minLevel.
     */
    private var currentLevel: Float = 0f
    private var minLevel = 0.01f

    @Volatile
    private var targetLevel: Float = 0f
    private var phaseOffset: Float = 0f

    private var stepCount = 10 // 绘制小波线的步长
    private var pointCount = 150 // 波点个数
    private var halfHeight: Float = 0f


    /**
     * Added to phaseOffset once per frame, so the wave phase drifts by -0.14 on every draw.
     */
    private var phaseStep = -0.14f
    private var frequency1: Float = 2f // 正弦披的比例
    private var frequency2: Float = 1.8f // 正弦披的比例 2

    private var path1 = Path() //实例化路径
    private var path2 = Path() // 实例化路径 2

    private val ratio = 0.4f

    private val queue = LinkedBlockingQueue<Float>()
    private var frameDelay = 16L

    /** Queues a level for the next frame, from any thread. */
    fun offerLevel(level: Float) {
        queue.offer(level)
        postInvalidate()
    }


    /**
     * The paint is built on first use and cached, so later frames reuse one object instead of
     * allocating inside onDraw; -0x1 is opaque white in ARGB.
     */
    private fun strokePaint(): Paint {
        return strokePaintCache ?: Paint().apply {
            color = -0x1
            isAntiAlias = true // 去锯齿
            style = Paint.Style.STROKE // 绘制空心线
            strokeWidth = 4f //线条宽度
            strokeCap = Paint.Cap.ROUND // 设置圆头效果
            strokeJoin = Paint.Join.ROUND
            pathEffect = CornerPathEffect(0.5f)
        }.also { strokePaintCache = it }
    }

    private fun fillPaint(): Paint {
        return fillPaintCache ?: Paint().apply {
            color = -0x1
            // Alpha 125 out of 255 draws the second line at roughly half opacity over the first.
            alpha = 125 // 透明度
            isAntiAlias = true // 去锯齿
            style = Paint.Style.STROKE // 绘制空心线
            strokeWidth = 4f //线条宽度
            strokeCap = Paint.Cap.ROUND // 设置圆头效果
            strokeJoin = Paint.Join.ROUND
            pathEffect = CornerPathEffect(0.5f)
        }.also { fillPaintCache = it }
    }


    @Volatile
    private var state = WaveState.INIT

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val startTime = System.currentTimeMillis()
        // Only one queued value is used per frame. A negative value is not taken as a level; it
        // lowers the target by 0.01 instead, so a target of 0.5 followed by -1 becomes 0.49.
        queue.poll()?.let {
            targetLevel = if (it >= 0) {
                it
            } else {
                targetLevel - 0.01f
            }
        }

        phaseOffset += phaseStep
        // Worked cases: a target of 0.004 is shown as 0.01, and a target pushed below zero by
        // repeated decrements is also shown as 0.01; only an exact 0 stays flat.
        currentLevel = if (targetLevel == 0f) {
            targetLevel
        } else {
            max(minLevel, targetLevel)
        }

        halfHeight = height * 0.5f

        WavePathBuilder.draw(
            path1,
            pointCount,
            width,
            height,
            frequency1,
            currentLevel,
            halfHeight,
            phaseOffset,
            stepCount,
            1f
        )
        // The second line uses frequency2, 0.8 of the half height where the first passes the full
        // half height, and a phase offset 3 larger, so the two lines do not overlap exactly.
        WavePathBuilder.draw(
            path2,
            pointCount,
            width,
            height,
            frequency2,
            currentLevel,
            halfHeight * 0.8f,
            3 + phaseOffset,
            stepCount,
            1f
        )
        canvas.drawPath(path1, strokePaint())
        canvas.drawPath(path2, fillPaint())

        val endTime = System.currentTimeMillis()
        "diff time=" + (endTime - startTime)
    }


}
