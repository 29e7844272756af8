// Stand-in for Minecraft's Holder: a reference to a registered value.
package net.minecraft.core;

public final class Holder<T> {

    private final T value;

    public Holder(T value) {
        this.value = value;
    }

    public T m_203334_() {
        return value;
    }
}
