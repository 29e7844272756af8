// Stand-in for Minecraft's chat Component: styled text with appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class Component {

    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    private Component(String text) {
        this.text = text;
    }

    public static Component m_237113_(String text) {
        return new Component(text);
    }

    public Component m_130940_(ChatFormatting formatting) {
        this.style = formatting;
        return this;
    }

    public Component m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** The plain text of this component and all that is appended to it. */
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        siblings.forEach(sibling -> sb.append(sibling.getString()));
        return sb.toString();
    }
}
