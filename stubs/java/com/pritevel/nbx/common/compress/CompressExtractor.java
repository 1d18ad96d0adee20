/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.common.compress;

import com.pritevel.nbx.common.error.BadRequestException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorStreamFactory;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

/**
 * Unpacks zip (also .fpr), tar, tar.gz/tgz and tar.bz2 archives; the format is told by the file's
 * content. An entry whose path would leave the target folder fails the whole extraction, and links
 * are skipped.
 */
public final class CompressExtractor {

    private CompressExtractor() {
    }

    /** Unpacks into a sibling folder named after the file without its extension ({@code x.fpr} into {@code x/}). */
    public static void extract(Path archive) {
        String name = archive.getFileName().toString();
        String lower = name.toLowerCase(Locale.ROOT);
        String folder;
        if (lower.endsWith(".tar.gz") || lower.endsWith(".tar.bz2")) {
            folder = name.substring(0, lower.lastIndexOf(".tar."));
        } else if (name.lastIndexOf('.') > 0) {
            folder = name.substring(0, name.lastIndexOf('.'));
        } else {
            folder = name + "_files";
        }
        extract(archive, archive.toAbsolutePath().resolveSibling(folder));
    }

    public static void extract(Path archive, Path destDir) {
        Path dest = destDir.toAbsolutePath().normalize();
        try {
            Files.createDirectories(dest);
            if (isZip(archive)) {
                extractZip(archive, dest);
            } else {
                extractTar(archive, dest);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("解压失败: " + archive.getFileName(), e);
        }
    }

    private static boolean isZip(Path archive) throws IOException {
        byte[] head = new byte[4];
        try (InputStream in = Files.newInputStream(archive)) {
            int n = in.readNBytes(head, 0, 4);
            return n == 4 && head[0] == 'P' && head[1] == 'K'
                    && ((head[2] == 3 && head[3] == 4) || (head[2] == 5 && head[3] == 6));
        }
    }

    private static void extractZip(Path archive, Path dest) throws IOException {
        try (ZipFile zip = ZipFile.builder().setPath(archive).get()) {
            Enumeration<ZipArchiveEntry> entries = zip.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = entries.nextElement();
                if (entry.isUnixSymlink()) {
                    continue;
                }
                Path target = target(dest, entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    try (InputStream in = zip.getInputStream(entry)) {
                        write(in, target);
                    }
                }
            }
        }
    }

    private static void extractTar(Path archive, Path dest) throws IOException {
        try (InputStream raw = new BufferedInputStream(Files.newInputStream(archive))) {
            InputStream in = decompress(raw, archive);
            try (TarArchiveInputStream tar = new TarArchiveInputStream(in)) {
                TarArchiveEntry entry;
                while ((entry = tar.getNextEntry()) != null) {
                    if (entry.isSymbolicLink() || entry.isLink() || entry.isCharacterDevice()
                            || entry.isBlockDevice() || entry.isFIFO()) {
                        continue;
                    }
                    Path target = target(dest, entry.getName());
                    if (entry.isDirectory()) {
                        Files.createDirectories(target);
                    } else {
                        write(tar, target);
                    }
                }
            }
        }
    }

    /** Unwraps gzip or bzip2; anything else must be a plain tar. */
    private static InputStream decompress(InputStream in, Path archive) throws IOException {
        String compressor;
        try {
            compressor = CompressorStreamFactory.detect(in);
        } catch (CompressorException e) {
            compressor = null;
        }
        if (CompressorStreamFactory.GZIP.equals(compressor)) {
            return new BufferedInputStream(new GzipCompressorInputStream(in, true));
        }
        if (CompressorStreamFactory.BZIP2.equals(compressor)) {
            return new BufferedInputStream(new BZip2CompressorInputStream(in, true));
        }
        String format = null;
        if (compressor == null) {
            try {
                format = ArchiveStreamFactory.detect(in);
            } catch (ArchiveException e) {
                // unknown format, refused below
            }
        }
        if (!ArchiveStreamFactory.TAR.equals(format)) {
            throw new BadRequestException("不支持的压缩格式: " + archive.getFileName());
        }
        return in;
    }

    private static Path target(Path dest, String entryName) {
        Path target = dest.resolve(entryName.replace('\\', '/')).normalize();
        if (!target.startsWith(dest)) {
            throw new BadRequestException("压缩包中的路径不合法: " + entryName);
        }
        return target;
    }

    private static void write(InputStream in, Path target) throws IOException {
        Path parent = target.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
    }
}
