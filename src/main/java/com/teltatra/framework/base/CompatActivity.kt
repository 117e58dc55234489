package com.teltatra.framework.base

import androidx.appcompat.app.AppCompatActivity

/** The base of the app's activities that use the compat library. */
open class CompatActivity : AppCompatActivity()
