// Stand-in for Minecraft 1.21.1's VillagerData (class_3850): a villager's profession.
package net.minecraft;

public final class class_3850 {
    private final class_3852 profession;

    public class_3850(class_3852 profession) {
        this.profession = profession;
    }

    /** getProfession */
    public class_3852 method_16924() { return profession; }

    /** withProfession */
    public class_3850 method_16921(class_3852 profession) { return new class_3850(profession); }
}
