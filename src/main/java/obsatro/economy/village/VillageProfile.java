package obsatro.economy.village;

import java.util.Map;

/**
 * The trade professions around a table: normalized maps each profession name (e.g. farmer) to its
 * share of the professionals, so the shares sum to 1.
 */
public record VillageProfile(int professionals, Map<String, Double> normalized) {
    /** With no professionals, every category weighs the same. */
    public boolean neutral() {
        return professionals == 0;
    }
}
