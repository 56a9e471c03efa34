/*
 * Reads the disableMessages flag from zoosigns.toml in the Fabric config directory, or creates
 * that file with the key set to false. Until load runs, and after any read or write error, the
 * flag stays false.
 */
package com.torlevik.zoosigns;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * A hand-read config at config/zoosigns.toml. One key so far: disableMessages,
 * which turns off the action-bar messages.
 */
public final class ZooSignsConfig {
    private ZooSignsConfig() {}

    private static boolean disableMessages;


    static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("zoosigns.toml");
        try {
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file)) {
                    // Drops everything after the first #, then splits at the first =, so
                    // "disableMessages = true # x" gives "disableMessages " and " true ".
                    String[] pair = line.split("#", 2)[0].split("=", 2);
                    if (pair.length != 2) continue;
                    if (pair[0].trim().equals("disableMessages")) {
                        // parseBoolean gives false for anything but "true" in any case, and a
                        // repeated key keeps its last value.
                        disableMessages = Boolean.parseBoolean(pair[1].trim());
                    }
                }
            } else {
                Files.createDirectories(file.getParent());
                Files.writeString(file, COMMENT
                        + "\ndisableMessages = false\n");
            }
        } catch (IOException | RuntimeException ignored) {
            // Keep the defaults on any error.
        }
    }

    private static final String COMMENT =
            "#Stop the sign and camera's action-bar messages (\"The camera needs paper to print on\" "
            + "and the like).";


    public static boolean messagesDisabled() {
        return disableMessages;
    }
}
