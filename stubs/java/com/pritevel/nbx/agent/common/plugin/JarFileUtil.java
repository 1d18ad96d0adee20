/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: reads an agent plugin's
 * name and version from its jar manifest ("Plugin-Name"/"Plugin-Version", else
 * "Implementation-Title"/"Implementation-Version").
 */
package com.pritevel.nbx.agent.common.plugin;

import java.io.IOException;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public final class JarFileUtil {

    private JarFileUtil() {
    }

    public static PluginMeta resolvePluginMeta(Path jarFile) throws IOException {
        try (JarFile jar = new JarFile(jarFile.toFile())) {
            Manifest manifest = jar.getManifest();
            if (manifest == null) {
                throw new IOException("No manifest in plugin jar " + jarFile);
            }
            Attributes attributes = manifest.getMainAttributes();
            String name = firstNonBlank(attributes.getValue("Plugin-Name"),
                                        attributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE));
            String version = firstNonBlank(attributes.getValue("Plugin-Version"),
                                           attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION));
            if (name == null || version == null) {
                throw new IOException("No plugin name/version in the manifest of " + jarFile);
            }
            return new PluginMeta(name, version);
        }
    }

    private static String firstNonBlank(String first, String second) {
        if (first != null && !first.isBlank()) {
            return first.trim();
        }
        return second == null || second.isBlank() ? null : second.trim();
    }
}
