// Stand-in for the manifest framework (outside code that no registry serves): registration metadata.
package com.tencent.common.manifest.annotation;

/** GET calls the class's static getInstance(), NEW its no-argument constructor, NONE creates nothing. */
public enum CreateMethod {
    GET, NEW, NONE
}
