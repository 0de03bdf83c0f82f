/*
 * Plays a merchant's departure or arrival cue at a position: a server-side particle burst followed
 * by a sound.
 */
package obsatro.merchant.lifecycle;

import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class MerchantEffects {
  private MerchantEffects() {}

  public static void depart(class_3218 world, class_243 pos) {
    // Spawns 14 particles spread ±0.3/0.35/0.3 blocks around a point 0.6 above the position, each
    // moving at speed 0.02.
    world.method_14199(
      class_2398.field_11204,
      pos.field_1352,
      pos.field_1351 + 0.6,
      pos.field_1350,
      14,
      0.3,
      0.35,
      0.3,
      0.02
    );
    // A null player means no one is left out of hearing the sound; the pitch is lower here than on
    // arrival.
    world.method_43128(
      null,
      pos.field_1352,
      pos.field_1351,
      pos.field_1350,
      class_3417.field_15175,
      class_3419.field_15254,
      0.6F,
      0.85F
    );
  }

  public static void arrive(class_3218 world, class_243 pos) {
    // Spawns 12 particles centred one block up, which is taller than the departure burst.
    world.method_14199(
      class_2398.field_11211,
      pos.field_1352,
      pos.field_1351 + 1,
      pos.field_1350,
      12,
      0.35,
      0.5,
      0.35,
      0.02
    );
    world.method_43128(
      null,
      pos.field_1352,
      pos.field_1351,
      pos.field_1350,
      class_3417.field_14815,
      class_3419.field_15254,
      0.6F,
      1.05F
    );
  }
}
