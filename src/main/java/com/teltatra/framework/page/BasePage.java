package com.teltatra.framework.page;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** A page with components: each made, with its no-argument constructor, on first use and kept with the page. */
public abstract class BasePage extends Page {
    private final Map<Class<?>, Object> components = new HashMap<>();

    protected BasePage(Context context, String url) {
        super(context, url);
    }

    /**
     * Synchronized, so two threads asking for the same type get one component.
     */
    public synchronized <T> T getPageComponent(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                // Needs a public no-argument constructor; a private one makes newInstance throw
                // IllegalAccessException, rethrown below.
                component = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot make the page component " + type.getName(), e);
            }
            components.put(type, component);
        }
        // Keyed by the requested class, so asking by an interface and by its implementing class
        // makes two components.
        return type.cast(component);
    }
}
