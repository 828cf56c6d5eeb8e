// Stand-in for Minecraft 1.20.1's ResourceLocation: a namespace and a path.
package net.minecraft.resources;

public class ResourceLocation {
    private final String id;

    private ResourceLocation(String id) {
        this.id = id;
    }

    /** tryParse: "minecraft" when no namespace is given, null for an invalid id. */
    public static ResourceLocation m_135820_(String id) {
        String full = id.indexOf(':') < 0 ? "minecraft:" + id : id;
        return full.matches("[a-z0-9_.-]+:[a-z0-9_./-]+") ? new ResourceLocation(full) : null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && id.equals(location.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
