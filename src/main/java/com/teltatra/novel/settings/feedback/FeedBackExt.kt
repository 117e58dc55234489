/*
 * Offers an in-app feedback prompt once per app version after a long reading session, then sends
 * the prompt's follow-up to a store review or an upgrade screen. onChapterShown stamps the time.
 * onChapterEnd checks the elapsed time and the per-version flag, then posts showFeedbackDialog to
 * the main executor, which records the version before showing the dialog. requestReview starts the
 * review flow, onReviewInfoReady launches it and onReviewFlowComplete times it, and each failing
 * step ends in fallbackToUpgrade.
 */
package com.teltatra.novel.settings.feedback

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import t8.AppContext
import com.teltatra.novel.content.INovelContentExtension
import com.teltatra.upgrader.UpgradeManager
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import dialogres.DialogColorIds
import dialogres.DialogDrawableIds
import dialogs.BottomDialogBuilder
import yk.AccountEvent
import v8.ActivityTracker
import prefs.SettingsStore
import res.ColorIds
import uh.DensityUtils
import analytics.AnalyticsEvent
import w8.ThreadPools
import utils.ScreenUtils
import java.util.concurrent.TimeUnit

@ExtensionImpl(
    createMethod = CreateMethod.GET, extension = INovelContentExtension::class
)
class FeedBackExt : INovelContentExtension {
    /**
     * Set only by onChapterShown and 0 until then, so a chapter end with no recorded start always
     * counts as past the 60-minute mark.
     */
    private var chapterShownTime = 0L
    private val statistics = AnalyticsEvent()

    override fun onChapterShown(book: AccountEvent) {
        chapterShownTime = System.currentTimeMillis()
    }

    override fun onChapterEnd(book: AccountEvent) {
        val currentTimeMillis = System.currentTimeMillis()
        // The prompt needs at least 60 minutes between the latest chapter start and this chapter
        // end: a chapter started 59 minutes ago is skipped, and one started 60 minutes ago
        // qualifies.
        if (shouldShowFeedback() && currentTimeMillis - chapterShownTime >= TimeUnit.MINUTES.toMillis(
                60
            )
        ) {
            ThreadPools.mainExecutor().execute { showFeedbackDialog() }
        }
    }

    // Only ask once per app version.
    private fun shouldShowFeedback(): Boolean {
        return SettingsStore.isFeedbackEnabled() && (AppContext.getVersionCode() != SettingsStore.getLastFeedbackVersion())
    }

    private fun fallbackToUpgrade() {
        UpgradeManager.getInstance().showUpgrade()
    }

    fun requestReview() {
        val intent = Intent(Intent.ACTION_VIEW)
        val activity = ActivityTracker.instance.getCurrentActivity()
        val playStorePackage = "com.android.vending"
        // The in-app review is tried only when there is a current activity and the store check
        // passes; otherwise the upgrade screen is shown right away.
        if (activity != null && !TextUtils.isEmpty(playStorePackage) && UpgradeManager.getInstance()
                .canHandle(intent, playStorePackage)
        ) {
            val reviewManager = ReviewManagerFactory.create(activity)
            reviewManager.requestReviewFlow().addOnCompleteListener { task: Task<ReviewInfo?> ->
                onReviewInfoReady(
                    reviewManager, activity, task
                )
            }
        } else {
            fallbackToUpgrade()
        }
    }

    private fun onReviewInfoReady(
        reviewManager: ReviewManager,
        activity: Activity,
        task: Task<ReviewInfo?>
    ) {
        if (task.isSuccessful) {
            // Taken before launching so onReviewFlowComplete can time the flow: a flow finishing
            // 400 ms later falls back to the upgrade screen, and one finishing 5 s later does
            // nothing more.
            val currentTimeMillis = System.currentTimeMillis()
            // A successful task with a null result returns here without any fallback.
            val reviewInfo = task.result ?: return
            reviewManager.launchReviewFlow(activity, reviewInfo)
                .addOnCompleteListener { flowTask: Task<Void?> ->
                    onReviewFlowComplete(currentTimeMillis, flowTask)
                }
        } else {
            fallbackToUpgrade()
        }
    }

    // A flow that ends almost at once most likely never showed the review card.
    private fun onReviewFlowComplete(startTime: Long, task: Task<Void?>) {
        if (System.currentTimeMillis() - startTime < 1000) {
            fallbackToUpgrade()
        }
    }

    private fun showFeedbackDialog() {
        val lastTopActivity = ActivityTracker.instance.getLastTopActivity()
        // Nothing is shown, and the version is not recorded, when no top activity is known or it
        // is finishing or destroyed.
        if (lastTopActivity != null && !lastTopActivity.isFinishing && !lastTopActivity.isDestroyed) {
            // Stored before the dialog is built, so shouldShowFeedback turns false for this
            // version even if the user just closes the dialog.
            SettingsStore.setLastFeedbackVersion(AppContext.getVersionCode())
            statistics.track("nvl_0053", emptyMap())
            // Fits the image to the screen width minus 12 dp on each side at a 336:190 ratio,
            // multiplying before dividing; at density 3 on a 1080 px screen this is (1080 - 72) *
            // 570 / 1008 = 570 px.
            val imageHeight = (ScreenUtils.getScreenWidth() - DensityUtils.dp(12) * 2) * DensityUtils.dp(190) / DensityUtils.dp(
                336
            )
            BottomDialogBuilder.create(lastTopActivity)
                .setStyle(13)
                .setImagePosition(5)
                .setTitle(DensityUtils.getString(DialogColorIds.feedbackTitle))
                .setContents(listOf(DensityUtils.getString(DialogColorIds.feedbackMessage)))
                .setImage(DialogDrawableIds.feedbackImage)
                .setImageHeight(imageHeight)
                .setPositiveText(DensityUtils.getString(DialogColorIds.feedbackTitle))
                .setPositiveTextColor(ColorIds.onAccent)
                .setPositiveBackgroundColors(ColorIds.accent, ColorIds.accentPressed)
                .setCallback(FeedbackDialogCallback(this))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setShowCloseButton(true)
                .build()
                .show()
        }
    }

    companion object {
        /**
         * Created on the first getInstance call under a lock, so every caller shares one
         * chapterShownTime.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FeedBackExt() }
        @JvmStatic
        fun getInstance(): FeedBackExt = instanceLazy.value
    }
}
