// Stand-in for Minecraft's OptionInstance (not available here): one option's value.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T initial) { this.value = initial; }

    public T get() { return value; }

    public T m_231551_() { return get(); }
}
