package me.WelveLio;

import java.lang.reflect.Field;

import net.minecraft.server.v1_10_R1.IChatBaseComponent;
import net.minecraft.server.v1_10_R1.PacketPlayOutPlayerListHeaderFooter;
import net.minecraft.server.v1_10_R1.PlayerConnection;

import org.bukkit.craftbukkit.v1_10_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Tab list sender for the v1_10_R1 server internals. It writes the header and footer packet straight
 * to the player's connection.
 */
public class tVersionDetector110 implements TabListEdit.TabV {

    public tVersionDetector110(tVersionDetector110 detector) {
    }

    @Override
    public void sendTabHF(Player p, String tabHeader, String tabFooter) {
        CraftPlayer craftplayer = (CraftPlayer) p;
        PlayerConnection connection = craftplayer.getHandle().playerConnection;
        IChatBaseComponent header = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + tabHeader + "\"}");
        IChatBaseComponent footer = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + tabFooter + "\"}");
        // The packet takes the header; the footer goes into its field b.
        PacketPlayOutPlayerListHeaderFooter packet = new PacketPlayOutPlayerListHeaderFooter(header);
        try {
            Field footerField = packet.getClass().getDeclaredField("b");
            footerField.setAccessible(true);
            footerField.set(packet, footer);
        } catch (Exception ex) {
        }
        connection.sendPacket(packet);
    }
}
