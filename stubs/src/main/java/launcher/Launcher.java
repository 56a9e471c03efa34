// Stand-in for the mod loader and the game (Forge, Fabric and Minecraft are not available here):
// finds the mods on the class path by their metadata, starts them as their loader would, sets up
// an integrated server with one level and one player on a client, and reads console commands.
package launcher;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Launcher {
    private static Launcher instance;

    /** The player's fixed id, so saved data finds it again. */
    public static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));

    public final Path runDir;
    public final List<ModContainer> mods = new ArrayList<>();
    public final Map<String, Path> modRoots = new LinkedHashMap<>();
    public final Map<ResourceLocation, List<ItemStack>> creativeTabs = new LinkedHashMap<>();
    public final Map<String, List<String>> mixins = new LinkedHashMap<>();
    public MinecraftServer server;
    public ServerLevel overworld;
    public ServerPlayer player;
    public Minecraft client;
    private final FabricLoading fabric = new FabricLoading(this);

    private Launcher(Path runDir) { this.runDir = runDir; }

    /** Starts the game once per process, in the given folder. */
    public static synchronized Launcher start(Path runDir) {
        if (instance == null) {
            Launcher launcher = new Launcher(runDir);
            instance = launcher;
            launcher.boot();
        }
        return instance;
    }

    /** The running game, started in a fresh temporary folder when none is running. */
    public static synchronized Launcher get() {
        if (instance != null) return instance;
        try {
            return start(Files.createTempDirectory("mods-run"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        Launcher launcher = start(Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath());
        launcher.printRegistrations(System.out);
        launcher.console(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    private void boot() {
        FMLEnvironment.dist = Dist.CLIENT;
        bootstrapVanilla();
        discoverMods();
        fabric.discover();
        fabric.initialize();
        // Mods are constructed in class-path discovery order, and the dependencies read from
        // mods.toml are only recorded; Forge sorts mods by their dependencies and refuses to start
        // when a mandatory one is missing, which this stub never checks.
        for (ModContainer mod : mods) construct(mod);
        // All configs load here at startup, server ones included, from world/serverconfig; Forge
        // loads SERVER configs only when a server starts.
        for (ModContainer mod : mods) loadConfigs(mod);
        fireRegistryEvents();
        loadData();
        for (ModContainer mod : mods) dispatch(mod, new FMLCommonSetupEvent());
        for (ModContainer mod : mods) dispatch(mod, new FMLClientSetupEvent());
        ClientResources.load(this);
        fabric.clientResources();
        buildCreativeTabs();
        if (Files.exists(registriesFile())) {
            try {
                remapMissing(net.minecraft.nbt.NbtIo.readCompressed(registriesFile()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        startServer();
        tick();
        client.renderFrame(0);
    }

    private static void bootstrapVanilla() {
        for (String name : List.of("net.minecraft.world.level.material.Fluids", "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.item.Items", "net.minecraft.sounds.SoundEvents", "net.minecraftforge.registries.ForgeRegistries")) {
            try {
                Class.forName(name, true, Launcher.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        BuiltInRegistries.FLUID.setTag(new ResourceLocation("water"), Set.of(new ResourceLocation("water"), new ResourceLocation("flowing_water")));
        BuiltInRegistries.BLOCK.setTag(new ResourceLocation("leaves"), Set.of(new ResourceLocation("oak_leaves")));
        BuiltInRegistries.BLOCK.setTag(new ResourceLocation("saplings"), Set.of(new ResourceLocation("oak_sapling")));
    }

    // ---------------------------------------------------------------- mods

    private void discoverMods() {
        for (URL url : resources("META-INF/mods.toml")) {
            Path root = rootOf(url, "META-INF/mods.toml");
            Config toml;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            List<Config> entries = toml.get("mods");
            for (Config entry : entries) {
                String modId = entry.get("modId");
                List<Config> deps = toml.get(List.of("dependencies", modId));
                ModContainer container = new ModContainer(info(entry, deps == null ? List.of() : deps));
                mods.add(container);
                modRoots.put(modId, root);
                ModList.get().add(container);
            }
        }
    }

    private static IModInfo info(Config entry, List<Config> deps) {
        List<IModInfo.ModVersion> dependencies = new ArrayList<>();
        for (Config dep : deps) {
            String id = dep.get("modId");
            boolean mandatory = Boolean.TRUE.equals(dep.get("mandatory"));
            dependencies.add(new IModInfo.ModVersion() {
                @Override public String getModId() { return id; }
                @Override public boolean isMandatory() { return mandatory; }
            });
        }
        String modId = entry.get("modId");
        String version = entry.getOrElse("version", "1");
        String name = entry.getOrElse("displayName", modId);
        return new IModInfo() {
            @Override public String getModId() { return modId; }
            @Override public String getDisplayName() { return name; }
            @Override public String getVersion() { return version; }
            @Override public List<? extends ModVersion> getDependencies() { return dependencies; }
        };
    }

    /** Constructs the mod's @Mod class with its event subscribers registered, as Forge does. */
    private void construct(ModContainer mod) {
        ModLoadingContext.get().setActiveContainer(mod);
        List<Class<?>> classes = classesIn(modRoots.get(mod.getModId()));
        Class<?> entry = null;
        for (Class<?> type : classes) {
            Mod annotation = type.getAnnotation(Mod.class);
            if (annotation != null && annotation.value().equals(mod.getModId())) entry = type;
        }
        if (entry == null) throw new IllegalStateException("No @Mod class for " + mod.getModId());
        try {
            entry.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + mod.getModId(), e.getCause() != null ? e.getCause() : e);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !(subscriber.modid().isEmpty() || subscriber.modid().equals(mod.getModId()))) continue;
            if (!List.of(subscriber.value()).contains(FMLEnvironment.dist)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? mod.getEventBus() : MinecraftForge.EVENT_BUS).register(type);
        }
        ModLoadingContext.get().setActiveContainer(null);
    }

    private void loadConfigs(ModContainer mod) {
        for (ModConfig config : mod.getConfigs()) {
            Path folder = config.getType() == ModConfig.Type.SERVER ? runDir.resolve("world/serverconfig") : runDir.resolve("config");
            config.getSpec().load(folder.resolve(config.getFileName()));
        }
    }

    private void fireRegistryEvents() {
        List<ResourceLocation> order = List.of(new ResourceLocation("block"), new ResourceLocation("fluid"), new ResourceLocation("item"));
        List<ResourceLocation> all = new ArrayList<>(order);
        for (ResourceLocation id : BuiltInRegistries.REGISTRY.keySet()) if (!all.contains(id)) all.add(id);
        for (ResourceLocation id : all) {
            MappedRegistry<?> registry = (MappedRegistry<?>) BuiltInRegistries.REGISTRY.get(id);
            for (ModContainer mod : mods) mod.getEventBus().post(new RegisterEvent(registry.key(), registry));
        }
    }

    private static void dispatch(ModContainer mod, ParallelDispatchEvent event) {
        // The event goes to one mod, and that mod's enqueued work runs at once, before the next
        // mod gets its event; Forge dispatches these events to all mods in parallel and runs the
        // enqueued work on the main thread only after every mod has handled the event.
        mod.getEventBus().post(event);
        event.runEnqueuedWork();
    }

    // ---------------------------------------------------------------- data

    /** Tags and global loot modifiers from the data folders on the class path. */
    private void loadData() {
        Map<ResourceLocation, Set<ResourceLocation>> blockTags = new LinkedHashMap<>();
        for (Path root : modRoots.values()) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                    Path rel = data.relativize(file);
                    // Only block tags are read here, and a tag file's replace flag is ignored, so
                    // the values from every mod root are merged into one set per tag.
                    if (rel.getNameCount() >= 4 && rel.getName(1).toString().equals("tags") && rel.getName(2).toString().equals("blocks")) {
                        String path = rel.subpath(3, rel.getNameCount()).toString().replace('\\', '/');
                        ResourceLocation tag = new ResourceLocation(rel.getName(0).toString(), path.substring(0, path.length() - 5));
                        Set<ResourceLocation> members = blockTags.computeIfAbsent(tag, k -> new LinkedHashSet<>());
                        for (JsonElement value : json(file).getAsJsonArray("values")) {
                            ResourceLocation id = new ResourceLocation(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
                            // An id that no block has is silently dropped, whereas the game fails
                            // to load a tag whose required entry cannot be resolved.
                            if (BuiltInRegistries.BLOCK.containsKey(id)) members.add(id);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        blockTags.forEach(BuiltInRegistries.BLOCK::setTag);
        ForgeHooks.LOOT_MODIFIERS.clear();
        for (Path root : modRoots.values()) {
            Path list = root.resolve("data/forge/loot_modifiers/global_loot_modifiers.json");
            if (!Files.exists(list)) continue;
            // Entries from every root are appended in root order, and the list's replace flag is
            // not read, unlike Forge, which merges these lists across data packs and honours
            // replace.
            for (JsonElement entry : json(list).getAsJsonArray("entries")) {
                ResourceLocation id = new ResourceLocation(entry.getAsString());
                ForgeHooks.LOOT_MODIFIERS.add(lootModifier(id));
            }
        }
    }

    private IGlobalLootModifier lootModifier(ResourceLocation id) {
        Path root = modRoots.get(id.getNamespace());
        Path file = root == null ? null : root.resolve("data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json");
        if (file == null || !Files.exists(file)) throw new IllegalStateException("Missing loot modifier " + id);
        JsonObject json = json(file);
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS_REGISTRY.get(type);
        if (codec == null) throw new IllegalStateException("Unknown loot modifier type " + type);
        return codec.decode(json);
    }

    static JsonObject json(Path file) {
        try (Reader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void buildCreativeTabs() {
        for (var holder : BuiltInRegistries.CREATIVE_MODE_TAB.holders().toList()) {
            CreativeModeTab tab = holder.value();
            MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> entries = new MutableHashedLinkedMap<>(ItemStack::isSameItemSameTags);
            for (ItemStack stack : tab.generateDisplayItems(new CreativeModeTab.ItemDisplayParameters(true))) entries.put(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
            for (ModContainer mod : mods) mod.getEventBus().post(new BuildCreativeModeTabContentsEvent(tab, holder.key(), entries));
            List<ItemStack> items = new ArrayList<>();
            entries.forEach(e -> items.add(e.getKey()));
            creativeTabs.put(holder.key().location(), items);
        }
    }

    // ---------------------------------------------------------------- world

    /** The biomes of the dynamic registry: vanilla ids with their grass, foliage and water colours. */
    private static MappedRegistry<Biome> biomes() {
        MappedRegistry<Biome> registry = new MappedRegistry<>(Registries.BIOME);
        Object[][] table = {
                {"plains", 0x91BD59, 0x77AB2F, 0x3F76E4}, {"forest", 0x79C05A, 0x59AE30, 0x3F76E4},
                {"swamp", 0x6A7039, 0x6A7039, 0x617B64}, {"badlands", 0x90814D, 0x9E814D, 0x3F76E4},
                {"snowy_taiga", 0x80B497, 0x60A17B, 0x3D57D6}, {"jungle", 0x59C93C, 0x30BB0B, 0x3F76E4},
                {"cherry_grove", 0xB6DB61, 0xB6DB61, 0x5DB7EF}, {"mangrove_swamp", 0x6A7039, 0x8DB127, 0x3A7A6A},
                {"desert", 0xBFB755, 0xAEA42A, 0x3F76E4}, {"dark_forest", 0x507A32, 0x59AE30, 0x3F76E4},
                {"meadow", 0x83BB6D, 0x63A948, 0x0E4ECF}, {"ocean", 0x8EB971, 0x71A74D, 0x3F76E4}};
        // Sheep spawn in the plains (the flat world's biome).
        var plains = new net.minecraft.world.level.biome.MobSpawnSettings(Map.of(net.minecraft.world.entity.MobCategory.CREATURE,
                List.of(new net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData(net.minecraft.world.entity.EntityType.SHEEP))));
        for (Object[] row : table) registry.register(new ResourceLocation((String) row[0]), new Biome((int) row[1], (int) row[2], (int) row[3],
                row[0].equals("plains") ? plains : net.minecraft.world.level.biome.MobSpawnSettings.EMPTY));
        return registry;
    }

    /** The configured features of the dynamic registry: the plain trees a sapling grows (a trunk and its leaves, by height and crown). */
    private static MappedRegistry<ConfiguredFeature<?, ?>> trees() {
        MappedRegistry<ConfiguredFeature<?, ?>> registry = new MappedRegistry<>(Registries.CONFIGURED_FEATURE);
        var oak = new TreeFeature();
        registry.register(new ResourceLocation("oak"), new ConfiguredFeature<>(oak, new TreeConfiguration(Blocks.OAK_LOG.defaultBlockState(), Blocks.OAK_LEAVES.defaultBlockState(), 4, 2, 2)));
        registry.register(new ResourceLocation("fancy_oak"), new ConfiguredFeature<>(oak, new TreeConfiguration(Blocks.OAK_LOG.defaultBlockState(), Blocks.OAK_LEAVES.defaultBlockState(), 6, 4, 3)));
        return registry;
    }

    private void startServer() {
        // The dynamic registries are built from fixed tables in this stub rather than read from
        // data packs, so biomes, structures or configured features that a mod ships as data never
        // appear here.
        Map<ResourceKey<?>, Registry<?>> dynamic = new HashMap<>();
        dynamic.put(Registries.BIOME, biomes());
        dynamic.put(Registries.STRUCTURE, new MappedRegistry<>(Registries.STRUCTURE));   // the flat world has no structures
        dynamic.put(Registries.CONFIGURED_FEATURE, trees());
        server = new MinecraftServer(RegistryAccess.of(dynamic), runDir.resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        overworld = server.createLevel(Level.OVERWORLD);
        fabric.serverStarting(server);
        player = new ServerPlayer(overworld, PLAYER_ID, "Player");
        player.setPos(0.5, 64, 0.5);
        client = Minecraft.getInstance();
        client.setGameDirectory(runDir.toFile());
        client.join(player);
        server.addPlayer(player);
    }

    /** The player leaves the game and joins it again. */
    public void reconnect() {
        client.leave();
        server.removePlayer(player);
        client.join(player);
        server.addPlayer(player);
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        server.tick();
        client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Saves the world, as the game does on a save or a stop, with the ids its registries hold (as Forge keeps them). */
    public void save() {
        server.saveAll();
        net.minecraft.nbt.CompoundTag ids = new net.minecraft.nbt.CompoundTag();
        for (MappedRegistry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE)) {
            net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
            registry.keySet().forEach(id -> list.add(net.minecraft.nbt.StringTag.valueOf(id.toString())));
            ids.put(registry.key().location().toString(), list);
        }
        try {
            net.minecraft.nbt.NbtIo.writeCompressed(ids, registriesFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path registriesFile() { return runDir.resolve("world/registries.dat"); }

    /**
     * A world is loaded whose registries held these ids (by registry name): those no registry has now
     * are posted in a MissingMappingsEvent, so the mods may remap them. Returns the missing ids.
     */
    public Map<ResourceKey<? extends Registry<?>>, List<ResourceLocation>> remapMissing(net.minecraft.nbt.CompoundTag saved) {
        Map<ResourceKey<? extends Registry<?>>, List<ResourceLocation>> missing = new LinkedHashMap<>();
        for (MappedRegistry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE)) {
            net.minecraft.nbt.ListTag ids = saved.getList(registry.key().location().toString(), net.minecraft.nbt.Tag.TAG_STRING);
            for (int i = 0; i < ids.size(); i++) {
                ResourceLocation id = ResourceLocation.tryParse(ids.getString(i));
                if (id != null && !registry.keySet().contains(id)) missing.computeIfAbsent(registry.key(), k -> new ArrayList<>()).add(id);
            }
        }
        if (!missing.isEmpty()) MinecraftForge.EVENT_BUS.post(new net.minecraftforge.registries.MissingMappingsEvent(missing));
        return missing;
    }

    // ---------------------------------------------------------------- console

    /** Runs console commands until "stop" or the end of input. */
    public void console(BufferedReader in, PrintStream out) throws IOException {
        out.println("Ready. Type a command, or stop.");
        String line;
        while ((line = in.readLine()) != null) {
            String command = line.trim();
            if (command.startsWith("/")) command = command.substring(1);
            if (command.isEmpty()) continue;
            if (command.equals("stop")) break;
            var shown = client.player == null ? null : client.player.lastMessage();
            // Client commands are tried first, then the server's command dispatcher at permission
            // level 4; the game's server console has no client commands at all.
            if (!net.fabricmc.fabric.api.client.command.v2.ClientCommands.run(command)) {
                server.getCommands().performPrefixedCommand(new net.minecraft.commands.CommandSourceStack(server, null, 4, m -> out.println(m.getString())), command);
            } else if (client.player != null && client.player.lastMessage() != shown) {
                out.println(client.player.lastMessage().getString());
            }
            // Time only advances one tick per command here, while the game's server ticks on its
            // own clock whether or not input arrives.
            tick();
            client.renderFrame(0);
        }
        out.println("Stopping the server");
        client.leave();
        save();
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }

    // ---------------------------------------------------------------- report

    public void printRegistrations(PrintStream out) {
        for (ModContainer mod : mods) {
            String id = mod.getModId();
            IModInfo info = mod.getModInfo();
            out.println("== " + info.getDisplayName() + " (" + id + " " + info.getVersion() + ")");
            line(out, "blocks", ids(BuiltInRegistries.BLOCK, id));
            line(out, "items", ids(BuiltInRegistries.ITEM, id));
            line(out, "block entity types", ids(BuiltInRegistries.BLOCK_ENTITY_TYPE, id));
            line(out, "menus", ids(BuiltInRegistries.MENU, id));
            List<String> tabs = new ArrayList<>();
            creativeTabs.forEach((tab, items) -> {
                List<String> own = items.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString())
                        .filter(s -> s.startsWith(id + ":") || tab.getNamespace().equals(id)).toList();
                if (tab.getNamespace().equals(id) || !own.isEmpty()) tabs.add(tab + " " + own);
            });
            line(out, "creative tabs", tabs);
            List<String> packets = new ArrayList<>();
            for (SimpleChannel channel : NetworkRegistry.CHANNELS.values()) {
                if (!channel.getName().getNamespace().equals(id)) continue;
                channel.messageTypes().forEach((index, type) -> packets.add(channel.getName() + "#" + index + " " + type.getSimpleName()));
            }
            line(out, "packets", packets);
            line(out, "loot modifier serializers", ids(ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS_REGISTRY, id));
            List<String> aliases = new ArrayList<>();
            for (MappedRegistry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE)) {
                registry.aliases().forEach((from, to) -> {
                    if (to.getNamespace().equals(id)) aliases.add(registry.key().location().getPath() + " " + from + " -> " + to);
                });
            }
            line(out, "old ids (aliases and remaps)", aliases);
            line(out, "config screens", mod.getCustomExtension(net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory.class)
                    .map(screen -> List.of(id)).orElse(List.of()));
            line(out, "block tags", BuiltInRegistries.BLOCK.tagIds().stream().filter(t -> t.getNamespace().equals(id))
                    .map(t -> "#" + t + " " + BuiltInRegistries.BLOCK.tagMembers(t)).toList());
            List<String> configs = new ArrayList<>();
            for (ModConfig config : mod.getConfigs()) {
                configs.add(config.getType() + " " + config.getFileName() + " " + config.getSpec().describe());
            }
            line(out, "configs", configs);
            ClientResources.print(this, id, out);
            line(out, "mixins", mixins.getOrDefault(id, List.of()));
        }
        fabric.print(out);
        out.println("World: " + overworld.dimension().location() + ", player " + player.getScoreboardName() + " at " + player.blockPosition());
    }

    static void line(PrintStream out, String what, List<String> values) {
        out.println("  " + what + " (" + values.size() + "): " + (values.isEmpty() ? "-" : String.join(", ", values)));
    }

    private static List<String> ids(Registry<?> registry, String namespace) {
        return registry.keySet().stream().filter(k -> k.getNamespace().equals(namespace)).map(ResourceLocation::toString).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- class path

    static List<URL> resources(String name) {
        try {
            Enumeration<URL> found = Launcher.class.getClassLoader().getResources(name);
            return Collections.list(found);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The folder (or jar file system) a resource was found in. */
    static Path rootOf(URL url, String name) {
        try {
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                return fs.getPath("/");
            }
            Path file = Path.of(uri);
            for (int i = 0; i < name.split("/").length; i++) file = file.getParent();
            return file;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + url, e);
        }
    }

    /** Every class under a root, loaded without initialising it. */
    static List<Class<?>> classesIn(Path root) {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                name = name.substring(0, name.length() - ".class".length());
                try {
                    classes.add(Class.forName(name, false, Launcher.class.getClassLoader()));
                } catch (Throwable skipped) {
                    // A class that cannot be loaded (e.g. a mixin on a missing target) is no entry point.
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return classes;
    }
}
