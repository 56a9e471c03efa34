// Stand-in for Forge's LogicalSide (not available here).
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;
}
