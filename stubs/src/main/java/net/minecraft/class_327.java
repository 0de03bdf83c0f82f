// Stand-in for Minecraft 1.21.1's TextRenderer (class_327): measures and wraps text with an AWT font.
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Widths come from an 8-point AWT sans-serif font, not Minecraft's glyph widths, and styles are
 * dropped by getString, so lines may break at other words than in the game.
 */
public class class_327 {
    static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    private static final FontMetrics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(FONT);

    int width(String text) {
        return METRICS.stringWidth(text);
    }

    int ascent() {
        return METRICS.getAscent();
    }

    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= width) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) lines.add(new Line(line));
                line = word;
                // A word wider than the line is cut where it stops fitting.
                while (width(line) > width && line.length() > 1) {
                    int n = line.length() - 1;
                    while (n > 1 && width(line.substring(0, n)) > width) n--;
                    lines.add(new Line(line.substring(0, n)));
                    line = line.substring(n);
                }
            }
            lines.add(new Line(line));
        }
        return lines;
    }

    private record Line(String asString) implements class_5481 {}
}
