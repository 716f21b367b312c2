package net.minecraft.server.v1_8_R3;

import net.minecraft.server.Packet;

import org.bukkit.entity.Player;

/**
 * Stand-in for the v1_8_R3 server's title packet: action a, text b, and for the timing packet
 * the fade in, stay and fade out ticks c, d and e. Each shows on the player.
 */
public class PacketPlayOutTitle implements Packet {

    private EnumTitleAction a;
    private IChatBaseComponent b;
    private int c;
    private int d;
    private int e;

    public PacketPlayOutTitle() {
    }

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
        a = action;
        b = text;
    }

    public PacketPlayOutTitle(int fadeIn, int stay, int fadeOut) {
        a = EnumTitleAction.TIMES;
        c = fadeIn;
        d = stay;
        e = fadeOut;
    }

    @Override
    public void show(Player player) {
        player.show(a.name().toLowerCase() + ": " + (a == EnumTitleAction.TIMES ? c + ", " + d + ", " + e : b.text));
    }

    public enum EnumTitleAction {
        TITLE, SUBTITLE, TIMES
    }
}
