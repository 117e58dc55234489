// Stand-in for the manifest framework (outside code that no registry serves): the registry that the
// module tables are loaded into. It answers lookups by interface, by URL filter and by event name,
// and creates the registered classes, loaded by name when first asked for.
package com.tencent.common.manifest;

import android.util.Log;

import com.tencent.common.manifest.annotation.CreateMethod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import manifest.EventReceiverEntry;
import manifest.ImplementationEntry;
import manifest.ManifestProvider;

public final class AppManifest {
    private static final String TAG = "AppManifest";
    private static final AppManifest INSTANCE = new AppManifest();

    private final List<ImplementationEntry> extensions = new ArrayList<>();
    private final List<ImplementationEntry> services = new ArrayList<>();
    private final List<EventReceiverEntry> receivers = new ArrayList<>();

    public static AppManifest getInstance() {
        return INSTANCE;
    }

    /** Replaces what is registered with the given tables. */
    public synchronized void load(List<? extends ManifestProvider> providers) {
        extensions.clear();
        services.clear();
        receivers.clear();
        for (ManifestProvider provider : providers) {
            register(provider);
        }
    }

    /** Adds one table. */
    public synchronized void register(ManifestProvider provider) {
        extensions.addAll(List.of(provider.extensionImpl()));
        services.addAll(List.of(provider.serviceImpl()));
        receivers.addAll(List.of(provider.eventReceivers()));
        extensions.sort(Comparator.comparingInt(e -> -e.priority));
        receivers.sort(Comparator.comparingInt(e -> -e.priority));
    }

    /** The entries registered for the interface whose filters match the URL (null: every entry). */
    public synchronized List<ImplementationEntry> getEntries(Class<?> type, String url) {
        List<ImplementationEntry> result = new ArrayList<>();
        for (ImplementationEntry entry : extensions) {
            if (entry.interfaceName.equals(type.getName()) && (url == null || entry.matches(url))) {
                result.add(entry);
            }
        }
        return result;
    }

    public <T> List<T> getExtensions(Class<T> type) {
        return getExtensions(type, null);
    }

    public <T> List<T> getExtensions(Class<T> type, String url) {
        List<T> result = new ArrayList<>();
        for (ImplementationEntry entry : getEntries(type, url)) {
            T impl = create(entry, type);
            if (impl != null) {
                result.add(impl);
            }
        }
        return result;
    }

    public <T> T getService(Class<T> type) {
        List<ImplementationEntry> found = new ArrayList<>();
        synchronized (this) {
            for (ImplementationEntry entry : services) {
                if (entry.interfaceName.equals(type.getName())) {
                    found.add(entry);
                }
            }
        }
        for (ImplementationEntry entry : found) {
            T impl = create(entry, type);
            if (impl != null) {
                return impl;
            }
        }
        return null;
    }

    public synchronized List<EventReceiverEntry> getReceivers(String event) {
        List<EventReceiverEntry> result = new ArrayList<>();
        for (EventReceiverEntry entry : receivers) {
            if (entry.event.equals(event)) {
                result.add(entry);
            }
        }
        return result;
    }

    public <T> T create(ImplementationEntry entry, Class<T> type) {
        Object impl = create(entry.implName, entry.createMethod);
        return type.isInstance(impl) ? type.cast(impl) : null;
    }

    /** GET calls the static getInstance(), NEW the no-argument constructor; NONE and failures give null. */
    public Object create(String className, CreateMethod method) {
        try {
            Class<?> cls = Class.forName(className);
            switch (method) {
                case GET:
                    return cls.getMethod("getInstance").invoke(null);
                case NEW:
                    return cls.getDeclaredConstructor().newInstance();
                default:
                    return null;
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.w(TAG, "cannot create " + className + ": " + e);
            return null;
        }
    }
}
