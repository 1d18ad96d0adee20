/*
 * Static helpers that convert Chinese text to toneless pinyin, build numeric IDs from the clock
 * and a rolling counter, and read YAML lists. They also strip a fixed set of tool brand phrases
 * from text, read files with a detected charset, extract one result file from a zip archive, and
 * decide whether the current user may access a project. The only shared state is the counter
 * behind getGuid, which is guarded by that method's synchronization. Project access reads the
 * current user's tenant and login from SecurityUtils on each call.
 */
package com.pritevel.codex.svs.common;

import com.google.common.base.Strings;
import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class Common {
    private static final Logger LOGGER = LoggerFactory.getLogger(Common.class);

    /**
     * 汉字转无调拼音（全拼）
     * 规则：
     * 1. 汉字字符 → 转为无调拼音（拼音小写、无声调、字符间无间隔）
     * 2. ASCII 字符 → 保留原字符（包括数字、英文、符号、空格等）；其他没有拼音的字符被丢弃
     *
     * @param chinese 原始字符串
     * @return 转换后的字符串（无调拼音 + 原字符）
     */
    public static String getFullSpell(String chinese) {
        // Null and empty input both give an empty string, never null.
        if (Strings.isNullOrEmpty(chinese)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        char[] arr = chinese.toCharArray();

        // One format object is reused for every character: lowercase letters with no tone marks or
        // tone digits.
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);      // 小写化
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);   // 无调

        // Characters above 128 go to the pinyin lookup, and the first reading is used when a
        // character has several. A null or empty lookup result appends nothing, so that character
        // is dropped. Code 128 itself falls into the else branch and is kept as it is.
        for (char c : arr) {
            // 非 ASCII 字符按汉字处理
            if (c > 128) {
                try {
                    // 将汉字转无调拼音数组
                    sb.append(PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat) != null &&
                                    PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat).length != 0 ?
                            PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat)[0] :  "");
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // A bad format combination only prints the stack trace; the character is
                    // skipped and the loop goes on.
                    e.printStackTrace();
                }
            } else {
                // 非汉字字符：保持原样
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Rolling three-digit suffix for getGuid; it starts at 100 and is shared by every caller, so
     * it should only be changed inside the synchronized method.
     */
    private static int guid = 100;

    /**
     * 生成唯一ID
     *
     * @return long
     */
    public static synchronized Long getGuid() {
        // The counter is raised before use, so the first suffix is 101; at 999 it would reach
        // 1000, which the check below resets to 100 for that call.
        guid++;
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        String year = dateFormat.format(now);
        String millis = now + "";
        //避免一样的数据
        if (guid > 999) {
            guid = 100;
        }
        // The ID is the four-digit year, the 13-digit epoch millis without its first two digits
        // (11 digits), and the three-digit suffix: 18 digits in all, which stays within long
        // range.
        return Long.valueOf(year + millis.substring(2) + guid);
    }

    /**
     * 解析yml格式的参数
     *
     * @param content
     * @return
     */
    public static List<Map<String, Object>> yamlContentToList(String content) {
        // SafeConstructor limits loading to standard YAML types, so tags naming arbitrary Java
        // classes are not instantiated.
        Yaml yaml = new Yaml(new SafeConstructor());
        // loadAll parses every document in the content. The loop keeps only documents whose root
        // is a list and appends their items, so maps and scalars at the root are ignored. Items
        // are cast without checks, so a list of non-maps fails only when a caller reads an item as
        // a map.
        Iterable<Object> yamlObjects = yaml.loadAll(content);
        List<Map<String, Object>> preconditions = new ArrayList<>();

        for (Object yamlObject : yamlObjects) {
            if (yamlObject instanceof List<?>) {
                preconditions.addAll((List<Map<String, Object>>) yamlObject);
            }
        }
        return preconditions;
    }

    /**
     * 去掉fortify字眼
     *
     * @param description
     * @return
     */
    public static String removeTrace(String description) {
        // Replacements run in order: the longer phrases, with and without a leading space, come
        // before the short catch-all name replacements at the end, which would otherwise strip
        // only the name and leave the rest of each phrase behind. None of the patterns holds a
        // regex metacharacter, so replaceAll works as a literal replacement here.
        if (!Strings.isNullOrEmpty(description)) {
            description = description.replaceAll("Fortify 安全编码规则包", "安全编码规则")
                    .replaceAll(" Fortify Static Code Analyzer（Fortify 静态代码分析器）", "")
                    .replaceAll("Fortify Static Code Analyzer（Fortify 静态代码分析器）", "")
                    .replaceAll(" Fortify Custom Rules Editor（Fortify 自定义规则编辑器）", "（自定义规则）")
                    .replaceAll("Fortify Custom Rules Editor（Fortify 自定义规则编辑器）", "（自定义规则）")
                    .replaceAll(" Fortify Static Code Analyzer ", "")
                    .replaceAll("Fortify Static Code Analyzer", "")
                    .replaceAll(" Fortify SCA ", "")
                    .replaceAll("Fortify SCA", "")
                    .replaceAll("FortifySink", "Sink")
                    .replaceAll("FortifyNonNegative", "NonNegative")
                    .replaceAll("FortifyNonZero", "NonZero")
                    .replaceAll("FortifyDangerous", "Dangerous")
                    .replaceAll("Fortify Secure Coding Rulepacks", "")
                    .replaceAll("Fortify Real-Time Analyzer（Fortify 实时分析器）", "")
                    .replaceAll("Fortify Runtime（Fortify 运行时）", "")
                    .replaceAll("Fortify 软件安全研究团队的《2015 年加密宣言》提供了有关建议的算法及其关联密钥大小的进一步详细信息。", "")
                    .replaceAll("Fortify 软件安全研究团队", "软件安全研究团队")
                    .replaceAll("有关详细信息，请联系 OpenText Fortify。", "")
                    .replaceAll("Fortify ", "")
                    .replaceAll("Fortify", "");
        } else {
            // Null or empty input returns an empty string rather than null.
            return "";
        }
        return description;
    }

    /**
     * 文件转字符串
     *
     * @param filePath
     * @return
     * @throws IOException
     */
    public static String fileToString(String filePath) throws IOException {
        // The detector reads from the buffered stream, which supports the mark and reset that
        // setText needs; only a leading sample is examined.
        try (InputStream fileStream = new FileInputStream(filePath)) {
            InputStream inputStream = new BufferedInputStream(fileStream);
            CharsetDetector detector = null;
            try {
                detector = new CharsetDetector();
                detector.setText(inputStream);
                CharsetMatch match = detector.detect();
                if (match != null) {
                    try {
                        // The file is then read a second time in full with the detected charset
                        // name; if that read throws for any reason, it is read again with the
                        // platform default charset.
                        return FileUtils.readFileToString(new File(filePath), match.getName());
                    } catch (Exception e) {
                        return FileUtils.readFileToString(new File(filePath), Charset.defaultCharset());
                    }
                } else {
                    // When no charset matches, the result is null rather than an empty string, so
                    // callers must handle null.
                    return null;
                }
            } finally {
                inputStream.close();
            }
        }
    }

    /**
     * 解压扫描结果
     *
     * @param zipPath
     * @return
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
    public static String unzipResult(String zipPath)
            throws Exception {
        File file;
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream  = null;
        ZipArchiveInputStream inputStream = null;
        String filePath = null;
        try {
            file = new File(zipPath);
            // The output folder is the zip path minus its last extension, e.g. /d/r/scan.zip gives
            // /d/r/scan. A path with no dot makes substring throw, which is caught below and
            // rethrown wrapped.
            String folder = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            inputStream = new ZipArchiveInputStream(bufferedInputStream);
            ZipArchiveEntry entry;
            File pathFile = new File(folder);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            while ((entry = inputStream.getNextEntry()) != null) {
                // Only an entry named audit.fvdl, in any letter case and at the archive root, is
                // extracted. An entry of that name inside a folder is skipped, because its entry
                // name includes the folder path.
                if ("audit.fvdl".equalsIgnoreCase(entry.getName())) {
                    if (entry.isDirectory()) {
                        File directory = new File(folder, entry.getName());
                        directory.mkdirs();
                    } else {
                        OutputStream os = null;
                        try {
                            // 输出文件路径信息
                            File resultFile = new File(folder, entry.getName());
                            filePath = resultFile.getAbsolutePath();
                            os = new BufferedOutputStream(new FileOutputStream(resultFile));
                            // IOUtils.copy reads the zip stream only to the end of the current
                            // entry, so the loop can continue with the next entry.
                            IOUtils.copy(inputStream, os);
                        } finally {
                            IOUtils.closeQuietly(os);
                        }
                    }
                }
            }
            // If the folder holds exactly one subdirectory, that subdirectory's content is copied
            // up one level. The subdirectory itself is deleted only when its path contains
            // /data/www/; otherwise both copies remain.
            File[] files = pathFile.listFiles();
            // 有时候解压后还有嵌套文件夹，会把子文件复制到外层
            if (files != null && files.length == 1 && files[0].isDirectory()) {

                FileUtils.copyDirectory(files[0], pathFile);
                boolean isValid = files[0].getPath().contains("/data/www/");
                if(isValid){
                    FileUtils.forceDelete(files[0]);
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // Any failure, including a bad path, is logged and then rethrown wrapped in a plain
            // Exception.
            throw new Exception(e);
        } finally {
            // Errors while closing are only logged, so they never replace the result or the
            // original exception.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        // Returns the absolute path of the extracted file, or null if the archive held no matching
        // entry.
        return filePath;
    }

    /**
     * 将敏感信息替换
     * @param info
     * @return
     */
    public static String replaceInfo(String info) {
        if (!Strings.isNullOrEmpty(info)) {
            // Uses the same replacement chain as removeTrace, in the same order; editing only one
            // of the two lists makes the methods give different output.
            return info.replaceAll("Fortify 安全编码规则包", "安全编码规则")
                    .replaceAll(" Fortify Static Code Analyzer（Fortify 静态代码分析器）", "")
                    .replaceAll("Fortify Static Code Analyzer（Fortify 静态代码分析器）", "")
                    .replaceAll(" Fortify Custom Rules Editor（Fortify 自定义规则编辑器）", "（自定义规则）")
                    .replaceAll("Fortify Custom Rules Editor（Fortify 自定义规则编辑器）", "（自定义规则）")
                    .replaceAll(" Fortify Static Code Analyzer ", "")
                    .replaceAll("Fortify Static Code Analyzer", "")
                    .replaceAll(" Fortify SCA ", "")
                    .replaceAll("Fortify SCA", "")
                    .replaceAll("FortifySink", "Sink")
                    .replaceAll("FortifyNonNegative", "NonNegative")
                    .replaceAll("FortifyNonZero", "NonZero")
                    .replaceAll("FortifyDangerous", "Dangerous")
                    .replaceAll("Fortify Secure Coding Rulepacks", "")
                    .replaceAll("Fortify Real-Time Analyzer（Fortify 实时分析器）", "")
                    .replaceAll("Fortify Runtime（Fortify 运行时）", "")
                    .replaceAll("Fortify 软件安全研究团队的《2015 年加密宣言》提供了有关建议的算法及其关联密钥大小的进一步详细信息。", "")
                    .replaceAll("Fortify 软件安全研究团队", "软件安全研究团队")
                    .replaceAll("有关详细信息，请联系 OpenText Fortify。", "")
                    .replaceAll("Fortify ", "")
                    .replaceAll("Fortify", "");
        }
        // Null or empty input falls through to an empty string.
        return "";
    }

    /**
     * 提取纯文本，<br>标签转为换行，条件类标签被跳过
     * @param node
     * @return
     */
    private static String getPlainTextWithLineBreaks(Node node) {
        // Walks the jsoup node tree depth-first. Text nodes add their text, and br adds a newline.
        // Elements whose lowercased tag name contains if or conditional are skipped along with all
        // their children. Other node kinds, such as comments, add nothing.
        StringBuilder plainTextBuilder = new StringBuilder();

            if (node instanceof TextNode) {
                TextNode textNode = (TextNode) node;
                plainTextBuilder.append(textNode.text());
            } else if (node instanceof org.jsoup.nodes.Element) {
                Element element = (org.jsoup.nodes.Element) node;
                String tagName = element.tagName();
                if ("br".equalsIgnoreCase(tagName)) {
                    plainTextBuilder.append("\n");
                } else if (tagName.toLowerCase(Locale.ROOT).contains("if") || tagName.toLowerCase(Locale.ROOT).contains("conditional")) {
                    // 条件类标签不输出内容
                } else {
                    for (Node child : element.childNodes()) {
                        plainTextBuilder.append(getPlainTextWithLineBreaks(child));
                    }
                }
            }

        return plainTextBuilder.toString();
    }

    public static boolean isProjectPermission(Project project) {
        // Checks run in order. A null project is denied. A user without a tenant may not see a
        // project that has one. A user with a tenant needs a case-insensitive match with the
        // project's tenant, so a project with no tenant is denied to them.
        if(project == null) return false;
        if (Strings.isNullOrEmpty(SecurityUtils.getCurrentUserTenantId()) && !Strings.isNullOrEmpty(project.getTenantId())) {
            return false;
        }
        if (!Strings.isNullOrEmpty(SecurityUtils.getCurrentUserTenantId()) && !SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(project.getTenantId())) {
            return false;
        } else {
            // Within a matching tenant, the login must equal, ignoring case, the creator, project
            // manager, safety-responsibility or tester login. Failing that, it must appear in the
            // comma-separated developer list, where the match is exact: entries are not trimmed or
            // case-folded, so "a, b" does not grant "b".
            String login = SecurityUtils.getCurrentUserLoginOrException();
            //校验权限
            if (!login.equalsIgnoreCase(project.getCreateLogin())
                    && !login.equalsIgnoreCase(project.getProjectManagerLogin())
                    && !login.equalsIgnoreCase(project.getSafetyResponsibilityLogin())
                    && !login.equalsIgnoreCase(project.getTesterLogin())) {
                if(!Strings.isNullOrEmpty(project.getDeveloperLogin())) {
                    List<String> devLogins = Arrays.asList(project.getDeveloperLogin().split(","));
                    return devLogins.contains(login);
                }
                return false;
            }
        }
        return true;
    }
}
