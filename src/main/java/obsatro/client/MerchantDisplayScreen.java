/*
 * Draws one custom container screen for two menu types, MERCHANT and MARKET, with a third layout
 * when the handler reports collectivePage(). The constructor sets the size and the label position.
 * method_2389 paints a striped awning, a banner, paper panels and per-slot frames. method_2385
 * swaps chosen slot items for pixel icons from MerchantIcons, and method_2388 writes headings and
 * wrapped item summaries into the right panel. Slot indices 0 to 26 are display slots and 27
 * onward are player inventory slots, a split the methods here rely on throughout.
 */
package obsatro.client;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_5481;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import obsatro.registry.ModScreenHandlers;
import obsatro.screen.DisplayScreenHandler;

@Environment(EnvType.CLIENT)
public final class MerchantDisplayScreen extends class_465<DisplayScreenHandler> {
    /**
     * Package-private, unlike the other colors, because MerchantIcons maps its 'O' pixels to this
     * value; GOLD below is shared the same way.
     */
    static final int WOOD = 0xFF392429;
    private static final int RED = 0xFF8C293C;
    private static final int RED_LIGHT = 0xFFB74751;
    private static final int PAPER = 0xFFFFF5E4;
    private static final int PAPER_DARK = 0xFFE8D6BB;
    private static final int INK = 0xFF492D32;
    private static final int MUTED = 0xFF77595A;
    static final int GOLD = 0xFFC59A57;

    /**
     * True for the MERCHANT handler type and false for MARKET; it picks the icon set, the heading
     * and whether the timer bar is drawn.
     */
    private final boolean merchant;

    public MerchantDisplayScreen(DisplayScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.merchant = handler.method_17358() == ModScreenHandlers.MERCHANT;
        // field_2792 and field_2779 hold the 310 by 216 size that method_2389 passes to panel for
        // the outer frame.
        this.field_2792 = 310;
        this.field_2779 = 216;
        // Places the inventory label 11 pixels above slot 27, the first player inventory slot, so
        // the label follows whatever slot layout the handler chose.
        this.field_25270 = handler.method_7611(27).field_7872 - 11;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // Called after super so that what method_2380 draws lands on top of everything super
        // rendered.
        this.method_2380(context, mouseX, mouseY);
    }

    /**
     * Returns the icon that replaces a slot's item, or null to keep normal item rendering. Player
     * slots and empty slots never get an icon, and a field_8077 stack shows LOCK in every mode
     * before any position is checked.
     */
    private MerchantIcons.Icon iconFor(class_1735 slot) {
        if (slot.field_7874 >= 27 || slot.method_7677().method_7960()) return null;
        if (slot.method_7677().method_31574(class_1802.field_8077)) return MerchantIcons.Icon.LOCK;
        // Merchant positions are matched on index alone, so any item in slot 8, 17, 20, 22 or 24
        // is hidden behind its icon; the collective check below is never reached in this mode.
        if (merchant) return switch (slot.field_7874) {
            case 8 -> MerchantIcons.Icon.SCROLL;
            case 17 -> MerchantIcons.Icon.COIN;
            case 20 -> MerchantIcons.Icon.STAR;
            case 22 -> MerchantIcons.Icon.HOURGLASS;
            case 24 -> MerchantIcons.Icon.SHIELD;
            default -> null;
        };
        // On the collective page, slots 9 to 14 holding field_8131 show CHECK; other items there
        // fall through to the positional table, which has no entry for those indices, so they
        // render normally.
        if (this.field_2797.collectivePage()
            && slot.field_7874 >= 9 && slot.field_7874 < 15 && slot.method_7677().method_31574(class_1802.field_8131)) {
            return MerchantIcons.Icon.CHECK;
        }
        return switch (slot.field_7874) {
            case 0 -> MerchantIcons.Icon.SHIELD;
            case 4 -> MerchantIcons.Icon.MARKET;
            case 8 -> MerchantIcons.Icon.HOURGLASS;
            case 18 -> MerchantIcons.Icon.LEFT;
            case 20 -> MerchantIcons.Icon.BOOK;
            case 22 -> MerchantIcons.Icon.SCROLL;
            case 24 -> MerchantIcons.Icon.COIN;
            // Slot 26 is the forward control: FLAG on the collective page, RIGHT otherwise.
            case 26 -> this.field_2797.collectivePage()
                ? MerchantIcons.Icon.FLAG : MerchantIcons.Icon.RIGHT;
            default -> null;
        };
    }

    @Override
    protected void method_2385(class_332 context, class_1735 slot) {
        MerchantIcons.Icon icon = iconFor(slot);
        if (icon == null) {
            super.method_2385(context, slot);
        } else {
            // The icon is drawn instead of the item, not over it, at the slot's own coordinates.
            MerchantIcons.draw(context, icon, slot.field_7873, slot.field_7872);
        }
    }

    /**
     * Draws a translucent shadow offset 3 right and 4 down, then a WOOD border made of two
     * overlapping rectangles that leave 2-pixel corners cut, then a fill inset by 2. For example,
     * panel(c, 4, 41, 168, 57, PAPER) fills x 6 to 170 and y 43 to 96.
     */
    private static void panel(class_332 c, int left, int top, int width, int height, int fill) {
        c.method_25294(left + 3, top + 4, left + width + 2, top + height + 3, 0x500F080A);
        c.method_25294(left + 2, top, left + width - 2, top + height, WOOD);
        c.method_25294(left, top + 2, left + width, top + height - 2, WOOD);
        c.method_25294(left + 2, top + 2, left + width - 2, top + height - 2, fill);
    }

    /**
     * Builds a 14 by 14 badge from six rectangles: a GOLD top strip, a RED body that narrows over
     * its last four rows, and a PAPER cross.
     */
    private static void seal(class_332 c, int left, int top) {
        c.method_25294(left + 2, top, left + 12, top + 2, GOLD);
        c.method_25294(left, top + 2, left + 14, top + 10, RED);
        c.method_25294(left + 2, top + 10, left + 12, top + 12, RED);
        c.method_25294(left + 4, top + 12, left + 10, top + 14, RED);
        c.method_25294(left + 6, top + 3, left + 8, top + 10, PAPER);
        c.method_25294(left + 3, top + 5, left + 11, top + 7, PAPER);
    }

    @Override
    protected void method_2389(class_332 c, float delta, int mouseX, int mouseY) {
        panel(c, this.field_2776, this.field_2800, this.field_2792, this.field_2779, PAPER_DARK);
        // Draws an awning of 19 stripes, each 16 pixels wide, alternating RED and PAPER from
        // offset 3. Each stripe narrows in three steps toward its lower edge, and the fourth call
        // adds a one-pixel highlight. Right edges are capped at offset 307, inside the 310-wide
        // frame.
        for (int i = 0; i < 19; i++) {
            int left = this.field_2776 + 3 + i * 16;
            int color = i % 2 == 0 ? RED : PAPER;
            c.method_25294(left, this.field_2800 + 3, Math.min(left + 16, this.field_2776 + 307), this.field_2800 + 13, color);
            c.method_25294(left + 1, this.field_2800 + 13, Math.min(left + 15, this.field_2776 + 307), this.field_2800 + 16, color);
            c.method_25294(left + 3, this.field_2800 + 16, Math.min(left + 13, this.field_2776 + 307), this.field_2800 + 18, color);
            c.method_25294(left + 1, this.field_2800 + 4, Math.min(left + 15, this.field_2776 + 307), this.field_2800 + 5,
                i % 2 == 0 ? RED_LIGHT : 0xFFFFFFFF);
        }
        // The title banner sits behind the heading that method_2388 draws, with the seal at its
        // right end.
        c.method_25294(this.field_2776 + 5, this.field_2800 + 21, this.field_2776 + 305, this.field_2800 + 38, RED);
        c.method_25294(this.field_2776 + 6, this.field_2800 + 22, this.field_2776 + 304, this.field_2800 + 23, RED_LIGHT);
        seal(c, this.field_2776 + 285, this.field_2800 + 23);
        panel(c, this.field_2776 + 4, this.field_2800 + 41, 168, 57, PAPER);
        // The tall right panel receives the text from method_2388, which starts at x 182, just
        // inside its fill.
        panel(c, this.field_2776 + 176, this.field_2800 + 41, 130, 157, PAPER);
        c.method_25294(this.field_2776 + 180, this.field_2800 + 44, this.field_2776 + 302, this.field_2800 + 46, RED);
        for (int i = 0; i < this.field_2797.field_7761.size(); i++) {
            class_1735 slot = this.field_2797.method_7611(i);
            // Player inventory slots always get a frame; display slots only when filled.
            if (i < 27 && slot.method_7677().method_7960()) continue;
            int left = this.field_2776 + slot.field_7873;
            int top = this.field_2800 + slot.field_7872;
            if (i >= 27) {
                c.method_25294(left - 1, top - 1, left + 17, top + 17, 0xFFC7B39C);
                c.method_25294(left, top, left + 16, top + 16, 0xFFF1E5D2);
                c.method_25294(left, top, left + 16, top + 1, 0xFFDAC8AF);
            } else {
                boolean hover = mouseX >= left && mouseX < left + 16 && mouseY >= top && mouseY < top + 16;
                // GOLD frames stacks for which method_7958 is true, MUTED frames lock stacks and
                // RED frames all others.
                int border = slot.method_7677().method_7958() ? GOLD
                    : slot.method_7677().method_31574(class_1802.field_8077) ? MUTED : RED;
                c.method_25294(left - 1, top - 1, left + 17, top + 17, border);
                c.method_25294(left, top, left + 16, top + 16, hover ? 0xFFF4CDD0 : PAPER_DARK);
                c.method_25294(left + 1, top + 1, left + 15, top + 2, PAPER);
                c.method_25294(left + 1, top + 15, left + 16, top + 16, 0xFFCCAD96);
            }
        }
        if (this.merchant) {
            c.method_25294(this.field_2776 + 182, this.field_2800 + 100, this.field_2776 + 300, this.field_2800 + 106, WOOD);
            c.method_25294(this.field_2776 + 183, this.field_2800 + 101, this.field_2776 + 299, this.field_2800 + 105, PAPER_DARK);
            // The 116-pixel bar stands for 600 seconds: 300 seconds remaining gives 58 pixels, and
            // 30 seconds gives 5 because integer division truncates 5.8. From 60 seconds down the
            // bar switches to RED_LIGHT.
            int fill = 116 * this.field_2797.remainingSeconds() / 600;
            c.method_25294(this.field_2776 + 183, this.field_2800 + 101, this.field_2776 + 183 + fill, this.field_2800 + 105,
                this.field_2797.remainingSeconds() <= 60 ? RED_LIGHT : RED);
            // The highlight line is skipped for fills of 0 or 1 pixels.
            if (fill > 1) c.method_25294(this.field_2776 + 183, this.field_2800 + 101, this.field_2776 + 183 + fill, this.field_2800 + 102, 0xFFD5817C);
        }
        // This separator sits above the help line that method_2388 draws at y 205.
        c.method_25294(this.field_2776 + 8, this.field_2800 + 201, this.field_2776 + 302, this.field_2800 + 202, 0xFFC1A489);
    }

    /**
     * Wraps text to 118 pixels and draws at most maxLines lines at x 182, each 26 below the
     * running top and 10 apart; extra lines are dropped. It returns the top for the next block.
     * For example, top 24 with two lines draws at 50 and 60 and returns 44.
     */
    private int wrapped(class_332 c, class_2561 text, int top, int color, int maxLines) {
        int lines = 0;
        for (class_5481 line : this.field_22793.method_1728(text, 118)) {
            if (lines++ >= maxLines) break;
            c.method_51430(this.field_22793, line, 182, top + 26, color, false);
            top += 10;
        }
        return top;
    }

    /**
     * Writes a slot's name in up to 3 lines and, when lore is set, each lore line in up to 2, read
     * from component field_49632 with class_9290.field_49340 as the default. Lore stops once top
     * passes 144, so a line starting at 144 can still add two more. An empty slot leaves top
     * unchanged with no gap; otherwise a 5-pixel gap is added.
     */
    private int summary(class_332 c, int slot, int top, boolean lore) {
        class_1799 stack = this.field_2797.method_7611(slot).method_7677();
        if (stack.method_7960()) return top;
        top = wrapped(c, stack.method_7964(), top, INK, 3);
        if (lore) {
            for (class_2561 line : stack.method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400()) {
                if (top > 144) break;
                top = wrapped(c, line, top, MUTED, 2);
            }
        }
        return top + 5;
    }

    @Override
    protected void method_2388(class_332 c, int mouseX, int mouseY) {
        // The heading key follows the mode: shop title for merchant, the collective tab key on the
        // collective page, and the market title otherwise.
        class_2561 heading = class_2561.method_43471(merchant ? "ui.obsatro.shop_title"
            : this.field_2797.collectivePage() ? "collective.obsatro.tab" : "ui.obsatro.market_title");
        c.method_51439(this.field_22793, heading, 10, 26, PAPER, false);
        c.method_51439(this.field_22793, this.field_29347, 8, this.field_25270, MUTED, false);
        if (merchant) {
            summary(c, 20, 24, true);
            int seconds = this.field_2797.remainingSeconds();
            // Formats the remaining time as m:ss with Locale.ROOT, so 125 seconds gives 2:05. It
            // sits at a fixed top of 61, between the two summaries.
            wrapped(c, class_2561.method_43469("ui.obsatro.time", String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)), 61, RED, 1);
            // The slot 24 summary starts at a fixed 87, and the help text follows wherever that
            // summary ends.
            int top = summary(c, 24, 87, true);
            wrapped(c, class_2561.method_43471("ui.obsatro.trade_help"), top, MUTED, 4);
        } else if (this.field_2797.collectivePage()) {
            int top = summary(c, 24, 24, true);
            wrapped(c, class_2561.method_43471("collective.obsatro.rules"), top, MUTED, 4);
            // The warning uses a fixed top of 113, however far the rules text ran.
            wrapped(c, class_2561.method_43471("collective.obsatro.warning"), 113, RED, 5);
        } else {
            int top = summary(c, 4, 24, false);
            top = summary(c, 0, top, true);
            // Slots 8 and 22 are added only while earlier blocks leave room (top below 123, then
            // below 145), so long names or lore drop the later summaries.
            if (top < 123) top = summary(c, 8, top, false);
            if (top < 145) summary(c, 22, top, false);
        }
        c.method_51439(this.field_22793, class_2561.method_43471("ui.obsatro.inventory_help"), 8, 205, MUTED, false);
    }
}
