/*
 * Runs the TabListEdit plugin on a test server and checks what players receive. Each test writes
 * config lines into a temporary data folder, starts a server of one version, loads the compiled
 * plugin from target/classes, then drives it with console lines such as join, tick, cmd, die and
 * quit. got narrows a player's received lines by prefix, so tab lines and list name lines are
 * checked apart. stop runs after every test, so a test that restarts must stop the first server
 * itself before calling start again.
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
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class TabListEditTest {

    @TempDir
    File dir;
    Server server;
    JavaPlugin plugin;

    /** Starts a server of that version with these lines in the plugin's config.yml, over its defaults. */
    void start(String version, String... config) throws Exception {
        File file = new File(dir, "plugins/TabListEdit/config.yml");
        file.getParentFile().mkdirs();
        // The file is written before the server starts, so the plugin sees these lines when it
        // loads; a later change needs the reload command, as in the reload test.
        Files.write(file.toPath(), Arrays.asList(config));
        server = Server.start(dir, version);
        plugin = server.load(new File("target/classes"));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** The lines the player received that start with the prefix. */
    List<String> got(String player, String prefix) {
        return server.received(player).stream().filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
    }

    @ParameterizedTest
    @ValueSource(strings = {"v1_8_R1", "v1_8_R3", "v1_9_R1", "v1_9_R2", "v1_10_R1"})
    void headerAndFooterFramesCycleThroughTheSenderOfTheVersion(String version) throws Exception {
        // With both players joined, %onlineplayers% reads 2, and &6 becomes the section sign
        // colour code. Over 5 ticks the header, at interval 2, appears three times and wraps from
        // H2 back to H1, while the footer, at interval 3, appears twice, interleaved as asserted
        // below.
        start(version, "header: ['&6H1', H2]", "footer: ['%onlineplayers% online', F2]", "header-interval: 2", "footer-interval: 3");
        server.console("join Steve");
        server.console("join Alex");
        server.console("tick 5");
        assertEquals(Arrays.asList("tab header: \u00a76H1", "tab footer: 2 online", "tab header: H2", "tab footer: F2", "tab header: \u00a76H1"),
                got("Steve", "tab"));
    }

    @Test
    void noHeaderOrFooterWhenDisabled() throws Exception {
        start("v1_10_R1", "headerfooter-enabled: false");
        server.console("join Steve");
        server.console("tick 100");
        assertEquals(Collections.emptyList(), got("Steve", "tab"));
    }

    @Test
    void listNamesCycleThroughTheGroupsFramesAndTheOwnersOwn() throws Exception {
        // Steve falls in the default group: its first frame gives his name, health 20 and world,
        // the second 0/0. With name-animation 5, the 11 ticks give frames one, two, one. Boss
        // matches owners-name, so he gets the red owner display instead of a group frame; nobody
        // is in admin, so A never appears.
        start("v1_10_R1", "name-animation: 5", "owners-name: Boss", "owner-display: ['&4%player%']",
                "names: {default: {display: ['%player% %health% %world%', '%kills%/%deaths%']}, admin: {display: [A]}}");
        server.console("join Steve");
        server.console("join Boss");
        server.console("tick 11");
        assertEquals(Arrays.asList("list name: Steve 20 world", "list name: 0/0", "list name: Steve 20 world"), got("Steve", "list"));
        assertEquals(Collections.singletonList("list name: \u00a74Boss"), got("Boss", "list"));
    }

    @Test
    void withUseDisplaynameOnlyTheFirstGroupShowsFrames() throws Exception {
        // Before the set Steve, in default, shows his plain name rather than D; once set to admin,
        // the group written first, his list name becomes A.
        start("v1_10_R1", "use-displayname: true", "names: {admin: {display: [A]}, default: {display: [D]}}");
        server.console("join Steve");
        server.console("tick 1");
        server.console("tablistedit set Steve admin");
        server.console("tick 1");
        assertEquals(Arrays.asList("list name: Steve", "list name: A"), got("Steve", "list"));
    }

    @Test
    void setStoresTheGroupAndAnswersWrongUse() throws Exception {
        start("v1_10_R1", "names: {default: {display: [D]}, vip: {display: [V]}}", "no-permission: 'no'");
        // Words after the name in a join line are that player's permissions: Op holds both, Mod
        // only reload, Steve none.
        server.console("join Op tablistedit.reload tablistedit.set");
        server.console("join Mod tablistedit.reload");
        server.console("join Steve");
        server.console("tick 1");
        // Op's three commands give success, a player who is not online, and the usage line for a
        // missing group; Mod and Steve lack tablistedit.set, so each gets the configured
        // no-permission text.
        server.console("cmd Op tablistedit set Steve vip");
        server.console("cmd Op tablistedit set Nobody vip");
        server.console("cmd Op tablistedit set Steve");
        server.console("cmd Mod tablistedit set Steve default");
        server.console("cmd Steve tablistedit set Steve default");
        server.console("tick 1");
        assertEquals(Arrays.asList("\u00a7a[TabListEdit] Successfully set Steve's group to vip!", "\u00a7c[TabListEdit] The player Nobody is not online!",
                "\u00a7c[TabListEdit] Usage: /tablistedit <set/reload> [player] [group]"), got("Op", "\u00a7"));
        assertEquals(Collections.singletonList("no"), got("Mod", "no"));
        // Steve's list name is D before the set and V only on the next tick, with the 'no' from
        // his own denied command between them.
        assertEquals(Arrays.asList("list name: D", "no", "list name: V"), server.received("Steve").subList(2, 5));
        File file = new File(dir, "plugins/TabListEdit/" + server.getPlayer("Steve").getUniqueId() + ".yml");
        assertEquals("vip", YamlConfiguration.loadConfiguration(file).getString("group"));
        server.console("tablistedit set Steve vip");
        assertEquals(3, YamlConfiguration.loadConfiguration(file).getInt("count"));
    }

    @Test
    void reloadReadsTheConfigWithShorterLists() throws Exception {
        start("v1_10_R1", "header: [H1, H2]", "footer: [F1, F2]", "header-interval: 1", "footer-interval: 1");
        server.console("join Op tablistedit.reload");
        server.console("tick 2");
        // The new file holds one header and one footer and drops the intervals; the next tick
        // after the reload must show H3 and F3, so the frame position left at H2 and F2 has to fit
        // the one-item lists.
        Files.write(new File(dir, "plugins/TabListEdit/config.yml").toPath(), Arrays.asList("header: [H3]", "footer: [F3]"));
        server.console("cmd Op tablistedit reload");
        server.console("tick 1");
        assertEquals(Arrays.asList("tab header: H1", "tab footer: F1", "tab header: H2", "tab footer: F2", "tab header: H3", "tab footer: F3"),
                got("Op", "tab"));
    }

    @Test
    void aKillCountsForTheKiller() throws Exception {
        start("v1_10_R1", "names: {default: {display: ['%kills%/%deaths%']}}");
        server.console("join Steve");
        server.console("join Alex");
        // Steve dies, killed by Alex, so Steve's deaths and Alex's kills each become 1.
        server.console("die Steve Alex");
        server.console("tick 1");
        assertEquals(Collections.singletonList("list name: 0/1"), got("Steve", "list"));
        assertEquals(Collections.singletonList("list name: 1/0"), got("Alex", "list"));
    }

    @Test
    void afterSetAndQuitNoTimerNamesTheOldPlayer() throws Exception {
        start("v1_10_R1", "name-animation: 5", "names: {default: {display: [D1, D2]}, vip: {display: [V1, V2]}}");
        server.console("join Steve");
        server.console("tick 1");
        server.console("tablistedit set Steve vip");
        // The quitting Player object is kept so its received lines can be counted; the count must
        // not grow over 20 ticks and a rejoin, while the new Steve keeps vip.
        Player old = server.getPlayer("Steve");
        server.console("quit Steve");
        int received = old.received().size();
        server.console("tick 20");
        server.console("join Steve");
        server.console("tick 20");
        assertEquals(received, old.received().size());
        assertEquals(Arrays.asList("list name: V1", "list name: V2", "list name: V1", "list name: V2"), got("Steve", "list"));
    }

    @Test
    void deathsAndGroupsLastAcrossQuitAndRestart() throws Exception {
        String[] config = {"name-animation: 5", "names: {default: {display: ['%deaths%']}, vip: {display: ['vip %deaths%']}}"};
        start("v1_10_R1", config);
        server.console("join Steve");
        server.console("tick 1");
        server.console("die Steve");
        server.console("tick 1");
        server.console("tablistedit set Steve vip");
        server.console("quit Steve");
        server.console("join Steve");
        server.console("die Steve");
        server.console("tick 1");
        assertEquals(Collections.singletonList("list name: vip 2"), got("Steve", "list"));
        // Stopping here lets start reuse the same folder, so the restarted server must read the
        // group and deaths from disk.
        server.stop();
        start("v1_10_R1", config);
        server.console("join Steve");
        server.console("tick 1");
        assertEquals(Collections.singletonList("list name: vip 2"), got("Steve", "list"));
    }

    @Test
    void disablesItselfOnAVersionItDoesntName() throws Exception {
        // v1_7_R4 is not among the versions the plugin handles, so it disables itself and Steve
        // receives nothing.
        start("v1_7_R4");
        server.console("join Steve");
        server.console("tick 100");
        assertFalse(plugin.isEnabled());
        assertEquals(Collections.emptyList(), server.received("Steve"));
    }
}
