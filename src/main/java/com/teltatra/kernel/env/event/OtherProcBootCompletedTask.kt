/*
 * Declares the extension point that ProcBootCompletedTask implements, with no added members.
 */
package com.teltatra.kernel.env.event

import com.tencent.common.manifest.annotation.Extension
import taskext.TaskExtension

@Extension
interface OtherProcBootCompletedTask: TaskExtension
