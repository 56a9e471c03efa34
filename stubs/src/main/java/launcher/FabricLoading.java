// Stand-in for Fabric Loader's part of the launcher (Fabric is not available here): finds the
// Fabric mods on the class path by their fabric.mod.json, runs their main entry points, fires
// the server lifecycle and command registration events, and makes the levels their data names.
package launcher;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.brigadier.tree.CommandNode;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.SpriteSourceRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

final class FabricLoading {
    record FabricMod(String id, String name, String version, Path root, JsonObject json) {}

    final List<FabricMod> mods = new ArrayList<>();
    private final Launcher launcher;

    FabricLoading(Launcher launcher) { this.launcher = launcher; }

    /** Finds the Fabric mods, and the mixins their configs list. */
    void discover() {
        FabricLoader.getInstance().gameDir = launcher.runDir;
        for (URL url : Launcher.resources("fabric.mod.json")) {
            Path root = Launcher.rootOf(url, "fabric.mod.json");
            JsonObject json = Launcher.json(root.resolve("fabric.mod.json"));
            String id = json.get("id").getAsString();
            mods.add(new FabricMod(id, json.has("name") ? json.get("name").getAsString() : id, json.get("version").getAsString(), root, json));
            FabricLoader.getInstance().mods.add(id);
            List<String> mixins = new ArrayList<>();
            List<String> classes = new ArrayList<>();
            // Each entry is read as a config path string; Fabric also accepts an object with
            // config and environment keys.
            for (JsonElement config : array(json, "mixins")) {
                JsonObject mixinJson = Launcher.json(root.resolve(config.getAsString()));
                for (String side : List.of("mixins", "client")) array(mixinJson, side).forEach(m -> {
                    mixins.add(m.getAsString());
                    classes.add(mixinJson.get("package").getAsString() + "." + m.getAsString());
                });
            }
            launcher.mixins.put(id, mixins);
            Accessors.apply(classes);
        }
    }

    /** Runs every mod's main entry points, as Fabric does before the game starts. */
    void initialize() {
        for (FabricMod mod : mods) {
            JsonObject entrypoints = mod.json().getAsJsonObject("entrypoints");
            if (entrypoints == null) continue;
            // Each entry is taken as a class name built by its no-argument constructor; Fabric
            // also accepts Class::field and Class::method references and object entries naming a
            // language adapter.
            for (JsonElement entry : array(entrypoints, "main")) {
                try {
                    ((ModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not start " + mod.id(), e);
                }
            }
        }
        for (FabricMod mod : mods) {
            JsonObject entrypoints = mod.json().getAsJsonObject("entrypoints");
            for (JsonElement entry : entrypoints == null ? new JsonArray() : array(entrypoints, "client")) {
                try {
                    ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not start the client of " + mod.id(), e);
                }
            }
        }
    }

    /** The client loads its resources: the reload listeners, the model plugins, the atlas's sprite sources. */
    void clientResources() {
        Minecraft mc = Minecraft.getInstance();
        ResourceLoader.get(PackType.CLIENT_RESOURCES).reload(mc.getResourceManager());
        mc.getModelManager().reloadBlockStateModels();
        for (Block block : BuiltInRegistries.BLOCK) mc.getModelManager().getBlockStateModel(block.defaultBlockState());
        mc.getResourceManager().listResources("atlases", f -> f.getPath().equals("atlases/blocks.json")).forEach((file, resource) -> {
            try (Reader reader = new java.io.InputStreamReader(resource.open(), java.nio.charset.StandardCharsets.UTF_8)) {
                for (JsonElement source : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("sources")) {
                    var codec = SpriteSourceRegistry.types().get(new ResourceLocation(source.getAsJsonObject().get("type").getAsString()));
                    if (codec != null) codec.decode(source.getAsJsonObject()).run(mc.getResourceManager(),
                            (id, contents) -> mc.getModelManager().addSprite(contents));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        pictureInPicture = PictureInPictureRendererRegistry.create(mc.renderBuffers().bufferSource());
    }

    private List<?> pictureInPicture = List.of();

    /** The server is starting: its lifecycle event, the levels the mods' data names, then the commands. */
    void serverStarting(MinecraftServer server) {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        for (FabricMod mod : mods) {
            // Only top-level files of data/<id>/dimension in the mod's own root are read; the game
            // loads dimension files of every namespace and subfolder in all enabled data packs.
            Path dimensions = mod.root().resolve("data").resolve(mod.id()).resolve("dimension");
            if (!Files.isDirectory(dimensions)) continue;
            try (Stream<Path> files = Files.list(dimensions)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                    String name = file.getFileName().toString();
                    JsonObject settings = Launcher.json(file).getAsJsonObject("generator").getAsJsonObject("settings");
                    // Only the generator's settings.layers is read: an empty list gives an all-air
                    // level and any other file the default flat generator, whereas the game builds
                    // the level from the file's whole generator and dimension type.
                    boolean empty = settings != null && settings.has("layers") && settings.getAsJsonArray("layers").isEmpty();
                    server.createLevel(ResourceKey.create(Registries.DIMENSION, new ResourceLocation(mod.id(), name.substring(0, name.length() - 5))),
                            empty ? y -> Blocks.AIR.defaultBlockState() : net.minecraft.world.level.Level.flatGenerator());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Fired after SERVER_STARTING and level creation here; Fabric API fires
        // CommandRegistrationCallback as Minecraft's command tree is built with the data packs,
        // before the server starts.
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), new net.minecraft.commands.CommandBuildContext() {},
                Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    /** What each Fabric mod registered. */
    void print(PrintStream out) {
        for (FabricMod mod : mods) {
            String id = mod.id();
            out.println("== " + mod.name() + " (" + id + " " + mod.version() + ", Fabric)");
            Launcher.line(out, "blocks", ids(BuiltInRegistries.BLOCK, id));
            Launcher.line(out, "items", ids(BuiltInRegistries.ITEM, id));
            Launcher.line(out, "block entity types", ids(BuiltInRegistries.BLOCK_ENTITY_TYPE, id));
            Launcher.line(out, "creative tabs", launcher.creativeTabs.entrySet().stream().filter(e -> e.getKey().getNamespace().equals(id))
                    .map(e -> e.getKey() + " (" + e.getValue().size() + " items)").toList());
            List<String> payloads = new ArrayList<>();
            PayloadTypeRegistry.playS2C().codecs.keySet().stream().filter(k -> k.getNamespace().equals(id)).forEach(k -> payloads.add(k + " (to client)"));
            PayloadTypeRegistry.playC2S().codecs.keySet().stream().filter(k -> k.getNamespace().equals(id)).forEach(k -> payloads.add(k + " (to server)"));
            Launcher.line(out, "payloads", payloads);
            List<String> commands = new ArrayList<>();
            CommandNode<CommandSourceStack> root = launcher.server.getCommands().getDispatcher().getRoot().getChild(id);
            if (root != null) paths(root, "/" + id, commands);
            Launcher.line(out, "commands", commands);
            List<String> configs = new ArrayList<>();
            try (Stream<Path> files = Files.list(FabricLoader.getInstance().getConfigDir())) {
                files.map(f -> f.getFileName().toString()).filter(f -> f.startsWith(id + "-")).sorted().forEach(configs::add);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Launcher.line(out, "configs", configs);
            Launcher.line(out, "dimensions", launcher.server.getAllLevels().stream().map(l -> l.dimension().location())
                    .filter(d -> d.getNamespace().equals(id)).map(ResourceLocation::toString).toList());
            Launcher.line(out, "mixins", launcher.mixins.getOrDefault(id, List.of()));
            List<String> client = new ArrayList<>();
            var clientRoot = ClientCommands.dispatcher().getRoot().getChild(id);
            if (clientRoot != null) paths(clientRoot, "/" + id, client);
            Launcher.line(out, "client commands", client);
            Launcher.line(out, "block entity renderers", net.minecraft.client.renderer.blockentity.BlockEntityRenderers.providers().keySet().stream()
                    .map(BuiltInRegistries.BLOCK_ENTITY_TYPE::getKey).filter(k -> k.getNamespace().equals(id)).map(ResourceLocation::toString).toList());
            Launcher.line(out, "wrapped block models", BuiltInRegistries.BLOCK.keySet().stream().filter(k -> k.getNamespace().equals(id)
                    && !mcModel(k).getClass().getName().startsWith("net.minecraft")).map(ResourceLocation::toString).toList());
            Launcher.line(out, "HUD layers", HudElementRegistry.elements().keySet().stream().filter(k -> k.getNamespace().equals(id)).map(Object::toString).toList());
            Launcher.line(out, "sprite sources", SpriteSourceRegistry.types().keySet().stream().filter(k -> k.getNamespace().equals(id)).map(Object::toString).toList());
            Launcher.line(out, "reload listeners", ResourceLoader.get(PackType.CLIENT_RESOURCES).listeners().keySet().stream()
                    .filter(k -> k.getNamespace().equals(id)).map(Object::toString).toList());
        }
        Launcher.line(out, "picture-in-picture renderers", pictureInPicture.stream().map(r -> r.getClass().getName()).toList());
    }

    private static Object mcModel(ResourceLocation block) {
        return Minecraft.getInstance().getModelManager().getBlockStateModel(BuiltInRegistries.BLOCK.get(block).defaultBlockState());
    }

    private static <S> void paths(CommandNode<S> node, String path, List<String> out) {
        if (node.getCommand() != null) out.add(path);
        for (CommandNode<S> child : node.getChildren()) {
            paths(child, path + " " + (child.isLiteral() ? child.getName() : "<" + child.getName() + ">"), out);
        }
    }

    private static List<String> ids(net.minecraft.core.Registry<?> registry, String namespace) {
        return registry.keySet().stream().filter(k -> k.getNamespace().equals(namespace)).map(ResourceLocation::toString).toList();
    }

    private static JsonArray array(JsonObject json, String key) { return json.has(key) ? json.getAsJsonArray(key) : new JsonArray(); }
}
