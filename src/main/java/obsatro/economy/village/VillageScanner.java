package obsatro.economy.village;

import java.util.TreeMap;

import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import obsatro.villager.MerchantInteractions;

public final class VillageScanner {
    private static final class_2960 NONE = class_2960.method_60655("minecraft", "none");
    private static final class_2960 NITWIT = class_2960.method_60655("minecraft", "nitwit");

    private VillageScanner() {}

    /**
     * Counts the living villagers within VillageConfig radius of pos that hold a trade profession;
     * unemployed villagers, nitwits and the mod's own merchants are left out.
     */
    public static VillageProfile scan(class_3218 world, class_2338 pos) {
        int radius = VillageConfig.current.radius;
        var counts = new TreeMap<String, Integer>();
        int total = 0;
        for (class_1646 villager : world.method_8390(class_1646.class, new class_238(pos).method_1014(radius),
                entity -> entity.method_5805() && entity.method_5707(pos.method_46558()) <= (double) radius * radius)) {
            class_2960 id = class_7923.field_41195.method_10221(villager.method_7231().method_16924());
            if (id == null || id.equals(NONE) || id.equals(NITWIT) || MerchantInteractions.isMerchant(villager)) continue;
            counts.merge(id.method_12832(), 1, Integer::sum);
            total++;
        }
        var shares = new TreeMap<String, Double>();
        for (var count : counts.entrySet()) shares.put(count.getKey(), (double) count.getValue() / total);
        return new VillageProfile(total, shares);
    }
}
