package com.teltatra.framework.router;

import aa.Dispatcher;

import com.tencent.common.manifest.annotation.Extension;

/** A registered dispatcher; dispatchers run in ascending priority. */
@Extension
public interface IDispatcherExtension {
    int getPriority();

    Dispatcher asDispatcher();
}
