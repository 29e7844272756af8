// Stand-in for Minecraft's Permission: something a permission set may grant.
package net.minecraft.server.permissions;

public interface Permission {

    /** Granted to sets at this command level or above. */
    record HasCommandLevel(PermissionLevel level) implements Permission {
    }
}
