package com.torlevik.terrariums.platform;

/** A key of {@link ModelData}; each property is its own key. */
public final class ModelProperty<T> {
}
