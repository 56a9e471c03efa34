/*
 * Checks every sound the client SoundEngine is asked to play against ZooClient.muted before the
 * engine does any of its own work.
 */
package com.torlevik.natureworkshop.mixin;

import com.torlevik.natureworkshop.zoo.client.ZooClient;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Drops any sound that {@link ZooClient} reports as muted before it is started. */
@Mixin(SoundEngine.class)
public abstract class MutedSoundMixin {
    @Inject(method = "play", at = @At("HEAD"), cancellable = true)
    private void natureworkshop$muted(
            SoundInstance sound, CallbackInfoReturnable<SoundEngine.PlayResult> cir) {
        if (ZooClient.muted(sound)) {
            // setReturnValue also cancels the rest of play, so the caller just receives
            // NOT_STARTED; sounds that are not muted fall through untouched.
            cir.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
        }
    }
}
