// Stand-in for Minecraft 1.21.1's SoundEvents (class_3417): the sounds used here.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14815 = of("entity.villager.yes");
    public static final class_3414 field_15175 = of("entity.villager.ambient");
    public static final class_3414 field_20677 = of("entity.villager.work_librarian");

    private static class_3414 of(String path) {
        return new class_3414(class_2960.method_60655("minecraft", path));
    }
}
