// Stand-in for the manifest framework (outside code that no registry serves): registration metadata.
package com.tencent.common.manifest.annotation;

/** Marks an interface that one service implements. */
public @interface Service {
}
