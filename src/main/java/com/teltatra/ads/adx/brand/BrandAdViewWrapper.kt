/*
 * Reports a "toshow" event for a loaded brand ad, tagged with its request position and extras.
 */
package com.teltatra.ads.adx.brand

import adload.AdLoadResult

import adreport.AdEventReporter

import android.annotation.SuppressLint

import com.teltatra.ads.adx.natived.NativeAdViewWrapper

@SuppressLint("ViewConstructor")
class BrandAdViewWrapper protected constructor() : NativeAdViewWrapper(null, null) {
    override fun bindSlot(data: AdLoadResult) {
        // With no ad info, nothing is reported.
        val ad = data.adInfo ?: return
        val adPosition = data.getRequest().adPosition
        val map = ad.getExtras()
        // toMutableMap hands over a mutable copy of the extras; null extras stay null.
        AdEventReporter.reportEvent("toshow", adPosition, adInfo = ad, extras = map?.toMutableMap())
    }
}
