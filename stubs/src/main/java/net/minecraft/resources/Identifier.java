// Stand-in for Minecraft's Identifier: a namespaced name.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier m_445280_(String namespace, String path) {
        return new Identifier(namespace, path);
    }
}
