package com.torlevik.terrariums;

import static launcher.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlevik.terrariums.platform.ModConfigSpec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** The common config file: written with its defaults and comments, read again when edited; and the messages it mutes. */
class ConfigTest {
    /**
     * The file sits under the game's run folder; TanksTest reads and edits the same file through
     * this constant.
     */
    static final Path FILE = GAME.runDir.resolve("config/terrariums-common.toml");
    private static int edits;

    /** Edits the file as a server owner would, while the game runs. */
    static void edit(String text) throws IOException {
        Files.writeString(FILE, text);
        // Each edit's modification time is set one second later than the previous edit's, so two
        // edits made within the same second still differ in time.
        Files.setLastModifiedTime(FILE, FileTime.from(Instant.now().plusSeconds(++edits)));
    }

    private static String told(String text) {
        Notices.tell(player(), Component.literal(text), true);
        // Gives "" when the client has shown nothing yet, so a muted first message still compares
        // as unequal rather than null.
        return local().lastMessage() == null ? "" : local().lastMessage().getString();
    }

    @Test
    void theFileIsWrittenWithDefaultsAndCommentsAndAnEditTurningMessagesOffMutesThem() throws IOException {
        String written = Files.readString(FILE);
        assertTrue(written.contains("[general]") && written.contains("disableMessages = false") && written.contains("maxTankMembers = 64"), written);
        assertTrue(written.contains("Turn the tank customization screen off completely.") && written.contains("Range: 1 ~ 3375"), written);
        stand(new BlockPos(0, 64, 260));
        try {
            // An out-of-range size is refused: the default stands and the file is written again.
            edit(written.replace("disableMessages = false", "disableMessages = true").replace("maxTankMembers = 64", "maxTankMembers = 0"));
            // The mute is read from the edited file, while the size of 0 is refused and stays at
            // 64.
            assertTrue(TerrariumsConfig.messagesDisabled());
            assertEquals(64, TerrariumsConfig.maxTankMembers());
            assertTrue(Files.readString(FILE).contains("maxTankMembers = 64"));
            assertNotEquals("muted", told("muted"));
            // Unlike tell, show still reaches the player while messages are off.
            Notices.show(player(), Component.literal("shown"), true);
            assertEquals("shown", local().lastMessage().getString());
            // A slip in the file keeps the values in use and leaves the file as it was written.
            edit("[general\ndisableMessages = false");
            assertTrue(TerrariumsConfig.messagesDisabled());
            assertEquals("[general\ndisableMessages = false", Files.readString(FILE));
        } finally {
            // Puts back the written defaults even when an assertion fails, since TanksTest looks
            // for "maxTankMembers = 64" in this file.
            edit(written);
        }
        assertFalse(TerrariumsConfig.messagesDisabled());
        assertEquals("told", told("told"));
    }

    @Test
    void aValueIsRefusedUntilItsFileIsLoaded() {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        ModConfigSpec.BooleanValue value = builder.define("quiet", true);
        builder.build();
        // Nothing has loaded a file into this spec, so reading the value throws rather than
        // returning its default of true.
        assertThrows(IllegalStateException.class, value::get);
    }
}
