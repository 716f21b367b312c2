package net.minecraft.server.v1_8_R3;

import com.google.gson.JsonParser;

/**
 * Stand-in for the v1_8_R3 server's chat component: the text of a JSON chat message.
 */
public class IChatBaseComponent {

    final String text;

    IChatBaseComponent(String text) {
        this.text = text;
    }

    public static class ChatSerializer {

        /** Reads a JSON chat message such as {"text":"Hello"}. */
        public static IChatBaseComponent a(String json) {
            return new IChatBaseComponent(JsonParser.parseString(json).getAsJsonObject().get("text").getAsString());
        }
    }
}
