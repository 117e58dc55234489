// Stand-in for the manifest framework (outside code that no registry serves): an event and its payload.
package com.tencent.common.manifest;

public class EventMessage {
    public final String name;
    public Object arg;

    public EventMessage(String name) {
        this(name, null);
    }

    public EventMessage(String name, Object arg) {
        this.name = name;
        this.arg = arg;
    }
}
