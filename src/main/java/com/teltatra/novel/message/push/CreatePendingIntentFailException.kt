/*
 * Exception type that only carries a message string.
 */
package com.teltatra.novel.message.push

class CreatePendingIntentFailException(msg: String) : Exception(msg)
