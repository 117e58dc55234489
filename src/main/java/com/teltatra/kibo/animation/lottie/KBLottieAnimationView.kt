/*
 * A Lottie animation view whose constructor overloads let Java callers omit the attributes.
 */
package com.teltatra.kibo.animation.lottie

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

open class KBLottieAnimationView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LottieAnimationView(context, attrs)
