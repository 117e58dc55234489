// Stand-in for the manifest framework (outside code that no registry serves): registration metadata.
package com.tencent.common.manifest.annotation;

/** Marks a method that receives an event by name; the module tables list it. */
public @interface EventReceiver {
    String eventName();

    CreateMethod createMethod() default CreateMethod.NONE;

    /** The process the receiver runs in; empty: the main process. */
    String processName() default "";
}
