package com.teltatra.homepage;

import android.content.Context;
import android.view.View;

import com.tencent.common.manifest.annotation.Extension;

import tabview.BaseTabView;

/** One tab of the home page's tab bar; its filter is the URL the tab opens. */
@Extension
public interface IHomeSubTabExtension {
    BaseTabView createTabView(Context context, View.OnClickListener listener);
}
