/*
 * The tests start a v1_10_R1 server over a written config.yml, have players place and break blocks
 * through console lines, and then read each player's count with /blocks. The reward commands are
 * read from the console's "ran /" lines. start() appends blocks-command-self: '%blocks%' to every
 * config, so /blocks answers with the bare number, which count() takes as the player's last
 * message. The field x grows across calls, so each placed block gets an unused spot at (x, 10, 0).
 * The checks cover whitelist and blacklist with their bypass permissions, cancelled breaks, the
 * normal, random and consecutive reward modes, the action bar toggle, /blocks for other players,
 * reload, and counts kept across a restart.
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
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class BlockRewardsProTest {

    @TempDir
    File dir;
    Server server;
    JavaPlugin plugin;
    /**
     * The next x coordinate for a placed block. It is pre-incremented, so the first block lands at
     * x 1 and no two blocks in a test share a spot.
     */
    int x;

    /** Starts the server with these lines in the plugin's config.yml, over its defaults. */
    void start(String... config) throws Exception {
        File file = new File(dir, "plugins/BlockRewardsPro/config.yml");
        file.getParentFile().mkdirs();
        List<String> lines = new ArrayList<>(Arrays.asList(config));
        // Makes /blocks reply with the count alone, which count() and every equality check on it
        // rely on.
        lines.add("blocks-command-self: '%blocks%'");
        Files.write(file.toPath(), lines);
        server = Server.start(dir, "v1_10_R1");
        plugin = server.load(new File("target/classes"));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** The player breaks blocks of these types, each placed first. */
    void breakBlocks(String player, String... types) {
        for (String type : types) {
            // Each block is placed and then broken at the same coordinates, one type at a time.
            server.console("setblock " + ++x + " 10 0 " + type);
            server.console("break " + player + " " + x + " 10 0");
        }
    }

    /** The player's count, as /blocks shows it. */
    String count(String player) {
        server.console("cmd " + player + " blocks");
        // count() takes the player's last message, so nothing else may reach the player between
        // the command and the read.
        return last(player);
    }

    String last(String player) {
        List<String> received = server.received(player);
        return received.get(received.size() - 1);
    }

    boolean got(String player, String text) {
        return server.received(player).stream().anyMatch(line -> line.contains(text));
    }

    List<String> commandsRun() {
        // Works on a copy and keeps only the lines starting with "ran /", each one a command the
        // console ran, for example "ran /give Steve a".
        List<String> run = new ArrayList<>(server.getConsoleSender().received());
        run.removeIf(line -> !line.startsWith("ran /"));
        return run;
    }

    @Test
    void whitelistCountsOnlyListedBlocksUnlessBypassed() throws Exception {
        // 'WOOL:14' matches only wool with data 14, so Steve's WOOL:3 and DIRT don't count: 2 of
        // 4. Alex, with bypassWhitelist, counts both of his blocks.
        start("whitelist-enabled: true", "whitelist: [STONE, 'WOOL:14']");
        server.console("join Steve");
        server.console("join Alex blockrewardspro.bypassWhitelist");
        breakBlocks("Steve", "STONE", "WOOL:14", "WOOL:3", "DIRT");
        breakBlocks("Alex", "STONE", "DIRT");
        assertEquals("2", count("Steve"));
        assertEquals("2", count("Alex"));
    }

    @Test
    void blacklistedBlocksDontCountUnlessBypassed() throws Exception {
        // Steve's two DIRT breaks are skipped and his STONE counts, giving 1; Alex holds
        // blockrewardspro.bypass, so his DIRT counts, also giving 1.
        start("blacklist: [DIRT]");
        server.console("join Steve");
        server.console("join Alex blockrewardspro.bypass");
        breakBlocks("Steve", "DIRT", "STONE", "DIRT");
        breakBlocks("Alex", "DIRT");
        assertEquals("1", count("Steve"));
        assertEquals("1", count("Alex"));
    }

    /**
     * Cancels every break of STONE or DIRT, so the plugin sees those breaks as cancelled.
     */
    public static class ProtectStone implements Listener {
        @EventHandler
        public void onBreak(BlockBreakEvent event) {
            event.setCancelled(event.getBlock().getType() == Material.STONE || event.getBlock().getType() == Material.DIRT);
        }
    }

    @Test
    void cancelledBreakDoesntCount() throws Exception {
        start("blacklist: [DIRT]");
        // Registered with the plugin as owner. Of STONE, DIRT and GRASS, only GRASS is neither
        // cancelled nor blacklisted, so the count is 1.
        server.getPluginManager().registerEvents(new ProtectStone(), plugin);
        server.console("join Steve");
        breakBlocks("Steve", "STONE", "DIRT", "GRASS");
        assertEquals("1", count("Steve"));
    }

    @Test
    void normalModeRunsAllRewardsAtTheNeededCountAndStartsAgain() throws Exception {
        // Both reward commands run at the third break, in list order; nothing runs at the first
        // two.
        start("blocks-needed-for-reward: 3", "rewards: [give %player% a, give %player% b]");
        server.console("join Steve");
        breakBlocks("Steve", "STONE", "STONE");
        assertEquals(Collections.emptyList(), commandsRun());
        breakBlocks("Steve", "STONE");
        assertEquals(Arrays.asList("ran /give Steve a", "ran /give Steve b"), commandsRun());
        assertTrue(got("Steve", "You broke 3 blocks and got your rewards!"));
        // After the rewarded break the count starts again, and /blocks reads 1.
        assertEquals("1", count("Steve"));
    }

    @Test
    void randomRewardsRunNumberOfRewardsCommands() throws Exception {
        // With duplicate-rewards unset and number-of-rewards 3, the single command runs three
        // times.
        start("blocks-needed-for-reward: 1", "random-rewards: true", "number-of-rewards: 3", "rewards: [give %player% a]");
        server.console("join Steve");
        breakBlocks("Steve", "STONE");
        assertEquals(Collections.nCopies(3, "ran /give Steve a"), commandsRun());
        assertTrue(got("Steve", "got 3 rewards"));
    }

    @Test
    void withoutDuplicatesNoRewardRunsTwiceInARow() throws Exception {
        // With two commands, two picks and duplicate-rewards false, two commands run and they
        // differ.
        start("blocks-needed-for-reward: 1", "random-rewards: true", "duplicate-rewards: false", "number-of-rewards: 2",
                "rewards: [give %player% a, give %player% b]");
        server.console("join Steve");
        breakBlocks("Steve", "STONE");
        List<String> run = commandsRun();
        assertEquals(2, run.size());
        assertTrue(!run.get(0).equals(run.get(1)));
    }

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void withoutDuplicatesAOneCommandListRunsItOnce() throws Exception {
        start("blocks-needed-for-reward: 1", "random-rewards: true", "duplicate-rewards: false", "number-of-rewards: 2",
                "rewards: [give %player% a]");
        server.console("join Steve");
        breakBlocks("Steve", "STONE");
        assertEquals(Collections.singletonList("ran /give Steve a"), commandsRun());
    }

    @Test
    void failedRollSendsNoRewardMessage() throws Exception {
        // A percent of -1 fails every roll: no command runs, the player is told there is no
        // reward, and the count goes back to 0.
        start("blocks-needed-for-reward: 2", "percent: -1");
        server.console("join Steve");
        breakBlocks("Steve", "STONE", "STONE");
        assertEquals(Collections.emptyList(), commandsRun());
        assertTrue(got("Steve", "got no reward"));
        assertEquals("0", count("Steve"));
    }

    @Test
    void consecutiveModeRewardsAtEachValueAndResetsAtTheLast() throws Exception {
        // Value 2 always rewards, and value 3 is random with chance -1, so it never does. Reaching
        // reset-at 4 runs b and sets the count to 0: a at break 2, nothing at 3, b at 4.
        start("normal-mode: false", "consecutive-mode: true", "blocks:", "  values:",
                "    2: {rewards: [give %player% a], randomness: {random: false, reward-count: 1}}",
                "    3: {rewards: [give %player% c], randomness: {random: true, chance: -1, reward-count: 1}}",
                "  reset-at:", "    4: {rewards: [give %player% b], randomness: {reward-count: 1}}");
        server.console("join Steve");
        breakBlocks("Steve", "STONE", "STONE");
        assertEquals(Collections.singletonList("ran /give Steve a"), commandsRun());
        breakBlocks("Steve", "STONE");
        assertTrue(got("Steve", "You broke 3 blocks, but got no reward"));
        breakBlocks("Steve", "STONE");
        assertEquals(Arrays.asList("ran /give Steve a", "ran /give Steve b"), commandsRun());
        assertTrue(got("Steve", "You broke 4 blocks and got 1 last rewards! Your count starts again."));
        assertEquals("0", count("Steve"));
    }

    @Test
    void actionBarShowsTheCountUntilTurnedOffOrOnForThatJoin() throws Exception {
        // With no lines of its own, the config holds only the appended one, and the bar shows the
        // count over 10.
        start();
        // Steve joins with blockrewardspro.reload, and this test runs the actionbar command with
        // it.
        server.console("join Steve blockrewardspro.reload");
        breakBlocks("Steve", "STONE");
        assertEquals("action bar: \u00a7eBlocks: 1/10", last("Steve"));
        server.console("cmd Steve actionbar");
        breakBlocks("Steve", "STONE");
        // With the bar off, breaking sends nothing more, so the last line is still the one that
        // came before the break.
        assertEquals("t", last("Steve"));
        server.console("cmd Steve actionbar");
        breakBlocks("Steve", "STONE");
        assertEquals("action bar: \u00a7eBlocks: 3/10", last("Steve"));
        // The bar is switched off again before the quit, yet after the rejoin it shows 4/10: the
        // toggle lasts only for that join.
        server.console("cmd Steve actionbar");
        server.console("quit Steve");
        server.console("join Steve");
        breakBlocks("Steve", "STONE");
        assertEquals("action bar: \u00a7eBlocks: 4/10", last("Steve"));
    }

    @Test
    void blocksShowsAnOnlinePlayersCountToHoldersOfOthers() throws Exception {
        start();
        server.console("join Steve");
        server.console("join Op blockrewardspro.others");
        breakBlocks("Steve", "STONE");
        server.console("cmd Op blocks Steve");
        // The other player's name and count are wrapped in bold aqua and bold red section-sign
        // codes.
        assertEquals("\u00a7b\u00a7lPlayer Steve has mined \u00a7c\u00a7l1\u00a7b\u00a7l blocks", last("Op"));
        server.console("cmd Op blocks Nobody");
        assertEquals("\u00a7cPlayer not found!", last("Op"));
        server.console("cmd Steve blocks Op");
        // Steve lacks blockrewardspro.others, so asking for another player's count is denied.
        assertEquals("\u00a7cYou do not have permission to use this command.", last("Steve"));
    }

    @Test
    void reloadReadsTheConfigAndWhitelist() throws Exception {
        start();
        server.console("join Op blockrewardspro.reload");
        server.console("join Steve");
        Files.write(new File(dir, "plugins/BlockRewardsPro/config.yml").toPath(),
                Arrays.asList("whitelist-enabled: true", "whitelist: [WOOL]", "blocks-command-self: '%blocks%'"));
        server.console("cmd Op blockrewardspro");
        assertEquals("\u00a7cUsage: /blockrewardspro <reload>", last("Op"));
        server.console("cmd Steve blockrewardspro reload");
        assertEquals("\u00a7cYou do not have permission to use this command.", last("Steve"));
        breakBlocks("Steve", "WOOL", "STONE");
        // Before the reload both WOOL and STONE count, giving 2; after it only WOOL counts, giving
        // 3.
        assertEquals("2", count("Steve"));
        server.console("cmd Op blockrewardspro reload");
        assertEquals("\u00a7aBlockRewardsPro: Plugin successfully reloaded!", last("Op"));
        breakBlocks("Steve", "WOOL", "STONE");
        // Only the WOOL break counts, taking the count from 2 to 3.
        assertEquals("3", count("Steve"));
    }

    @Test
    void countsLastAcrossQuitAndRestart() throws Exception {
        start();
        server.console("join Steve");
        breakBlocks("Steve", "STONE", "STONE");
        server.console("quit Steve");
        server.console("join Steve");
        breakBlocks("Steve", "STONE");
        server.stop();
        // A fresh server on the same folder, where Steve joins before the plugin loads; the count
        // of 3 is read back from his file.
        server = Server.start(dir, "v1_10_R1");
        server.console("join Steve");
        server.load(new File("target/classes"));
        assertEquals("3", count("Steve"));
    }
}
