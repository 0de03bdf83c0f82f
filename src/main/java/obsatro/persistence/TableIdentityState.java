/*
 * Keeps one saved record per table id, holding a token UUID and a location string, in a single
 * state object fetched from the server's overworld storage under the name obsatro_tables. read
 * copies each stored compound into the map, and method_75 writes the map back under tables next to
 * schemaVersion 1. claim decides whether a record may be rewritten, and put stores it and marks
 * the state for saving.
 */
package obsatro.persistence;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

public final class TableIdentityState extends class_18 {
	private final Map<String, class_2487> entries = new HashMap<>();
	private static final class_18.class_8645<TableIdentityState> TYPE = new class_18.class_8645<>(
			TableIdentityState::new, TableIdentityState::read, null);

	public static TableIdentityState get(class_3218 world) {
		return world.method_8503().method_30002().method_17983().method_17924(TYPE, "obsatro_tables");
	}

	static TableIdentityState read(class_2487 nbt, class_7225.class_7874 lookup) {
		TableIdentityState state = new TableIdentityState();
		class_2487 tables = nbt.method_10562("tables");
		for (String key : tables.method_10541())
			state.entries.put(key, tables.method_10562(key).method_10553());
		return state;
	}

	@Override
	public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
		class_2487 tables = new class_2487();
		entries.forEach(tables::method_10566);
		nbt.method_10569("schemaVersion", 1);
		nbt.method_10566("tables", tables);
		return nbt;
	}

	/**
	 * A known id accepts only the same token and the same location, where an item claim must find
	 * the stored location item. An unknown id can be claimed only when not from an item. Example:
	 * a record whose location is item accepts a claim with fromItem true and the same token.
	 */
	public boolean claim(UUID id, UUID token, String location, boolean fromItem) {
		class_2487 old = entries.get(id.toString());
		if (old != null) {
			if (!old.method_25928("token") || !old.method_25926("token").equals(token)
					|| !old.method_10558("location").equals(fromItem ? "item" : location))
				return false;
		} else if (fromItem) {
			return false;
		}
		put(id, token, location);
		return true;
	}

	public void put(UUID id, UUID token, String location) {
		class_2487 record = new class_2487();
		record.method_25927("token", token);
		record.method_10582("location", location);
		entries.put(id.toString(), record);
		method_80();
	}
}
