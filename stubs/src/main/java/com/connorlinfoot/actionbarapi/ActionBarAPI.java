package com.connorlinfoot.actionbarapi;

import org.bukkit.entity.Player;

/**
 * Stand-in for the action bar plugin that BlockRewardsPro calls: the text shows on the player's
 * action bar, printed like anything else the player receives.
 */
public final class ActionBarAPI {

    private ActionBarAPI() {
    }

    public static void sendActionBar(Player player, String message) {
        player.show("action bar: " + message);
    }
}
