// Stand-in for Minecraft 1.21.1's Resource (class_3298): one resource file, opened on demand.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class class_3298 {
    private final URL url;

    /** Host only. */
    public class_3298(URL url) {
        this.url = url;
    }

    /** getReader (UTF-8) */
    public BufferedReader method_43039() throws IOException {
        return new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));
    }
}
