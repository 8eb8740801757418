// Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's own player.
package net.minecraft;

public class class_746 { }
