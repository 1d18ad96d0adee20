/*
 * Serves plugin files from the configured assets directory for download. The path segment selects
 * an Assets constant. Direct children of the directory whose file names contain that constant's
 * keyword are the candidates, and the greatest one is returned as an attachment. A missing
 * directory, no match and an I/O error all end in the same ServerErrorException. /names lists the
 * constant names a client may request.
 */
package com.pritevel.codex.svs.controller;

import com.pritevel.codex.svs.config.ApplicationProperties;
import com.pritevel.nbx.common.error.ServerErrorException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/assets")
public class AssetsController {
    private static final Logger log = LoggerFactory.getLogger(AssetsController.class);
    @Resource
    private ApplicationProperties applicationProperties;

    /**
     * Spring converts the path segment to a constant by name, for example /api/assets/IDEA_PLUGIN.
     * The keyword is then matched as a substring of file names.
     */
    public enum Assets {
        JENKINS_PLUGIN("plugin-jenkins"),
        IDEA_PLUGIN("plugin-idea");

        private final String keywords;

        Assets(String keywords) {
            this.keywords = keywords;
        }

        public String getKeywords() {
            return keywords;
        }

    }


    @GetMapping("/{assets}")
    public ResponseEntity<org.springframework.core.io.Resource> getAssets(@PathVariable Assets assets) {
        String assetsDir = applicationProperties.getAssetsDir();
        Path path = Path.of(assetsDir);
        if (Files.exists(path) && Files.isDirectory(path)) {
            // A depth of 1 yields the directory itself and its direct children. The directory is
            // then dropped by the first filter. Try-with-resources closes the directory stream.
            try (Stream<Path> pathStream = Files.walk(path, 1)) {
                // File ordering compares path strings, not version numbers. Between
                // "plugin-idea-1.10.zip" and "plugin-idea-1.9.zip", the 1.9 file wins because '9'
                // sorts after '1'.
                Optional<Path> assetOpt = pathStream.filter(v -> !Files.isDirectory(v))
                        .filter(v -> v.getFileName().toString().contains(assets.getKeywords()))
                        .max(Comparator.comparing(Path::toFile));
                if (assetOpt.isEmpty()) {
                    // ServerErrorException is not an IOException, so it passes through the catch
                    // block unchanged.
                    throw new ServerErrorException("文件暂未开放，请联系管理员");
                }
                Path assetPath = assetOpt.get();
                HttpHeaders newHeaders = new HttpHeaders();
                // The download keeps the file's own name on disk.
                newHeaders.setContentDisposition(ContentDisposition.attachment().filename(assetPath.toFile().getName()).build());
                FileSystemResource fileSystemResource = new FileSystemResource(assetPath);
                return ResponseEntity.ok().headers(newHeaders).body(fileSystemResource);
            } catch (IOException e) {
                log.error("寻找静态文件错误", e);
                throw new ServerErrorException("文件暂未开放，请联系管理员");
            }
        } else {
            throw new ServerErrorException("文件暂未开放，请联系管理员");
        }

    }

    @GetMapping("/names")
    public List<String> getCategory() {
        return Arrays.stream(Assets.values()).map(Enum::name).collect(Collectors.toList());
    }

}
