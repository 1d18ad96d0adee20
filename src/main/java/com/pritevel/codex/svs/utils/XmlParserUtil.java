package com.pritevel.codex.svs.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Finds XML reports under a directory and reads them with Jackson XML.
 */
public final class XmlParserUtil {

    /**
     * One mapper is shared; unknown elements and attributes such as sessioninfo are skipped
     * instead of failing the parse.
     */
    private static final XmlMapper XML_MAPPER = XmlMapper.builder()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .build();

    /**
     * Shallower paths first, then by name.
     */
    private static final Comparator<Path> ORDER = Comparator.comparingInt(Path::getNameCount)
            .thenComparing(Path::toString);

    private XmlParserUtil() {
    }

    /**
     * Regular files under dir whose absolute path matches the glob (e.g. jacoco.xml at any depth).
     */
    public static List<Path> findXmlFiles(String dir, String glob) throws IOException {
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + glob);
        // Try-with-resources closes the walk and its directory handles; a missing dir throws an
        // IOException.
        try (Stream<Path> walk = Files.walk(Paths.get(dir).toAbsolutePath().normalize())) {
            return walk.filter(Files::isRegularFile)
                    .filter(matcher::matches)
                    .sorted(ORDER)
                    .collect(Collectors.toList());
        }
    }

    public static <T> T parse(File xml, Class<T> type) throws IOException {
        return XML_MAPPER.readValue(xml, type);
    }

    /**
     * The first file under dir whose path ends with the given relative path, e.g.
     * "com/example/Foo.java"; null when there is none.
     */
    public static Path findFileByClassPath(String dir, String classPathLike) {
        if (classPathLike == null) {
            return null;
        }
        Path suffix = Paths.get(classPathLike);
        // Unlike findXmlFiles the dir is used as given; endsWith compares whole name elements, so
        // "Foo.java" does not match "MyFoo.java".
        try (Stream<Path> walk = Files.walk(Paths.get(dir))) {
            return walk.filter(Files::isRegularFile)
                    .filter(path -> path.endsWith(suffix))
                    .min(ORDER)
                    .orElse(null);
        } catch (IOException e) {
            // A failed walk, such as a missing dir, throws instead of giving null.
            throw new UncheckedIOException(e);
        }
    }
}
