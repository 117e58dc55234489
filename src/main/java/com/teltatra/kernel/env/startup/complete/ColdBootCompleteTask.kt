package com.teltatra.kernel.env.startup.complete

import com.tencent.common.manifest.annotation.Extension
import startup.StartupTaskBase

/**
 * Run once the main page shows, in dependency order.
 */
@Extension
interface ColdBootCompleteTask : StartupTaskBase
