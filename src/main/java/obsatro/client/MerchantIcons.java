/*
 * Stores named pixel-art icons as grids of letters and paints them one pixel at a time.
 * MerchantDisplayScreen.method_2385 picks an Icon for a slot and calls draw with the slot's
 * coordinates, and the icon is drawn in place of the item. Colors come from a fixed letter table,
 * and two of its entries are the screen's WOOD and GOLD constants, so those shades match the
 * screen's frames.
 */
package obsatro.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class MerchantIcons {
    @Environment(EnvType.CLIENT)
    public enum Icon {
        SCROLL(new String[] {"................","..OOOOOOOOOO....",".OPPPPPPPPPPO...",".OPOOOOOOPPPO...","..OPPPPPPPPPO...","..OPMMMMMPPPO...","..OPPPPPPPPPO...","..OPMMMMPPPPO...","..OPPPPPPPRRO...","..OPMMMMPRRRRO..","..OPPPPPPRWRRO..","..OPPPPPPRRRO...","..OPPPPPPPRRO...","..OOOOOOOOOO....","................","................"}),
        COIN(new String[] {"................",".....OOOOOO.....","...OOGGGGGGOO...","..OGGYYYYYGGGO..","..OGYGGGGGGYGO..",".OGYGGRRGGGGYGO.",".OGYGRRRRGGGYGO.",".OGYGRWRRGGGYGO.",".OGYGRRRRGGGYGO.",".OGYGGRRGGGGYGO.","..OGYGGGGGGYGO..","..OGGYYYYYGGGO..","...OOGGGGGGOO...",".....OOOOOO.....","................","................"}),
        HOURGLASS(new String[] {"................","..OOOOOOOOOOOO..","..ORRRRRRRRRRO..","...OPPPPPPPO....","...OPGGGGPPO....","....OPGGGPO.....",".....OPGPO......","......OGO.......","......OGO.......",".....OPGPO......","....OPPGPPO.....","...OPPGGGPPO....","...OPGGGGGPO....","..ORRRRRRRRRRO..","..OOOOOOOOOOOO..","................"}),
        SHIELD(new String[] {"................","..OOOOOOOOOOOO..","..OGGGGGGGGGGO..","..OGRWWRRRRGGO..","..OGRRWRRRRGGO..","..OGRWWWWRRGGO..","..OGRRWRRRRGGO..","..OGRRWRRRRGGO..","..OGRRRRRRRGGO..","...OGRRRRRGGO...","...OGRRRRRGGO...","....OGRRRGGO....",".....OGRGGO.....","......OGGO......",".......OO.......","................"}),
        STAR(new String[] {"................",".......O........","......OGO.......","......OGO.......",".....OGYGO......",".OOOOOGYGOOOOO..","..OGGGYYYGGGO...","...OGYYYYYGO....","....OGYYYGO.....","...OGYYYYYGO....","...OGYOOOYGO....","..OGGO...OGGO...","..OOO.....OOO...",".....RR.RR......",".....RR.RR......","................"}),
        BOOK(new String[] {"................","..OOOOOOOOOO....",".ORRRRRRRRRGO...",".ORWWWWRRRRGO...",".ORWPPWRRRRGO...",".ORWWWWRRRRGO...",".ORRRRRRRRRGO...",".ORRRRGGGRRGO...",".ORRRRGYGRRGO...",".ORRRRGGGRRGO...",".ORRRRRRRRRGO...",".OOOOOOOOOOGO...",".OPPPPPPPPPPO...","..OOOOOOOOOO....","......RR........","................"}),
        MARKET(new String[] {"................","....OOOOOOOO....","...ORRWWRRWWO...","..ORRRWWRRWWRO..",".ORRRWWWRRRWWRO.",".OOOOOOOOOOOOOO.","..RRRWWWRRRWWW..","..O..........O..","..O..PPPP....O..","..O..PRRP.GG.O..","..O..PPPP.GG.O..",".OOOOOOOOOOOOOO.",".OGGGGGGGGGGGGO.",".ORRRRRRRRRRRRO.",".OOOOOOOOOOOOOO.","................"}),
        LEFT(new String[] {"................","................","......OO........",".....ORO........","....ORRO........","...ORRROOOOOOO..","..ORRWWWWWWRRO..",".ORRWWRRRRRRRO..","..ORRWWWWWWRRO..","...ORRROOOOOOO..","....ORRO........",".....ORO........","......OO........","................","................","................"}),
        RIGHT(new String[] {"................","................","........OO......","........ORO.....","........ORRO....","..OOOOOOORRRO...","..ORRWWWWWWRRO..","..ORRRRRRRWWRRO.","..ORRWWWWWWRRO..","..OOOOOOORRRO...","........ORRO....","........ORO.....","........OO......","................","................","................"}),
        FLAG(new String[] {"................","..GG............","..OOOOOOOOOOO...","..ORRRRWWRRRO...","..ORRRRWWRRO....","..ORWWWWWWO.....","..ORRRRWWRRO....","..ORRRRWWRRRO...","..OOOOOOOOOOO...","..GG............","..GG............","..GG............","..GG............","..OO............","................","................"}),
        LOCK(new String[] {"................",".....OOOOOO.....","....OGGGGGGO....","....OGO..OGO....","....OGO..OGO....","...OOOOOOOOOO...","..ORRRRRRRRRRO..","..ORPPPPPPPRRO..","..ORPPPOOPPRRO..","..ORPPPOOPPRRO..","..ORPPPOPPPRRO..","..ORPPPPPPPRRO..","..ORRRRRRRRRRO..","...OOOOOOOOOO...","................","................"}),
        CHECK(new String[] {"................",".....OOOOOO.....","...OORRRRRROO...","..ORRRRRRRRRRO..","..ORRRRRRWWRRO..",".ORRRRRRWWRRRRO.",".ORRWRRWWRRRRRO.",".ORRWWWWRRRRRRO.",".ORRRWWRRRRRRRO.",".ORRRRRRRRRRRRO.","..ORRRRRRRRRRO..","...OORRRRRROO...",".....OOOOOO.....",".....RR..RR.....",".....RR..RR.....","................"});

        private final String[] pixels;

        /**
         * The array is stored as passed, and draw reads it directly.
         */
        Icon(String[] pixels) { this.pixels = pixels; }
    }

    /**
     * Private constructor, since only the static draw method is used.
     */
    private MerchantIcons() {}

    /**
     * Draws icon with its top-left pixel at (x, y), one 1 by 1 rectangle per colored character.
     * Each row's own length bounds the inner loop, so rows of differing width still draw. A 16 by
     * 16 grid issues up to 256 rectangle calls.
     */
    public static void draw(class_332 c, Icon icon, int x, int y) {
        for (int py = 0; py < icon.pixels.length; py++) {
            String row = icon.pixels[py];
            for (int px = 0; px < row.length(); px++) {
                // Each letter maps to one ARGB color, 'O' and 'G' to the screen's own WOOD and GOLD.
                // Any other character, such as '.', maps to 0 and stays transparent.
                int color = switch (row.charAt(px)) {
                    case 'O' -> MerchantDisplayScreen.WOOD;
                    case 'R' -> 0xFF9D3044;
                    case 'P' -> 0xFFF0DFC4;
                    case 'W' -> 0xFFFFFCF1;
                    case 'Y' -> 0xFFFFD87A;
                    case 'G' -> MerchantDisplayScreen.GOLD;
                    case 'M' -> 0xFF997A69;
                    default -> 0;
                };
                // Skipping 0 leaves '.' cells untouched, so the slot frame drawn earlier by
                // method_2389 shows through around the icon.
                if (color != 0) c.method_25294(x + px, y + py, x + px + 1, y + py + 1, color);
            }
        }
    }
}
