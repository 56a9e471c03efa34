// Stand-in for Minecraft's MouseHandler (not available here): the target of a mod's mixin.
package net.minecraft.client;

public class MouseHandler {
    public MouseHandler() {}
}
