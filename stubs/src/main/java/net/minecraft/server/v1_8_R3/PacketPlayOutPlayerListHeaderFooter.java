package net.minecraft.server.v1_8_R3;

import net.minecraft.server.Packet;

import org.bukkit.entity.Player;

/**
 * Stand-in for the v1_8_R3 server's tab list packet: header a, footer b.
 */
public class PacketPlayOutPlayerListHeaderFooter implements Packet {

    private IChatBaseComponent a;
    private IChatBaseComponent b;

    public PacketPlayOutPlayerListHeaderFooter(IChatBaseComponent header) {
        a = header;
    }

    @Override
    public void show(Player player) {
        player.showTab(a.text, b.text);
    }
}
