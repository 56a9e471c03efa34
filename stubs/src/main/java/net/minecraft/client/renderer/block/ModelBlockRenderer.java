// Stand-in for Minecraft's ModelBlockRenderer (not available here): only a target for client mixins.
package net.minecraft.client.renderer.block;

public class ModelBlockRenderer {}
