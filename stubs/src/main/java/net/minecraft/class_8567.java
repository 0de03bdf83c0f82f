// Stand-in for Minecraft 1.21.1's LootContextParameterSet (class_8567): only its Builder, which holds the values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_8567 {
    /** Builder */
    public static final class class_8568 {
        private final Map<class_169<?>, Object> parameters = new HashMap<>();

        /** Host (vanilla addOptional): a null value adds nothing. */
        public <T> class_8568 add(class_169<T> parameter, T value) {
            if (value != null) parameters.put(parameter, value);
            return this;
        }

        /** getOptional */
        @SuppressWarnings("unchecked")
        public <T> T method_51876(class_169<T> parameter) { return (T) parameters.get(parameter); }
    }
}
