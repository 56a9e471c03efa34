/*
 * Sets up the client side of the habitat rendering system once, when the client mod initializes:
 * network receivers, config, HUD, editing screens, shader slots, item and sprite codecs, block
 * entity renderers, and tick and render hooks. Baked block models pass through wrap, which leaves
 * blocks outside the terrariums namespace alone and picks a custom wrapper by registry path.
 * Wrappers are cached in an identity map that belongs to one run of the model-loading plugin. On
 * each client tick the weather, the interior distance sync and the tank interiors advance. On each
 * level render, queued tank interiors are submitted before habitat weather.
 */
package com.torlevik.terrariums.client;

import com.torlevik.terrariums.client.render.BeamMaterialModel;
import com.torlevik.terrariums.client.render.CylinderModel;
import com.torlevik.terrariums.client.render.FormModel;
import com.torlevik.terrariums.client.render.GlassPanelModel;
import com.torlevik.terrariums.client.render.HabitatRenderTypes;
import com.torlevik.terrariums.client.render.LampModel;
import com.torlevik.terrariums.client.render.NanoBlockModel;
import com.torlevik.terrariums.client.render.NanoTankRenderer;
import com.torlevik.terrariums.client.render.NetFull;
import com.torlevik.terrariums.client.render.OpaqueSprite;
import com.torlevik.terrariums.client.render.TankDrawQueue;
import com.torlevik.terrariums.client.render.TankItemModel;
import com.torlevik.terrariums.client.render.TankLightRenderer;
import com.torlevik.terrariums.client.render.TankPreview;
import com.torlevik.terrariums.client.render.TerrariumRenderer;
import com.torlevik.terrariums.client.render.WaterSpeeds;
import com.torlevik.terrariums.client.render.WeatherSprites;
import com.torlevik.terrariums.compat.IrisPipelines;
import com.torlevik.terrariums.habitat.TankForm;
import com.torlevik.terrariums.mixin.ConditionalItemPropertiesAccessor;
import com.torlevik.terrariums.mixin.ItemModelTypesAccessor;
import com.torlevik.terrariums.platform.PayloadRegistrar;
import com.torlevik.terrariums.platform.SubmitCustomGeometryEvent;
import com.torlevik.terrariums.registry.ModBlockEntities;
import com.torlevik.terrariums.registry.ModBlocks;

import java.util.IdentityHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.SpriteSourceRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/** Client-side wiring for the habitat rendering system. */
public class TerrariumsClient implements ClientModInitializer {
	/**
	 * Builds identifiers in the terrariums namespace, the same namespace wrap tests before it
	 * wraps any block model.
	 */
	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("terrariums", path);
	}

	@Override
	public void onInitializeClient() {
		// The dev hook is looked up by name only when the terrariums.autopilot property is set, to
		// any value. If the class or its static register method is missing or fails reflectively,
		// startup carries on without it.
		if (System.getProperty("terrariums.autopilot") != null) {
			try {
				Class.forName("com.torlevik.terrariums.client.DevAutopilot").getMethod("register").invoke(null);
			} catch (ReflectiveOperationException ignored) { // optional dev hook; skip when absent
			}
		}
		PayloadRegistrar.registerClientReceivers();

		com.torlevik.terrariums.TerrariumsClientConfig.SPEC.register("terrariums-client.toml");

		// Re-dirty the block's render section when its model data is refreshed.
		com.torlevik.terrariums.platform.ModelDataBlockEntity.Refresh.onClient = be -> {
			var mc = net.minecraft.client.Minecraft.getInstance();
			var p = be.getBlockPos();
			// levelRenderer can still be null here. The dirty box has the same min and max corner,
			// so only the one block's section is rebuilt.
			if (mc.levelRenderer != null) {
				mc.levelRenderer.setBlocksDirty(p.getX(), p.getY(), p.getZ(), p.getX(), p.getY(), p.getZ());
			}
		};

		// Magnifying-glass HUD, drawn after the misc overlays.
		HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS,
				id("magnifying_glass"),
				(graphics, delta) -> com.torlevik.terrariums.client.LoupeHud.render(
						new com.torlevik.terrariums.client.screen.Gfx(graphics),
						delta.getGameTimeDeltaPartialTick(true)));

		// Screens for editing plates and snow globes.
		com.torlevik.terrariums.PlateEditing.setOpener(
				com.torlevik.terrariums.client.screen.PlateScreen::open);
		com.torlevik.terrariums.GlobeEditing.setOpener(
				com.torlevik.terrariums.client.screen.SnowGlobeScreen::open);

		// Assign the habitat pipelines to Iris's program slots.
		IrisPipelines.assign("ENTITIES_TRANSLUCENT", "SHADOW_TRANSLUCENT",
				HabitatRenderTypes.WATER_PIPELINE, HabitatRenderTypes.PRECIPITATION_PIPELINE);
		// Culled cutout geometry takes the opaque entity and shadow slots, while the water and
		// precipitation pipelines above take the translucent ones.
		IrisPipelines.assign("ENTITIES", "SHADOW_ENTITIES",
				HabitatRenderTypes.CUTOUT_CULL_PIPELINE);

		// Item model properties and types, sprite sources and the tank preview renderer.
		ConditionalItemPropertiesAccessor.terrariums$properties()
				.put(id("full"), NetFull.MAP_CODEC);
		// The accessors expose the codec maps for item model condition properties and item model
		// types. Adding entries lets item model definitions name terrariums:full and
		// terrariums:tank.
		ItemModelTypesAccessor.terrariums$types()
				.put(id("tank"), TankItemModel.Unbaked.MAP_CODEC);
		SpriteSourceRegistry.register(OpaqueSprite.ID, OpaqueSprite.CODEC);
		SpriteSourceRegistry.register(WaterSpeeds.ID, WaterSpeeds.CODEC);
		// Each context gets its own preview renderer, built on that context's buffer source.
		PictureInPictureRendererRegistry.register(context ->
				new TankPreview.Renderer(context.bufferSource()));

		// Drop the weather sprite cache on every resource (re)load.
		ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(
				id("weather_sprites"),
				(ResourceManagerReloadListener) manager -> WeatherSprites.clear());

		BlockEntityRendererRegistry.register(ModBlockEntities.TERRARIUM.get(), TerrariumRenderer::new);
		BlockEntityRendererRegistry.register(ModBlockEntities.NANO_TANK.get(), NanoTankRenderer::new);
		BlockEntityRendererRegistry.register(ModBlockEntities.TANK_LIGHT.get(), TankLightRenderer::new);

		// Wrap the baked models of terrariums blocks in their custom models, once per baked model.
		ModelLoadingPlugin.register(pluginContext -> {
			// A fresh map is made each time this plugin lambda runs, so wrappers from an earlier
			// run are not reused. Identity keys give two equal but distinct baked models separate
			// wrappers.
			var wrapped = java.util.Collections.synchronizedMap(new IdentityHashMap<BlockStateModel, BlockStateModel>());
			pluginContext.modifyBlockModelAfterBake().register(
					(model, context) -> wrap(context.state(), model, wrapped));
		});

		net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
				.END_CLIENT_TICK.register(mc -> {
					ClientHabitatWeather.tick();
					InteriorDistanceSync.tick();
					com.torlevik.terrariums.client.render.TankInterior.tick();
				});

		// One event wrapper is made per collect pass and shared by both submitters, so the queued
		// interiors and the weather go through the same context.
		LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
			var event = new SubmitCustomGeometryEvent(context);
			// Tank interiors first, then the habitat weather.
			TankDrawQueue.flush(event);
			ClientHabitatWeather.submit(event);
		});

		com.torlevik.terrariums.client.GlassOutline.register();
		com.torlevik.terrariums.client.LampColour.register();
		com.torlevik.terrariums.client.TerrariumsDebugCommand.register();
		com.torlevik.terrariums.client.render.TankPlacePreview.register();
		com.torlevik.terrariums.tunnel.client.TunnelClient.register();
		com.torlevik.terrariums.event.ShapedWaterEvents.registerClient();
	}

	// Tank forms keyed by their block's registry path.
	private static final java.util.Map<String, TankForm> FORM_MODELS = new java.util.HashMap<>();
	static {
		// Filled once at class load, mapping each form's block path from ModBlocks.formName to the
		// form. If two forms gave the same path, the later one in enum order would replace the
		// earlier.
		for (TankForm f : TankForm.values()) FORM_MODELS.put(ModBlocks.formName(f), f);
	}

	/**
	 * Returns the cached wrapper, or the model itself when the path matches no rule. The rules are
	 * checked in a fixed order: form, cylinder, beam, glass panel, nano_ prefix, then tank_light.
	 * A path matching several takes the first, so a form path that starts with nano_ still gets a
	 * FormModel.
	 */
	private static BlockStateModel wrap(net.minecraft.world.level.block.state.BlockState state, BlockStateModel model,
			java.util.Map<BlockStateModel, BlockStateModel> wrapped) {
		net.minecraft.resources.Identifier blockId =
				BuiltInRegistries.BLOCK.getKey(state.getBlock());
		// Blocks from other namespaces return before the lock is taken, so they never contend for
		// it.
		if (!blockId.getNamespace().equals("terrariums")) return model;
		String blockName = blockId.getPath();
		TankForm form = FORM_MODELS.get(blockName);
		// Holding the lock around each computeIfAbsent stops concurrent bake callbacks from
		// building two wrappers for one model. Every state whose baked model is the same instance
		// then shares a single wrapper.
		synchronized (wrapped) {
			if (form != null) {
				return wrapped.computeIfAbsent(model, m -> new FormModel(m, form));
			}
			// The flag handed to CylinderModel is true only for aquarium_cylinder;
			// terrarium_cylinder gets false.
			if (blockName.equals("terrarium_cylinder") || blockName.equals("aquarium_cylinder")) {
				return wrapped.computeIfAbsent(model,
						m -> new CylinderModel(m, blockName.equals("aquarium_cylinder")));
			}
			if (blockName.equals("terrarium_beam") || blockName.equals("aquarium_beam")) {
				return wrapped.computeIfAbsent(model, BeamMaterialModel::new);
			}
			// The see-through flag and the border are both looked up by the same path that matched
			// a GLASS_PANELS key.
			if (ModBlocks.GLASS_PANELS.containsKey(blockName)) {
				return wrapped.computeIfAbsent(model, m -> new GlassPanelModel(m,
						ModBlocks.panelSeeThrough(blockName), GlassPanelModel.borderFor(blockName)));
			}
			if (blockName.startsWith("nano_")) {
				return wrapped.computeIfAbsent(model, NanoBlockModel::new);
			}
			if (blockName.equals("tank_light")) {
				return wrapped.computeIfAbsent(model, LampModel::new);
			}
			return model;
		}
	}
}
