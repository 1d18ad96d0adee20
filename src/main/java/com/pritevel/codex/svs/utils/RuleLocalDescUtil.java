package com.pritevel.codex.svs.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Local rule descriptions by rule id: one UTF-8 text file per rule in {@code <codex.data>/rules/desc},
 * named by the rule id.
 */
@Component
public class RuleLocalDescUtil {

    @Value("${codex.data}")
    private String dataDir;

    /**
     * The description of the rule, or null when it has none or the id is not a plain file name.
     */
    public String getRuleLocalDesc(String ruleId) {
        // Ids with a path separator or a dot name could point outside the desc directory, so they
        // count as having no description.
        if (ruleId.contains("/") || ruleId.contains("\\") || ".".equals(ruleId) || "..".equals(ruleId)) {
            return null;
        }
        try {
            Path file = Path.of(dataDir).resolve("rules").resolve("desc").resolve(ruleId);
            // A missing file, a directory, a read error or an id the file system cannot name all
            // give null, never an exception.
            return Files.isRegularFile(file) ? Files.readString(file) : null;
        } catch (IOException | InvalidPathException e) {
            return null;
        }
    }

    /**
     * Reads the file, so an unreadable description counts as absent.
     */
    public boolean hasRuleLocalDesc(String ruleId) {
        return getRuleLocalDesc(ruleId) != null;
    }
}
