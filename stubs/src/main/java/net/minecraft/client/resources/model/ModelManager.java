// Stand-in for Minecraft's ModelManager (not available here).
package net.minecraft.client.resources.model;

public class ModelManager {
}
