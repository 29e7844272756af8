// Stand-in for Minecraft's ItemStack: the item a player holds (its kind does not matter to the mod).
package net.minecraft.world.item;

public class ItemStack {
}
