// Stand-in for Minecraft's ChatFormatting: chat text colours.
package net.minecraft;

public enum ChatFormatting {
    AQUA,
    DARK_GREEN,
    DARK_RED,
    GOLD,
    GRAY,
    GREEN,
    RED,
    WHITE
}
