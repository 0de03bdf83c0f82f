// Stand-in for DataFixerUpper's MapCodec: only the type, which blocks return from getCodec (nothing here serializes).
package com.mojang.serialization;

public class MapCodec<A> {
}
