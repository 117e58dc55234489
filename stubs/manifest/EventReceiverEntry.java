// Stand-in for the manifest framework (outside code that no registry serves): one event receiver.
package manifest;

import com.tencent.common.manifest.annotation.CreateMethod;

public class EventReceiverEntry {
    public final Class<?> owner;
    public final String event;
    public final String className;
    public final CreateMethod createMethod;
    public final int priority;
    public final String method;
    public final String thread;
    public final String process;

    public EventReceiverEntry(Class<?> owner, String event, String className, CreateMethod createMethod,
                              int priority, String method, String thread, String process) {
        this.owner = owner;
        this.event = event;
        this.className = className;
        this.createMethod = createMethod;
        this.priority = priority;
        this.method = method;
        this.thread = thread;
        this.process = process;
    }
}
