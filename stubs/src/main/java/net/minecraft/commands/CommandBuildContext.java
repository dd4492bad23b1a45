// Stand-in for Minecraft's CommandBuildContext (registry access for arguments; none is needed here).
package net.minecraft.commands;

public interface CommandBuildContext {
}
