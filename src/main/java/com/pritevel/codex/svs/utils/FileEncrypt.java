package com.pritevel.codex.svs.utils;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Encrypted rule content (.cxr rule packs, rule_map.bin) can't be read in this build: there is no
 * decoder, so both methods refuse. Plain .xml rule packs are read directly instead.
 */
public final class FileEncrypt {

    private static final String MESSAGE = "encrypted content can't be read in this build";

    private FileEncrypt() {
    }

    /**
     * Always throws, whatever data holds. Callers get an IOException, never a result.
     */
    public static byte[] decrypt(byte[] data) throws IOException {
        throw new IOException(MESSAGE);
    }

    public static String decrypt(Path file) throws IOException {
        // The message names the path that was given.
        throw new IOException(MESSAGE + ": " + file);
    }
}
