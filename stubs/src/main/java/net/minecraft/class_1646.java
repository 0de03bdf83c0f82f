// Stand-in for Minecraft 1.21.1's VillagerEntity (class_1646): a villager with a profession, an age and job site
// memories, which takes a free job site as vanilla villagers do.
package net.minecraft;

public class class_1646 extends class_1308 implements class_3851 {
    private class_3850 villagerData = new class_3850(class_3852.field_17051);
    private int age;

    public class_1646(class_1299<? extends class_1646> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public class_3850 method_7231() { return villagerData; }

    @Override
    public void method_7195(class_3850 data) { villagerData = data; }

    /** isBaby: a negative age. */
    @Override
    public boolean method_6109() { return age < 0; }

    /** reinitializeBrain: the stand-in's brain runs no tasks, so there is nothing to restart and the memories stay. */
    public void method_19179(class_3218 world) {}

    /** interactMob: the stand-in's villagers have no trade offers, so right-clicking one only makes it shake its head. */
    @Override
    public class_1269 interact(class_1657 player, class_1268 hand) { return class_1269.field_5812; }

    @Override
    void tick() {
        super.tick();
        if (world instanceof class_3218 serverWorld) updateJobSite(serverWorld);
    }

    /** A job site whose point of interest is gone is forgotten. An adult without a job site looks for the nearest free
     *  point of interest within 48 blocks that its profession works at (an unemployed one: any whose profession's
     *  acquirable predicate accepts it), walks to it, and on reaching it remembers it and takes that profession. */
    private void updateJobSite(class_3218 world) {
        class_4095 brain = method_18868();
        brain.method_18904(class_4140.field_18439).filter(site -> site.comp_2207().equals(world.method_27983())
                && !world.pointsOfInterest.containsKey(site.comp_2208().method_10063())).ifPresent(site -> brain.method_18875(class_4140.field_18439));
        if (method_6109() || brain.method_18904(class_4140.field_18439).isPresent()) return;
        class_3852 profession = villagerData.method_16924();
        class_2338 best = null;
        class_3852 bestJob = null;
        for (var poi : world.pointsOfInterest.entrySet()) {
            class_2338 pos = class_2338.method_10092(poi.getKey());
            class_6880<class_4158> entry = class_7923.field_41128.getEntry(poi.getValue());
            class_3852 job = null;
            if (profession != class_3852.field_17051) job = profession.heldWorkstation().test(entry) ? profession : null;
            else for (class_3852 candidate : class_7923.field_41195)
                if (job == null && candidate.heldWorkstation().test(entry) && candidate.acquirableWorkstation().test(entry)) job = candidate;
            double distance = method_5707(pos.method_46558());
            if (job == null || distance > 48 * 48 || world.jobSiteHolders(pos) >= poi.getValue().ticketCount()
                    || best != null && distance >= method_5707(best.method_46558())) continue;
            best = pos;
            bestJob = job;
        }
        if (best == null) {
            brain.method_18875(class_4140.field_25160);
            return;
        }
        class_4208 site = class_4208.method_19443(world.method_27983(), best);
        double reach = world.pointsOfInterest.get(best.method_10063()).searchDistance() + 1;
        if (method_5707(best.method_46558()) > reach * reach) {
            brain.method_18878(class_4140.field_25160, site);
            method_5942().method_6337(best.method_10263() + 0.5, best.method_10264(), best.method_10260() + 0.5, 0.5);
            return;
        }
        brain.method_18875(class_4140.field_25160);
        brain.method_18878(class_4140.field_18439, site);
        method_7195(villagerData.method_16921(bestJob));
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10582("Profession", class_7923.field_41195.method_10221(villagerData.method_16924()).toString());
        nbt.method_10569("Age", age);
        nbt.method_10566("Brain", method_18868().save());
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        villagerData = new class_3850(class_7923.field_41195.method_10223(class_2960.method_60654(nbt.method_10558("Profession"))));
        age = nbt.method_10550("Age");
        method_18868().load(nbt.method_10562("Brain"));
    }
}
