/*
 * Each test writes config lines that pin every drop to x 5 and z 7 and turn join messages off,
 * then starts a server with Steve and Op online, Op holding supplydrop.drop. The tests send
 * console lines for ticks, commands, clicks, breaks and block placing. They then check the
 * players' received lines, the block at the drop spot, and the commands the console ran. They
 * cover timed drops, the drop command, claiming the chest, breaking it, the coords title loop,
 * reload and usage, and the message shown on join.
 */
package me.WelveLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SupplyDropTest {

    /**
     * The announcement for a chest at (5, 4, 7): x and z are pinned by the config, and 4 is where
     * the chest lands in this world.
     */
    static final String DROP = "\u00a76A supply drop landed at 5.0 4.0 7.0!";

    @TempDir
    File dir;
    Server server;

    /** Starts with drops at x 5, z 7, and these lines over the plugin's default config. */
    void start(String... config) throws Exception {
        File file = new File(dir, "plugins/SupplyDrop/config.yml");
        file.getParentFile().mkdirs();
        // Equal minimum and maximum put every drop in one column. Join messages start off so they
        // don't mix into the received lists unless a test turns them on.
        List<String> lines = new ArrayList<>(Arrays.asList("x-min: 5", "x-max: 5", "z-min: 7", "z-max: 7", "join-message-enabled: false"));
        lines.addAll(Arrays.asList(config));
        Files.write(file.toPath(), lines);
        server = Server.start(dir, "v1_10_R1");
        server.load(new File("target/classes"));
        server.console("join Steve");
        server.console("join Op supplydrop.drop");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    Material chest() {
        return server.getWorld("world").getBlockAt(5, 4, 7).getType();
    }

    String last(String player) {
        List<String> received = server.received(player);
        return received.get(received.size() - 1);
    }

    @Test
    void timedDropsLandOnTheGroundAndReplaceAnUnclaimedChest() throws Exception {
        // The first drop comes at tick 1200, that is 1 × 1200, and the next one 2400 ticks later,
        // that is 2 × 1200.
        start("delay-after-restarts: 1", "drop-delay: 2");
        server.console("tick 1199");
        assertEquals(Collections.emptyList(), server.received("Steve"));
        server.console("tick 1");
        assertEquals(Arrays.asList(DROP, "title: \u00a76Supply Drop!", "subtitle: \u00a7e5.0 4.0 7.0"), server.received("Steve"));
        assertEquals(Material.CHEST, chest());
        server.console("tick 2400");
        // Index 3 is the second drop's announcement, which follows the first drop's three lines
        // while the chest is still unclaimed.
        assertEquals(DROP, server.received("Steve").get(3));
    }

    @Test
    void dropCommandDropsAtOnceForHoldersOfDrop() throws Exception {
        start();
        // Steve lacks supplydrop.drop, so no chest appears.
        server.console("cmd Steve supplydrop drop");
        assertEquals(Material.AIR, chest());
        server.console("cmd Op supplydrop drop");
        assertEquals(Material.CHEST, chest());
        assertEquals(DROP, server.received("Steve").get(0));
    }

    @Test
    void rightClickingTheChestGivesTheLootAndClearsTheDrop() throws Exception {
        // The item 'DIAMOND;3' with reward-amount 2 yields two stacks of 3 diamonds, and the
        // command gets %player% filled in.
        start("items: ['DIAMOND;3']", "reward-amount: 2", "commands: [give %player% emerald 1]");
        server.console("cmd Op supplydrop drop");
        // A click on the block beside the chest adds nothing to Steve's three announcement lines.
        server.console("click Steve 5 4 6");
        assertEquals(3, server.received("Steve").size());
        server.console("click Steve 5 4 7");
        // After the announcement come the chest sound, the loot inventory, the command reward
        // notice, the broadcast, and a found title that every player gets.
        assertEquals(Arrays.asList("sound: BLOCK_CHEST_OPEN", "inventory \u00a76Supply Drop: DIAMOND x3, DIAMOND x3",
                "\u00a7aYou also got a command reward!", "\u00a76Steve found the supply drop!", "title: \u00a76Supply Drop found",
                "subtitle: \u00a7eby Steve"), server.received("Steve").subList(3, 9));
        assertEquals("subtitle: \u00a7eby Steve", last("Op"));
        assertEquals(Collections.singletonList("ran /give Steve emerald 1"), server.getConsoleSender().received());
        assertEquals(Material.AIR, chest());
        // A chest placed after the claim is not a drop, so clicking it sends nothing new.
        server.console("setblock 5 4 7 CHEST");
        server.console("click Steve 5 4 7");
        assertEquals(9, server.received("Steve").size());
    }

    @Test
    void theChestCantBeBrokenWhileTheDropIsActive() throws Exception {
        start();
        server.console("cmd Op supplydrop drop");
        // The break fails while the drop is active; once it is claimed, a new chest in the same
        // spot breaks normally.
        server.console("break Steve 5 4 7");
        assertEquals(Material.CHEST, chest());
        server.console("click Steve 5 4 7");
        server.console("setblock 5 4 7 CHEST");
        server.console("break Steve 5 4 7");
        assertEquals(Material.AIR, chest());
    }

    @Test
    void coordsTogglesATitleEvery90TicksWithTheDropOrWithout() throws Exception {
        start();
        server.console("cmd Steve supplydrop coords");
        assertEquals("\u00a7aDrop coordinates on.", last("Steve"));
        server.console("tick 1");
        // The first tick with coords on already sends the no-drop title.
        assertEquals("subtitle: \u00a7cNo drop right now", last("Steve"));
        server.console("cmd Op supplydrop drop");
        server.console("tick 90");
        assertEquals(Arrays.asList("title: \u00a76Supply Drop", "subtitle: \u00a7e5.0 4.0 7.0"), server.received("Steve").subList(6, 8));
        server.console("tick 89");
        // The next 89 ticks bring nothing, since titles repeat every 90 ticks.
        assertEquals(8, server.received("Steve").size());
        server.console("cmd Steve supplydrop coords");
        server.console("tick 300");
        assertEquals("\u00a7cDrop coordinates off.", last("Steve"));
        server.console("cmd Steve supplydrop coords");
        server.console("tick 90");
        // Off notice, 300 quiet ticks, on notice, then a title and subtitle bring the count from 8
        // to 12.
        assertEquals(12, server.received("Steve").size());
        server.console("quit Steve");
        server.console("tick 300");
        // After Steve quits, 300 more ticks send him nothing.
        assertEquals(12, server.received("Steve").size());
    }

    @Test
    void reloadNeedsAPermissionAndOtherWordsGiveTheUsage() throws Exception {
        start();
        // The whole config is replaced. Op's reload reply is the value of reloaded, so the reply
        // text comes from the config.
        Files.write(new File(dir, "plugins/SupplyDrop/config.yml").toPath(), Collections.singletonList("reloaded: done"));
        server.console("cmd Steve supplydrop reload");
        assertEquals("\u00a7cYou do not have permission to use this command.", last("Steve"));
        server.console("cmd Op supplydrop reload");
        assertEquals("done", last("Op"));
        server.console("cmd Steve supplydrop");
        server.console("cmd Steve supplydrop fly");
        // subList(1, 3) skips the denial; both the bare command and an unknown word give the
        // usage.
        assertEquals(Collections.nCopies(2, "\u00a7cUsage: /supplydrop <drop|coords|reload>"), server.received("Steve").subList(1, 3));
    }

    @Test
    void joiningPlayersHearOfTheDropAfterTheDelay() throws Exception {
        // Join messages come 20 ticks after a join.
        start("join-message-enabled: true", "join-message-delay: 20");
        server.console("join Alex");
        server.console("tick 19");
        assertEquals(Collections.emptyList(), server.received("Alex"));
        server.console("tick 1");
        assertEquals("\u00a77No supply drop right now.", last("Alex"));
        server.console("cmd Op supplydrop drop");
        server.console("quit Alex");
        server.console("join Alex");
        server.console("tick 20");
        // After the drop, a rejoin reports where the chest is waiting.
        assertEquals("\u00a76A supply drop is waiting at 5.0 4.0 7.0!", last("Alex"));
    }
}
