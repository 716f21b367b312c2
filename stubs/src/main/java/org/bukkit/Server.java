package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server that loads the plugins. It loads each plugin from its
 * plugin.yml, keeps the players, runs commands and moves time only when the console says so.
 * The console verbs stand for what players do: join, quit, chat, cmd, break, click (a right
 * click on a block), die (killed by a player, if one is named), tick and stop; any other line
 * is a console command, with vanilla's setblock among them. Tests drive the same verbs
 * through {@link #console(String)}.
 * The server version is chosen with -Dserver.version: its class lives in
 * org.bukkit.craftbukkit.&lt;version&gt;, and a version without one runs this unversioned class.
 */
public class Server {

    /** Online players by lower-case name. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    /** The last player object of every name that joined, online or not, for the tests. */
    private final Map<String, Player> seen = new HashMap<>();
    /** Plugin commands by lower-case name and alias. */
    public final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender("CONSOLE");
    private final World world = new World("world");
    private File folder;

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Server server = start(new File("."), System.getProperty("server.version", "v1_10_R1"));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars)
                server.load(jar);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                server.console(line);
            } catch (RuntimeException e) {
                System.out.println("Could not run \"" + line + "\": " + e);
            }
        }
        server.stop();
    }

    /** Starts a server of the given version with its plugins/ folder in the given folder. */
    public static Server start(File folder, String version) {
        Server server;
        try {
            server = (Server) Class.forName("org.bukkit.craftbukkit." + version + ".CraftServer").newInstance();
        } catch (ReflectiveOperationException e) {
            System.out.println("No server classes for " + version + ": the server runs unversioned");
            server = new Server();
        }
        server.folder = folder;
        Bukkit.server = server;
        System.out.println("Server " + server.getClass().getName() + " started in " + folder);
        return server;
    }

    /** Loads and enables the plugin in a jar or a classes folder. */
    public JavaPlugin load(File source) {
        try {
            JavaPlugin plugin = JavaPlugin.load(source, new File(folder, "plugins"));
            plugins.add(plugin);
            System.out.println("Enabling " + plugin.getName());
            plugin.setEnabled(true);
            return plugin;
        } catch (Exception e) {
            System.out.println("Could not load " + source);
            e.printStackTrace(System.out);
            return null;
        }
    }

    /** Disables every plugin, then lets the players go. */
    public void stop() {
        for (JavaPlugin plugin : plugins)
            plugin.setEnabled(false);
        players.clear();
    }

    /** Runs one console line: a verb that stands for what a player does, or a console command. */
    public void console(String line) {
        String[] words = line.trim().split(" +", 3);
        Player player = words.length > 1 ? getPlayer(words[1]) : null;
        String rest = words.length > 2 ? words[2] : "";
        switch (words[0]) {
            case "join":
                if (player == null)
                    join(words[1], rest.isEmpty() ? new ArrayList<>() : Arrays.asList(rest.split(" +")));
                return;
            case "tick":
                for (int i = Integer.parseInt(words[1]); i > 0; i--)
                    scheduler.tick();
                return;
            case "stop":
                stop();
                return;
            case "":
                return;
            case "quit":
            case "chat":
            case "cmd":
            case "break":
            case "click":
            case "die":
                if (player == null) {
                    System.out.println("No player " + (words.length > 1 ? words[1] : "") + " is online");
                    return;
                }
                break;
            default:
                dispatchCommand(console, line.trim());
                return;
        }
        if (words[0].equals("quit")) {
            pluginManager.callEvent(new PlayerQuitEvent(player));
            players.remove(player.getName().toLowerCase());
        } else if (words[0].equals("chat")) {
            AsyncPlayerChatEvent event = pluginManager.callEvent(new AsyncPlayerChatEvent(player, rest));
            if (!event.isCancelled())
                for (Player p : getOnlinePlayers())
                    p.sendMessage("<" + player.getName() + "> " + event.getMessage());
        } else if (words[0].equals("die")) {
            player.setKiller(getPlayer(rest));
            pluginManager.callEvent(new PlayerDeathEvent(player));
        } else if (words[0].equals("cmd")) {
            dispatchCommand(player, rest);
        } else {
            String[] xyz = rest.split(" +");
            Block block = world.getBlockAt(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
            if (words[0].equals("click"))
                pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
            else if (!pluginManager.callEvent(new BlockBreakEvent(block, player)).isCancelled())
                block.setType(Material.AIR);
        }
    }

    private void join(String name, List<String> permissions) {
        Player player = newPlayer(name, permissions);
        players.put(name.toLowerCase(), player);
        seen.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** Makes the player object of this server's version. */
    protected Player newPlayer(String name, List<String> permissions) {
        return new Player(name, permissions);
    }

    /** What the player of that name received, online or not, for the tests. */
    public List<String> received(String name) {
        return seen.get(name.toLowerCase()).received();
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    /** Runs a command line as the sender: a plugin's command or alias, else the server's own. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ");
        String label = words[0].toLowerCase();
        PluginCommand command = commands.get(label);
        if (command != null && command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length)))
            return true;
        if (label.equals("setblock") && words.length == 5) {
            String[] type = words[4].split(":");
            Block block = world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
            block.setType(Material.valueOf(type[0].toUpperCase()));
            block.setData(type.length > 1 ? Byte.parseByte(type[1]) : 0);
            sender.sendMessage("Block placed");
        } else if (sender instanceof Player) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            sender.sendMessage("ran /" + commandLine);
        }
        return false;
    }
}
