package com.teltatra.framework.base

import android.app.Activity

/** The base of the app's own activities besides the main one. */
open class ActivityBase : Activity()
