/*
 * Turns a table's total XP into a level and adds XP, capping at Long.MAX_VALUE instead of
 * overflowing.
 */
package obsatro.merchant.level;

import obsatro.config.ProgressionConfig;

public final class MerchantLevelService {
  private MerchantLevelService() {}

  public static int level(long xp) {
    long[] thresholds = ProgressionConfig.current.tableXpThresholds;
    int level = 1;
    while (level < thresholds.length && xp >= thresholds[level]) level++;

    return level;
  }

  public static long add(long xp, long amount) {
    if (amount < 0) throw new IllegalArgumentException("Negative XP reward");

    return amount > Long.MAX_VALUE - xp ? Long.MAX_VALUE : xp + amount;
  }
}
