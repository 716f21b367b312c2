/*
 * Before each test, a config lists Alice and Bob as staff with the format '&c%player%: %msg%'.
 * Then Alice joins with use and reload, Bob with use, and Carol with no permission. The tests send
 * /sc and chat through the console and check each player's received lines: the toggle, where chat
 * goes while staff chat is on, that only listed names go private, /sc with a message, and reload.
 */
package me.WelveLio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StaffChatTest {

    @TempDir
    File dir;
    Server server;

    @BeforeEach
    void start() throws Exception {
        File config = new File(dir, "plugins/StaffChat/config.yml");
        config.getParentFile().mkdirs();
        // The format's &c comes back as a section-sign color code, with %player% and %msg% filled
        // in.
        Files.write(config.toPath(), Arrays.asList("staff: [Alice, Bob]", "format: '&c%player%: %msg%'"));
        server = Server.start(dir, "v1_10_R1");
        server.load(new File("target/classes"));
        server.console("join Alice staffchat.use staffchat.reload");
        server.console("join Bob staffchat.use");
        server.console("join Carol");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void scTogglesForHoldersOfTheUsePermission() {
        server.console("cmd Alice sc");
        server.console("cmd Alice staffchat");
        server.console("cmd Carol sc");
        // /sc and /staffchat toggle the same mode: the first call turns it on and the second turns
        // it off.
        assertTrue(server.received("Alice").get(0).endsWith("ENABLED"));
        assertTrue(server.received("Alice").get(1).endsWith("DISABLED"));
        assertEquals(Collections.singletonList("\u00a7cYou do not have permission to use this command."), server.received("Carol"));
    }

    @Test
    void chatGoesToTheStaffAloneWhileStaffChatIsOn() {
        server.console("cmd Alice sc");
        server.console("chat Alice secret");
        server.console("cmd Alice sc");
        server.console("chat Alice hello");
        // While the mode is on, Alice's line goes only to the staff in the format; after she turns
        // it off, her chat is public as "<Alice> hello".
        assertEquals(Arrays.asList("\u00a7cAlice: secret", "<Alice> hello"), server.received("Bob"));
        assertEquals(Collections.singletonList("<Alice> hello"), server.received("Carol"));
    }

    @Test
    void chatOfSomeoneNotListedStaysPublic() {
        // Dave holds staffchat.use but is not in the staff list, so his chat stays public.
        server.console("join Dave staffchat.use");
        server.console("cmd Dave sc");
        server.console("chat Dave hi");
        assertEquals(Collections.singletonList("<Dave> hi"), server.received("Bob"));
    }

    @Test
    void scWithAMessageSendsItToTheOnlineStaff() {
        server.console("cmd Bob sc hello all");
        // Each word after sc is followed by a space, so "hello all" arrives as "hello all ".
        assertEquals(Collections.singletonList("\u00a7cBob: hello all "), server.received("Alice"));
        assertEquals(Collections.emptyList(), server.received("Carol"));
    }

    @Test
    void reloadReadsTheEditedConfigForHoldersOfTheReloadPermission() throws Exception {
        Files.write(new File(dir, "plugins/StaffChat/config.yml").toPath(), Arrays.asList("staff: [Alice, Bob]", "format: 'new %msg%'"));
        // Bob lacks staffchat.reload. His reload sends nothing to anyone and keeps the old format,
        // so his next message still uses it.
        server.console("cmd Bob sc reload");
        server.console("cmd Bob sc one");
        server.console("cmd Alice sc reload");
        server.console("cmd Alice sc two");
        assertEquals(Arrays.asList("\u00a7cBob: one ", "new two "), server.received("Bob"));
        assertTrue(server.received("Alice").get(1).endsWith("Configuration successfully reloaded!"));
    }
}
