// Stand-in for Minecraft 1.21.1's World (class_1937): a flat world (stone below y 64, air from there up) holding
// the block states set on it, block entities with their tickers, points of interest and the time.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
    /** OVERWORLD */
    public static final class_5321<class_1937> field_25179 = key("overworld");
    /** THE_NETHER */
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    /** THE_END */
    public static final class_5321<class_1937> field_25181 = key("the_end");
    /** isClient */
    public final boolean field_9236;
    /** random, seeded from the world's seed and this dimension */
    public final class_5819 field_9229;
    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    final Map<Long, class_2680> blocks = new HashMap<>();
    final Map<Long, class_2586> blockEntities = new LinkedHashMap<>();
    private final Map<Long, class_5558<?>> tickers = new LinkedHashMap<>();
    final Map<Long, class_4158> pointsOfInterest = new HashMap<>();
    long time, timeOfDay;

    protected class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
        field_9229 = class_5819.method_43049(server.seed + key.method_29177().hashCode());
        field_9236 = false;
    }

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", path));
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos.method_10063());
        if (state != null) return state;
        return (pos.method_10264() < 64 && method_24794(pos) ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }

    @Override
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos.method_10063()); }

    @Override
    public class_3610 method_8316(class_2338 pos) { return class_3610.EMPTY; }

    @Override
    public MinecraftServer method_8503() { return server; }

    /** isInBuildLimit */
    public boolean method_24794(class_2338 pos) { return pos.method_10264() >= -64 && pos.method_10264() < 320; }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() { return key; }

    /** getTime */
    public long method_8510() { return time; }

    /** getTimeOfDay */
    public long method_8532() { return timeOfDay; }

    /** Host (vanilla setTimeOfDay) */
    public void setTimeOfDay(long timeOfDay) { this.timeOfDay = timeOfDay; }

    /** playSound: the stand-in has no one to play sounds to. */
    public void method_43128(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {}

    /** Host (vanilla setBlockState): the old block's onStateReplaced runs, then a block with an entity gets a new
     *  one; false outside the build limit or when nothing changes. */
    public boolean setBlockState(class_2338 pos, class_2680 state) {
        class_2680 old = method_8320(pos);
        if (old == state || !method_24794(pos)) return false;
        put(pos, state);
        old.method_26204().method_9536(old, this, pos, state, false);
        if (state.method_26204() instanceof class_2237 block && method_8321(pos) == null) addBlockEntity(block.method_10123(pos, state));
        return true;
    }

    /** Stores a state and tracks whether it is a point of interest. */
    void put(class_2338 pos, class_2680 state) {
        long packed = pos.method_10063();
        blocks.put(packed, state);
        pointsOfInterest.remove(packed);
        for (class_4158 type : class_7923.field_41128) if (type.blockStates().contains(state)) pointsOfInterest.put(packed, type);
    }

    void addBlockEntity(class_2586 blockEntity) {
        long packed = blockEntity.method_11016().method_10063();
        blockEntity.field_11863 = this;
        blockEntities.put(packed, blockEntity);
        class_2680 state = method_8320(blockEntity.method_11016());
        class_5558<?> ticker = state.method_26204() instanceof class_2237 block ? block.method_31645(this, state, blockEntity.getType()) : null;
        if (ticker != null) tickers.put(packed, ticker);
        else tickers.remove(packed);
    }

    void removeBlockEntity(class_2338 pos) {
        blockEntities.remove(pos.method_10063());
        tickers.remove(pos.method_10063());
    }

    @SuppressWarnings("unchecked")
    void tickBlockEntities() {
        for (long packed : new ArrayList<>(tickers.keySet())) {
            class_5558<class_2586> ticker = (class_5558<class_2586>) tickers.get(packed);
            class_2586 blockEntity = blockEntities.get(packed);
            if (ticker != null && blockEntity != null)
                ticker.tick(this, blockEntity.method_11016(), method_8320(blockEntity.method_11016()), blockEntity);
        }
    }
}
