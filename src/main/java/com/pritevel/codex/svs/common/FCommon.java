/*
 * Reads a vulnerability report in fpr form into plain maps and lists, and installs a zipped rule
 * pack into a versioned rule directory. queryFResult is the entry point for results. It parses the
 * XML once, then runs parseDescription, parseSnippet, parseRuleInfo and parseVulnerability over
 * the same DOM and joins their output per vulnerability by class ID and snippet id.
 * parseVulnerability first builds an id-indexed pool with parseUnifiedNodePool so that trace
 * entries can point at shared nodes, and putTraces expands nested references recursively.
 * fillSeverity and replace turn scores and description templates into Issue fields, and each Issue
 * is converted to a map. parseSourceFiles separately reads the source index of an extracted
 * archive, and unzipRules replaces rule files and records a version string.
 */
package com.pritevel.codex.svs.common;

import cn.hutool.core.bean.BeanUtil;

import com.pritevel.codex.svs.common.bean.FDescription;
import com.pritevel.codex.svs.common.bean.FRuleInfo;
import com.pritevel.codex.svs.common.bean.FSnippet;
import com.pritevel.codex.svs.common.bean.Issue;
import com.pritevel.codex.svs.utils.StreamUtil;
import com.pritevel.nbx.common.compress.CompressExtractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every method is static and the class keeps no instance state; the logger is the only field, and
 * no call order is needed between the public entry points.
 */
public class FCommon {

    private static final Logger LOGGER = LoggerFactory.getLogger(FCommon.class);

    /**
     * Installs a rule archive into ruleVersionPath in three steps. It deletes the directory's
     * top-level *.rp files, extracts every zip entry that resolves inside the directory, then
     * writes ruleVersion into a VERSION file. The directory must already exist and be a directory,
     * or a RemoteException (an IOException subtype) is thrown before any file is touched. Deleting
     * first means rule files that are absent from the new archive do not remain from an earlier
     * install, while files with other extensions stay in place.
     */
    public static void unzipRules(File rules, Path ruleVersionPath, String ruleVersion) throws IOException {
        if (!Files.exists(ruleVersionPath) || !Files.isDirectory(ruleVersionPath)) {
            throw new RemoteException("规则目录不存在: " + ruleVersionPath);
        }
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(ruleVersionPath, "*.rp")) {
            for (Path entry : stream) {
                if (Files.exists(entry)) {
                    Files.delete(entry);
                }
            }
        }
        // The try-with-resources closes the archive after extraction, including when a copy throws
        // midway. In that case the old .rp files are already deleted, VERSION is not rewritten,
        // and some entries may already be copied.
        try (ZipFile zipFile = new ZipFile(rules)) {
            Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = entries.nextElement();
                // 构建文件路径
                File entryDestination = new File(ruleVersionPath.toFile(), entry.getName());
                // 跳过解压后位于规则目录之外的条目
                if (!entryDestination.toPath().normalize().startsWith(ruleVersionPath.normalize())) {
                    continue;
                }
                // Directory entries only create folders. File entries create any missing parent
                // first, because a zip may list a file before its directory entry, or without one.
                if (entry.isDirectory()) {
                    // 如果是目录，创建目录
                    entryDestination.mkdirs();
                } else {
                    // 如果是文件，创建父目录并复制文件内容
                    File parent = entryDestination.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    try (InputStream inputStream = zipFile.getInputStream(entry)) {
                        // REPLACE_EXISTING overwrites files of the same name, including non-.rp
                        // files left from an earlier install that the cleanup did not remove.
                        // Without it, Files.copy would throw FileAlreadyExistsException on the
                        // first such file.
                        Files.copy(inputStream, entryDestination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        if (!Files.exists(ruleVersionPath.resolve("VERSION"))) {
            Files.createFile(ruleVersionPath.resolve("VERSION"));
        }
        // Files.writeString truncates any earlier content, so after each install VERSION holds
        // exactly ruleVersion, encoded as UTF-8 and with no newline added.
        Files.writeString(ruleVersionPath.resolve("VERSION"), ruleVersion);
    }

    /**
     * 解析fpr文件
     *
     * @param file             fpr
     * @param enableSeverities 允许的漏洞等级
     * @return 解析的fpr返回的map内容
     */
    public static Map<String, Object> queryFResult(File file, List<String> enableSeverities) throws Exception {
        // The returned map gets a 'vulnerabilities' key only when at least one Vulnerability
        // element was found, so a report with none yields an empty map. A vulnerability is dropped
        // only when a rule matched its class ID, enableSeverities is non-null, and the list lacks
        // the computed severity. A null list keeps every vulnerability, while an empty list drops
        // every one that matched a rule. Vulnerabilities with no matching rule are always kept,
        // with no severity set.
        Map<String, Object> data = new LinkedHashMap<>(10);
        try {
            // 获取DOM解析器工厂
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // These four features stop the parser from loading external DTDs and from expanding
            // external general and parameter entities. A DOCTYPE or entity declaration in the
            // report therefore does not make the parser read other files. parseSourceFiles applies
            // the same four settings.
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // 获取DOM解析器的构造器
            DocumentBuilder dbBuilder = dbFactory.newDocumentBuilder();

            // 解析指定xml文件获得Document对象
            Document doc = dbBuilder.parse(file);
            // 解析修复建议相关信息
            LOGGER.info("[解析FPR][{}]解析Description", file.getAbsolutePath());
            List<FDescription> descriptions = parseDescription(doc);
            // Descriptions are indexed by classID and snippets by id so that the loop below can
            // look each one up directly. Rules stay a list and are searched once per
            // vulnerability.
            Map<String, FDescription> classIdMapDesc = StreamUtil.mapBy(descriptions, FDescription::getClassID);
            // 获取代码行信息
            LOGGER.info("[解析FPR][{}]解析Snippet", file.getAbsolutePath());
            List<FSnippet> snippets = parseSnippet(doc);
            Map<String, FSnippet> idMapSnippet = StreamUtil.mapBy(snippets, FSnippet::getId);
            // 获取RuleInfo节点信息(Rule字段值的数据)
            LOGGER.info("[解析FPR][{}]解析RuleInfo", file.getAbsolutePath());
            List<FRuleInfo> rules = parseRuleInfo(doc);
            // 获取漏洞详细相关标签信息
            LOGGER.info("[解析FPR][{}]解析漏洞详细相关标签 - START", file.getAbsolutePath());
            // parseVulnerability returns one raw map per Vulnerability element. The loop below
            // reads keys from it such as ClassID, InstanceID, Type, Subtype, Kingdom, the
            // Function* names, analysisTraces and replacementDefinition, and turns each map into
            // an Issue.
            List<Map<String, Object>> vulnerabilities = parseVulnerability(file, doc);
            LOGGER.info("[解析FPR][{}]解析漏洞详细相关标签 - END", file.getAbsolutePath());
            if (!vulnerabilities.isEmpty()) {
                List<Map<String, Object>> issues = new ArrayList<>();
                for (Map<String, Object> vulnerability : vulnerabilities) {
                    Issue issue = new Issue();

                    Object classID = vulnerability.get("ClassID");
                    // Picks the first RuleInfo rule whose id equals the vulnerability's ClassID.
                    // The whole rule list is scanned each time, so the cost grows with the number
                    // of vulnerabilities times the number of rules.
                    Optional<FRuleInfo> matchedRule = rules.stream()
                            .filter(o -> classID.equals(o.getId()))
                            .findFirst();
                    // fillSeverity must run before the filter on the next line, because it is the
                    // only place that sets the severity the filter reads.
                    matchedRule.ifPresent(rule -> fillSeverity(vulnerability, rule, issue));
                    if (matchedRule.isPresent() && enableSeverities != null && !enableSeverities.contains(issue.getSeverity())) {
                        continue;
                    }
                    // Category优先取MetaInfo内的Subtype字段 为空取Type字段
                    if (vulnerability.containsKey("Subtype")) {
                        // With Type 'X' and Subtype 'Y', the category becomes 'X: Y'. When no
                        // Subtype element was present, the category is 'X' alone.
                        issue.setCategory(MapUtils.getString(vulnerability, "Type") + ": " + MapUtils.getString(vulnerability, "Subtype"));
                    } else {
                        issue.setCategory(MapUtils.getString(vulnerability, "Type"));
                    }
                    if (vulnerability.containsKey("Kingdom")) {
                        issue.setKingdom(MapUtils.getString(vulnerability, "Kingdom"));
                    }
                    issue.setIssueInstanceId(MapUtils.getString(vulnerability, "InstanceID"));
                    // ruleGuid holds the same ClassID that was used to match the rule, and later
                    // the description.
                    issue.setRuleGuid(MapUtils.getString(vulnerability, "ClassID"));

                    // 代码信息
                    if (vulnerability.containsKey("analysisTraces")) {
                        List<List<Map<String, Object>>> analysisTraces = (List<List<Map<String, Object>>>) vulnerability.get("analysisTraces");
                        // Only the first trace supplies the issue's location, and within it only
                        // the last entry. The reported file, line and snippet are therefore those
                        // of the final step of that trace.
                        List<Map<String, Object>> analysisTrace = analysisTraces.get(0);
                        Map<String, Object> trace = analysisTrace.get(analysisTrace.size() - 1);
                        // The short name is the text after the last '/'. For example,
                        // 'src/app/Main.java' gives 'Main.java'. A path with no '/' is used whole,
                        // and that includes a path written with backslashes.
                        if (trace.containsKey("path") && MapUtils.getString(trace, "path", "").lastIndexOf("/") != -1) {
                            issue.setShortFileName(MapUtils.getString(trace, "path", "").substring(MapUtils.getString(trace, "path", "").lastIndexOf("/") + 1));
                        } else {
                            issue.setShortFileName(MapUtils.getString(trace, "path", ""));
                        }
                        // fileName keeps the full path, or an empty string when the entry had no
                        // path. lineNumber is the line attribute as text, and empty when absent.
                        issue.setFileName(MapUtils.getString(trace, "path", ""));
                        issue.setLineNumber(MapUtils.getString(trace, "line", ""));
                        String snippetId = MapUtils.getString(trace, "SourceLocationSnippet", "");
                        // Snippet text is attached only when the entry names a snippet id that
                        // parseSnippet also found. A blank or unknown id leaves snippetContent
                        // unset.
                        if (Strings.isNotBlank(snippetId)) {
                            Optional.ofNullable(idMapSnippet.get(snippetId)).ifPresent(snippet -> issue.setSnippetContent(snippet.getText()));
                        }

                        // Entries resolved through NodeRef always carry a ruleID key, possibly
                        // with a null value. This fallback to the ClassID therefore applies only
                        // to other entries, such as inline Node entries whose Reason held no Rule.
                        // The entry map is changed in place, so the added ruleID is visible
                        // through the traces attached on the next line.
                        if (!trace.containsKey("ruleID")) {
                            trace.put("ruleID", issue.getRuleGuid());
                        }
                        // The issue receives every trace, not only the first one used for its
                        // location.
                        issue.setTraces(analysisTraces);
                    }
                    // 函数信息
                    issue.setPackageName(MapUtils.getString(vulnerability, "FunctionNamespace"));
                    issue.setClassName(MapUtils.getString(vulnerability, "FunctionEnclosingClass"));
                    issue.setFunctionName(MapUtils.getString(vulnerability, "FunctionName"));
                    // 描述信息
                    if (Objects.nonNull(classID)) {
                        Optional.ofNullable(classIdMapDesc.get(classID.toString())).ifPresent(fDescription -> {
                            issue.setRecommendations(replace(fDescription.getRecommendations(), vulnerability));
                            issue.setIssueAbstract(replace(fDescription.getAbstractContent(), vulnerability));
                            issue.setDescription(replace(fDescription.getExplanation(), vulnerability));
                        });
                    }
                    // BeanUtil.beanToMap turns the Issue's properties into a map, so the returned
                    // data holds only maps and lists and no Issue objects.
                    issues.add(BeanUtil.beanToMap(issue));
                }
                data.put("vulnerabilities", issues);
            }
        } catch (ParserConfigurationException | IOException | SAXException e) {
            LOGGER.error("文件解析失败", e);
            throw new Exception(e);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new Exception(e);
        }

        return data;
    }

    /**
     * 填充issue内的等级
     *
     * @param vulnerability 漏洞map
     * @param rule
     * @param issue
     */
    private static void fillSeverity(Map<String, Object> vulnerability, FRuleInfo rule, Issue issue) {
        // Likelihood = Accuracy × Confidence × Probability / 25，按Impact与Likelihood划分等级
        BigDecimal impact;
        BigDecimal accuracy;
        BigDecimal confidence;
        BigDecimal probability;

        // Impact and likelihood are both compared against 2.5. Likelihood is the product of three
        // scores divided by 25, so scores of 5, 5 and 5 give 125 / 25 = 5.0, which is on the same
        // scale as a single score.
        BigDecimal severityThreshold = BigDecimal.valueOf(2.5);
        BigDecimal divideNumber = BigDecimal.valueOf(25);

        // Each score uses the vulnerability's own value when its map has the key, otherwise the
        // matched rule's value, and "1" when the rule has none. A present value must be a numeric
        // string; the BigDecimal constructor throws NumberFormatException on anything else, and
        // queryFResult's catch turns that into an Exception.
        if (vulnerability.containsKey("Impact")) {
            impact = new BigDecimal(MapUtils.getString(vulnerability, "Impact"));
        } else {
            impact = new BigDecimal(ObjectUtils.defaultIfNull(rule.getImpact(), "1"));
        }

        if (vulnerability.containsKey("Accuracy")) {
            accuracy = new BigDecimal(MapUtils.getString(vulnerability, "Accuracy"));
        } else {
            accuracy = new BigDecimal(ObjectUtils.defaultIfNull(rule.getAccuracy(), "1"));
        }

        if (vulnerability.containsKey("Confidence")) {
            confidence = new BigDecimal(MapUtils.getString(vulnerability, "Confidence"));
        } else {
            // Confidence has no rule fallback and defaults to 1. An absent Confidence therefore
            // leaves likelihood as accuracy times probability over 25: for example, 5 and 5 give
            // 25 / 25 = 1.0.
            confidence = new BigDecimal("1");
        }

        if (vulnerability.containsKey("Probability")) {
            probability = new BigDecimal(MapUtils.getString(vulnerability, "Probability"));
        } else {
            probability = new BigDecimal(ObjectUtils.defaultIfNull(rule.getProbability(), "1"));
        }

        // 可能性
        BigDecimal likelihood = accuracy.multiply(confidence).multiply(probability);
        // The quotient is rounded half up to one decimal place. Accuracy 4, confidence 5 and
        // probability 3 give 60 / 25 = 2.4, just under the threshold. Accuracy 5, confidence 5 and
        // probability 3 give 75 / 25 = 3.0.
        BigDecimal likelihoodNumber = likelihood.divide(divideNumber, 1, RoundingMode.HALF_UP);

        issue.setImpact(impact);
        issue.setLikelihood(likelihoodNumber);
        // 准确性
        issue.setAccuracy(accuracy);
        // 漏洞等级(严重,高,中,低)
        if (impact.compareTo(severityThreshold) > -1 && likelihoodNumber.compareTo(severityThreshold) > -1) {
            issue.setSeverity("critical");
        } else if (impact.compareTo(severityThreshold) > -1 && likelihoodNumber.compareTo(severityThreshold) < 0) {
            issue.setSeverity("high");
        } else if (impact.compareTo(severityThreshold) < 0 && likelihoodNumber.compareTo(severityThreshold) > -1) {
            issue.setSeverity("medium");
        } else if (impact.compareTo(severityThreshold) < 0 && likelihoodNumber.compareTo(severityThreshold) < 0) {
            issue.setSeverity("low");
        }
    }

    /**
     * Fills placeholder tags in a description text from the vulnerability's replacementDefinition
     * map, which parseVulnerability builds from Def key/value pairs. When that key is missing,
     * holds something other than a Map, or holds an empty map, the text passes through replaceInfo
     * unchanged. Only the tag spellings listed below are recognised, and any other form of tag
     * stays in the text as written.
     */
    private static String replace(String target, Map<String, Object> vulnerability) {
        if (vulnerability.containsKey("replacementDefinition") && vulnerability.get("replacementDefinition") instanceof Map) {
            Map<String, String> replacementDefinition = (Map<String, String>) vulnerability.get("replacementDefinition");
            if (replacementDefinition.isEmpty()) {
                return replaceInfo(target);
            }

            // Each placeholder appears with and without a space before '/>', and some also with a
            // link attribute. Replacement is by exact string match, so every spelling must be
            // listed literally to be found.
            List<String> replaceList = new ArrayList<>();
            replaceList.add("<Replace key=\"PrimaryLocation.file\" />");
            replaceList.add("<Replace key=\"PrimaryLocation.file\"/>");
            replaceList.add("<Replace key=\"PrimaryLocation.line\" />");
            replaceList.add("<Replace key=\"PrimaryLocation.line\"/>");
            replaceList.add("<Replace key=\"PrimaryCall.name\" />");
            replaceList.add("<Replace key=\"PrimaryCall.name\"/>");
            replaceList.add("<Replace key=\"PrimaryCall.name\" link=\"PrimaryLocation\" />");
            replaceList.add("<Replace key=\"PrimaryCall.name\" link=\"PrimaryLocation\"/>");
            replaceList.add("<Replace key=\"EnclosingFunction.name\" />");
            replaceList.add("<Replace key=\"EnclosingFunction.name\"/>");
            replaceList.add("<Replace key=\"SourceLocation.file\" />");
            replaceList.add("<Replace key=\"SourceLocation.file\"/>");
            replaceList.add("<Replace key=\"SourceLocation.line\" />");
            replaceList.add("<Replace key=\"SourceLocation.line\"/>");
            replaceList.add("<Replace key=\"SourceFunction\" />");
            replaceList.add("<Replace key=\"SourceFunction\"/>");
            replaceList.add("<Replace key=\"SourceFunction\" link=\"SourceLocation\" />");
            replaceList.add("<Replace key=\"SourceFunction\" link=\"SourceLocation\"/>");
            replaceList.add("<Replace key=\"SinkLocation.file\" />");
            replaceList.add("<Replace key=\"SinkLocation.file\"/>");
            replaceList.add("<Replace key=\"SinkLocation.line\" />");
            replaceList.add("<Replace key=\"SinkLocation.line\"/>");
            replaceList.add("<Replace key=\"SinkFunction\" link=\"SinkLocation\" />");
            replaceList.add("<Replace key=\"SinkFunction\" link=\"SinkLocation\"/>");
            replaceList.add("<Replace key=\"EnclosingClass.name\" />");
            replaceList.add("<Replace key=\"EnclosingClass.name\"/>");
            replaceList.add("<Replace key=\"FirstTraceLocation.file\" />");
            replaceList.add("<Replace key=\"FirstTraceLocation.file\"/>");
            replaceList.add("<Replace key=\"FirstTraceLocation.name\" />");
            replaceList.add("<Replace key=\"FirstTraceLocation.name\"/>");
            replaceList.add("<Replace key=\"FirstTraceLocation.line\" />");
            replaceList.add("<Replace key=\"FirstTraceLocation.line\"/>");
            replaceList.add("<Replace key=\"FirstTransitionFunction\" />");
            replaceList.add("<Replace key=\"FirstTransitionFunction\"/>");
            replaceList.add("<Replace key=\"LastTraceLocation.file\" />");
            replaceList.add("<Replace key=\"LastTraceLocation.file\"/>");
            replaceList.add("<Replace key=\"LastTraceLocation.line\" />");
            replaceList.add("<Replace key=\"LastTraceLocation.line\"/>");
            replaceList.add("<Replace key=\"PrimaryVar.name\" />");
            replaceList.add("<Replace key=\"PrimaryVar.name\"/>");
            replaceList.add("<Replace key=\"PrimaryTransitionFunction.name\" />");
            replaceList.add("<Replace key=\"PrimaryTransitionFunction.name\"/>");
            replaceList.add("<Replace key=\"PrimaryTransitionFunction\" link=\"PrimaryLocation\" />");
            replaceList.add("<Replace key=\"PrimaryTransitionFunction\" link=\"PrimaryLocation\"/>");
            replaceList.add("<Replace key=\"$f.name$\" />");
            replaceList.add("<Replace key=\"$f.name$\"/>");
            replaceList.add("<Replace key=\"$f.type.name$\" />");
            replaceList.add("<Replace key=\"$f.type.name$\"/>");
            replaceList.add("<Replace key=\"$f.enclosingClass.name$\" />");
            replaceList.add("<Replace key=\"$f.enclosingClass.name$\"/>");
            replaceList.add("<Replace key=\"$t.name$\" />");
            replaceList.add("<Replace key=\"$t.name$\"/>");
            replaceList.add("<Replace key=\"$dec.name$\" />");
            replaceList.add("<Replace key=\"$dec.name$\"/>");
            replaceList.add("<Replace key=\"$var.name$\" />");
            replaceList.add("<Replace key=\"$var.name$\"/>");
            replaceList.add("<Replace key=\"$fc.name$\" link=\"PrimaryLocation\" />");
            replaceList.add("<Replace key=\"$fc.name$\" link=\"PrimaryLocation\"/>");
            replaceList.add("<Replace key=\"$action.name$\" />");
            replaceList.add("<Replace key=\"$action.name$\"/>");
            replaceList.add("<Replace key=\"$s.name$\" />");
            replaceList.add("<Replace key=\"$s.name$\"/>");
            replaceList.add("<Replace key=\"$call.function.name$\" />");
            replaceList.add("<Replace key=\"$call.function.name$\"/>");
            replaceList.add("<Replace key=\"$v.name$\" />");
            replaceList.add("<Replace key=\"$v.name$\"/>");
            replaceList.add("<Replace key=\"$v.type.name$\" />");
            replaceList.add("<Replace key=\"$v.type.name$\"/>");
            replaceList.add("<Replace key=\"$v.variable.name$\" />");
            replaceList.add("<Replace key=\"$v.variable.name$\"/>");
            replaceList.add("<Replace key=\"$fa.field.name$\" />");
            replaceList.add("<Replace key=\"$fa.field.name$\"/>");
            replaceList.add("<Replace key=\"$fa.field.enclosingClass.name$\" />");
            replaceList.add("<Replace key=\"$fa.field.enclosingClass.name$\"/>");

            // For each definition key, every listed tag that contains the key as a substring is
            // replaced by that key's value. For example, key 'PrimaryCall.name' with value 'exec'
            // matches four tags, the two plain forms and the two link forms, and each occurrence
            // becomes 'exec'. String.replace replaces every occurrence. A key with no matching tag
            // changes nothing, and target must be non-null.
            for (String key : replacementDefinition.keySet()) {
                for (String replace : replaceList) {
                    if (replace.contains(key)) {
                        target = target.replace(replace, replacementDefinition.get(key));
                    }
                }
            }
        }
        return replaceInfo(target);
    }

    /**
     * Returns its argument unchanged. Every path through replace ends here, so text returned from
     * replace has passed through this method.
     */
    public static String replaceInfo(String info) {
        return info;
    }

    /**
     * Calls CompressExtractor.extract on the file, then reads src-archive/index.xml from the
     * folder whose path is the file's absolute path without its last '.fpr'. For example,
     * '/data/scan.fpr' gives '/data/scan'. Each entry element yields a map whose fileName comes
     * from its key attribute and whose content comes from the file its text names. The name must
     * contain '.fpr', since lastIndexOf otherwise returns -1 and substring throws.
     */
    public static List<Map<String, Object>> parseSourceFiles(String fileName) throws IOException, SAXException, ParserConfigurationException {
        File file = new File(fileName);
        CompressExtractor.extract(file.toPath());
        // 获取目录文件夹名称
        String folder = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(".fpr"));
        // 获取DOM解析器工厂
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // 获取DOM解析器的构造器
        DocumentBuilder dbBuilder = dbFactory.newDocumentBuilder();
        // 解析指定xml文件获得Document对象
        File index = new File(folder + File.separator + "src-archive" + File.separator + "index.xml");
        Document doc = dbBuilder.parse(index);

        // The folder path is made absolute and normalized so that it matches the form of each file
        // path checked against it below. Normalizing both sides resolves '..' segments before
        // startsWith compares whole path components.
        Path folderPath = new File(folder).toPath().toAbsolutePath().normalize();
        NodeList entryList = doc.getElementsByTagName("entry");
        int entryCount = entryList.getLength();
        List<Map<String, Object>> sources = new ArrayList<>();
        for (int i = 0; i < entryCount; i++) {
            Element entryElement = (Element) entryList.item(i);

            Map<String, Object> source = new HashMap<>(3);
            source.put("fileName", entryElement.getAttribute("key"));

            File code = new File(folder + File.separator + entryElement.getTextContent());
            // An entry whose file lies outside the folder still adds a map, with empty content.
            // The result therefore has one map per entry element, in document order.
            if (!code.toPath().toAbsolutePath().normalize().startsWith(folderPath)) {
                source.put("content", "");
                LOGGER.error(code.getAbsolutePath() + "读取失败，详情：文件不在源码目录内");
                sources.add(source);
                continue;
            }
            // A read error is logged and stored as empty content instead of aborting the loop, so
            // one unreadable file does not lose the rest.
            try {
                source.put("content", Common.fileToString(code.getAbsolutePath()));
            } catch (Exception e) {
                source.put("content", "");
                LOGGER.error(code.getAbsolutePath() + "读取失败，详情：" + e.getMessage());
            }
            sources.add(source);
        }
        return sources;
    }

    /**
     * Builds one raw map per Vulnerability element. Children named AnalysisInfo, in any letter
     * case, supply function context, replacement definitions and traces. Every other child adds
     * its element children as name-to-text pairs, with MetaInfo groups reduced to Accuracy, Impact
     * and Probability. Trace entries either point to a pooled node by id or describe a node
     * inline, and both forms become maps with path, line, column, label, rule and nested traces.
     */
    protected static List<Map<String, Object>> parseVulnerability(File file, Document doc) {
        LOGGER.info("[解析FPR][{}]解析Trace - 开始解析", file.getAbsolutePath());
        List<Map<String, Object>> unifiedNodePools = parseUnifiedNodePool(file, doc);
        // The key function gives each pool entry its 'id' as a string, or null for entries without
        // one. NodeRef ids are looked up in this index, so the pool must be complete before any
        // vulnerability is read.
        Map<String, Map<String, Object>> idMapUnifiedNodePools = StreamUtil.mapBy(unifiedNodePools,
                v -> Optional.ofNullable(v.get("id")).map(Objects::toString).orElse(null));
        LOGGER.info("[解析FPR][{}]解析Trace - 解析完成", file.getAbsolutePath());

        LOGGER.info("[解析FPR][{}]解析Vulnerability - 开始解析", file.getAbsolutePath());
        // getElementsByTagName matches Vulnerability elements at any depth, in document order.
        // That order is kept in the returned list and in the issues built from it.
        NodeList vulnerabilityNodes = doc.getElementsByTagName("Vulnerability");
        List<Map<String, Object>> vulnerabilities = new ArrayList<>();
        // StringBuilder设置给Fact复用
        StringBuilder fact = new StringBuilder();
        int count = vulnerabilityNodes.getLength();
        LOGGER.info("[解析FPR][{}]解析Vulnerability - 节点数:{}", file.getAbsolutePath(), count);
        LOGGER.info("[解析FPR][{}]解析Vulnerability - 开始遍历节点", file.getAbsolutePath());
        int lastReportedPercent = 0;
        for (int i = 0; i < count; i++) {
            Map<String, Object> vulnerability = new LinkedHashMap<>(20);
            // 代码路径信息
            List<List<Map<String, Object>>> analysisTraces = new ArrayList<>();
            // Only the direct children of each Vulnerability are walked here. The lookups further
            // in use getElementsByTagName, which matches descendants at any depth.
            NodeList vulnerabilityChildNodes = vulnerabilityNodes.item(i).getChildNodes();
            int vulnerabilityChildCount = vulnerabilityChildNodes.getLength();
            for (int j = 0; j < vulnerabilityChildCount; j++) {
                if (vulnerabilityChildNodes.item(j) instanceof Element) {
                    Element vulnerabilityChildNode = (Element) vulnerabilityChildNodes.item(j);

                    // 获取代码信息
                    if ("AnalysisInfo".equalsIgnoreCase(vulnerabilityChildNode.getNodeName())) {
                        // 检测代码信息
                        NodeList analysisInfoNodes = vulnerabilityChildNode.getChildNodes();

                        int analysisInfoCount = analysisInfoNodes.getLength();
                        for (int k = 0; k < analysisInfoCount; k++) {
                            if (analysisInfoNodes.item(k) instanceof Element) {
                                Element analysisInfoNode = (Element) analysisInfoNodes.item(k);

                                // Function elements of every Context under this AnalysisInfo child
                                // are read in order. When several are present, the last one's
                                // name, namespace and enclosing class remain in the map.
                                NodeList analysisContextNodes = analysisInfoNode.getElementsByTagName("Context");
                                int analysisContextCount = analysisContextNodes.getLength();
                                for (int l = 0; l < analysisContextCount; l++) {
                                    NodeList analysisContextChildNodes = analysisContextNodes.item(l).getChildNodes();
                                    int analysisContextChildCount = analysisContextChildNodes.getLength();
                                    for (int m = 0; m < analysisContextChildCount; m++) {
                                        if (analysisContextChildNodes.item(m) instanceof Element) {
                                            Element analysisContextChildNode = (Element) analysisContextChildNodes.item(m);

                                            // 函数信息
                                            if ("Function".equalsIgnoreCase(analysisContextChildNode.getNodeName())) {
                                                vulnerability.put("FunctionName", analysisContextChildNode.getAttribute("name"));
                                                vulnerability.put("FunctionNamespace", analysisContextChildNode.getAttribute("namespace"));
                                                vulnerability.put("FunctionEnclosingClass", analysisContextChildNode.getAttribute("enclosingClass"));
                                            }
                                        }
                                    }
                                }

                                // A new map is built for each ReplacementDefinitions element but
                                // stored under the same key, so only the last element's Def pairs
                                // survive. Within one element, a repeated Def key keeps its last
                                // value.
                                analysisContextNodes = analysisInfoNode.getElementsByTagName("ReplacementDefinitions");
                                analysisContextCount = analysisContextNodes.getLength();
                                for (int l = 0; l < analysisContextCount; l++) {
                                    Map<String, Object> replacementDefinition = new HashMap<>();
                                    NodeList analysisContextChildNodes = analysisContextNodes.item(l).getChildNodes();
                                    int analysisContextChildCount = analysisContextChildNodes.getLength();
                                    for (int m = 0; m < analysisContextChildCount; m++) {
                                        if (analysisContextChildNodes.item(m) instanceof Element) {
                                            Element analysisContextChildNode = (Element) analysisContextChildNodes.item(m);

                                            // 替换定义
                                            if ("Def".equalsIgnoreCase(analysisContextChildNode.getNodeName())) {
                                                replacementDefinition.put(analysisContextChildNode.getAttribute("key"), analysisContextChildNode.getAttribute("value"));
                                            }
                                        }
                                    }
                                    vulnerability.put("replacementDefinition", replacementDefinition);
                                }

                                // Each Trace element becomes one list of entry maps in document
                                // order, and its Entry elements are found at any depth inside it.
                                NodeList analysisTraceNodes = analysisInfoNode.getElementsByTagName("Trace");
                                int analysisTraceCount = analysisTraceNodes.getLength();
                                for (int l = 0; l < analysisTraceCount; l++) {
                                    List<Map<String, Object>> analysisTrace = new ArrayList<>();
                                    Element analysisTraceNode = (Element) analysisTraceNodes.item(l);
                                    NodeList analysisTraceEntryNodes = analysisTraceNode.getElementsByTagName("Entry");
                                    int analysisTraceEntryCount = analysisTraceEntryNodes.getLength();
                                    for (int m = 0; m < analysisTraceEntryCount; m++) {
                                        Map<String, Object> analysisTraceEntry = new LinkedHashMap<>(10);
                                        Element analysisTraceEntryNode = (Element) analysisTraceEntryNodes.item(m);
                                        NodeList analysisTraceEntryChildNodes = analysisTraceEntryNode.getChildNodes();
                                        int analysisTraceEntryChildCount = analysisTraceEntryChildNodes.getLength();
                                        for (int n = 0; n < analysisTraceEntryChildCount; n++) {
                                            if (analysisTraceEntryChildNodes.item(n) instanceof Element) {
                                                Element analysisTraceEntryChildNode = (Element) analysisTraceEntryChildNodes.item(n);
                                                // A NodeRef entry copies location, snippet, fact and
                                                // rule fields from the pooled node with that id. If
                                                // the id is not in the pool, the entry map stays
                                                // empty but is still added to the trace.
                                                if ("NodeRef".equalsIgnoreCase(analysisTraceEntryChildNode.getNodeName())) {
                                                    String traceId = analysisTraceEntryChildNode.getAttribute("id");
                                                    Optional<Map<String, Object>> poolNodeOpt = Optional.ofNullable(idMapUnifiedNodePools.get(traceId));
                                                    if (poolNodeOpt.isPresent()) {
                                                        Map<String, Object> poolNode = poolNodeOpt.get();
                                                        analysisTraceEntry.put("path", poolNode.get("SourceLocationPath"));
                                                        analysisTraceEntry.put("line", poolNode.get("SourceLocationLine"));
                                                        analysisTraceEntry.put("lineEnd", poolNode.get("SourceLocationLineEnd"));
                                                        analysisTraceEntry.put("colStart", poolNode.get("SourceLocationColStart"));
                                                        analysisTraceEntry.put("colEnd", poolNode.get("SourceLocationColEnd"));
                                                        analysisTraceEntry.put("fact", poolNode.get("fact"));
                                                        analysisTraceEntry.put("SourceLocationSnippet", poolNode.get("SourceLocationSnippet"));
                                                        // label
                                                        if (poolNode.containsKey("ActionValue") && Strings.isNotBlank(MapUtils.getString(poolNode, "ActionValue"))) {
                                                            analysisTraceEntry.put("label", poolNode.get("ActionValue"));
                                                        } else {
                                                            analysisTraceEntry.put("label", poolNode.get("label"));
                                                        }
                                                        List<Map<String, Object>> traces = null;
                                                        // The child ids stored on the pooled node are
                                                        // expanded by putTraces into nested trace maps, each
                                                        // with this entry's traceId as parentTraceId.
                                                        if (poolNode.containsKey("traces")) {
                                                            traces = putTraces((List<String>) poolNode.get("traces"), idMapUnifiedNodePools, traceId);
                                                            analysisTraceEntry.put("traces", traces);
                                                        }
                                                        // secondaryLocation
                                                        if (poolNode.containsKey("secondaryLocation")) {
                                                            // A secondary location is inserted at the front of
                                                            // any expanded traces, and the list is created when
                                                            // there were none, so it is always at index 0. The
                                                            // same map instance from the pool is inserted for
                                                            // every entry that references this node.
                                                            if (traces == null) {
                                                                traces = new ArrayList<>(1);
                                                            }
                                                            traces.add(0,
                                                                    MapUtils.getMap(poolNode, "secondaryLocation")
                                                            );
                                                            analysisTraceEntry.put("traces", traces);
                                                        }
                                                        analysisTraceEntry.put("traceId", traceId);
                                                        analysisTraceEntry.put("ruleID", poolNode.get("ruleID"));
                                                        analysisTraceEntry.put("FactPrimary", poolNode.get("FactPrimary"));
                                                        analysisTraceEntry.put("FactType", poolNode.get("FactType"));
                                                        analysisTraceEntry.put("FactValue", poolNode.get("FactValue"));
                                                    }
                                                } else if ("Node".equalsIgnoreCase(analysisTraceEntryChildNode.getNodeName())) {
                                                    // 生成自定义traceId
                                                    String traceId = String.valueOf(Common.getGuid());
                                                    analysisTraceEntry.put("traceId", traceId);
                                                    NodeList analysisTraceEntryChildElementNodes = analysisTraceEntryChildNode.getChildNodes();
                                                    analysisTraceEntryChildCount = analysisTraceEntryChildElementNodes.getLength();
                                                    for (int p = 0; p < analysisTraceEntryChildCount; p++) {
                                                        if (analysisTraceEntryChildElementNodes.item(p) instanceof Element) {
                                                            Element analysisTraceEntryChildElementNode = (Element) analysisTraceEntryChildElementNodes.item(p);
                                                            // SourceLocation fills the entry's own position
                                                            // fields. Its snippet attribute is the id that
                                                            // queryFResult later looks up among the parsed
                                                            // snippets.
                                                            if ("SourceLocation".equalsIgnoreCase(analysisTraceEntryChildElementNode.getNodeName())) {
                                                                analysisTraceEntry.put("path", analysisTraceEntryChildElementNode.getAttribute("path"));
                                                                analysisTraceEntry.put("line", analysisTraceEntryChildElementNode.getAttribute("line"));
                                                                analysisTraceEntry.put("lineEnd", analysisTraceEntryChildElementNode.getAttribute("lineEnd"));
                                                                analysisTraceEntry.put("colStart", analysisTraceEntryChildElementNode.getAttribute("colStart"));
                                                                analysisTraceEntry.put("colEnd", analysisTraceEntryChildElementNode.getAttribute("colEnd"));
                                                                analysisTraceEntry.put("SourceLocationSnippet", analysisTraceEntryChildElementNode.getAttribute("snippet"));
                                                            } else if ("SecondaryLocation".equalsIgnoreCase(analysisTraceEntryChildElementNode.getNodeName())) {
                                                                Map<String, Object> secondaryLocation = new HashMap<>(8);
                                                                secondaryLocation.put("traceId", Common.getGuid());
                                                                secondaryLocation.put("parentTraceId", traceId);
                                                                secondaryLocation.put("path", analysisTraceEntryChildElementNode.getAttribute("path"));
                                                                secondaryLocation.put("line", analysisTraceEntryChildElementNode.getAttribute("line"));
                                                                secondaryLocation.put("lineEnd", analysisTraceEntryChildElementNode.getAttribute("lineEnd"));
                                                                secondaryLocation.put("colStart", analysisTraceEntryChildElementNode.getAttribute("colStart"));
                                                                secondaryLocation.put("colEnd", analysisTraceEntryChildElementNode.getAttribute("colEnd"));
                                                                analysisTrace.add(secondaryLocation);
                                                            } else if ("Action".equalsIgnoreCase(analysisTraceEntryChildElementNode.getNodeName())) {
                                                                // ActionValue is the Action element's first child
                                                                // text, or an empty string when it has none. The
                                                                // label step below uses it and then removes it.
                                                                analysisTraceEntry.put("ActionType", analysisTraceEntryChildElementNode.getAttribute("type"));
                                                                analysisTraceEntry.put("ActionValue", analysisTraceEntryChildElementNode.getFirstChild() != null ? analysisTraceEntryChildElementNode.getFirstChild().getNodeValue() : "");
                                                            } else if ("Reason".equalsIgnoreCase(analysisTraceEntryChildElementNode.getNodeName())) {
                                                                // ruleID
                                                                if (analysisTraceEntryChildElementNode.getElementsByTagName("Rule").getLength() > 0) {
                                                                    analysisTraceEntry.put("ruleID", ((Element) analysisTraceEntryChildElementNode.getElementsByTagName("Rule").item(0)).getAttribute("ruleID"));
                                                                }
                                                                // traces
                                                                if (analysisTraceEntryChildElementNode.getElementsByTagName("NodeRef").getLength() > 0) {
                                                                    NodeList traces = analysisTraceEntryChildElementNode.getElementsByTagName("NodeRef");
                                                                    if (traces.getLength() > 0) {
                                                                        List<String> nodeChildren = new ArrayList<>(traces.getLength());
                                                                        int entryCount = traces.getLength();
                                                                        for (int q = 0; q < entryCount; q++) {
                                                                            if (traces.item(q) instanceof Element) {
                                                                                Element trace = (Element) traces.item(q);
                                                                                nodeChildren.add(trace.getAttribute("id"));
                                                                            }
                                                                        }
                                                                        analysisTraceEntry.put("traces", putTraces(nodeChildren, idMapUnifiedNodePools, traceId));
                                                                    }
                                                                }
                                                            } else if ("Knowledge".equalsIgnoreCase(analysisTraceEntryChildElementNode.getNodeName())) {
                                                                // Each Fact's text is followed by a newline, and the
                                                                // final newline is cut. For example, facts 'a' and
                                                                // 'b' give "a\nb", and a Fact without child text
                                                                // contributes an empty line. FactPrimary, FactType
                                                                // and FactValue are overwritten on every pass, so
                                                                // they describe the last Fact only. The shared
                                                                // builder is cleared first, and substring copies its
                                                                // content, so text never carries over between
                                                                // entries.
                                                                int factCount = analysisTraceEntryChildElementNode.getElementsByTagName("Fact").getLength();
                                                                if (factCount > 0) {
                                                                    fact.setLength(0);
                                                                    for (int q = 0; q < factCount; q++) {
                                                                        fact.append(analysisTraceEntryChildElementNode.getElementsByTagName("Fact").item(q).getFirstChild() != null ? analysisTraceEntryChildElementNode.getElementsByTagName("Fact").item(q).getFirstChild().getNodeValue() : "").append("\n");
                                                                        analysisTraceEntry.put("FactPrimary", ((Element) analysisTraceEntryChildElementNode.getElementsByTagName("Fact").item(q)).getAttribute("primary"));
                                                                        analysisTraceEntry.put("FactType", ((Element) analysisTraceEntryChildElementNode.getElementsByTagName("Fact").item(q)).getAttribute("type"));
                                                                        analysisTraceEntry.put("FactValue", analysisTraceEntryChildElementNode.getElementsByTagName("Fact").item(q).getFirstChild() != null ? analysisTraceEntryChildElementNode.getElementsByTagName("Fact").item(q).getFirstChild().getNodeValue() : "");
                                                                    }
                                                                    analysisTraceEntry.put("fact", fact.substring(0, fact.length() - 1));
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // label
                                                    if (analysisTraceEntry.containsKey("ActionValue") && Strings.isNotBlank(MapUtils.getString(analysisTraceEntry, "ActionValue"))) {
                                                        analysisTraceEntry.put("label", analysisTraceEntry.get("ActionValue"));
                                                        analysisTraceEntry.remove("ActionValue");
                                                    } else {
                                                        analysisTraceEntry.put("label", analysisTraceEntryChildNode.getAttribute("label"));
                                                    }
                                                }
                                            }
                                        }
                                        analysisTrace.add(analysisTraceEntry);
                                    }
                                    analysisTraces.add(analysisTrace);
                                }
                            }
                        }
                    } else {
                        // Every child other than AnalysisInfo is flattened: its element children
                        // become keys by element name, with the text of their first child as
                        // value. A later element with the same name overwrites an earlier one.
                        // Keys such as ClassID, InstanceID, Type, Subtype, Kingdom and Confidence,
                        // which queryFResult reads, can only come from this branch.
                        NodeList vulnerabilityInfoNodes = vulnerabilityChildNode.getChildNodes();
                        int vulnerabilityInfoCount = vulnerabilityInfoNodes.getLength();
                        for (int k = 0; k < vulnerabilityInfoCount; k++) {
                            if (vulnerabilityInfoNodes.item(k) instanceof Element) {
                                Element vulnerabilityInfoNode = (Element) vulnerabilityInfoNodes.item(k);

                                // 获取fortify的评分key:影响,准确度,可能性
                                if ("MetaInfo".equalsIgnoreCase(vulnerabilityInfoNode.getNodeName())) {
                                    NodeList ruleGroupNodes = vulnerabilityInfoNode.getElementsByTagName("Group");
                                    int ruleGroupCount = ruleGroupNodes.getLength();
                                    for (int l = 0; l < ruleGroupCount; l++) {
                                        Element ruleGroupNode = (Element) ruleGroupNodes.item(l);
                                        if ("Accuracy".equalsIgnoreCase(ruleGroupNode.getAttribute("name"))) {
                                            vulnerability.put("Accuracy", ruleGroupNode.getFirstChild() != null ? ruleGroupNode.getFirstChild().getNodeValue() : "");
                                        } else if ("Impact".equalsIgnoreCase(ruleGroupNode.getAttribute("name"))) {
                                            vulnerability.put("Impact", ruleGroupNode.getFirstChild() != null ? ruleGroupNode.getFirstChild().getNodeValue() : "");
                                        } else if ("Probability".equalsIgnoreCase(ruleGroupNode.getAttribute("name"))) {
                                            vulnerability.put("Probability", ruleGroupNode.getFirstChild() != null ? ruleGroupNode.getFirstChild().getNodeValue() : "");
                                        }
                                    }
                                } else {
                                    vulnerability.put(vulnerabilityInfoNode.getNodeName(), vulnerabilityInfoNode.getFirstChild() != null ? vulnerabilityInfoNode.getFirstChild().getNodeValue() : "");
                                }
                            }
                        }
                    }
                }
            }

            // analysisTraces is stored for every vulnerability, as an empty list when no Trace was
            // found.
            vulnerability.put("analysisTraces", analysisTraces);

            vulnerabilities.add(vulnerability);
            // Progress is logged when the integer percent i * 100 / count is a multiple of 10
            // above the last one logged. With count 50, i = 5 logs 10% and i = 10 logs 20%.
            // Because i is the zero-based index, this log never reaches 100%.
            int currentPercent = (i * 100) / count;
            if (currentPercent > lastReportedPercent && currentPercent % 10 == 0) {
                LOGGER.info("[解析FPR][{}]解析Vulnerability - Progress: {}% ({}/{})", file.getAbsolutePath(), currentPercent, i, count);
                lastReportedPercent = currentPercent;
            }
        }
        LOGGER.info("[解析FPR][{}]解析Vulnerability - 解析完成", file.getAbsolutePath());
        return vulnerabilities;
    }

    /**
     * 解析修复建议相关信息
     *
     * @param doc
     * @return
     */
    private static List<FDescription> parseDescription(Document doc) {
        // Collects every Description element at any depth into an FDescription, taking its
        // contentType and classID attributes. queryFResult matches these descriptions to
        // vulnerabilities by ClassID.
        NodeList descriptionNodes = doc.getElementsByTagName("Description");
        // 描述信息
        List<FDescription> descriptions = new ArrayList<>();
        int descriptionCount = descriptionNodes.getLength();
        for (int i = 0; i < descriptionCount; i++) {
            FDescription description = new FDescription();
            Element descriptionNode = (Element) descriptionNodes.item(i);
            // classID用于匹配描述和漏洞信息
            description.setContentType(descriptionNode.getAttribute("contentType"));
            description.setClassID(descriptionNode.getAttribute("classID"));

            NodeList descriptionChildNodes = descriptionNode.getChildNodes();
            int descriptionChildCount = descriptionChildNodes.getLength();
            for (int j = 0; j < descriptionChildCount; j++) {
                if (descriptionChildNodes.item(j) instanceof Element) {
                    Element descriptionChildNode = (Element) descriptionChildNodes.item(j);
                    String nodeName = descriptionChildNode.getNodeName();
                    // 问题摘要
                    if (nodeName.equals("Abstract")) {
                        description.setAbstractContent(descriptionChildNode.getTextContent());
                    }
                    // 原因解释
                    if (nodeName.equals("Explanation")) {
                        description.setExplanation(descriptionChildNode.getTextContent());
                    }
                    // 修复建议
                    if (nodeName.equals("Recommendations")) {
                        description.setRecommendations(descriptionChildNode.getTextContent());
                    }
                }
            }
            // A Description missing one of the three children leaves that field unset, and every
            // Description is kept, even one with no children.
            descriptions.add(description);
        }
        return descriptions;
    }

    /**
     * 解析Snippet
     *
     * @param doc
     * @return
     */
    private static List<FSnippet> parseSnippet(Document doc) {
        // Builds one FSnippet per Snippet element from its id attribute and Text child. A snippet
        // without Text leaves its text unset and is still added to the list.
        NodeList snippetNodes = doc.getElementsByTagName("Snippet");
        // 代码片段
        List<FSnippet> snippets = new ArrayList<>();
        int snippetCount = snippetNodes.getLength();
        for (int i = 0; i < snippetCount; i++) {
            FSnippet snippet = new FSnippet();
            Element snippetNode = (Element) snippetNodes.item(i);
            snippet.setId(snippetNode.getAttribute("id"));

            NodeList snippetChildNodes = snippetNode.getChildNodes();
            int snippetChildCount = snippetChildNodes.getLength();
            for (int j = 0; j < snippetChildCount; j++) {
                if (snippetChildNodes.item(j) instanceof Element) {
                    Element snippetChildNode = (Element) snippetChildNodes.item(j);
                    String nodeName = snippetChildNode.getNodeName();
                    // 代码信息
                    if (nodeName.equals("Text")) {
                        snippet.setText(snippetChildNode.getTextContent());
                    }
                }
            }
            snippets.add(snippet);
        }
        return snippets;
    }

    /**
     * 获取RuleInfo节点信息(Rule字段值的数据)
     *
     * @param doc
     * @return
     */
    private static List<FRuleInfo> parseRuleInfo(Document doc) {
        // Flattens every Rule under every RuleInfo into a single list. Each entry holds the Rule's
        // id and the text of Group elements named Accuracy, Impact or Probability, matched
        // case-insensitively and found at any depth. A later Group with the same name overwrites
        // an earlier one, and fillSeverity parses these strings as numbers.
        NodeList ruleNodes = doc.getElementsByTagName("RuleInfo");
        List<FRuleInfo> rules = new ArrayList<>();
        int ruleCount = ruleNodes.getLength();
        for (int i = 0; i < ruleCount; i++) {
            Element ruleNode = (Element) ruleNodes.item(i);
            // RuleInfo节点下的所有Rule保存信息
            NodeList ruleChildNodes = ruleNode.getElementsByTagName("Rule");
            int ruleChildCount = ruleChildNodes.getLength();
            for (int j = 0; j < ruleChildCount; j++) {
                FRuleInfo rule = new FRuleInfo();
                Element ruleChildNode = (Element) ruleChildNodes.item(j);
                // 获取Rule字段ID属性值
                String ruleId = ruleChildNode.getAttribute("id");
                rule.setId(ruleId);
                // 获取rule节点字段下的group字段值中的属性值name存在Accuracy、Probability、Impact三个字段
                // 节点字段Group下name属性中的Impact影响程度
                // 节点字段Group下name属性中的Probability可能性
                // 节点字段Group下name属性中的Accuracy准确度
                NodeList ruleGroupNodes = ruleChildNode.getElementsByTagName("Group");
                int ruleGroupCount = ruleGroupNodes.getLength();
                for (int k = 0; k < ruleGroupCount; k++) {
                    if (ruleGroupNodes.item(k) instanceof Element) {
                        Element ruleGroupNode = (Element) ruleGroupNodes.item(k);
                        String name = ruleGroupNode.getAttribute("name");
                        if ("Accuracy".equalsIgnoreCase(name)) {
                            rule.setAccuracy(ruleGroupNode.getTextContent());
                        } else if ("Impact".equalsIgnoreCase(name)) {
                            rule.setImpact(ruleGroupNode.getTextContent());
                        } else if ("Probability".equalsIgnoreCase(name)) {
                            rule.setProbability(ruleGroupNode.getTextContent());
                        }
                    }
                }
                // Every Rule becomes an FRuleInfo, even one with no Group children. For any score
                // such a rule lacks, fillSeverity uses 1.
                rules.add(rule);
            }
        }
        return rules;
    }

    /**
     * Builds one map per Context under each ContextPool. Each map holds the context id, the
     * function name, namespace and enclosing class, and the function declaration's source
     * position. Absent children simply leave their keys out, and LinkedHashMap keeps the keys in
     * insertion order.
     */
    private static List<Map<String, String>> parseContextPool(Document doc) {
        NodeList contextPoolNodes = doc.getElementsByTagName("ContextPool");
        List<Map<String, String>> contextPools = new ArrayList<>();
        int contextCount = contextPoolNodes.getLength();
        for (int i = 0; i < contextCount; i++) {
            Element contextPoolNode = (Element) contextPoolNodes.item(i);
            NodeList contextNodes = contextPoolNode.getElementsByTagName("Context");
            int contextNodeCount = contextNodes.getLength();
            for (int j = 0; j < contextNodeCount; j++) {
                Map<String, String> contextPool = new LinkedHashMap<>(2);
                Element contextNode = (Element) contextNodes.item(j);
                contextPool.put("id", contextNode.getAttribute("id"));
                NodeList contextChildNodes = contextNode.getChildNodes();
                int contextChildCount = contextChildNodes.getLength();
                for (int k = 0; k < contextChildCount; k++) {
                    if (contextChildNodes.item(k) instanceof Element) {
                        Element contextChildNode = (Element) contextChildNodes.item(k);
                        // 函数信息(暂未使用)
                        if ("Function".equalsIgnoreCase(contextChildNode.getNodeName())) {
                            contextPool.put("FunctionName", contextChildNode.getAttribute("name"));
                            contextPool.put("FunctionNamespace", contextChildNode.getAttribute("namespace"));
                            contextPool.put("FunctionEnclosingClass", contextChildNode.getAttribute("enclosingClass"));
                        }
                        // SourceLocation源码位置信息(暂未使用)
                        if ("FunctionDeclarationSourceLocation".equalsIgnoreCase(contextChildNode.getNodeName())) {
                            contextPool.put("FunctionDeclarationSourceLocationPath", contextChildNode.getAttribute("path"));
                            contextPool.put("FunctionDeclarationSourceLocationLine", contextChildNode.getAttribute("line"));
                            contextPool.put("FunctionDeclarationSourceLocationLineEnd", contextChildNode.getAttribute("lineEnd"));
                            contextPool.put("FunctionDeclarationSourceLocationColStart", contextChildNode.getAttribute("colStart"));
                            contextPool.put("FunctionDeclarationSourceLocationColEnd", contextChildNode.getAttribute("colEnd"));
                        }
                    }
                }
                contextPools.add(contextPool);
            }
        }
        return contextPools;
    }

    /**
     * 解析复用标签内容 Trace
     *
     * @param doc
     * @return
     */
    private static List<Map<String, Object>> parseUnifiedNodePool(File file, Document doc) {
        // Builds the shared node pool that trace entries reference by id. Each Node becomes a map
        // with its id, source location, secondary location, action, the child ids listed under its
        // Reason, its first rule id and its joined facts. Child references are stored as id
        // strings and resolved into maps only later, by putTraces, so the order of nodes in the
        // report does not matter.
        LOGGER.info("[解析FPR][{}]解析Trace - 开始加载标签数据", file.getAbsolutePath());
        NodeList unifiedNodePoolNodes = doc.getElementsByTagName("UnifiedNodePool");
        List<Map<String, Object>> nodePools = new ArrayList<>();
        StringBuilder fact = new StringBuilder();
        int nodePoolCount = unifiedNodePoolNodes.getLength();
        LOGGER.info("[解析FPR][{}]解析Trace - 开始遍历节点", file.getAbsolutePath());
        int lastReportedPercent = 0;
        for (int i = 0; i < nodePoolCount; i++) {
            Element unifiedNodePoolNode = (Element) unifiedNodePoolNodes.item(i);
            // 获取所有Node节点
            NodeList nodes = unifiedNodePoolNode.getElementsByTagName("Node");
            int nodeCount = nodes.getLength();
            LOGGER.info("[解析FPR][{}]解析Trace - 加载完成，节点数:{}", file.getAbsolutePath(), nodeCount);
            for (int j = 0; j < nodeCount; j++) {
                Map<String, Object> nodePool = new HashMap<>();
                Element node = (Element) nodes.item(j);
                nodePool.put("id", node.getAttribute("id"));
                NodeList nodeChildNodes = node.getChildNodes();
                int nodeChildCount = nodeChildNodes.getLength();
                for (int k = 0; k < nodeChildCount; k++) {
                    if (nodeChildNodes.item(k) instanceof Element) {
                        Element nodeChildNode = (Element) nodeChildNodes.item(k);
                        // 代码信息
                        if ("SourceLocation".equalsIgnoreCase(nodeChildNode.getNodeName())) {
                            nodePool.put("SourceLocationPath", nodeChildNode.getAttribute("path"));
                            nodePool.put("SourceLocationLine", nodeChildNode.getAttribute("line"));
                            nodePool.put("SourceLocationLineEnd", nodeChildNode.getAttribute("lineEnd"));
                            nodePool.put("SourceLocationColStart", nodeChildNode.getAttribute("colStart"));
                            nodePool.put("SourceLocationColEnd", nodeChildNode.getAttribute("colEnd"));
                            nodePool.put("SourceLocationContextId", nodeChildNode.getAttribute("contextId"));
                            nodePool.put("SourceLocationSnippet", nodeChildNode.getAttribute("snippet"));
                        } else if ("SecondaryLocation".equalsIgnoreCase(nodeChildNode.getNodeName())) {
                            // The secondary location map is added to the returned list as a
                            // separate element without an 'id' key, and is also attached to its
                            // node. Its generated traceId, and the node id as parentTraceId, tie
                            // it back to that node.
                            Map<String, Object> secondaryLocation = new HashMap<>(8);
                            secondaryLocation.put("traceId", Common.getGuid());
                            secondaryLocation.put("parentTraceId", node.getAttribute("id"));
                            secondaryLocation.put("path", nodeChildNode.getAttribute("path"));
                            secondaryLocation.put("line", nodeChildNode.getAttribute("line"));
                            secondaryLocation.put("lineEnd", nodeChildNode.getAttribute("lineEnd"));
                            secondaryLocation.put("colStart", nodeChildNode.getAttribute("colStart"));
                            secondaryLocation.put("colEnd", nodeChildNode.getAttribute("colEnd"));
                            nodePools.add(secondaryLocation);
                            // 引用该节点时secondaryLocation放在traces的首位
                            nodePool.put("secondaryLocation", secondaryLocation);
                        } else if ("Action".equalsIgnoreCase(nodeChildNode.getNodeName())) {
                            nodePool.put("ActionType", nodeChildNode.getAttribute("type"));
                            nodePool.put("ActionValue", nodeChildNode.getFirstChild() != null ? nodeChildNode.getFirstChild().getNodeValue() : "");
                        } else if ("Reason".equalsIgnoreCase(nodeChildNode.getNodeName())) {
                            // Only ids are stored here. When the Reason has no NodeRef, no
                            // 'traces' key is set, which is what callers test with containsKey.
                            NodeList traces = nodeChildNode.getElementsByTagName("NodeRef");
                            if (traces.getLength() > 0) {
                                List<String> nodeChildren = new ArrayList<>(traces.getLength());
                                int entryCount = traces.getLength();
                                for (int q = 0; q < entryCount; q++) {
                                    if (traces.item(q) instanceof Element) {
                                        Element trace = (Element) traces.item(q);
                                        nodeChildren.add(trace.getAttribute("id"));
                                    }
                                }
                                // 引用的子节点id列表
                                nodePool.put("traces", nodeChildren);
                            }
                            int ruleCount = nodeChildNode.getElementsByTagName("Rule").getLength();
                            if (ruleCount > 0) {
                                nodePool.put("ruleID", ((Element) nodeChildNode.getElementsByTagName("Rule").item(0)).getAttribute("ruleID"));
                            }
                        } else if ("Knowledge".equalsIgnoreCase(nodeChildNode.getNodeName())) {
                            // Facts are joined with newlines and the last newline is cut, so 'x'
                            // and 'y' become "x\ny". The builder is cleared before each use, so
                            // nodes do not share text.
                            if (nodeChildNode.getElementsByTagName("Fact").getLength() > 0) {
                                fact.setLength(0);

                                int factCount = nodeChildNode.getElementsByTagName("Fact").getLength();
                                for (int q = 0; q < factCount; q++) {
                                    fact.append((nodeChildNode.getElementsByTagName("Fact").item(q).getFirstChild() != null ? nodeChildNode.getElementsByTagName("Fact").item(q).getFirstChild().getNodeValue() : "")).append("\n");
                                }
                                nodePool.put("fact", fact.substring(0, fact.length() - 1));
                            }
                        }
                    }
                }
                nodePools.add(nodePool);
            }
            // Progress here counts UnifiedNodePool elements, not nodes. With a single pool element
            // the only percent computed is 0, so no progress line is written.
            int currentPercent = (i * 100) / nodePoolCount;
            if (currentPercent > lastReportedPercent && currentPercent % 10 == 0) {
                LOGGER.info("[解析FPR][{}]解析Trace - Progress: {}% ({}/{})", file.getAbsolutePath(), currentPercent, i, nodePoolCount);
                lastReportedPercent = currentPercent;
            }
        }
        return nodePools;
    }

    /**
     * Resolves a list of pool ids into trace maps, in the given order, and recurses into each
     * node's own 'traces' ids so that nested references become nested lists. Ids absent from the
     * pool are skipped without a placeholder. Each trace records the pool id as traceId and the id
     * of whatever referenced it as parentTraceId.
     */
    private static List<Map<String, Object>> putTraces(List<String> traces, Map<String, Map<String, Object>> unifiedNodePools, String parentTraceId) {
        List<Map<String, Object>> traceList = new ArrayList<>();
        for (String id : traces) {
            Optional<Map<String, Object>> nodeOpt = Optional.ofNullable(unifiedNodePools.get(id));
            if (nodeOpt.isPresent()) {
                Map<String, Object> node = nodeOpt.get();
                Map<String, Object> trace = new HashMap<>(node.size());
                trace.put("path", node.get("SourceLocationPath"));
                trace.put("line", node.get("SourceLocationLine"));
                trace.put("lineEnd", node.get("SourceLocationLineEnd"));
                trace.put("colStart", node.get("SourceLocationColStart"));
                trace.put("colEnd", node.get("SourceLocationColEnd"));
                trace.put("fact", node.get("fact"));
                trace.put("SourceLocationSnippet", node.get("SourceLocationSnippet"));
                // label
                if (node.containsKey("ActionValue") && Strings.isNotBlank(MapUtils.getString(node, "ActionValue"))) {
                    trace.put("label", node.get("ActionValue"));
                } else {
                    trace.put("label", node.get("label"));
                }

                // The recursion passes this node's id as the parent, so a trace two levels down
                // records its immediate referrer, not the top-level entry.
                if (node.containsKey("traces")) {
                    trace.put("traces", putTraces((List<String>) node.get("traces"), unifiedNodePools, id));
                }
                // traceId is the pool id itself, unlike inline nodes in parseVulnerability, which
                // get a generated id.
                trace.put("traceId", id);
                trace.put("parentTraceId", parentTraceId);
                trace.put("ruleID", node.get("ruleID"));
                trace.put("FactPrimary", node.get("FactPrimary"));
                trace.put("FactType", node.get("FactType"));
                trace.put("FactValue", node.get("FactValue"));
                traceList.add(trace);
            }
        }
        return traceList;
    }
}
