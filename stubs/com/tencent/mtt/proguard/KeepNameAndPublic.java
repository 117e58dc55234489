// Stand-in for the shrinker's keep annotation (outside code that no registry serves).
package com.tencent.mtt.proguard;

/** Keeps the name and public members of the marked class. */
public @interface KeepNameAndPublic {
}
