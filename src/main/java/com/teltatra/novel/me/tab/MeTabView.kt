/*
 * Draws the Me tab's icon and label, and shows a badge drawable on the icon when the badge
 * registry reports a mark-class badge for the Me tab tag. The init block attaches the badge to the
 * image view and registers this view as an observer. If the context is a PageHost with a
 * lifecycle, the view is unregistered when the page is destroyed. After that, the badge callbacks
 * only toggle the drawable's visibility.
 */
package com.teltatra.novel.me.tab

import android.content.Context
import android.view.View
import com.teltatra.kibo.drawable.BadgeDrawable
import com.teltatra.kibo.drawable.ImageDrawable
import com.teltatra.message.IMessageService
import com.teltatra.novel.ext.doOnDestroy
import com.tencent.mtt.proguard.KeepNameAndPublic
import badge.BadgeObserver
import badge.BadgeRegistry
import res.StringKeys
import res.IconSizes
import palette.ColorRes
import uh.DensityUtils
import v9.PageHost
import theme.ThemeColors
import kq.Logger
import skin.ThemeManager
import tabview.BaseTabView

@KeepNameAndPublic
class MeTabView(context: Context, listener: View.OnClickListener) : BaseTabView(context, listener), BadgeObserver {

    /**
     * The badge starts hidden, offset by -4 and -2 dp. Only the mark-class and hide callbacks
     * below change its visibility.
     */
    private var badgeDrawable = BadgeDrawable(3).apply {
        setPosition(DensityUtils.dp(-4), DensityUtils.dp(-2))
        setVisible(false)
    }

    override fun getImageDrawable(): ImageDrawable {
        return ImageDrawable(IconSizes.iconSize, IconSizes.iconSize, IconSizes.cornerRadius)
    }

    override fun getImageStateColorId(isSelected: Boolean): Int {
        // In night mode the selected icon uses the theme primary color and an unselected one uses
        // normalColor. In day mode the icon is inactiveColor whether selected or not.
        return if (ThemeManager.isNightMode()) if (isSelected) ThemeColors.primary else ColorRes.normalColor else ColorRes.inactiveColor
    }

    override fun getTextColorId(isSelected: Boolean): Int {
        // Text differs from the icon only in day mode, where it is normalColor in both states.
        return if (ThemeManager.isNightMode()) if (isSelected) ThemeColors.primary else ColorRes.normalColor else ColorRes.normalColor
    }

    init {
        clipChildren = false
        clipToPadding = false
        text = DensityUtils.getString(StringKeys.meTab)
        // badgeDrawable is already built here because its initializer sits above this init block.
        badgeDrawable.attachTo(imageView)
        // Registration happens for any context. Only a PageHost with a lifecycle gets the
        // unregister hook below.
        BadgeRegistry.register(IMessageService.meTabBadgeTag(), this)
        (context as? PageHost)?.lifecycleOwner?.lifecycle?.let {
            // stop observing the badge once the hosting page is destroyed
            it.doOnDestroy { BadgeRegistry.unregister(IMessageService.meTabBadgeTag(), this@MeTabView) }
        }
    }

    override fun onBadgeHide(tag: String) {
        Logger.log(TAG, "onRedDotHide  tag=${tag}")
        badgeDrawable.setVisible(false)
    }

    /**
     * A counting badge is only logged, and the drawable keeps its current visibility.
     */
    override fun onCountingBadgeShow(tag: String, num: Int) {
        Logger.log(TAG, "onCountingBadgeShow  tag=${tag}  num=${num}")
    }

    override fun onMarkClassBadgeShow(tag: String) {
        badgeDrawable.setVisible(true)
    }

    companion object {
        const val TAG = "NovelDebug_MeTabView"
    }
}
