/*
 * Stores uploaded files under the configured data directory and removes stored source archives.
 * Each upload gets a fresh id from ProjectServiceImpl.getGuid and is written into a fixed
 * subdirectory: source-code/<id>/ for source archives, issues/ and issues/report/ for issue files.
 * isInside checks that the resolved target stays inside that subdirectory, and each upload returns
 * a path relative to it; deleteSourceFile takes the relative path returned by uploadSourceFile.
 */
package com.pritevel.codex.svs.service.impl;

import com.pritevel.codex.svs.service.FileOperator;
import com.pritevel.nbx.springx.error.HttpStatusException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class FileOperatorImpl implements FileOperator {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileOperatorImpl.class);

    /**
     * Root of every path built here, taken from the codex.data property.
     */
    @Value("${codex.data}")
    private String dataDir;

    @Override
    public String uploadSourceFile(MultipartFile mf) {

        String guid = ProjectServiceImpl.getGuid();

        String fileName;
        try {
            String originalFileName = mf.getOriginalFilename();
            if (Strings.isBlank(originalFileName)) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "源码压缩包文件名称为空");
            }
            // Everything from the first dot on is kept as the suffix, so "app.tar.gz" is stored as
            // source.tar.gz; the name is expected to contain a dot.
            String fileSuffix = originalFileName.substring(originalFileName.indexOf("."));
            String fileType = fileSuffix.toLowerCase(Locale.ROOT);
            if ("bz2".equalsIgnoreCase(fileType) || "gz".equalsIgnoreCase(fileType)) {
                fileSuffix = originalFileName.substring(0, originalFileName.indexOf("." + fileType)).substring(originalFileName.indexOf("."));
            }
            fileName = "source" + fileSuffix;

            // Each upload gets its own directory named by the new id, which deleteSourceFile later
            // removes along with the file.
            File dirFile = new File(dataDir, "source-code"+ File.separator + guid);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(dirFile + File.separator + fileName);
            // A name such as "a./../../x" gives the suffix "./../../x", which resolves to
            // source-code/x outside the id directory and is rejected here.
            if (!isInside(dirFile, file)) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "源码压缩包文件名称不合法");
            }
            mf.transferTo(file);
        } catch (IllegalStateException | IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "源码压缩包异常");
        }

        // Relative to the source-code directory, the form deleteSourceFile expects.
        return guid + File.separator + fileName;
    }

    @Override
    public void deleteSourceFile(String filePath) {
        try {
            File file = new File(dataDir + File.separator + "source-code" + File.separator + filePath);
            // Paths resolving outside source-code are only logged and ignored.
            if (!isInside(new File(dataDir, "source-code"), file)) {
                LOGGER.warn("文件路径不合法: {}", filePath);
                return;
            }
            // Deletes the file, then its per-upload id directory; deleting a non-empty directory
            // throws DirectoryNotEmptyException, an IOException that is logged below.
            if (file.exists()) {
                Files.deleteIfExists(file.toPath());
                Files.deleteIfExists(file.getParentFile().toPath());
            }
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    public String uploadIssueFile(MultipartFile mf) {

        String guid = ProjectServiceImpl.getGuid();
        String oldName = mf.getOriginalFilename();
        assert oldName != null;
        // The suffix runs from the last dot, so "shot.final.png" keeps ".png"; the name is
        // expected to be non-null and to contain a dot.
        String suffix = oldName.substring(oldName.lastIndexOf("."));

        try {
            File dirFile = new File(dataDir, "issues");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // All issue files share one flat directory, kept distinct by the id in each name.
            File file = new File(dirFile + File.separator + guid + suffix);
            if (!isInside(dirFile, file)) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "文件名称不合法");
            }
            mf.transferTo(file);
        } catch (IllegalStateException | IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "文件上传异常");
        }

        return guid + suffix;
    }

    /**
     * Same as uploadIssueFile but writes into issues/report; the returned name is relative to that
     * directory.
     */
    @Override
    public String uploadIssueReportFile(MultipartFile mf) {

        String guid = ProjectServiceImpl.getGuid();
        String oldName = mf.getOriginalFilename();
        assert oldName != null;
        String suffix = oldName.substring(oldName.lastIndexOf("."));

        try {
            File dirFile = new File(dataDir, "issues" + File.separator + "report");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(dirFile + File.separator + guid + suffix);
            if (!isInside(dirFile, file)) {
                throw new HttpStatusException(HttpStatus.BAD_REQUEST, "文件名称不合法");
            }
            mf.transferTo(file);
        } catch (IllegalStateException | IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new HttpStatusException(HttpStatus.BAD_REQUEST, "文件上传异常");
        }

        return guid + suffix;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first;
     * Path.startsWith matches whole name elements, so a sibling such as issues2 does not count as
     * inside issues.
     */
    private static boolean isInside(File dir, File file) throws IOException {
        return file.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath());
    }
}
