/*
 * Reads the payment mode from obsatro-payment.json in the Fabric config directory, writing a
 * native default when the file is missing, and keeps it in the static current. Only native and
 * veconomie pass; any other mode, a null parse or an I/O error throws IllegalStateException
 * instead of falling back to a default mode.
 */
package obsatro.economy.payment;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class PaymentConfig {
    public String mode = "native";

    public static PaymentConfig current = new PaymentConfig();

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("obsatro-payment.json");
        try {
            if (!Files.exists(path)) Files.writeString(path, "{\n  \"mode\": \"native\"\n}\n");
            current = new Gson().fromJson(Files.readString(path), PaymentConfig.class);
            if (current == null || (!"native".equals(current.mode) && !"veconomie".equals(current.mode)))
                throw new IllegalArgumentException("mode must be native or veconomie");
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot load " + path + "; refusing a currency fallback", exception);
        }
    }

    public static boolean external() {
        return "veconomie".equals(current.mode);
    }
}
