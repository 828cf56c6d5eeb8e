/*
 * Makes the questing additions' chapter shader config pick the brilerex:custom_background shader
 * for every chapter, and adds that id to the set it registers. @Pseudo together with require = 0
 * lets the game load when the target class or methods are absent; the injections are then skipped.
 */
package com.brilerex.mixin.cqa;

import dev.ftb.mods.ftbquests.quest.Chapter;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(
        targets = "ru.hollowhorizon.additions.questing.client.ChapterShaderConfig",
        remap = false
)
public abstract class ChapterShaderConfigMixin {

    /**
     * requireNonNull turns a null parse result into an error during class initialization.
     */
    private static final ResourceLocation BRILEREX_SHADER_ID = Objects.requireNonNull(
            ResourceLocation.m_135820_("brilerex:custom_background")
    );

    /**
     * Cancels at HEAD, so the chapter argument is ignored and the original lookup never runs.
     */
    @Inject(method = "resolveShaderId(Ldev/ftb/mods/ftbquests/quest/Chapter;)Lnet/minecraft/resources/ResourceLocation;", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void brilerex$forceDefaultShader(Chapter chapter, CallbackInfoReturnable<ResourceLocation> cir) {
        cir.setReturnValue(BRILEREX_SHADER_ID);
    }

    /**
     * Copies the returned set into a LinkedHashSet. This keeps the original order, adds the id
     * last unless it is already present, and leaves a mutable set whatever kind the original
     * returned.
     */
    @Inject(method = "discoverShaderIdsForRegistration()Ljava/util/Set;", at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private static void brilerex$registerDefaultShader(CallbackInfoReturnable<Set<ResourceLocation>> cir) {
        Set<ResourceLocation> ids = new LinkedHashSet<>(cir.getReturnValue());
        ids.add(BRILEREX_SHADER_ID);
        cir.setReturnValue(ids);
    }
}
