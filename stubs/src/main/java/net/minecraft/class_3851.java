// Stand-in for Minecraft 1.21.1's VillagerDataContainer (class_3851).
package net.minecraft;

public interface class_3851 {
    /** getVillagerData */
    class_3850 method_7231();

    /** setVillagerData */
    void method_7195(class_3850 data);
}
