// Stand-in for Forge's NetworkRegistry (not available here).
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.Nullable;

public final class NetworkRegistry {
    private NetworkRegistry() {}

    /** Every channel, by name. */
    public static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    /** The one client's link to the integrated server, while it is connected. */
    @Nullable public static Connection clientConnection;

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        SimpleChannel channel = new SimpleChannel(name, version.get(), clientAccepts, serverAccepts);
        CHANNELS.put(name, channel);
        return channel;
    }
}
