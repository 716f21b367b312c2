package net.minecraft.server.v1_8_R3;

import net.minecraft.server.Packet;

import org.bukkit.entity.Player;

/**
 * Stand-in for the v1_8_R3 server's title packet: action a, text b. A title or subtitle shows on the
 * player; the timing packet shows nothing.
 */
public class PacketPlayOutTitle implements Packet {

    private EnumTitleAction a;
    private IChatBaseComponent b;

    public PacketPlayOutTitle() {
    }

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
        a = action;
        b = text;
    }

    @Override
    public void show(Player player) {
        if (a != EnumTitleAction.TIMES)
            player.show(a.name().toLowerCase() + ": " + b.text);
    }

    public enum EnumTitleAction {
        TITLE, SUBTITLE, TIMES
    }
}
