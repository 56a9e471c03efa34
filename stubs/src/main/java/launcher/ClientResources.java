// Stand-in for the game's client resource loading (Minecraft and Forge are not available here):
// colour handlers and baked models are registered as the client loads its resources, and the
// mixin configs a mod ships are read.
package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.fml.ModContainer;

final class ClientResources {
    private ClientResources() {}

    static void load(Launcher launcher) {
        Minecraft mc = Minecraft.getInstance();
        // Only these five events are posted, each to every mod in list order; Forge also fires
        // others, such as ModelEvent.BakingCompleted.
        for (ModContainer mod : launcher.mods) mod.getEventBus().post(new RegisterColorHandlersEvent.Block(mc.getBlockColors()));
        for (ModContainer mod : launcher.mods) mod.getEventBus().post(new RegisterColorHandlersEvent.Item(mc.getItemColors(), mc.getBlockColors()));
        for (ModContainer mod : launcher.mods) mod.getEventBus().post(new net.minecraftforge.client.event.RegisterParticleProvidersEvent(mc.particleEngine));
        for (ModContainer mod : launcher.mods) mod.getEventBus().post(new net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers());
        var models = mc.getModelManager().bakeItemModels();
        for (ModContainer mod : launcher.mods) mod.getEventBus().post(new ModelEvent.ModifyBakingResult(models));
        launcher.modRoots.forEach((modId, root) -> launcher.mixins.put(modId, mixinsIn(root)));
    }

    /** The mixin classes each {@code *.mixins.json} at the mod's root lists, common and client. */
    private static List<String> mixinsIn(Path root) {
        List<String> found = new ArrayList<>();
        try (Stream<Path> files = Files.list(root)) {
            // Configs are found by file name at the mod's root; Forge reads them from the jar
            // manifest's MixinConfigs entry.
            for (Path file : files.filter(f -> f.getFileName().toString().endsWith(".mixins.json")).toList()) {
                JsonObject config;
                try (Reader reader = Files.newBufferedReader(file)) {
                    config = JsonParser.parseReader(reader).getAsJsonObject();
                }
                String pkg = config.get("package").getAsString();
                // All three lists are gathered whatever the side; Mixin applies client ones only
                // on a client and server ones only on a dedicated server.
                for (String side : List.of("mixins", "client", "server")) {
                    if (!config.has(side)) continue;
                    for (JsonElement name : config.getAsJsonArray(side)) found.add(pkg + "." + name.getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    static void print(Launcher launcher, String modId, PrintStream out) {
        Minecraft mc = Minecraft.getInstance();
        Launcher.line(out, "screens", BuiltInRegistries.MENU.keySet().stream()
                .filter(id -> id.getNamespace().equals(modId) && MenuScreens.isRegistered(BuiltInRegistries.MENU.get(id))).map(ResourceLocation::toString).toList());
        Launcher.line(out, "item colours", BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals(modId) && mc.getItemColors().get(BuiltInRegistries.ITEM.get(id)) != null).map(ResourceLocation::toString).toList());
        Launcher.line(out, "block entity renderers", net.minecraft.client.renderer.blockentity.BlockEntityRenderers.providers().keySet().stream()
                .map(BuiltInRegistries.BLOCK_ENTITY_TYPE::getKey).filter(id -> id.getNamespace().equals(modId)).map(ResourceLocation::toString).toList());
        Launcher.line(out, "wrapped block models", BuiltInRegistries.BLOCK.keySet().stream()
                .filter(id -> id.getNamespace().equals(modId) && BuiltInRegistries.BLOCK.get(id).getStateDefinition().getPossibleStates().stream()
                        .anyMatch(state -> !(mc.getBlockRenderer().getBlockModel(state) instanceof net.minecraft.client.resources.model.SimpleBakedModel)))
                .map(ResourceLocation::toString).toList());
        Launcher.line(out, "wrapped item models", BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals(modId) && !(mc.getModelManager().getItemModel(BuiltInRegistries.ITEM.get(id)) instanceof net.minecraft.client.resources.model.SimpleBakedModel)).map(ResourceLocation::toString).toList());
    }
}
