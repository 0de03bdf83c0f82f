// Stand-in for Minecraft 1.21.1's Blocks (class_2246): the vanilla blocks used here.
package net.minecraft;

public final class class_2246 {
    static final String[] NAMES = ("air stone dirt oak_planks magma_block bell netherite_block pumpkin white_wool soul_sand"
            + " netherrack basalt end_stone purpur_block obsidian emerald_block composter lectern barrel blast_furnace smoker"
            + " brewing_stand fletching_table smithing_table").split(" ");

    static {
        for (String name : NAMES) {
            // Each entry is a plain class_2248 in this stub, unlike vanilla, where bells,
            // composters and lecterns have their own block classes.
            class_4970.class_2251 settings = new class_4970.class_2251();
            settings.air = name.equals("air");
            class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", name), new class_2248(settings));
        }
    }

    /** AIR */
    public static final class_2248 field_10124 = get("air");
    /** STONE */
    public static final class_2248 field_10340 = get("stone");
    /** OAK_PLANKS */
    public static final class_2248 field_10161 = get("oak_planks");
    /** MAGMA_BLOCK */
    public static final class_2248 field_10092 = get("magma_block");

    private static class_2248 get(String name) {
        return class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", name));
    }
}
