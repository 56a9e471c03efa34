// Stand-in for Forge's FMLClientSetupEvent (not available here).
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {}
