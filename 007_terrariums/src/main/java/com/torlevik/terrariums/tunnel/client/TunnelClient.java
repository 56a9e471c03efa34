package com.torlevik.terrariums.tunnel.client;

import com.torlevik.terrariums.registry.ModBlocks;
import com.torlevik.terrariums.tunnel.GlassArchBlock;
import com.torlevik.terrariums.tunnel.GlassDomeBlock;
import com.torlevik.terrariums.tunnel.Tunnels;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.minecraft.client.color.block.BlockTintSources;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Client-side glass arch/dome rendering: wraps their baked models in a {@link ShellModel} for the host glass,
 * and registers the water tint for arches, domes and glass panels.
 */
public final class TunnelClient {

  private TunnelClient() {}

  public static void register() {
    ModelLoadingPlugin.register(plugin -> {
      // One shell per baked model, shared by every state that uses that model
      Map<BlockStateModel, BlockStateModel> wrapped = Collections.synchronizedMap(new IdentityHashMap<>());
      plugin.modifyBlockModelAfterBake().register((model, context) -> wrap(context.state(), model, wrapped));
    });
    colours();
  }

  private static BlockStateModel wrap(BlockState state, BlockStateModel model,
                                      Map<BlockStateModel, BlockStateModel> wrapped) {
    var block = state.getBlock();
    if (!BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("terrariums")) return model;
    var glass = block instanceof GlassArchBlock arch ? arch.glass
        : block instanceof GlassDomeBlock dome ? dome.glass : null;
    if (glass == null) return model;
    synchronized (wrapped) {
      return wrapped.computeIfAbsent(model, m -> new ShellModel(m, glass));
    }
  }

  private static void colours() {
    // Arches, domes and glass panels all take the water tint.
    BlockColorRegistry.register(List.of(BlockTintSources.water()),
        Stream.of(
            Tunnels.ARCHES.values().stream().map(h -> h.get()),
            Tunnels.DOMES.values().stream().map(h -> h.get()),
            ModBlocks.GLASS_PANELS.values().stream().map(h -> h.get())
        ).flatMap(s -> s).toArray(Block[]::new));
  }
}
