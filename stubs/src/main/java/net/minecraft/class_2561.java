// Stand-in for Minecraft 1.21.1's Text (class_2561): literal or translatable text, shown as plain translated text.
package net.minecraft;

import com.mojang.brigadier.Message;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_2561 implements Message {
    /**
     * Vanilla's pattern also matches a lone % at the end of the format and then shows the format
     * with no arguments filled in; this one leaves that % as text and still fills the arguments.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String literal;
    private final String key;
    private final Object[] args;

    private class_2561(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43470(String string) { return new class_2561(string, null, new Object[0]); }
    public static class_2561 method_43471(String key) { return new class_2561(null, key, new Object[0]); }
    public static class_2561 method_43469(String key, Object... args) { return new class_2561(null, key, args.clone()); }

    /** The text translated through Language, arguments filled in as vanilla's TranslatableTextContent does. */
    @Override
    public String getString() {
        if (key == null) return literal;
        String format = class_2477.method_10517().method_48307(key);
        StringBuilder out = new StringBuilder();
        Matcher m = ARG.matcher(format);
        int next = 0, end = 0;
        while (m.find()) {
            out.append(format, end, m.start());
            end = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (!m.group(2).equals("s") || index < 0 || index >= args.length) return format;
            out.append(args[index] instanceof class_2561 text ? text.getString() : String.valueOf(args[index]));
        }
        return out.append(format.substring(end)).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2561 t && Objects.equals(literal, t.literal) && Objects.equals(key, t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() { return Objects.hash(literal, key, Arrays.hashCode(args)); }
}
