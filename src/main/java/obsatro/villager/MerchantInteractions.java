/*
 * Connects player right-clicks on merchant villagers to the merchant table at their job site. The
 * handler lets other entities and spectators pass, then on the server checks hand, reach and the
 * villager's job-site memory before opening MerchantScreenHandler for that table. claims gives the
 * table side the same job-site test, and the profession id here must equal the one ModProfessions
 * registers.
 */
package obsatro.villager;

import java.util.Optional;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4140;
import net.minecraft.class_4208;
import net.minecraft.class_7923;

import obsatro.blockentity.MerchantTableBlockEntity;
import obsatro.screen.MerchantScreenHandler;

public final class MerchantInteractions {
  private static final class_2960 PROFESSION = class_2960.method_60655("obsatro", "merchant");

  private MerchantInteractions() {}

  public static boolean isMerchant(class_1646 villager) {
    // Compares the registry id of the villager's profession, so it matches only the profession
    // registered as obsatro:merchant.
    return PROFESSION.equals(class_7923.field_41195.method_10221(villager.method_7231().method_16924()));
  }

  /** True only while the villager is a living adult merchant whose job site is this position. */
  public static boolean claims(class_1646 villager, class_3218 world, class_2338 pos) {
    // Both the dimension and the position of the job site must match, so a table at the same
    // coordinates in another dimension is not claimed.
    return villager.method_5805()
        && !villager.method_6109()
        && isMerchant(villager)
        && villager
            .method_18868()
            .method_18904(class_4140.field_18439)
            .filter(site -> site.comp_2207().equals(world.method_27983())
                && site.comp_2208().equals(pos))
            .isPresent();
  }

  public static void initialize() {
    UseEntityCallback.EVENT.register(
        (player, world, hand, entity, hit) -> {
          if (!(entity instanceof class_1646 villager)
              || !isMerchant(villager)
              || player.method_7325()) {
            // PASS lets other handlers and vanilla behaviour process the click.
            return class_1269.field_5811;
          }
          // Returning SUCCESS rather than PASS ends handling of the off-hand click, so only the
          // main hand acts.
          if (hand != class_1268.field_5808) return class_1269.field_5812;
          // Client-side calls and players farther than 6 blocks (squared distance 36) stop here
          // with no effect.
          if (!(world instanceof class_3218 server) || player.method_5858(villager) > 36) {
            return class_1269.field_5812;
          }

          Optional<class_4208> site =
              villager.method_18868().method_18904(class_4140.field_18439);
          // The job site must exist, be in this dimension and be in a loaded chunk before its
          // block entity is read. Each failure shows an action-bar message.
          if (site.isEmpty()
              || !site.get().comp_2207().equals(world.method_27983())
              || !server.method_22340(site.get().comp_2208())) {
            player.method_7353(class_2561.method_43471("message.obsatro.no_workstation"), true);
            return class_1269.field_5812;
          }

          class_2586 blockEntity = server.method_8321(site.get().comp_2208());
          // The screen opens only if the job-site block entity is a merchant table and bind
          // accepts this villager.
          if (blockEntity instanceof MerchantTableBlockEntity table && table.bind(villager)) {
            MerchantScreenHandler.open(player, table);
          } else {
            player.method_7353(class_2561.method_43471("message.obsatro.no_workstation"), true);
          }
          return class_1269.field_5812;
        });
  }
}
