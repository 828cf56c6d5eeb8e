// Stand-in for Minecraft 1.20.1's ItemStack: a named stack with a count. No equals/hashCode, as in the game.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack("Air", 0);

    private String name;
    private final int count;

    public ItemStack(String name, int count) {
        this.name = name;
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || count <= 0;
    }

    /** getHoverName: a new component on each call. */
    public Component m_41786_() {
        return Component.m_237113_(name);
    }

    /** setHoverName */
    public ItemStack m_41714_(Component name) {
        this.name = name.getString();
        return this;
    }
}
