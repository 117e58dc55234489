/*
 * Shows a dialog listing three icon-and-text entries, at most once per app version and only while
 * PermissionState reports the permission missing. The check runs from onExit, and showDialog lets
 * other code, such as NotifyPermission, open the dialog directly. The dialog is always built on
 * the main executor and attached to the activity that ActivityTracker reports as current.
 */
package com.teltatra.novel.push.permission

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.teltatra.boot.IExitExtension
import com.teltatra.kibo.widget.KBImageView
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import eo.PrefsHolder
import dialog.DialogBuilder
import lq.PermissionState
import me.DefaultTitle
import qk.IconRes
import qk.TextRes
import ql.DialogButtons
import t8.AppContext
import ua.TextStyle
import uh.DensityUtils
import v8.ActivityTracker
import vh.StringResolver
import w8.ThreadPools

@ExtensionImpl(createMethod = CreateMethod.GET, extension = IExitExtension::class)
class PermissionCheckManager private constructor() : IExitExtension {

    companion object {

        @JvmStatic
        val instance = PermissionCheckManager()

        /**
         * Stores the version code at which the check last ran; 0 is the default when nothing has
         * been saved.
         */
        private const val VERSION_KEY = "key_permission_check_version"

        /**
         * Returns without doing anything when there is no current activity, and the call is not
         * retried later.
         */
        private fun buildAndShowDialog() {
            val activity = ActivityTracker.instance.getCurrentActivity() ?: return
            val manager = PermissionCheckManager.instance
            // The custom view comes from buildDialogView with three fixed entries and a title read
            // through DensityUtils.getString; the builder also sets its own dialog title and
            // negative button text.
            val dialog = DialogBuilder.create(activity)
                .setCustomView(
                    manager.buildDialogView(
                        context = activity,
                        entries = listOf(
                            Pair(IconRes.ICON_FIRST_ITEM, DensityUtils.getString(TextRes.TEXT_FIRST_ITEM)),
                            Pair(IconRes.ICON_SECOND_ITEM, DensityUtils.getString(TextRes.TEXT_SECOND_ITEM)),
                            Pair(IconRes.ICON_THIRD_ITEM, DensityUtils.getString(TextRes.TEXT_THIRD_ITEM))
                        ),
                        title = DensityUtils.getString(TextRes.TEXT_TITLE)
                    )
                )
                .setType(7)
                .setTitle(StringResolver.instance.resolve(DefaultTitle.TITLE))
                .setNegativeText(StringResolver.instance.resolve(DefaultTitle.CONFIRM))
                .setPositiveButtonStyle(DialogButtons.POSITIVE_STYLE)
                .setButtonStyles(DialogButtons.BUTTON_STYLE_START, DialogButtons.BUTTON_STYLE_END)
                .setDismissListener(PermissionDismissListener())
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .build()
            dialog.show()
        }
    }

    /**
     * Returns true only when this call scheduled the dialog.
     */
    override fun onExit(): Boolean {
        return checkVersionChanged()
    }

    fun showDialog() {
        ThreadPools.mainExecutor().execute { buildAndShowDialog() }
    }

    // Shows the prompt once per app version while the permission is missing
    private fun checkVersionChanged(): Boolean {
        val prefs = PrefsHolder.instance
        // Example: a stored 0 and a current version of 42 differ, so 42 is saved, and if the
        // permission is missing the dialog is scheduled and true is returned. On the next exit
        // both values match and false is returned.
        if (prefs.getInt(VERSION_KEY, 0) != AppContext.getVersionCode()) {
            // The version is saved before the permission check, so a version in which the
            // permission was already granted is also marked as done and will not prompt later in
            // that version.
            prefs.putInt(VERSION_KEY, AppContext.getVersionCode())
            if (!PermissionState.isGranted()) {
                showDialog()
                return true
            }
        }
        return false
    }

    /**
     * Builds a vertical column with a centred title on top and, below it, a padded list with one
     * row per entry, icon first and text after it.
     */
    private fun buildDialogView(
        context: Context,
        entries: List<Pair<Int, String>>,
        title: String,
    ): View {
        val layout = KBLinearLayout(context)
        layout.setGravity(Gravity.CENTER_HORIZONTAL)
        layout.setOrientation(LinearLayout.VERTICAL)

        val titleView = KBTextView(context)
        titleView.setPaddingRelative(
            DensityUtils.dp(26),
            DensityUtils.dp(24),
            DensityUtils.dp(26),
            0
        )
        titleView.setTextSize(DensityUtils.sp(19).toFloat())
        titleView.setFontStyle(TextStyle.TITLE)
        titleView.setText(title)
        DensityUtils.adjust(titleView)
        titleView.setGravity(Gravity.CENTER)
        // The title takes full width (MATCH_PARENT) and wraps its height (WRAP_CONTENT).
        layout.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        val listLayout = KBLinearLayout(context)
        listLayout.setOrientation(LinearLayout.VERTICAL)
        listLayout.setPaddingRelative(
            DensityUtils.dp(29),
            DensityUtils.dp(10),
            DensityUtils.dp(29),
            DensityUtils.dp(24)
        )
        for (i in entries.indices) {
            val entry = entries[i]
            val item = KBLinearLayout(context)
            item.setGravity(Gravity.CENTER_VERTICAL)
            // Only rows after the first get dp(8) of top padding, so with three entries the second
            // and third rows are spaced apart and the first sits directly under the list padding.
            if (i != 0) {
                item.setPaddingRelative(0, DensityUtils.dp(8), 0, 0)
            }
            val image = KBImageView(context)
            image.setImageResource(entry.first)
            // Each icon gets a fixed dp(24) by dp(24) box, whatever the size of its drawable.
            val imageParams = LinearLayout.LayoutParams(
                DensityUtils.dp(24),
                DensityUtils.dp(24)
            )
            item.addView(image, imageParams)

            val textView = KBTextView(context)
            textView.setText(entry.second)
            textView.setTextSize(DensityUtils.sp(14).toFloat())
            textView.setFontStyle(TextStyle.BODY)
            val textParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The margin is set on the text, so the dp(8) gap between icon and text also mirrors
            // in right-to-left layouts.
            textParams.setMarginStart(DensityUtils.dp(8))
            item.addView(textView, textParams)
            listLayout.addView(item)
        }
        layout.addView(listLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        return layout
    }
}
