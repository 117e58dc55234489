// Stand-in for the manifest framework (outside code that no registry serves): registration metadata.
package com.tencent.common.manifest.annotation;

/** Marks an extension implementation; the module tables list it. */
public @interface ExtensionImpl {
    Class<?> extension();

    /** Further interfaces that the class is registered under. */
    Class<?>[] more() default {};

    CreateMethod createMethod() default CreateMethod.NEW;

    String[] filters() default {};
}
