package com.teltatra.framework.page;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

/** A page that its actions work in: its view models, kept until it is destroyed, and its components. */
public abstract class PageContext extends BasePage {
    private final ViewModelStore store = new ViewModelStore();

    protected PageContext(Context context, String url) {
        super(context, url);
    }

    public <T extends ViewModel> T getViewModel(Class<T> type) {
        // A new provider over the same store hands back the view model already kept for the type.
        // The first time, it creates one with the no-argument constructor.
        return new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(type);
    }

    public <T> T obtain(Class<T> type) {
        return getPageComponent(type);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The store is cleared after super.destroy(), so view models stay usable while the base
        // teardown runs.
        store.clear();
    }
}
