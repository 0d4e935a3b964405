// Stand-in for ChatFormatting (Minecraft 1.20.1 / Forge 47): text colours.
package net.minecraft;

/**
 * Only five of Minecraft's colour and format codes.
 */
public enum ChatFormatting { GOLD, GRAY, DARK_GRAY, GREEN, RED }
