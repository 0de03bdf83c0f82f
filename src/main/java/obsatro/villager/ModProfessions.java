/*
 * Registers the merchant table as a point of interest and registers a villager profession that
 * takes that point as its workstation. ModBlocks.TABLE_ID serves as both the POI registration id
 * and the TABLE_POI key, which is how the profession's predicates find the table.
 */
package obsatro.villager;

import com.google.common.collect.ImmutableSet;

import net.fabricmc.fabric.api.object.builder.v1.world.poi.PointOfInterestHelper;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_3852;
import net.minecraft.class_4158;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import obsatro.registry.ModBlocks;

public final class ModProfessions {
  /**
   * The key must share its id with the POI registered in initialize, or the workstation predicates
   * would match nothing.
   */
  public static final class_5321<class_4158> TABLE_POI =
      class_5321.method_29179(class_7924.field_41212, ModBlocks.TABLE_ID);

  private ModProfessions() {}

  /**
   * A ticket count of 1 lets one villager hold each table at a time, and the search distance is 1.
   */
  public static void initialize() {
    // Registers the point of interest type for the table block.
    PointOfInterestHelper.register(
        ModBlocks.TABLE_ID, 1, 1, ModBlocks.MERCHANT_TABLE);
    // Both workstation predicates accept only TABLE_POI, and the profession has no gatherable
    // items or secondary job sites. Its id must equal PROFESSION in MerchantInteractions.
    class_2378.method_10230(
        class_7923.field_41195,
        class_2960.method_60655("obsatro", "merchant"),
        new class_3852(
            "obsatro.merchant",
            poi -> poi.method_40225(TABLE_POI),
            poi -> poi.method_40225(TABLE_POI),
            ImmutableSet.of(),
            ImmutableSet.of(),
            class_3417.field_20677));
  }
}
