/*
 * Exception type in this package that only carries a message.
 */
package com.teltatra.novel.recent

class CreatePendingIntentFailException(msg: String) : Exception(msg)
