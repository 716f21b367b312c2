/*
 * Each test starts a server for one version in a temporary folder, writes the plugin's config.yml
 * first, and loads the built plugin. It then drives the server with console lines such as join,
 * tick, quit and cmd, and checks the text lines each player received. The checks cover when the
 * first join's titles arrive and in what order, how total ranges over the title and subtitle
 * lists, and the per-player joins count that stops later tutorials. They also cover the reload and
 * replay commands and the plugin disabling itself. stop() after each test closes the server, and
 * the next test uses a fresh folder.
 */
package me.WelveLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class TitleTutorialTest {

    @TempDir
    File dir;
    Server server;
    JavaPlugin plugin;

    /**
     * Gives total 2 and three titles, where only the first comes from the caller, so a test can
     * check color codes and the %player% placeholder on it.
     */
    void start(String version, String firstTitle) throws Exception {
        start(version, "total: 2", "tutorial:", "  title: ['" + firstTitle + "', T2, T3]", "  subtitle: [S1, S2, S3]");
    }

    void start(String version, String... config) throws Exception {
        // The file must exist before Server.start, so that the plugin loads these lines rather
        // than a config of its own.
        File file = new File(dir, "plugins/TitleTutorial/config.yml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.asList(config));
        server = Server.start(dir, version);
        plugin = server.load(new File("target/classes"));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    List<String> received(String player) {
        return server.received(player);
    }

    @ParameterizedTest
    @ValueSource(strings = {"v1_8_R3", "v1_9_R1", "v1_9_R2", "v1_10_R1"})
    void firstJoinShowsTheTutorialThroughTheSenderOfTheVersion(String version) throws Exception {
        // "&6Hi %player%" is expected back with a section-sign color code 6 and the player's name
        // in place of %player%.
        start(version, "&6Hi %player%");
        server.console("join Steve");
        // Nothing arrives in the 51 ticks after the join; the first title comes with tick 52.
        server.console("tick 51");
        assertEquals(Collections.emptyList(), received("Steve"));
        server.console("tick 1");
        // The times line gives fade-in, stay and fade-out as 30, 45 and 30 ticks, and it is sent
        // before each title and subtitle pair.
        assertEquals(Arrays.asList("times: 30, 45, 30", "title: \u00a76Hi Steve", "subtitle: S1"), received("Steve"));
        // 189 ticks after the join there are still only the first three lines; by tick 1189 the
        // second pair has come, and total 2 keeps T3 from ever showing.
        server.console("tick 137");
        assertEquals(3, received("Steve").size());
        server.console("tick 1000");
        assertEquals(Arrays.asList("times: 30, 45, 30", "title: \u00a76Hi Steve", "subtitle: S1", "times: 30, 45, 30", "title: T2", "subtitle: S2"),
                received("Steve"));
    }

    @Test
    void aTotalOverTheTitlesEndsWithTheLastAndShortSubtitlesKeepTheirLast() throws Exception {
        // total 5 over three titles and one subtitle: the run stops after T3, and S1 goes with
        // every title because the subtitle list has nothing after it.
        start("v1_10_R1", "total: 5", "tutorial:", "  title: [T1, T2, T3]", "  subtitle: [S1]");
        server.console("join Steve");
        server.console("tick 2000");
        assertEquals(Arrays.asList("title: T1", "subtitle: S1", "title: T2", "subtitle: S1", "title: T3", "subtitle: S1"),
                received("Steve").stream().filter(line -> !line.startsWith("times")).collect(Collectors.toList()));
    }

    @Test
    void laterJoinsShowNoneAcrossQuitAndRestart() throws Exception {
        start("v1_10_R1", "T1");
        server.console("join Steve");
        // The per-player file is named by the UUID in the plugin folder, and it holds joins: 1
        // right after the first join.
        File file = new File(dir, "plugins/TitleTutorial/" + server.getPlayer("Steve").getUniqueId() + ".yml");
        assertEquals(1, YamlConfiguration.loadConfiguration(file).getInt("joins"));
        server.console("tick 60");
        server.console("quit Steve");
        // A rejoin in the same run shows nothing.
        server.console("join Steve");
        server.console("tick 1000");
        assertEquals(Collections.emptyList(), received("Steve"));
        server.stop();
        // The restart keeps the same folder and the player's file, so a third join also shows
        // nothing.
        start("v1_10_R1", "T1");
        server.console("join Steve");
        server.console("tick 1000");
        assertEquals(Collections.emptyList(), received("Steve"));
    }

    @Test
    void tutorialReplaysForHoldersOfReloadAndReloadReadsTheConfig() throws Exception {
        start("v1_10_R1", "T1");
        // Words after the name in a join line are permissions given to that player.
        server.console("join Steve titletutorial.reload");
        server.console("join Alex");
        server.console("tick 1000");
        // The config is rewritten while the server runs; it takes effect only through the reload
        // command.
        Files.write(new File(dir, "plugins/TitleTutorial/config.yml").toPath(),
                Arrays.asList("total: 1", "tutorial:", "  title: [New]", "  subtitle: [S]"));
        server.console("cmd Steve titletutorial");
        server.console("cmd Steve titletutorial reload");
        server.console("cmd Steve tutorial");
        server.console("cmd Alex tutorial");
        server.console("cmd Alex titletutorial reload");
        server.console("tick 1000");
        // subList(6, 12) skips Steve's six first-join lines, two titles of three lines each. After
        // them come the usage for the bare command, the reload notice, and the replay with the new
        // single title.
        assertEquals(Arrays.asList("\u00a7c[TitleTutorial] Usage: /titletutorial <reload>", "\u00a7a[TitleTutorial] Configuration reloaded successfully",
                "\u00a7a[TitleTutorial] Replaying tutorial...", "times: 30, 45, 30", "title: New", "subtitle: S"), received("Steve").subList(6, 12));
        // Alex keeps only his six first-join lines, so without the permission neither command
        // sends him anything, not even a denial.
        assertEquals(6, received("Alex").size());
    }

    @Test
    void disablesItselfOnAVersionItDoesntName() throws Exception {
        // v1_8_R1 is not among the four versions the first test runs on; here the plugin ends up
        // disabled and shows no tutorial.
        start("v1_8_R1", "T1");
        server.console("join Steve");
        server.console("tick 100");
        assertFalse(plugin.isEnabled());
        assertEquals(Collections.emptyList(), received("Steve"));
    }
}
