package com.teltatra.kernel.env.startup.boot

import com.tencent.common.manifest.annotation.Extension
import startup.StartupTaskBase

/**
 * Run at application start in the main process, in dependency order.
 */
@Extension
interface MainProcAlphaTaskWrapper : StartupTaskBase
