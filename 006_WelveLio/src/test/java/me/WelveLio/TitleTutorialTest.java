/*
 * Runs the TitleTutorial plugin on a v1_10_R1 test server and checks the title and subtitle lines
 * each player receives. Each test writes config.yml into a temporary folder before the server
 * starts; the no-argument start uses three titles and subtitles with total 2.
 */
package me.WelveLio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TitleTutorialTest {

    @TempDir
    File dir;
    Server server;

    void start() throws Exception {
        start("total: 2", "tutorial:", "  title: ['&6Hi %player%', T2, T3]", "  subtitle: [S1, S2, S3]");
    }

    void start(String... config) throws Exception {
        File file = new File(dir, "plugins/TitleTutorial/config.yml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.asList(config));
        server = Server.start(dir, "v1_10_R1");
        server.load(new File("target/classes"));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    List<String> received(String player) {
        return server.received(player);
    }

    @Test
    void firstJoinShowsTheTutorialAndLaterJoinsNone() throws Exception {
        start();
        server.console("join Steve");
        // Nothing shows for 51 ticks after the first join; the first pair arrives on tick 52, and
        // 137 more ticks still bring nothing new.
        server.console("tick 51");
        assertEquals(Collections.emptyList(), received("Steve"));
        server.console("tick 1");
        assertEquals(Arrays.asList("title: \u00a76Hi Steve", "subtitle: S1"), received("Steve"));
        server.console("tick 137");
        assertEquals(2, received("Steve").size());
        server.console("tick 1000");
        // total 2 stops the tutorial after the second pair, though three are configured.
        assertEquals(Arrays.asList("title: \u00a76Hi Steve", "subtitle: S1", "title: T2", "subtitle: S2"), received("Steve"));
        // A rejoin, and a rejoin after restarting on the same folder, show nothing, so the first
        // join is remembered on disk.
        server.console("quit Steve");
        server.console("join Steve");
        server.console("tick 1000");
        assertEquals(Collections.emptyList(), received("Steve"));
        server.stop();
        start();
        server.console("join Steve");
        server.console("tick 1000");
        assertEquals(Collections.emptyList(), received("Steve"));
    }

    @Test
    void aTotalOverTheTitlesEndsWithTheLastAndNoSubtitlesShowEmpty() throws Exception {
        // With total over the two titles the tutorial ends on T2, and an empty subtitle list sends
        // empty subtitles.
        start("total: 5", "tutorial:", "  title: [T1, T2]", "  subtitle: []");
        server.console("join Steve");
        server.console("tick 2000");
        assertEquals(Arrays.asList("title: T1", "subtitle: ", "title: T2", "subtitle: "), received("Steve"));
    }

    @Test
    void reloadReadsTheConfigForHoldersOfReload() throws Exception {
        start();
        server.console("join Op titletutorial.reload");
        server.console("join Alex");
        server.console("tick 1000");
        server.console("cmd Alex titletutorial reload");
        server.console("cmd Op titletutorial");
        server.console("cmd Op titletutorial reload");
        // Index 4 skips the four tutorial lines each player got first; Alex lacks
        // titletutorial.reload, and Op gets the usage line before the reload message.
        assertEquals("\u00a7cYou do not have permission to use this command.", received("Alex").get(4));
        assertEquals(Arrays.asList("\u00a7c[TitleTutorial] Usage: /titletutorial <reload>", "\u00a7a[TitleTutorial] Configuration reloaded successfully"),
                received("Op").subList(4, 6));
    }
}
