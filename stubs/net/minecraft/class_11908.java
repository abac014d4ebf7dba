// Stand-in for net.minecraft.client.input.KeyInput (no part of the mod): the GLFW key code of a press.
package net.minecraft;

/**
 * Key code only; the game's record also holds scancode and modifiers.
 */
public record class_11908(int comp_4795) {
}
