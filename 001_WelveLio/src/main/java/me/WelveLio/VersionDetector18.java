/*
 * Sends a title and subtitle to a player through the v1_8_R3 server classes, as the NMS
 * implementation chosen when the server package is v1_8_R3. Each string is wrapped by
 * TitleTutorial.json and parsed into a chat component. A timing packet, a title packet and a
 * subtitle packet are then sent on the player's connection, in that order.
 */
package me.WelveLio;

import java.lang.reflect.Field;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class VersionDetector18 implements TitleTutorial.NMS {

    /**
     * Set only by the TitleTutorial constructor; nothing in sendTitle uses it.
     */
    public TitleTutorial plugin;

    public VersionDetector18(TitleTutorial plugin) {
        this.plugin = plugin;
    }

    /**
     * Ignores its argument, so plugin stays null when this constructor is used.
     */
    public VersionDetector18(VersionDetector18 detector) {
    }

    @Override
    public void sendTitle(Player p, String title, String subtitle, Integer fadein, Integer length, Integer fadeout) {
        // This cast requires a player object from the v1_8_R3 server package, which holds because
        // onEnable selects this class only for that package.
        CraftPlayer craftplayer = (CraftPlayer) p;
        PlayerConnection connection = craftplayer.getHandle().playerConnection;
        // Built from the fade-in, stay and fade-out values; the tutorial tasks pass 30, 45 and 30.
        PacketPlayOutTitle time = new PacketPlayOutTitle(fadein, length, fadeout);
        PacketPlayOutTitle main = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, IChatBaseComponent.ChatSerializer.a(TitleTutorial.json(title)));
        PacketPlayOutTitle sub = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, IChatBaseComponent.ChatSerializer.a(TitleTutorial.json(subtitle)));
        PacketPlayOutTitle packet = new PacketPlayOutTitle();
        try
        {
            Field timeField = packet.getClass().getDeclaredField("a");
            timeField.setAccessible(true);
            timeField.set(packet, time);
            timeField.setAccessible(!timeField.isAccessible());

            Field headerField = packet.getClass().getDeclaredField("a");
            headerField.setAccessible(true);
            headerField.set(packet, main);
            headerField.setAccessible(!headerField.isAccessible());

            Field footerField = packet.getClass().getDeclaredField("b");
            footerField.setAccessible(true);
            footerField.set(packet, sub);
            footerField.setAccessible(!footerField.isAccessible());
        } catch (Exception ex) {
        }
        connection.sendPacket(time);
        connection.sendPacket(main);
        connection.sendPacket(sub);
    }
}
