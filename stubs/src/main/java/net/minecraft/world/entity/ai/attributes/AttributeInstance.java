// Stand-in for Minecraft's AttributeInstance (not available here): one entity's value of an attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.baseValue = attribute.getDefaultValue();
    }

    public double getBaseValue() { return baseValue; }

    public double m_22115_() { return getBaseValue(); }
}
