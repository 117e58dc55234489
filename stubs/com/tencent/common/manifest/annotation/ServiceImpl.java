// Stand-in for the manifest framework (outside code that no registry serves): registration metadata.
package com.tencent.common.manifest.annotation;

/** Marks a service implementation; the module tables list it. */
public @interface ServiceImpl {
    Class<?> service();

    CreateMethod createMethod() default CreateMethod.GET;
}
