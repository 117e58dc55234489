// Stand-in for the manifest framework (outside code that no registry serves): registration metadata.
package com.tencent.common.manifest.annotation;

/** Marks a registration table (a manifest.ManifestProvider). */
public @interface Manifest {
}
