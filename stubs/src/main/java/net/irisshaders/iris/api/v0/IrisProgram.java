// Stand-in for Iris's program slots (not available here).
package net.irisshaders.iris.api.v0;

public enum IrisProgram {
    ENTITIES, ENTITIES_TRANSLUCENT, SHADOW_ENTITIES, SHADOW_TRANSLUCENT
}
