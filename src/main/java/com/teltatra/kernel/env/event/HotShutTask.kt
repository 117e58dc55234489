/*
 * Declares the HotShutTask extension point, adding no members to TaskExtension.
 */
package com.teltatra.kernel.env.event

import com.tencent.common.manifest.annotation.Extension
import taskext.TaskExtension

@Extension
interface HotShutTask: TaskExtension
