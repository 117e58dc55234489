/*
 * Exposes the login-required and default login message string ids as constants.
 */
package s3

import com.teltatra.novel.R

object StringKeys {
    const val LOGIN_REQUIRED_TEXT = R.string.login_required
    const val DEFAULT_MESSAGE = R.string.login_default_message
}
