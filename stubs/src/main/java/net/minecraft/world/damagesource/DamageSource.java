// Stand-in for Minecraft's DamageSource (not available here): a kind of damage.
package net.minecraft.world.damagesource;

public class DamageSource {}
