// Stand-in for Minecraft's BlockSetType (not available here): the wood or metal a button or door is made of.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
    public static final BlockSetType OAK = new BlockSetType("oak");
    public static final BlockSetType f_271479_ = OAK;
}
