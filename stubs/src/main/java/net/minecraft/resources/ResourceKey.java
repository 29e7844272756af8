// Stand-in for Minecraft's ResourceKey: the typed name of a registered thing, such as a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
}
