// Stand-in for Minecraft's client (not available here): one player in a view of the integrated
// server's level, its open screen, and what the server tells it. Nothing is drawn.
package net.minecraft.client;

import io.netty.buffer.Unpooled;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.network.NetworkRegistry;

import org.jetbrains.annotations.Nullable;

public class Minecraft implements Connection.ClientSide {
    private static final Minecraft INSTANCE = new Minecraft();

    /**
     * This stub fixes the screen size and passes it to every screen's init, while the game reads
     * the size from its window, which can be resized.
     */
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;

    @Nullable public ClientLevel level;
    @Nullable public ClientLevel f_91073_;
    @Nullable public LocalPlayer player;
    @Nullable public LocalPlayer f_91074_;
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final LevelRenderer f_91060_ = levelRenderer;
    /** What the player's crosshair is on (kept under the SRG name the mods read). */
    @Nullable public net.minecraft.world.phys.HitResult f_91077_;
    public final net.minecraft.client.particle.ParticleEngine particleEngine = new net.minecraft.client.particle.ParticleEngine();
    public final net.minecraft.client.particle.ParticleEngine f_91061_ = particleEngine;
    public final Options f_91066_ = new Options();
    @Nullable public Screen screen;
    @Nullable public Screen f_91080_;
    /**
     * Always false in this stub, whereas the game sets it from the operating system it runs on.
     */
    public static final boolean ON_OSX = false;
    public static final boolean f_91002_ = ON_OSX;
    public final Font f_91062_;
    public final net.minecraft.client.KeyboardHandler keyboardHandler = new net.minecraft.client.KeyboardHandler();
    public final net.minecraft.client.KeyboardHandler f_91068_ = keyboardHandler;
    public java.io.File gameDirectory = new java.io.File(".");
    public java.io.File f_91069_ = gameDirectory;
    public final net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode = new net.minecraft.client.multiplayer.MultiPlayerGameMode();
    private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher();
    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();
    private final com.mojang.blaze3d.pipeline.RenderTarget mainRenderTarget = new com.mojang.blaze3d.pipeline.TextureTarget(WIDTH, HEIGHT, true, ON_OSX);
    private final net.minecraft.server.packs.resources.ResourceManager resourceManager = new net.minecraft.server.packs.resources.ResourceManager();
    public final Font font = new Font();
    {
        f_91062_ = font;
        mainRenderTarget.bindWrite(true);
    }
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    @Nullable private ClientPacketListener connection;

    public static Minecraft getInstance() { return INSTANCE; }

    /** Joins the server as its player: a view of the player's level, and a loopback connection. */
    public void join(ServerPlayer serverPlayer) {
        ClientLevel clientLevel = new ClientLevel(serverPlayer.serverLevel());
        LocalPlayer local = new LocalPlayer(clientLevel, serverPlayer.getUUID(), serverPlayer.getScoreboardName());
        local.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        this.level = this.f_91073_ = clientLevel;
        this.player = this.f_91074_ = local;
        Connection link = new Connection(serverPlayer, this);
        this.connection = new ClientPacketListener(link);
        NetworkRegistry.clientConnection = link;
        serverPlayer.setConnection(link);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(local, link));
        net.fabricmc.fabric.api.client.command.v2.ClientCommands.load();
    }

    /** Leaves the server: the level unloads and the connection closes. */
    public void leave() {
        if (player == null || connection == null) return;
        setScreen(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player, connection.getConnection()));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        connection.getConnection().getPlayer().setConnection(null);
        NetworkRegistry.clientConnection = null;
        connection = null;
        level = f_91073_ = null;
        player = f_91074_ = null;
    }

    /**
     * Null here only closes the open screen, while the game opens its title screen instead when
     * there is no level.
     */
    public void setScreen(@Nullable Screen next) {
        if (screen != null) screen.m_7861_();
        screen = f_91080_ = next;
        if (next != null) next.init(this, WIDTH, HEIGHT);
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (level != null) level.tick();
        if (screen != null) screen.m_86600_();
        if (player != null) player.tick();
        particleEngine.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * Draws a frame, seen from the player's eyes: the block entities' renderers (into buffers of
     * their own, which nothing shows), the level's geometry the mods submit (Fabric's collection
     * and Forge's stages, into the bound frame buffer), the outline of the
     * block looked at, the HUD, then the open screen. Returns what was submitted.
     */
    public net.minecraft.client.renderer.SubmitNodeCollector renderFrame(float partialTick) {
        var collector = new net.minecraft.client.renderer.SubmitNodeCollector();
        if (level != null && player != null) {
            net.minecraft.world.phys.Vec3 camera = player.getEyePosition();
            var buffers = new net.minecraft.client.renderer.MultiBufferSource.BufferSource();
            // Every loaded block entity with a renderer is drawn, with no distance or view
            // culling, and is lit with the fixed value 0xF000F0, where the game uses the light at
            // its position.
            for (var entity : level.loadedBlockEntities()) {
                var renderer = net.minecraft.client.renderer.blockentity.BlockEntityRenderers.renderer(entity.getType());
                if (renderer == null) continue;
                var pose = new com.mojang.blaze3d.vertex.PoseStack();
                pose.translate((float) (entity.getBlockPos().getX() - camera.x), (float) (entity.getBlockPos().getY() - camera.y), (float) (entity.getBlockPos().getZ() - camera.z));
                ((net.minecraft.client.renderer.blockentity.BlockEntityRenderer<net.minecraft.world.level.block.entity.BlockEntity>) renderer)
                        .m_6922_(entity, partialTick, pose, buffers, 0xF000F0, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
            }
            var state = new net.minecraft.client.renderer.state.level.LevelRenderState(camera);
            var pose = new com.mojang.blaze3d.vertex.PoseStack();
            var context = new net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext() {
                @Override public net.minecraft.client.renderer.state.level.LevelRenderState levelState() { return state; }
                @Override public net.minecraft.client.renderer.SubmitNodeCollector submitNodeCollector() { return collector; }
                @Override public com.mojang.blaze3d.vertex.PoseStack poseStack() { return pose; }
            };
            net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(context);
            // Forge's stages of drawing the level, seen from the player's eyes.
            var eyes = new net.minecraft.client.Camera();
            eyes.setPosition(camera);
            // Only these two of Forge's stages are posted, each with a new empty PoseStack, while
            // the game posts more stages with its own pose.
            for (var stage : new net.minecraftforge.client.event.RenderLevelStageEvent.Stage[] {
                    net.minecraftforge.client.event.RenderLevelStageEvent.Stage.AFTER_ENTITIES, net.minecraftforge.client.event.RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS}) {
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderLevelStageEvent(stage, new com.mojang.blaze3d.vertex.PoseStack(), partialTick, eyes));
            }
            // The reach is fixed at five blocks here, not taken from the player's own block reach.
            var hit = level.clip(new net.minecraft.world.level.ClipContext(camera, camera.add(player.getViewVector().scale(5)),
                    net.minecraft.world.level.ClipContext.Block.OUTLINE, net.minecraft.world.level.ClipContext.Fluid.NONE, player));
            boolean outline = hit.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK
                    && net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(context, hit);
            levelRenderer.setOutlined(outline ? hit.getBlockPos() : null);
        }
        hud = new net.minecraft.client.gui.GuiGraphics(this);
        // The delta tracker ignores its argument and always answers this frame's partial tick.
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.render(hud, runsNormally -> partialTick);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiEvent.Post(hud, partialTick));
        // The screen is drawn with the mouse at 0, 0 because this stub has no mouse, while the
        // game passes the real cursor position.
        if (screen != null) screen.m_88315_(new net.minecraft.client.gui.GuiGraphics(this), 0, 0, partialTick);
        return collector;
    }

    @Nullable private net.minecraft.client.gui.GuiGraphics hud;

    /** What the last frame's HUD drew. */
    @Nullable public net.minecraft.client.gui.GuiGraphics hud() { return hud; }

    @Nullable public ClientPacketListener getConnection() { return connection; }
    public TextureManager getTextureManager() { return textureManager; }
    public SoundManager getSoundManager() { return soundManager; }
    public BlockColors getBlockColors() { return blockColors; }
    public ItemColors getItemColors() { return itemColors; }
    public ModelManager getModelManager() { return modelManager; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public net.minecraft.client.renderer.entity.EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public net.minecraft.client.renderer.RenderBuffers renderBuffers() { return renderBuffers; }
    public com.mojang.blaze3d.pipeline.RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public net.minecraft.server.packs.resources.ResourceManager getResourceManager() { return resourceManager; }

    /** The sprites of an atlas by name (there is one atlas, the block atlas). */
    public java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.texture.TextureAtlasSprite> getTextureAtlas(net.minecraft.resources.ResourceLocation atlas) {
        return modelManager::getSprite;
    }

    /** Where the game keeps its files (configs, caches): the run folder. */
    public void setGameDirectory(java.io.File folder) { this.gameDirectory = this.f_91069_ = folder; }

    /** The client's copy of the block entity takes in what the server sent. */
    @Override
    public void handleBlockEntityData(net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket packet) {
        if (level == null || connection == null) return;
        net.minecraft.world.level.block.entity.BlockEntity entity = level.getBlockEntity(packet.getPos());
        if (entity != null && entity.getType() == packet.getType()) entity.onDataPacket(connection.getConnection(), packet);
    }

    @Override
    public void changeLevel(ServerPlayer serverPlayer) {
        if (player == null) return;
        this.level = this.f_91073_ = new ClientLevel(serverPlayer.serverLevel());
        player.setLevel(level);
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
    }

    @Override
    public void chunkData(net.minecraft.world.level.chunk.LevelChunk chunk) {
        if (level == null) return;
        for (var be : chunk.blockEntities.values()) {
            var copy = level.getBlockEntity(be.getBlockPos());
            if (copy != null) copy.handleUpdateTag(be.getUpdateTag(level.registryAccess()));
        }
    }

    @Override
    public void openScreen(int containerId, MenuType<?> type, Component title) {
        if (player == null) return;
        AbstractContainerMenu menu = type.create(containerId, player.getInventory(), new FriendlyByteBuf(Unpooled.buffer()));
        Screen opened = MenuScreens.create(menu, player.getInventory(), title);
        if (opened == null) return;
        player.setContainerMenu(menu);
        setScreen(opened);
    }

    @Override
    public void setSlot(int containerId, int slot, ItemStack stack) {
        if (player == null) return;
        if (containerId == 0) player.inventoryMenu.setItem(slot, stack);
        else if (player.containerMenu.containerId == containerId) player.containerMenu.setItem(slot, stack);
    }

    @Override
    public void setCarried(int containerId, ItemStack stack) {
        if (player != null) player.containerMenu.setCarried(stack);
    }

    @Override
    public void closeContainer() {
        if (player == null) return;
        player.setContainerMenu(player.inventoryMenu);
        setScreen(null);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (player != null) player.displayClientMessage(message, actionBar);
    }

    public static Minecraft m_91087_() { return getInstance(); }
    public void m_91152_(@Nullable Screen next) { setScreen(next); }
    @Nullable public ClientPacketListener m_91403_() { return getConnection(); }
    public TextureManager m_91097_() { return getTextureManager(); }
    public SoundManager m_91106_() { return getSoundManager(); }
    public BlockColors m_91298_() { return getBlockColors(); }
    public ModelManager m_91304_() { return getModelManager(); }
    public ItemRenderer m_91291_() { return getItemRenderer(); }
    public BlockRenderDispatcher m_91289_() { return getBlockRenderer(); }
    public net.minecraft.client.renderer.entity.EntityRenderDispatcher m_91290_() { return getEntityRenderDispatcher(); }
    public net.minecraft.client.renderer.RenderBuffers m_91269_() { return renderBuffers(); }
    public com.mojang.blaze3d.pipeline.RenderTarget m_91385_() { return getMainRenderTarget(); }
    public net.minecraft.server.packs.resources.ResourceManager m_91098_() { return getResourceManager(); }
    public java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.texture.TextureAtlasSprite> m_91258_(net.minecraft.resources.ResourceLocation atlas) { return getTextureAtlas(atlas); }
}
