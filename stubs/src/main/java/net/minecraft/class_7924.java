// Stand-in for Minecraft 1.21.1's RegistryKeys (class_7924): the keys of the registries used here.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_4158>> field_41212 = key("point_of_interest_type");
    public static final class_5321<class_2378<class_1937>> field_41223 = key("dimension");
    public static final class_5321<class_2378<class_2248>> BLOCK = key("block");
    public static final class_5321<class_2378<class_1792>> ITEM = key("item");
    public static final class_5321<class_2378<class_2591<?>>> BLOCK_ENTITY_TYPE = key("block_entity_type");
    public static final class_5321<class_2378<class_3917<?>>> SCREEN_HANDLER = key("menu");
    public static final class_5321<class_2378<class_3852>> VILLAGER_PROFESSION = key("villager_profession");
    public static final class_5321<class_2378<class_1761>> ITEM_GROUP = key("creative_mode_tab");

    private static <T> class_5321<class_2378<T>> key(String path) {
        return class_5321.ofRegistry(class_2960.method_60655("minecraft", path));
    }
}
