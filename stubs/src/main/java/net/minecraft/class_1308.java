// Stand-in for Minecraft 1.21.1's MobEntity (class_1308): a living entity that walks where its navigation sends it.
package net.minecraft;

public abstract class class_1308 extends class_1309 implements class_9817 {
    private final class_1408 navigation = new class_1408(this);

    protected class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** getNavigation */
    public class_1408 method_5942() { return navigation; }

    @Override
    void tick() { navigation.tick(); }
}
