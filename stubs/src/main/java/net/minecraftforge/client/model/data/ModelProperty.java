// Stand-in for Forge's ModelProperty (not available here): a key into model data, compared by identity.
package net.minecraftforge.client.model.data;

public class ModelProperty<T> {}
