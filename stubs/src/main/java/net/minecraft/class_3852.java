// Stand-in for Minecraft 1.21.1's VillagerProfession (class_3852), with the vanilla professions used here and (as
// PointOfInterestTypes does) their job site point of interest types, each under the profession's id.
package net.minecraft;

import com.google.common.collect.ImmutableSet;

import java.util.Set;
import java.util.function.Predicate;

/**
 * Only ten professions exist here, each with no gatherable items, secondary job sites or work
 * sound, whereas vanilla gives farmers crops and farmland and each job a sound.
 */
public record class_3852(String id, Predicate<class_6880<class_4158>> heldWorkstation, Predicate<class_6880<class_4158>> acquirableWorkstation,
        ImmutableSet<class_1792> gatherableItems, ImmutableSet<class_2248> secondaryJobSites, class_3414 workSound) {
    /** NONE */
    public static final class_3852 field_17051 = register("none", null);

    static {
        register("nitwit", null);
        String[][] jobs = {{"farmer", "composter"}, {"librarian", "lectern"}, {"fisherman", "barrel"}, {"armorer", "blast_furnace"},
                {"butcher", "smoker"}, {"cleric", "brewing_stand"}, {"fletcher", "fletching_table"}, {"toolsmith", "smithing_table"}};
        for (String[] job : jobs) {
            class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", job[1]));
            class_2378.method_10230(class_7923.field_41128, class_2960.method_60655("minecraft", job[0]), new class_4158(Set.of(block.method_9564()), 1, 1));
            register(job[0], job[0]);
        }
    }

    private static class_3852 register(String name, String jobSite) {
        class_5321<class_4158> key = jobSite == null ? null : class_5321.method_29179(class_7924.field_41212, class_2960.method_60655("minecraft", jobSite));
        Predicate<class_6880<class_4158>> site = entry -> key != null && entry.method_40225(key);
        return class_2378.method_10230(class_7923.field_41195, class_2960.method_60655("minecraft", name),
                new class_3852(name, site, site, ImmutableSet.of(), ImmutableSet.of(), null));
    }
}
