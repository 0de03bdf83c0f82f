// Stand-in for Minecraft 1.21.1's MemoryModuleType (class_4140): the kinds of brain memory used here.
package net.minecraft;

public final class class_4140<U> {
    /** JOB_SITE */
    public static final class_4140<class_4208> field_18439 = new class_4140<>("job_site");
    /** POTENTIAL_JOB_SITE */
    public static final class_4140<class_4208> field_25160 = new class_4140<>("potential_job_site");
    final String id;

    private class_4140(String id) {
        this.id = id;
    }
}
