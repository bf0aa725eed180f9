// Plain stand-in for Google Mobile Ads, an ad service that is not rebuilt here: there is no ad
// network, the banner stays empty, and an interstitial's load completes at once on the main
// thread with onAdLoaded.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, appId: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context) {
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun setAdUnitId(adUnitId: String) {}

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            isLoaded = true
            adListener?.onAdLoaded()
        }
    }

    fun show() {
        isLoaded = false
    }
}
