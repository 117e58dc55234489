/*
 * Declares the OtherProcAlphaTaskWrapper extension point as a bare StartupTaskBase.
 */
package com.teltatra.kernel.env.startup.boot

import com.tencent.common.manifest.annotation.Extension
import startup.StartupTaskBase

@Extension
interface OtherProcAlphaTaskWrapper : StartupTaskBase
