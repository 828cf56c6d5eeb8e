// Stand-in for Minecraft 1.20.1's ShaderInstance: keeps the time value last set.
package net.minecraft.client.renderer;

public class ShaderInstance {
    public float time;
}
