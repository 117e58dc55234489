/*
 * Shows a full-screen performance ad passed in through a one-shot session key. launch stores the
 * ad in a static map under a random UUID and starts this activity with that key. onCreate removes
 * the ad, and any reporter stored under the same key, builds a presenter that matches the ad type
 * and shows its view. It finishes at once if the key, the ad or the presenter is missing. Pause,
 * resume, back, touch and destroy events are then forwarded to the presenter or reporter.
 */
package com.teltatra.ads.performance.view

import adinfo.AdInfo

import adpresenter.AdPresenter
import adpresenter.BasicAdPresenter
import adpresenter.ScalableAdPresenter
import adpresenter.StandardAdPresenter

import adreport.AdClickBackReporter

import adtype.BasicAdInfo
import adtype.ScalableAdInfo
import adtype.StandardAdInfo

import adutil.AdMatrixUtils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent

import com.teltatra.basicinfo.locale.LocaleInfoManager
import com.teltatra.framework.base.CompatActivity

import java.util.HashMap
import java.util.UUID

import v4.AdSettings

@SuppressLint("ClickableViewAccessibility")
class PerformanceAdActivity : CompatActivity() {
    private var presenter: AdPresenter? = null
    private var clickBackReporter: AdClickBackReporter? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -0x1000000 is opaque black in ARGB.
        window.navigationBarColor = -0x1000000

        //禁止横屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        intent?.let {
            val sessionId = it.getStringExtra("ad_session")
            if (sessionId != null) {
                // Both entries are removed rather than read, so a session key works once and the
                // static maps do not keep the objects after the activity takes them.
                clickBackReporter = reporterMap.remove(sessionId)
                adInfoMap.remove(sessionId)?.let { adInfo ->
                    val presenter = createPresenter(adInfo)
                    if (presenter == null) {
                        finish()
                        return
                    }
                    this.presenter = presenter
                    setContentView(presenter.getContentView())
                    return
                }
            }
        }
        finish()
    }

    /**
     * The first matching type branch picks the presenter. The presenter is returned only if loadAd
     * succeeds, and a null result makes onCreate finish the activity.
     */
    private fun createPresenter(adInfo: AdInfo): AdPresenter? {
        when (adInfo) {
            is ScalableAdInfo -> {
                // Scaling runs only for a positive scaleRatio. The CTA icon is then given the ad's
                // default matrix when it has none, or its existing matrix scaled by the new scale.
                if (AdSettings.scaleRatio > 0) {
                    adInfo.setScale(AdSettings.scaleRatio)
                    val ctaIcon = adInfo.getCtaIcon()
                    val matrix = adInfo.getMatrix()
                    adInfo.updateCtaIcon(
                        ctaIcon,
                        if (matrix == null) {
                            adInfo.getDefaultMatrix()
                        } else {
                            AdMatrixUtils.scale(matrix, adInfo.getScale())
                        }
                    )
                }
                ScalableAdPresenter(this, clickBackReporter)
            }
            is StandardAdInfo -> {
                StandardAdPresenter(this)
            }
            is BasicAdInfo -> {
                BasicAdPresenter(this)
            }
            else -> {
                null
            }
        }?.apply {
            if (this.loadAd(adInfo)) {
                return this
            }
        }
        return null
    }

    /**
     * Wraps the base context so resources load in the locale chosen by LocaleInfoManager.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleInfoManager.getInstance().applyLocale(newBase))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.destroy()
    }

    override fun onBackPressed() {
        // The presenter can consume back presses by returning true; otherwise the default back
        // handling runs.
        if (presenter?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch reaches the reporter before normal dispatch, including touches that child
        // views later consume.
        clickBackReporter?.onTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        super.finish()
        // Disables the exit animation, including on the early finish calls from onCreate.
        overridePendingTransition(0, 0)
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    companion object {
        @JvmField
        val adInfoMap = HashMap<String, AdInfo>(1, 1.0f)
        @JvmField
        val reporterMap = HashMap<String, AdClickBackReporter>(1, 1.0f)

        @JvmStatic
        fun launch(activity: Activity, adInfo: AdInfo) {
            val sessionId = UUID.randomUUID().toString()
            adInfoMap[sessionId] = adInfo
            // launch to ad
            val intent = Intent(activity, PerformanceAdActivity::class.java)
            intent.putExtra("ad_session", sessionId)
            activity.startActivity(intent)
        }
    }
}
