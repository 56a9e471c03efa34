/*
 * Exercises the camera item through real use and release input, and reaches the mod's mixins by
 * calling their handler methods on objects that merged builds from each mixin and its target
 * class. Releasing takes the shot, two after-frame calls through frames() complete it, and a tick
 * later the server has used one paper and put a photo item in the inventory, with its image saved
 * under the world. The other tests cover the missing-paper message and its config switch, portrait
 * shots of an aimed-at mob, viewing and framing a photo with its cached texture, and the sign
 * renderer queuing a mob picture.
 */
package com.torlevik.zoosigns.client;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torlevik.zoosigns.ExhibitSignBlockEntity;
import com.torlevik.zoosigns.PhotoItem;
import com.torlevik.zoosigns.Photos;
import com.torlevik.zoosigns.Zoo;
import com.torlevik.zoosigns.ZooPackets;
import com.torlevik.zoosigns.ZooSignsConfig;
import com.torlevik.zoosigns.mixin.AbstractClientPlayerMixin;
import com.torlevik.zoosigns.mixin.FirstPersonHandsMixin;
import com.torlevik.zoosigns.mixin.GameRendererMixin;
import com.torlevik.zoosigns.mixin.MouseHandlerMixin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.client.event.RenderItemInFrameEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The camera, its photos, and the sign's renderer. */
class CameraTest {
    /**
     * Counts paper across the whole inventory, so the three sheets camera() puts in slot 5 read as
     * 3.
     */
    static int paper() { return player().getInventory().countItem(Items.PAPER); }

    /**
     * Scans the 36 main inventory slots in order and returns the first photo found, or
     * ItemStack.EMPTY when there is none.
     */
    static ItemStack newestPhoto() {
        for (int i = 0; i < 36; i++) if (player().getInventory().getItem(i).getItem() instanceof PhotoItem) return player().getInventory().getItem(i);
        return ItemStack.EMPTY;
    }

    /** Two frames drawn, as the game would call the after-frame hook. */
    private static Object frames;

    static void frames() throws Exception {
        // The merged game renderer is built once and kept in the static field, so every test
        // reuses the same instance.
        if (frames == null) frames = merged(GameRendererMixin.class, GameRenderer.class, new Class<?>[0]);
        // Each call gets a fresh, non-cancellable CallbackInfo named render; the first test checks
        // that after these two calls the f_92062_ flag is false again.
        call(frames, "zoosigns$afterFrame", new CallbackInfo("render", false));
        call(frames, "zoosigns$afterFrame", new CallbackInfo("render", false));
    }

    /** The camera held with paper beside it; returns the camera. */
    static ItemStack camera(BlockPos spot) {
        stand(spot);
        // Three sheets in slot 5, synced with broadcastChanges so the client's inventory has them
        // too.
        player().getInventory().setItem(5, new ItemStack(Items.PAPER, 3));
        player().inventoryMenu.broadcastChanges();
        return hold(new ItemStack(Zoo.CAMERA.get()));
    }

    @Test
    void theCameraZoomsAndItsPhotoIsUploadedAndPrinted() throws Exception {
        camera(new BlockPos(110, 63, 0));
        // The fov object is built through AbstractClientPlayer's constructor taking a client
        // level, a UUID and a name; hands and mouse use no-argument constructors.
        Object fov = merged(AbstractClientPlayerMixin.class, AbstractClientPlayer.class,
                new Class<?>[] {ClientLevel.class, UUID.class, String.class}, client().level, UUID.randomUUID(), "viewer");
        Object hands = merged(FirstPersonHandsMixin.class, ItemInHandRenderer.class, new Class<?>[0]);
        Object mouse = merged(MouseHandlerMixin.class, MouseHandler.class, new Class<?>[0]);

        use();
        assertTrue(local().isUsingItem());
        assertFalse((Boolean) call(mouse, "zoosigns$zoom", local().getInventory(), 1.0), "the scroll zooms instead of changing the slot");
        // With the camera in use, the hook turns a field-of-view modifier of 1.0 into 0.85.
        CallbackInfoReturnable<Float> zoomed = new CallbackInfoReturnable<>("getFieldOfViewModifier", true, 1.0F);
        call(fov, "zoosigns$zoom", zoomed);
        assertEquals(0.85F, zoomed.getReturnValue(), 1e-6);
        CallbackInfo hand = new CallbackInfo("renderHandsWithItems", true);
        // The hands hook cancels the renderHandsWithItems callback while the camera is in use.
        call(hands, "zoosigns$hide", hand);
        assertTrue(hand.isCancelled());

        release();
        assertTrue(client().f_91066_.f_92062_, "the HUD is hidden for the shot");
        // The two after-frame calls clear the flag that release set.
        frames();
        assertFalse(client().f_91066_.f_92062_);
        // One tick lets the server handle the shot: one of the three sheets is used, and the new
        // photo's data holds its Kind, a W of 384 and a Photo id whose PNG file exists under
        // zoosigns_photos in the world folder.
        GAME.tick();
        assertEquals(2, paper());
        var data = Zoo.data(newestPhoto());
        assertEquals(Photos.PHOTO, data.getInt("Kind"));
        assertEquals(384, data.getInt("W"));
        assertTrue(Files.exists(GAME.server.getWorldPath(LevelResource.ROOT).resolve("zoosigns_photos/" + data.getString("Photo") + ".png")));

        // A broken upload is refused, and costs no paper.
        ZooPackets.CHANNEL.sendToServer(new ZooPackets.PhotoUpload(9, 0, 1, 0, "", new byte[] {1, 2, 3}));
        GAME.tick();
        // After a tick the count is still 2, so no sheet was taken for the rejected upload.
        assertEquals(2, paper());
    }

    @Test
    void withoutPaperTheCameraSaysSoUnlessTheConfigDisablesMessages() throws Exception {
        // No paper is handed out here, unlike camera(), so using and releasing the camera ends in
        // the no_paper message.
        stand(new BlockPos(210, 63, 0));
        hold(new ItemStack(Zoo.CAMERA.get()));
        use();
        release();
        Component said = local().lastMessage();
        assertEquals("message.zoosigns.camera.no_paper", ((ComponentContents.Translatable) said.getContents()).getKey());
        // The common config file is rewritten and loaded through SPEC directly, and restored in
        // finally because the loaded setting stays in force for every later test.
        Path file = GAME.runDir.resolve("config/zoosigns-common.toml");
        Files.writeString(file, "disableMessages = true\n");
        ZooSignsConfig.SPEC.load(file);
        try {
            use();
            release();
            // assertSame on the earlier Component shows that no newer message arrived.
            assertSame(said, local().lastMessage(), "muted");
        } finally {
            Files.writeString(file, "disableMessages = false\n");
            ZooSignsConfig.SPEC.load(file);
        }
    }

    @Test
    void aPortraitFramesTheAimedAtMobAndNamesThePhoto() {
        camera(new BlockPos(120, 63, 0));
        // Sneaking on both the server and the client player during use switches the held camera
        // into portrait mode, which CameraItem.portrait reads back from the stack.
        player().setShiftKeyDown(true);
        local().setShiftKeyDown(true);
        use();
        player().setShiftKeyDown(false);
        local().setShiftKeyDown(false);
        assertTrue(com.torlevik.zoosigns.CameraItem.portrait(local().getMainHandItem()));

        // The sheep stands centred on block (120, 64, -3), the block the player then aims at.
        Sheep sheep = EntityType.SHEEP.create(level());
        sheep.setPos(120.5, 64, -2.5);
        level().addFreshEntity(sheep);
        aim(new BlockPos(120, 64, -3));
        use();
        release();
        GAME.tick();
        ItemStack photo = newestPhoto();
        // A portrait records the framed mob's id and has a W of 256, against the 384 of a plain
        // photo.
        assertEquals(Photos.PORTRAIT_KIND, Zoo.data(photo).getInt("Kind"));
        assertEquals("minecraft:sheep", Zoo.data(photo).getString("Mob"));
        assertEquals(256, Zoo.data(photo).getInt("W"));
        ComponentContents.Translatable name = (ComponentContents.Translatable) photo.getHoverName().getContents();
        assertEquals("item.zoosigns.photo.portrait", name.getKey());
        // Discarded so that later tests do not find it.
        sheep.discard();
    }

    @Test
    void aPhotoIsViewedFramedAndItsTextureReleased() throws Exception {
        camera(new BlockPos(130, 63, 0));
        use();
        release();
        frames();
        GAME.tick();
        // A copy of the printed photo is held, so using it opens the viewer.
        ItemStack photo = hold(newestPhoto().copy());
        String id = Zoo.data(photo).getString("Photo");

        use();
        PhotoScreen screen = assertInstanceOf(PhotoScreen.class, client().screen);
        // The screen's m_88315_ is called once before the tick, and only after that tick is
        // PhotoCache checked for the id at index 0.
        screen.m_88315_(new GuiGraphics(client()), 0, 0, 0);
        GAME.tick();
        PhotoCache.Shown shown = PhotoCache.get(id, 0);
        assertNotNull(shown, "the server sent the photo the screen asked for");
        // The cached image's width matches the 384 recorded in the item's W.
        assertEquals(384, shown.width());
        // m_6375_ at (1, 1) with 0 as its last argument leaves no screen open.
        screen.m_6375_(1, 1, 0);
        assertEquals(null, client().screen);

        ItemFrame frame = new ItemFrame(client().level);
        frame.setItem(photo);
        MultiBufferSource.BufferSource buffers = client().renderBuffers().bufferSource();
        // Forge's post returns true when a listener cancelled the event: it is cancelled for the
        // framed photo and not for plain paper.
        assertTrue(MinecraftForge.EVENT_BUS.post(new RenderItemInFrameEvent(frame, new PoseStack(), buffers, 0xF000F0)));
        frame.setItem(new ItemStack(Items.PAPER));
        assertFalse(MinecraftForge.EVENT_BUS.post(new RenderItemInFrameEvent(frame, new PoseStack(), buffers, 0xF000F0)));

        // After 1300 ticks without the texture being used, getting the photo again yields a
        // texture different from the first.
        GAME.tick(1300);
        PhotoCache.Shown again = PhotoCache.get(id, 0);
        assertNotEquals(shown.texture(), again.texture(), "the unused texture was released and is made anew");
    }

    @Test
    void theRendererQueuesTheSignsMobPictureAndAsksForItsPhoto() {
        BlockPos spot = new BlockPos(140, 63, 0);
        stand(spot);
        // The editor helper places the sign, and its screen is closed at once because only the
        // sign is needed.
        EditorTest.editor(spot);
        client().setScreen(null);
        ExhibitSignBlockEntity sign = EditorTest.sign(spot);
        // The mob is set on the server's block entity, while the renderer below is given the
        // client's copy.
        sign.setMob(Zoo.sample(level(), EntityType.SHEEP, spot));
        ExhibitSignBlockEntity seen = (ExhibitSignBlockEntity) client().level.getBlockEntity(sign.getBlockPos());
        var renderer = BlockEntityRenderers.renderer(Zoo.EXHIBIT_SIGN_ENTITY.get());
        MultiBufferSource.BufferSource buffers = client().renderBuffers().bufferSource();
        renderer.m_6922_(seen, 0, new PoseStack(), buffers, 0xF000F0, 0);
        GAME.tick();
        // After one draw and one tick, SignPictures holds a picture under the key built from the
        // mob, turn, outline, the picture size for the sign's height, and whether picture() is 1.
        assertNotNull(SignPictures.get(seen.mob(), seen.turn(), seen.outline(), SignLook.pictureSize(seen.height()), seen.picture() == 1));
    }
}
