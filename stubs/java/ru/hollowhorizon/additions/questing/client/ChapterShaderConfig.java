// Stand-in for Certain Questing Additions' ChapterShaderConfig: a background shader id per chapter.
package ru.hollowhorizon.additions.questing.client;

import dev.ftb.mods.ftbquests.quest.Chapter;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ChapterShaderConfig {
    public static ResourceLocation resolveShaderId(Chapter chapter) {
        return ResourceLocation.m_135820_("cqa:chapter_" + chapter.getCodeString().toLowerCase(Locale.ROOT));
    }

    public static Set<ResourceLocation> discoverShaderIdsForRegistration() {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        ids.add(ResourceLocation.m_135820_("cqa:stars"));
        ids.add(ResourceLocation.m_135820_("cqa:nebula"));
        return ids;
    }
}
