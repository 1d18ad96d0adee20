/*
 * Builds the downloadable files for a scan report. The async entry point loads the Report row and
 * turns the requested format string or code into a set of report types. It then produces one file
 * per type under a per-report directory. HTML, Word and PDF files come from ReporterGenerator, fed
 * a JSON model built by prepareReportDataV2, which filters issues by license kind, severity and
 * state and groups them by category. Excel and XML files are written directly from mapper queries.
 * A single result file is linked as it is, while several are zipped and the loose copies deleted,
 * and the report status is saved in every case.
 */
package com.pritevel.codex.svs.common;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.style.column.SimpleColumnWidthStyleStrategy;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pritevel.codex.svs.config.ApplicationProperties;
import com.pritevel.codex.svs.config.CodexFileConfiguration;
import com.pritevel.codex.svs.entity.External;
import com.pritevel.codex.svs.entity.ExternalCategoryMap;
import com.pritevel.codex.svs.entity.Issue;
import com.pritevel.codex.svs.entity.IssueDetail;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.Project;
import com.pritevel.codex.svs.entity.ProjectVersion;
import com.pritevel.codex.svs.entity.Report;
import com.pritevel.codex.svs.entity.ReportTemplate;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.entity.VulnerabilityTrace;
import com.pritevel.codex.svs.enums.ReporterEnum;
import com.pritevel.codex.svs.mapper.ExternalCategoryMapMapper;
import com.pritevel.codex.svs.mapper.ExternalMapper;
import com.pritevel.codex.svs.mapper.IssueDetailMapper;
import com.pritevel.codex.svs.mapper.IssueMapper;
import com.pritevel.codex.svs.mapper.ReportMapper;
import com.pritevel.codex.svs.pojo.CategoryInfo;
import com.pritevel.codex.svs.pojo.ExportExcelIssue;
import com.pritevel.codex.svs.pojo.ExportExternalExcelIssue;
import com.pritevel.codex.svs.pojo.ExportExternalSubExcelIssue;
import com.pritevel.codex.svs.pojo.ExternalCategoryCount;
import com.pritevel.codex.svs.pojo.IssueCategoryDto;
import com.pritevel.codex.svs.pojo.IssueExportPdfDto;
import com.pritevel.codex.svs.pojo.ReportInfo;
import com.pritevel.codex.svs.pojo.ReportRequest;
import com.pritevel.codex.svs.pojo.ReportTaskInfo;
import com.pritevel.codex.svs.pojo.ReportVulnerabilityDetail;
import com.pritevel.codex.svs.pojo.ReportVulnerabilityInfo;
import com.pritevel.codex.svs.pojo.TaskDataDto;
import com.pritevel.codex.svs.repository.IssueDetailRepository;
import com.pritevel.codex.svs.repository.IssueRepository;
import com.pritevel.codex.svs.repository.OperationRepository;
import com.pritevel.codex.svs.repository.ProjectRepository;
import com.pritevel.codex.svs.repository.ProjectVersionRepository;
import com.pritevel.codex.svs.repository.TaskCodeStatisticsRepository;
import com.pritevel.codex.svs.repository.TaskRepository;
import com.pritevel.codex.svs.repository.VulnerabilityTraceRepository;
import com.pritevel.codex.svs.service.ReportService;
import com.pritevel.codex.svs.service.impl.ReportTemplateServiceImpl;
import com.pritevel.codex.svs.utils.StreamUtil;
import com.pritevel.codex.svs.utils.TranslatorUtil;
import com.pritevel.codex.svs.utils.reporter.ReportFileType;
import com.pritevel.codex.svs.utils.reporter.ReporterGenerator;
import com.pritevel.nbx.common.error.BadRequestException;
import com.pritevel.nbx.common.error.ServerErrorException;
import com.pritevel.nbx.license.entity.TrueLicense;
import com.pritevel.nbx.report.entity.ReportConfig;
import com.pritevel.nbx.report.service.ReportConfigService;
import com.pritevel.nbx.uaa.entity.User;
import com.pritevel.nbx.uaa.service.UserService;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Spring component whose fields are all injected collaborators, so concurrent async runs share no
 * mutable state of this class beyond those beans.
 */
@Component
public class GenerateReport {

    private final static Logger logger = LoggerFactory.getLogger(GenerateReport.class);

    @Resource
    private ReportMapper reportMapper;

    @Resource
    private IssueMapper issueMapper;
    @Resource
    private IssueDetailMapper issueDetailMapper;

    @Resource
    private ExternalMapper externalMapper;

    @Resource
    private ExternalCategoryMapMapper externalCategoryMapMapper;

    /**
     * Injected lazily, so Spring supplies a proxy and resolves the real ReportService on first
     * use; only parseCategoryInfo is called on it here.
     */
    @Resource
    @Lazy
    private ReportService reportService;


    /**
     * Translates category keys into display text for the JSON model, the Excel rows and the XML
     * Category elements.
     */
    @Resource
    private TranslatorUtil translatorUtil;

    /**
     * Supplies the base data directory and renders the HTML, Word and PDF files from the JSON
     * model.
     */
    @Resource
    private ReporterGenerator reporterGenerator;

    /**
     * Serializes the ReportInfo model into the JSON string handed to ReporterGenerator.
     */
    @Resource
    private ObjectMapper objectMapper;

    @Resource
    private CodexFileConfiguration codexFileConfiguration;

    @Resource
    private IssueRepository issueRepository;

    @Resource
    private TaskRepository taskRepository;

    @Resource
    private TaskCodeStatisticsRepository taskCodeStatisticsRepository;

    /**
     * Source of the trace nodes that getTraceStrList turns into numbered path trees.
     */
    @Resource
    private VulnerabilityTraceRepository vulnerabilityTraceRepository;

    @Resource
    private IssueDetailRepository issueDetailRepository;
    @Resource
    private ProjectVersionRepository projectVersionRepository;

    @Resource
    private ProjectRepository projectRepository;

    @Resource
    private OperationRepository operationRepository;

    @Resource
    private UserService userService;

    /**
     * Its getInfo result is copied into every ReportInfo as the report configuration.
     */
    @Resource
    private ReportConfigService reportConfigService;

    @Resource
    private ReportTemplateServiceImpl reportTemplateServiceImpl;

    @Resource
    private DataSource dataSource;

    @Resource
    private ApplicationProperties applicationProperties;

    @Async
    public void generateReport(ReportRequest reportRequest) {
        logger.info("开始生成报告文件，报告文件名称为：{}", reportRequest.getName());
        // The zip name comes from this persisted row, while the individual files are named from
        // the request's name; the row is what gets updated at the end.
        Report report = reportMapper.selectById(reportRequest.getId());

        Byte type = reportRequest.getType();
        String types = reportRequest.getTypes();

        // Declared outside the try so the finally block can still delete the intermediate files
        // when zipping fails.
        Set<Path> fileSet = null;
        try {
            // A non-blank slash-separated types string takes precedence over the single type code;
            // see parseTypeSet.
            final Set<ReporterEnum.Type> typeSet = parseTypeSet(types, type);

            Path reportBaseDir = reporterGenerator.getDataDirPath();

            if (!Files.exists(reportBaseDir)) {
                Files.createDirectories(reportBaseDir);
            }

            String reportName = report.getName();

            // The zip sits in the same per-report subdirectory as the individual files, e.g.
            // base/42/My_Report.zip for report 42 named "My/Report".
            Path zipFilePath = reportBaseDir.resolve(report.getId().toString()).resolve(sanitizeFileName(reportName) + ".zip");

            fileSet = generateReport(report, reportRequest, typeSet);

            // One file is linked directly and kept. With two or more files, they are bundled into
            // the zip and the loose files are removed in the finally block.
            if (fileSet.size() == 1) {
                Path singleFile = fileSet.iterator().next();
                // Stored relative to the base data directory, for example "42/My_Report.pdf", so
                // the saved URL does not depend on where the data directory sits.
                report.setFileUrl(reportBaseDir.relativize(singleFile).toString());
            } else {
                compressFilesToZip(zipFilePath, fileSet);
                report.setFileUrl(reportBaseDir.relativize(zipFilePath).toString());
            }

            // Status 2 is written only after every file and the zip exist; any exception above
            // leads to 3 instead.
            report.setStatus((byte) 2);
        } catch (Exception e) {
            report.setStatus((byte) 3);
            logger.error(e.getMessage(), e);
        } finally {
            // Runs on success and failure alike, so whichever status was set above is always
            // persisted.
            reportMapper.updateById(report);
            // Only multi-file runs delete their files, since that content now lives in the zip,
            // whereas a single file is itself the download. Each failed deletion is logged and the
            // remaining files are still processed.
            if (Objects.nonNull(fileSet) && fileSet.size() > 1) {
                fileSet.forEach(file -> {
                    try {
                        Files.delete(file);
                    } catch (IOException e) {
                        logger.error(e.getMessage(), e);
                    }
                });
            }
        }

        logger.info("报告文件生成完成");
    }

    /**
     * Replaces each of the characters \ / : * ? " < > | with an underscore, e.g. "a/b:c?" becomes
     * "a_b_c_"; other characters, spaces included, pass through. The export methods pass
     * String.valueOf(name), which turns a null name into "null" before it gets here.
     */
    public static String sanitizeFileName(String input) {
        return input.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Writes each existing file as a flat entry named by its file name alone, copying bytes
     * straight into the zip stream. Paths missing on disk are skipped without error, and closing
     * the stream in try-with-resources finishes the archive.
     */
    private static void compressFilesToZip(Path zipFilePath, Set<Path> fileSet) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(zipFilePath))) {
            for (Path file : fileSet) {
                if (Files.exists(file)) {
                    ZipEntry zipEntry = new ZipEntry(file.getFileName().toString());
                    zos.putNextEntry(zipEntry);
                    Files.copy(file, zos);
                    zos.closeEntry();
                }
            }
        }
    }

    /**
     * Runs once per requested type and collects the produced paths. An exception from any type
     * aborts the whole batch and propagates to the caller, which then marks the report failed.
     */
    private Set<Path> generateReport(Report report, ReportRequest reportRequest, Set<ReporterEnum.Type> typeSet) throws Exception {
        Set<Path> fileSet = new HashSet<>(typeSet.size());

        for (ReporterEnum.Type reportType : typeSet) {
            String name = reportRequest.getName();
            List<Integer> taskIds = reportRequest.getTaskIds();
            String externalId = reportRequest.getExternalId();
            List<Integer> severities = reportRequest.getSeverities();
            List<Integer> issueStates = reportRequest.getIssueStates();

            Path dataDirPath = reporterGenerator.getDataDirPath();
            String id = report.getId().toString();
            // Every output file goes into a directory named after the report id. It is created on
            // demand so the first type of a run can write into it.
            Path resultDirPath = dataDirPath.resolve(id);
            if (!Files.exists(resultDirPath)) {
                Files.createDirectories(resultDirPath);
            }
            Path fileUrl;
            String[] externalArgs = new String[0];
            String jsonData = "";
            externalArgs = new String[]{"-newExport"};
            // The JSON model drives the HTML, Word and PDF generators, while the Excel and default
            // branches read their data from the mapper queries instead. Word and PDF also receive
            // the "-newExport" argument.
            jsonData = prepareReportDataV2String(report, taskIds, externalId, severities, issueStates);
            switch (reportType) {
                case HTML:
                    fileUrl = reporterGenerator.generate(id, name, jsonData, ReportFileType.HTML);
                    break;
                case Word:
                    fileUrl = reporterGenerator.generate(id, name, jsonData, ReportFileType.WORD, externalArgs);
                    break;
                case Excel:
                    fileUrl = excelExportIssues(resultDirPath, name, taskIds, externalId, severities, issueStates);
                    break;
                case PDF:
                    fileUrl = reporterGenerator.generate(id, name, jsonData, ReportFileType.PDF, externalArgs);
                    break;
                // Any type other than HTML, Word, Excel and PDF produces the XML export.
                default:
                    fileUrl = xmlExportIssues(resultDirPath, name, taskIds, externalId, severities, issueStates);
                    break;
            }
            fileSet.add(fileUrl);
        }
        return fileSet;
    }

    /**
     * Severity and state values arrive as Integers, but Issue exposes them as Byte, so they are
     * narrowed into Byte sets. A Set<Integer> would never match a Byte in the contains checks of
     * prepareReportDataV2.
     */
    private String prepareReportDataV2String(Report report, List<Integer> taskIds,
                                             String externalId, List<Integer> severities, List<Integer> issueStates) throws JsonProcessingException {
        return objectMapper.writeValueAsString(prepareReportDataV2(report, taskIds, externalId, StreamUtil.mapToSet(severities, Integer::byteValue), StreamUtil.mapToSet(issueStates, Integer::byteValue)));
    }

    /**
     * Builds the set of formats to produce. Tokens must match enum constant names exactly, so
     * "HTML/Word/xls" yields {HTML, Word} and silently drops the unknown token; this path never
     * throws and may yield an empty set. Without a string, codes 1 to 4 map to HTML, Word, Excel
     * and PDF, and any other code or a null code raises BadRequestException.
     */
    private static Set<ReporterEnum.Type> parseTypeSet(String types, Byte type) {
        Set<ReporterEnum.Type> typeSet = new HashSet<>();
        if (StringUtils.isNotBlank(types)) {
            String[] typeList = types.split("/");

            for (String typeStr : typeList) {
                try {
                    typeSet.add(ReporterEnum.Type.valueOf(typeStr));
                } catch (IllegalArgumentException ignore) {
                }
            }
        } else {
            if (Objects.nonNull(type)) {
                switch (type) {
                    case 1:
                        typeSet.add(ReporterEnum.Type.HTML);
                        break;
                    case 2:
                        typeSet.add(ReporterEnum.Type.Word);
                        break;
                    case 3:
                        typeSet.add(ReporterEnum.Type.Excel);
                        break;
                    case 4:
                        typeSet.add(ReporterEnum.Type.PDF);
                        break;
                    default:
                        throw new BadRequestException("请选择有效的报告格式");
                }
            } else {
                throw new BadRequestException("请选择报告格式");
            }
        }
        return typeSet;
    }

    /**
     * Writes the issues as an XML document with an Issues root and one Issue element per row. The
     * externalId selects one of three row shapes. The two listed ids get both external and
     * internal category elements, and the id that getGroupMode maps to INTERNAL gets none. Every
     * other id gets only the external category. Short fields become text nodes, while Abstract,
     * Explanation and Recommendations go into CDATA sections after Common.replaceInfo.
     */
    private Path xmlExportIssues(Path resultDirPath,
                                 String reportName,
                                 List<Integer> taskIds,
                                 String externalId,
                                 List<Integer> severities,
                                 List<Integer> issueStates) throws IOException, ParserConfigurationException, TransformerException {
        // The XML export is written under an ".xml" name, so it does not share a path with the
        // Excel export.
        String xmlFileName = sanitizeFileName(String.valueOf(reportName)) + ".xml";
        Path resultPath = resultDirPath.resolve(xmlFileName);
        DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
        Document document = documentBuilder.newDocument();

        Element root = document.createElement("Issues");
        document.appendChild(root);

        // Fetched for every branch, though only the first and last branches pass it on to fill
        // category elements.
        List<ExternalCategoryMap> list = externalCategoryMapMapper.findByExternalId(externalId);
        if ("3E1143F2-AD55-4C70-9B76-6100A84C4C02".equalsIgnoreCase(externalId) || "7F037130-dd49-4165-BD4D-C12F5E4BEC51".equalsIgnoreCase(externalId)) {
            List<ExportExternalSubExcelIssue> issues = getExportExternalSubExcelIssue(list, taskIds, severities, issueStates);
            if (!issues.isEmpty()) {
                for (ExportExternalSubExcelIssue issue : issues) {
                    Element issueElement = document.createElement("Issue");
                    root.appendChild(issueElement);

                    Element externalCategory = document.createElement("ExternalCategory");
                    externalCategory.appendChild(document.createTextNode(issue.getExternalCategory()));
                    issueElement.appendChild(externalCategory);

                    Element internalCategory = document.createElement("InternalCategory");
                    internalCategory.appendChild(document.createTextNode(issue.getInternalCategory()));
                    issueElement.appendChild(internalCategory);

                    Element category = document.createElement("Category");
                    category.appendChild(document.createTextNode(translatorUtil.translate(issue.getCategory())));
                    issueElement.appendChild(category);

                    Element fileName = document.createElement("FileName");
                    fileName.appendChild(document.createTextNode(issue.getFileName()));
                    issueElement.appendChild(fileName);

                    Element lineNumber = document.createElement("LineNumber");
                    lineNumber.appendChild(document.createTextNode(String.valueOf(issue.getLineNumber())));
                    issueElement.appendChild(lineNumber);

                    Element severity = document.createElement("Severity");
                    severity.appendChild(document.createTextNode(issue.getFriority()));
                    issueElement.appendChild(severity);

                    Element issueAbstract = document.createElement("Abstract");
                    // CDATA keeps any markup inside these long texts as raw characters instead of
                    // having the serializer escape it.
                    issueAbstract.appendChild(document.createCDATASection(Common.replaceInfo(issue.getIssueAbstract())));
                    issueElement.appendChild(issueAbstract);

                    Element explanation = document.createElement("Explanation");
                    explanation.appendChild(document.createCDATASection(Common.replaceInfo(issue.getExplanation())));
                    issueElement.appendChild(explanation);

                    Element recommendations = document.createElement("Recommendations");
                    recommendations.appendChild(document.createCDATASection(Common.replaceInfo(issue.getRecommendations())));
                    issueElement.appendChild(recommendations);
                }
            }
        } else if ("F113396B-4585-4E1E-041A-78130C61CF44".equalsIgnoreCase(externalId)) {
            // This id uses the plain query without any category mapping, so its Issue elements
            // carry no grouping elements.
            List<ExportExcelIssue> issues = getExportExcelIssue(taskIds, severities, issueStates);
            if (!issues.isEmpty()) {
                for (ExportExcelIssue issue : issues) {
                    Element issueElement = document.createElement("Issue");
                    root.appendChild(issueElement);

                    Element category = document.createElement("Category");
                    category.appendChild(document.createTextNode(translatorUtil.translate(issue.getCategory())));
                    issueElement.appendChild(category);

                    Element fileName = document.createElement("FileName");
                    fileName.appendChild(document.createTextNode(issue.getFileName()));
                    issueElement.appendChild(fileName);

                    Element lineNumber = document.createElement("LineNumber");
                    lineNumber.appendChild(document.createTextNode(String.valueOf(issue.getLineNumber())));
                    issueElement.appendChild(lineNumber);

                    Element severity = document.createElement("Severity");
                    severity.appendChild(document.createTextNode(issue.getFriority()));
                    issueElement.appendChild(severity);

                    Element issueAbstract = document.createElement("Abstract");
                    issueAbstract.appendChild(document.createCDATASection(Common.replaceInfo(issue.getIssueAbstract())));
                    issueElement.appendChild(issueAbstract);

                    Element explanation = document.createElement("Explanation");
                    explanation.appendChild(document.createCDATASection(Common.replaceInfo(issue.getExplanation())));
                    issueElement.appendChild(explanation);

                    Element recommendations = document.createElement("Recommendations");
                    recommendations.appendChild(document.createCDATASection(Common.replaceInfo(issue.getRecommendations())));
                    issueElement.appendChild(recommendations);
                }
            }
        } else {
            // Issues without a mapping get "未分类" as their external category; with an empty mapping
            // list, the field keeps whatever BeanUtil copied.
            List<ExportExternalExcelIssue> issues = getExportExternalExcelIssue(list, taskIds, severities, issueStates);
            if (!issues.isEmpty()) {
                for (ExportExternalExcelIssue issue : issues) {
                    Element issueElement = document.createElement("Issue");
                    root.appendChild(issueElement);

                    Element externalCategory = document.createElement("ExternalCategory");
                    externalCategory.appendChild(document.createTextNode(issue.getExternalCategory()));
                    issueElement.appendChild(externalCategory);

                    Element category = document.createElement("Category");
                    category.appendChild(document.createTextNode(translatorUtil.translate(issue.getCategory())));
                    issueElement.appendChild(category);

                    Element fileName = document.createElement("FileName");
                    fileName.appendChild(document.createTextNode(issue.getFileName()));
                    issueElement.appendChild(fileName);

                    Element lineNumber = document.createElement("LineNumber");
                    lineNumber.appendChild(document.createTextNode(String.valueOf(issue.getLineNumber())));
                    issueElement.appendChild(lineNumber);

                    Element severity = document.createElement("Severity");
                    severity.appendChild(document.createTextNode(issue.getFriority()));
                    issueElement.appendChild(severity);

                    Element issueAbstract = document.createElement("Abstract");
                    issueAbstract.appendChild(document.createCDATASection(Common.replaceInfo(issue.getIssueAbstract())));
                    issueElement.appendChild(issueAbstract);

                    Element explanation = document.createElement("Explanation");
                    explanation.appendChild(document.createCDATASection(Common.replaceInfo(issue.getExplanation())));
                    issueElement.appendChild(explanation);

                    Element recommendations = document.createElement("Recommendations");
                    recommendations.appendChild(document.createCDATASection(Common.replaceInfo(issue.getRecommendations())));
                    issueElement.appendChild(recommendations);
                }
            }
        }

        // 创建 XML 文件
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // A default Transformer with no output properties set serializes the DOM straight into the
        // result file, overwriting any earlier file of the same name.
        Transformer transformer = transformerFactory.newTransformer();

        DOMSource domSource = new DOMSource(document);
        StreamResult streamResult = new StreamResult(resultPath.toFile());
        transformer.transform(domSource, streamResult);
        return resultPath;
    }

    /**
     * Produces a single-sheet .xlsx whose columns depend on the grouping. External and internal
     * category columns appear only for external groupings, and one trace column is added per trace
     * group, up to the largest count found in the data. Rows and headers are built by two separate
     * methods that must keep the same column order.
     */
    private Path excelExportIssues(Path resultDirPath,
                                   String reportName,
                                   List<Integer> taskIds,
                                   String externalId,
                                   List<Integer> severities,
                                   List<Integer> issueStates) throws IOException {
        String excelFileName = sanitizeFileName(String.valueOf(reportName)) + ".xlsx";
        // A null id falls back to the id that hasExternalCategory excludes and getGroupMode maps
        // to INTERNAL, so no category columns are written.
        externalId = Optional.ofNullable(externalId).orElse("F113396B-4585-4E1E-041A-78130C61CF44");

        Path resultPath = resultDirPath.resolve(excelFileName);

        // hasSubCategory becomes true as soon as any mapping's issue category differs from its
        // internal category; only then is the second group column emitted.
        List<ExternalCategoryMap> externalCategoryMaps = externalCategoryMapMapper.findByExternalId(externalId);

        // 判断是否有二级分类
        boolean hasSubCategory = externalCategoryMaps.stream()
                .anyMatch(v -> !v.getIssueCategory().equals(v.getInternalCategory()));

        // 获取导出数据
        List<ExportExternalSubExcelIssue> data = getExportExternalSubExcelIssue(externalCategoryMaps, taskIds, severities, issueStates);

        // 找出最大跟踪路径数量
        int maxTraceNum = data.stream()
                .map(ExportExternalSubExcelIssue::getTraces)
                .filter(Objects::nonNull)
                .mapToInt(List::size)
                .max()
                .orElse(0);

        // 准备 Excel 数据和表头
        String finalExternalId = externalId;
        // Example: if three issues have 0, 2 and 3 trace groups (a null list counts as none),
        // maxTraceNum is 3. The header then gets 跟踪路径1 to 跟踪路径3, and shorter rows simply end
        // early, leaving those cells empty.
        List<List<String>> excelData = prepareExcelData(data, finalExternalId, hasSubCategory);
        // The header must mirror prepareExcelData column for column; both test hasExternalCategory
        // on the same id and share hasSubCategory.
        List<List<String>> headers = createExcelHeaders(externalId, hasSubCategory, maxTraceNum);

        // 创建 Excel 文件
        EasyExcel.write(resultPath.toFile())
                .head(headers)
                .sheet("缺陷列表")
                .registerWriteHandler(new SimpleColumnWidthStyleStrategy(15))
                .doWrite(excelData);

        return resultPath;
    }

    /**
     * Turns each issue into one row, in this order: index, the category columns when the grouping
     * is external, translated category, file, line, severity, the three description texts, then
     * one cell per trace group. A null line number becomes the text "null" through
     * Objects.toString.
     */
    public List<List<String>> prepareExcelData(List<ExportExternalSubExcelIssue> data, String finalExternalId, boolean hasSubCategory) {
        return data.stream()
                .map(item -> {
                    List<String> traces = item.getTraces();
                    List<String> rowData = new LinkedList<>();
                    rowData.add(item.getIndex().toString());
                    // Uses the same two conditions as createExcelHeaders, so row and header
                    // columns stay aligned; changing one without the other shifts every later
                    // column.
                    if (hasExternalCategory(finalExternalId)) {
                        rowData.add(item.getExternalCategory());
                        if (hasSubCategory) {
                            rowData.add(item.getInternalCategory());
                        }
                    }
                    rowData.add(translatorUtil.translate(item.getCategory()));
                    rowData.add(item.getFileName());
                    rowData.add(Objects.toString(item.getLineNumber()));
                    rowData.add(item.getFriority());
                    rowData.add(item.getIssueAbstract());
                    rowData.add(item.getExplanation());
                    rowData.add(item.getRecommendations());
                    if (traces != null) {
                        rowData.addAll(traces);
                    }
                    return rowData;
                })
                .collect(Collectors.toList());
    }

    /**
     * Each inner list is one column's header, which EasyExcel uses as that column's title.
     */
    private static List<List<String>> createExcelHeaders(String externalId, boolean hasSubCategory, int maxTraceNum) {
        List<List<String>> headers = new LinkedList<>();
        headers.add(List.of("序号"));

        if (hasExternalCategory(externalId)) {
            headers.add(List.of("一级分组"));
            if (hasSubCategory) {
                headers.add(List.of("二级分组"));
            }
        }

        headers.add(List.of("缺陷分类"));
        headers.add(List.of("所属文件"));
        headers.add(List.of("缺陷行数"));
        headers.add(List.of("缺陷等级"));
        headers.add(List.of("缺陷概述"));
        headers.add(List.of("缺陷细节"));
        headers.add(List.of("缺陷建议"));

        // Adds one numbered header per trace column, starting at 1, matching the trace cells
        // appended at the end of each row.
        for (int i = 0; i < maxTraceNum; i++) {
            headers.add(List.of("跟踪路径" + (i + 1)));
        }

        return headers;
    }

    /**
     * Public entry to the same model building that returns the object rather than the JSON string;
     * severities and states are taken as Byte sets directly.
     */
    public ReportInfo validMethodPrepareReportDataV2(Report report, List<Integer> taskIds, String externalId, Set<Byte> severities, Set<Byte> issueStates) {
        return prepareReportDataV2(report, taskIds, externalId, severities, issueStates);
    }

    /**
     * Builds the model behind the HTML, Word and PDF outputs. Issues of the given tasks are
     * narrowed by license kind, severity and state, then grouped by category. Each group becomes
     * one ReportVulnerabilityInfo carrying the category names and its issues' details, and task,
     * config and template data are added afterwards. The template check comes last, so a missing
     * template is reported only after all the issue queries have run.
     */
    private ReportInfo prepareReportDataV2(Report report, List<Integer> taskIds,
                                           String externalId, Set<Byte> severities, Set<Byte> issueStates) {
        // step1 外部分类映射获取
        List<ExternalCategoryMap> externalCategoryMaps = externalCategoryMapMapper.findByExternalId(externalId);
        // Keyed by the internal issue category, so a category without a mapping looks up null, and
        // parseCategoryInfo receives null for it.
        Map<String, ExternalCategoryMap> internalMapExternal = StreamUtil.mapBy(externalCategoryMaps, ExternalCategoryMap::getIssueCategory);

        // step2 获取到所有issue
        List<Issue> issueList = issueRepository.findAllByTaskIdIn(taskIds);

        // step2-2 ISSUE过滤

        if (StringUtils.isNotBlank(TrueLicense.TRUE_LICENSE.getModule())) {
            // The license module is a comma-separated kind list whose tokens are trimmed and
            // upper-cased before matching. For example, "security, Quality" keeps issues of kind
            // SECURITY and QUALITY and drops the rest. A blank module skips this filter.
            Set<String> kinds = Arrays.stream(Optional.ofNullable(TrueLicense.TRUE_LICENSE.getModule()).orElse("")
                    .split(","))
                    .map(s -> s.trim().toUpperCase())
                    .collect(Collectors.toSet());
            issueList = issueList.stream()
                    .filter(issue -> kinds.contains(issue.getKind().name().toUpperCase()))
                    .collect(Collectors.toList());
        }

        // A null or empty severity or state set means no filter on that field. Each non-empty set
        // must contain the issue's value for the issue to stay.
        Stream<Issue> issueFilterStream = issueList.stream();

        if (ObjectUtils.isNotEmpty(severities)) {
            issueFilterStream = issueFilterStream.filter(v -> severities.contains(v.getSeverity()));
        }

        if (ObjectUtils.isNotEmpty(issueStates)) {
            issueFilterStream = issueFilterStream.filter(v -> issueStates.contains(v.getIssueState()));
        }

        issueList = issueFilterStream.collect(Collectors.toList());

        // step3 获取到所有details
        List<IssueDetail> issueDetails = issueDetailRepository.findAllByIssueIdIn(StreamUtil.mapToSet(issueList, Issue::getId));
        // step3 根据issue category 进行分组
        Map<String, List<Issue>> categoryMapIssue = StreamUtil.groupBy(issueList, Issue::getCategory);
        // 建立ISSUE ID 映射 DETAILS
        Map<Integer, IssueDetail> issueIdMapDetail = StreamUtil.mapBy(issueDetails, IssueDetail::getIssueId);
        // step 4 生成分组数据
        List<ReportVulnerabilityInfo> vulnerabilityInfoList = new LinkedList<>();

        categoryMapIssue.forEach(
                (category, issueListOfCategory) -> {
                    ReportVulnerabilityInfo vulnerabilityInfo = new ReportVulnerabilityInfo();
                    // The first issue's detail supplies the category-level explanation and
                    // recommendations, so these reflect whichever issue comes first in the group;
                    // if that issue has no detail, they stay unset.
                    Issue firstIssue = issueListOfCategory.get(0);
                    IssueDetail firstDetail = issueIdMapDetail.get(firstIssue.getId());
                    // 填充分类以及详情
                    ExternalCategoryMap externalCategoryMap = internalMapExternal.get(category);

                    // The category key is translated before being passed, while the mapping was
                    // looked up by the raw key.
                    CategoryInfo categoryInfo = reportService.parseCategoryInfo(externalCategoryMap, translatorUtil.translate(category));
                    vulnerabilityInfo.setExternalCategory(categoryInfo.getExternalCategory());
                    vulnerabilityInfo.setExternalSubcategory(categoryInfo.getExternalSubcategory());
                    vulnerabilityInfo.setInternalCategory(categoryInfo.getInternalCategory());
                    vulnerabilityInfo.setInternalSubcategory(categoryInfo.getInternalSubcategory());
                    if (Objects.nonNull(firstDetail)) {
                        vulnerabilityInfo.setExplanation(firstDetail.getExplanation());
                        vulnerabilityInfo.setRecommendations(firstDetail.getRecommendations());
                    }

                    // 填充Detail
                    List<ReportVulnerabilityDetail> vulnerabilityDetailList = issueListOfCategory
                            .stream()
                            .filter(issue -> issueIdMapDetail.containsKey(issue.getId()))
                            .map(issue -> {
                                // Issues with no detail row were filtered out just above, so
                                // issueDetail here is never null.
                                ReportVulnerabilityDetail vulnerabilityDetail = new ReportVulnerabilityDetail();
                                IssueDetail issueDetail = issueIdMapDetail.get(issue.getId());
                                vulnerabilityDetail.setId(issue.getId());
                                vulnerabilityDetail.setRuleId(issue.getRuleGuid());
                                // A null kind is reported as SECURITY, whereas a null severity
                                // stays null rather than taking a default.
                                vulnerabilityDetail.setKind(Optional.ofNullable(issue.getKind()).orElse(Issue.Kind.SECURITY));
                                vulnerabilityDetail.setIssueAbstract(issueDetail.getIssueAbstract());
                                vulnerabilityDetail.setExplanation(issueDetail.getExplanation());
                                vulnerabilityDetail.setRecommendations(issueDetail.getRecommendations());

                                vulnerabilityDetail.setIssueState(issue.getIssueState().intValue());
                                vulnerabilityDetail.setSeverity(Optional.ofNullable(issue.getSeverity()).map(Byte::intValue).orElse(null));
                                vulnerabilityDetail.setFileName(issueDetail.getFileName());
                                vulnerabilityDetail.setLineNumber(issue.getLineNumber());

                                vulnerabilityDetail.setSnippetContent(issueDetail.getSnippetContent());

                                // Each issue costs a trace query here and a user lookup below, so
                                // the work grows with the number of matching issues.
                                vulnerabilityDetail.setTraces(getTraceStr(issue.getId()));

                                String login = issue.getLogin();
                                // The auditor name is the user's full name; when no user has that
                                // login, the field is left unset.
                                userService.findOneByLogin(login).ifPresent(user -> vulnerabilityDetail.setAuditorName(user.getFullName()));

                                return vulnerabilityDetail;
                            })
                            .collect(Collectors.toList());

                    vulnerabilityInfo.setVulnerabilityDetails(vulnerabilityDetailList);
                    vulnerabilityInfoList.add(vulnerabilityInfo);
                }
        );

        ReportInfo reportInfo = new ReportInfo();
        // step4 报告与任务相关信息获取
        External external = externalMapper.findByExternalId(externalId);
        // The external grouping's name becomes the groupBy label only when the id resolves to a
        // row.
        Optional.ofNullable(external).map(External::getName).ifPresent(reportInfo::setGroupBy);
        reportInfo.setGroupMode(getGroupMode(externalId));

        List<ReportTaskInfo> reportTaskInfos = parseReportTaskInfos(taskIds);
        reportInfo.setTasks(reportTaskInfos);

        // step4-2 获取并设置报告配置信息
        ReportConfig config = reportConfigService.getInfo();
        reportInfo.setReportConfig(config);

        // step5 报告模板相关信息获取
        String templateId = report.getTemplateId();
        if (StringUtils.isBlank(templateId)) {
            logger.error("报告:{}-{},未选择报告模板为空", report.getId(), report.getName());
            // A report without a template fails here, and the caller's catch then marks the report
            // with status 3.
            throw new ServerErrorException("报告生成失败");
        }
        ReportTemplate reportTemplate = reportTemplateServiceImpl.selectTemplateById(templateId);
        if (Objects.isNull(reportTemplate)) {
            logger.error("报告:{}-{},报告模板:{} 不存在", report.getId(), report.getName(), templateId);
            throw new ServerErrorException("报告生成失败");
        }
        // step6 报告填充
        reportInfo.setKind(StringUtils.isNotBlank(TrueLicense.TRUE_LICENSE.getModule()) ? TrueLicense.TRUE_LICENSE.getModule() : "SECURITY,QUALITY");
        reportInfo.setReportTemplate(reportTemplate);
        reportInfo.setTitle(report.getName());
        // Epoch milliseconds at model build time, not the time of any task scan.
        reportInfo.setTimestamp(System.currentTimeMillis());
        reportInfo.setVulnerabilities(vulnerabilityInfoList);
        return reportInfo;
    }


    /**
     * Membership is case-sensitive: the three listed ids mean no external category columns, and
     * any other id means external columns. getGroupMode compares the same ids ignoring case.
     */
    private static boolean hasExternalCategory(String externalId) {
        // 包含这些ID的返回false，其余视为有外部分类
        return !Set.of(
                "F113396B-4585-4E1E-041A-78130C61CF44", // 内部分类
                "A73F4588-16E0-47E3-AA21-C40322835500", // 按照风险等级
                "AA8CCCC8-1E39-4A1A-A3A1-9C922C10C2F9"  // 按照文件分组
        ).contains(externalId);
    }

    /**
     * Maps the grouping id to a mode. A blank id or the internal id gives INTERNAL, the other two
     * listed ids give SEVERITY and FILE, and anything else, including an unknown id, gives
     * EXTERNAL.
     */
    private static ReportInfo.GroupMode getGroupMode(String externalId) {
        if (StringUtils.isBlank(externalId)) {
            return ReportInfo.GroupMode.INTERNAL;
        }

        if ("F113396B-4585-4E1E-041A-78130C61CF44".equalsIgnoreCase(externalId)) {
            return ReportInfo.GroupMode.INTERNAL;
        }

        if ("A73F4588-16E0-47E3-AA21-C40322835500".equalsIgnoreCase(externalId)) {
            return ReportInfo.GroupMode.SEVERITY;
        }

        if ("AA8CCCC8-1E39-4A1A-A3A1-9C922C10C2F9".equalsIgnoreCase(externalId)) {
            return ReportInfo.GroupMode.FILE;
        }

        return ReportInfo.GroupMode.EXTERNAL;
    }

    /**
     * Collects per-task summary data, with batched lookups for versions and projects but one
     * latest-operation query per task. Versions and projects are resolved through maps, so a task
     * whose version or project is missing still yields an entry, just without those names.
     */
    private List<ReportTaskInfo> parseReportTaskInfos(List<Integer> taskIds) {
        List<Task> tasks = taskRepository.findAllById(taskIds);

        // findFirstByTaskIdOrderByIdDesc picks the operation with the highest id for each task.
        List<Operation> operations = StreamUtil.mapToList(tasks, task -> operationRepository.findFirstByTaskIdOrderByIdDesc(task.getId()));
        Map<Integer, Operation> taskIdMapOperation = StreamUtil.mapBy(operations, Operation::getTaskId);

        Set<Integer> projectVersionIds = StreamUtil.mapToSet(tasks, Task::getProjectVersionId);

        // id -> 项目版本
        List<ProjectVersion> projectVersions = projectVersionRepository.findAllById(projectVersionIds);
        Map<Integer, ProjectVersion> projectVersionMap = StreamUtil.mapBy(projectVersions, ProjectVersion::getId);

        // 项目id -> 项目
        Set<Integer> projectIds = StreamUtil.mapToSet(projectVersions, ProjectVersion::getProjectId);
        List<Project> projects = projectRepository.findAllById(projectIds);
        Map<Integer, Project> projectMap = StreamUtil.mapBy(projects, Project::getId);

        return tasks.stream().map(task -> {
            ReportTaskInfo taskInfo = new ReportTaskInfo();
            fillProjectInfo(task, projectVersionMap, projectMap, taskInfo);
            fillOperationInfo(task, taskIdMapOperation, taskInfo);
            fillCodeStatisticsInfo(task, taskInfo);
            taskInfo.setName(task.getName());
            taskInfo.setFileName(task.getFileName());
            return taskInfo;
        }).collect(Collectors.toList());
    }

    /**
     * Code line counts are copied only when a statistics row exists; otherwise these fields keep
     * their defaults.
     */
    private void fillCodeStatisticsInfo(Task task, ReportTaskInfo taskInfo) {
        taskCodeStatisticsRepository.findByTaskId(task.getId()).ifPresent(taskCodeStatistics -> {
            taskInfo.setCode(taskCodeStatistics.getCode());
            taskInfo.setBlank(taskCodeStatistics.getBlank());
            taskInfo.setComment(taskCodeStatistics.getComment());
            taskInfo.setFile(taskCodeStatistics.getFile());
            taskInfo.setTotal(taskCodeStatistics.getTotal());
        });
    }

    /**
     * Both names are set together, and only when the version and its project are both found.
     */
    private static void fillProjectInfo(Task task, Map<Integer, ProjectVersion> projectVersionMap, Map<Integer, Project> projectMap, ReportTaskInfo taskInfo) {
        Integer projectVersionId = task.getProjectVersionId();
        ProjectVersion projectVersion = projectVersionMap.get(projectVersionId);
        if (Objects.nonNull(projectVersion)) {
            Project project = projectMap.get(projectVersion.getProjectId());
            if (Objects.nonNull(project)) {
                taskInfo.setProjectName(project.getName());
                taskInfo.setProjectVersionName(projectVersion.getName());
            }
        }
    }

    /**
     * Start and end times come from the latest operation. The executor shows the user's full name,
     * falling back to the raw login when no user matches.
     */
    private void fillOperationInfo(Task task, Map<Integer, Operation> taskIdMapOperation, ReportTaskInfo taskInfo) {
        Operation operation = taskIdMapOperation.get(task.getId());
        if (Objects.nonNull(operation)) {
            taskInfo.setStartTime(operation.getStartTime());
            taskInfo.setEndTime(operation.getEndTime());
            String executorLogin = operation.getExecutorLogin();
            if (StringUtils.isNotBlank(executorLogin)) {
                String executor = userService.findOneByLogin(executorLogin).map(User::getFullName).orElse(executorLogin);
                taskInfo.setExecutor(executor);
            }
        }
    }

    /**
     * Sorts issues so that categories starting with "未分类" come last, because false sorts before
     * true, and the rest follow alphabetically. It then groups them in a LinkedHashMap that keeps
     * that order. Example: categories B, 未分类X and A give groups A, B, 未分类X.
     */
    private static Map<String, List<IssueExportPdfDto>> groupIssueAndSort(List<IssueExportPdfDto> issues) {
        return issues
                .stream()
                // 未分类排末位
                .sorted(Comparator.comparing((IssueExportPdfDto issue) -> issue.getCategory().startsWith("未分类"))
                        // 再基于issue category 排序
                        .thenComparing(IssueExportPdfDto::getCategory))
                .collect(Collectors
                        .groupingBy(IssueExportPdfDto::getCategory,
                                LinkedHashMap::new,
                                Collectors.toList()
                        )
                );
    }

    /**
     * Merges per-category counts into one entry per pair of external category and subcategory.
     * Only the first element is checked for a null external category; if it has one, the whole
     * list is summed, with null counts treated as 0. Example: two rows for the same pair with t1
     * values of 2 and 3 give fatal 5, and T1 is set to that same running total of 5.
     */
    private Collection<ExternalCategoryCount> countByExternalCategory(List<IssueCategoryDto> issueCategoryDtos) {

        if (ObjectUtils.isEmpty(issueCategoryDtos) || Objects.isNull(issueCategoryDtos.get(0).getExternalCategory())) {
            return Collections.emptyList();
        }

        Map<String, ExternalCategoryCount> externalCategoryCountMap = new HashMap<>();

        issueCategoryDtos.forEach(
                issueCategoryDto -> {
                    String externalCategory = issueCategoryDto.getExternalCategory();
                    String externalSubcategory = issueCategoryDto.getExternalSubcategory();
                    // The pair key is the plain concatenation of the two names, so a null
                    // subcategory appears as the text "null" in it.
                    String key = externalCategory + externalSubcategory;
                    ExternalCategoryCount externalCategoryCount = externalCategoryCountMap.getOrDefault(key, new ExternalCategoryCount(externalCategory, externalSubcategory));
                    int count = Optional.ofNullable(issueCategoryDto.getCount()).orElse(0);
                    int t1 = Optional.ofNullable(issueCategoryDto.getT1()).orElse(0);
                    int t2 = Optional.ofNullable(issueCategoryDto.getT2()).orElse(0);
                    int t3 = Optional.ofNullable(issueCategoryDto.getT3()).orElse(0);
                    int t4 = Optional.ofNullable(issueCategoryDto.getT4()).orElse(0);

                    externalCategoryCount.setCount(externalCategoryCount.getCount() + count);

                    int fatal = externalCategoryCount.getFatal() + t1;
                    externalCategoryCount.setFatal(fatal);
                    externalCategoryCount.setT1(fatal);

                    int high = externalCategoryCount.getHigh() + t2;
                    externalCategoryCount.setHigh(high);
                    externalCategoryCount.setT2(high);

                    int medium = externalCategoryCount.getMedium() + t3;
                    externalCategoryCount.setMedium(medium);
                    externalCategoryCount.setT3(medium);

                    int low = externalCategoryCount.getLow() + t4;
                    externalCategoryCount.setLow(low);
                    externalCategoryCount.setT4(low);

                    externalCategoryCountMap.put(key, externalCategoryCount);
                }
        );


        // Final order puts external categories not starting with "未分类" first, then sorts by the
        // category plus subcategory text.
        return externalCategoryCountMap
                .values()
                .stream()
                // 未分类排末位
                .sorted(Comparator.comparing((ExternalCategoryCount v) -> v.getExternalCategory().startsWith("未分类"))
                        // 再基于外部分类及子分类排序
                        .thenComparing(v -> v.getExternalCategory() + v.getExternalSubcategory()))
                .collect(Collectors.toList());
    }

    /**
     * Strips a leading section number, so "3.1 Access control" returns "Access control". find() is
     * not anchored, so a number followed by whitespace anywhere in the text also matches, and
     * everything after it is returned. Text with no match comes back unchanged.
     */
    private String parseTitle(String externalCategory) {
        String regex = "\\d+(\\.\\d+)*\\s+(.+)"; // 定义正则表达式
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(externalCategory);

        if (matcher.find()) {
            return matcher.group(2); // 返回第二个捕获组
        } else {
            return externalCategory;
        }
    }

    /**
     * Fills map with the DTOs' properties by reflection, then overwrites the name and count keys
     * with values aggregated over the whole list. A field is skipped when its lower-cased name
     * contains any listed word, so a field whose name merely contains "low" or "high" is skipped
     * too. Since all elements write into one map, the last element's value wins for each reflected
     * key. A null or empty list leaves map untouched.
     */
    public void getValue(List<TaskDataDto> lists, Map<String, Object> map) throws IntrospectionException, InvocationTargetException, IllegalAccessException {
        if (lists == null || lists.isEmpty()) {
            return;
        }
        for (Object obj : lists) { //遍历list集合
            Class<?> clazz = obj.getClass(); //获取每个实体的Class对象
            /*获取Class对象中的所有属性(字段)*/
            Field[] fields = clazz.getDeclaredFields();
            for (Field f : fields) {
                if (f.getName().toLowerCase().contains("SerialVersionUID".toLowerCase())
                        || f.getName().toLowerCase().contains("projectName".toLowerCase())
                        || f.getName().toLowerCase().contains("versionName".toLowerCase())
                        || f.getName().toLowerCase().contains("taskName".toLowerCase())
                        || f.getName().toLowerCase().contains("critical".toLowerCase())
                        || f.getName().toLowerCase().contains("high".toLowerCase())
                        || f.getName().toLowerCase().contains("medium".toLowerCase())
                        || f.getName().toLowerCase().contains("low".toLowerCase())
                        || f.getName().toLowerCase().contains("filesNumber".toLowerCase())
                        || f.getName().toLowerCase().contains("codeNumber".toLowerCase())
                ) {
                    continue;
                }
                // PropertyDescriptor needs both a getter and a setter for the field; otherwise it
                // throws IntrospectionException, which aborts the whole fill.
                PropertyDescriptor propertyDescriptor = new PropertyDescriptor(f.getName(), clazz);
                Method readMethod = propertyDescriptor.getReadMethod();
                Object res = readMethod.invoke(obj);
                if (res == null) {
                    // Null becomes the string "null", which also keeps the lastTime formatting
                    // below from running on a missing date.
                    res = "null";
                }
                if ("lastTime".equalsIgnoreCase(f.getName()) && !"null".equalsIgnoreCase(res.toString())) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    res = sdf.format((Date) res);
                }
                map.put(f.getName(), res);
            }
        }
        StringBuilder projectNames = new StringBuilder();
        StringBuilder versionNames = new StringBuilder();
        StringBuilder taskNames = new StringBuilder();
        // Names are joined with commas in HashMap iteration order, so their order is not defined.
        // Versions are keyed "project/version" and tasks "project/version/task", which keeps equal
        // names under different parents apart. lastIndexOf(",") strips the trailing comma; the
        // list is non-empty here, so a comma always exists.
        Map<String, List<TaskDataDto>> project = lists.stream().collect(Collectors.groupingBy(TaskDataDto::getProjectName));
        for (Map.Entry<String, List<TaskDataDto>> entry : project.entrySet()) projectNames.append(entry.getKey()).append(",");
        Map<String, List<TaskDataDto>> version = lists.stream().collect(Collectors.groupingBy(o -> o.getProjectName() + "/" + o.getVersionName()));
        for (Map.Entry<String, List<TaskDataDto>> entry : version.entrySet()) versionNames.append(entry.getKey()).append(",");
        Map<String, List<TaskDataDto>> task = lists.stream().collect(Collectors.groupingBy(o -> o.getProjectName() + "/" + o.getVersionName() + "/" + o.getTaskName()));
        for (Map.Entry<String, List<TaskDataDto>> entry : task.entrySet()) taskNames.append(entry.getKey()).append(",");
        map.put("projectName", projectNames.substring(0, projectNames.lastIndexOf(",")));
        map.put("versionName", versionNames.substring(0, versionNames.lastIndexOf(",")));
        map.put("taskName", taskNames.substring(0, taskNames.lastIndexOf(",")));
        // Null counts add as 0, so 10, null and 5 sum to 15.
        map.put("filesNumber", lists.stream().map(s -> Optional.ofNullable(s.getFilesNumber()).orElse(0)).reduce(0, Integer::sum));
        map.put("codeNumber", lists.stream().map(s -> Optional.ofNullable(s.getCodeNumber()).orElse(0)).reduce(0, Integer::sum));
    }

    /**
     * Builds rows for the plain internal export, numbered from 1 in query order. Non-blank texts
     * pass through Common.replaceInfo, and all trace groups are joined into one string.
     */
    private List<ExportExcelIssue> getExportExcelIssue(List<Integer> taskIds, List<Integer> severities, List<Integer> issueStates) {
        List<ExportExcelIssue> issues = issueMapper.findExecExportIssuesByTaskIds(taskIds, severities, issueStates);
        int index = 1;
        for (ExportExcelIssue issue : issues) {
            issue.setIndex(index);
            if (StringUtils.isNotBlank(issue.getIssueAbstract())) {
                issue.setIssueAbstract(Common.replaceInfo(issue.getIssueAbstract()));
            }
            if (StringUtils.isNotBlank(issue.getExplanation())) {
                issue.setExplanation(Common.replaceInfo(issue.getExplanation()));
            }
            if (StringUtils.isNotBlank(issue.getRecommendations())) {
                issue.setRecommendations(Common.replaceInfo(issue.getRecommendations()));
            }
            issue.setTraces(getTraceStr(issue.getId()));
            index++;
        }
        return issues;
    }

    /**
     * Works like getExportExcelIssue, but copies each row into the external type and assigns its
     * external category. The first mapping whose issue category equals the row's category,
     * ignoring case, wins, and unmatched rows get "未分类". The mapping list is scanned again for
     * every row.
     */
    private List<ExportExternalExcelIssue> getExportExternalExcelIssue(List<ExternalCategoryMap> externalCategoryMaps, List<Integer> taskIds, List<Integer> severities, List<Integer> issueStates) {
        List<ExportExcelIssue> issues = issueMapper.findExecExportIssuesByTaskIds(taskIds, severities, issueStates);
        List<ExportExternalExcelIssue> excelIssues = new ArrayList<>(issues.size());
        int index = 1;
        for (ExportExcelIssue issue : issues) {
            ExportExternalExcelIssue excelIssue = new ExportExternalExcelIssue();
            BeanUtil.copyProperties(issue, excelIssue);
            excelIssue.setIndex(index);
            if (!externalCategoryMaps.isEmpty()) {
                List<ExternalCategoryMap> matchedMappings = externalCategoryMaps.stream().filter(o -> o.getIssueCategory().equalsIgnoreCase(excelIssue.getCategory())).collect(Collectors.toList());
                if (!matchedMappings.isEmpty()) {
                    excelIssue.setExternalCategory(matchedMappings.get(0).getExternalCategory());
                } else {
                    excelIssue.setExternalCategory("未分类");
                }
            }
            if (StringUtils.isNotBlank(excelIssue.getIssueAbstract())) {
                excelIssue.setIssueAbstract(Common.replaceInfo(excelIssue.getIssueAbstract()));
            }
            if (StringUtils.isNotBlank(excelIssue.getExplanation())) {
                excelIssue.setExplanation(Common.replaceInfo(excelIssue.getExplanation()));
            }
            if (StringUtils.isNotBlank(excelIssue.getRecommendations())) {
                excelIssue.setRecommendations(Common.replaceInfo(excelIssue.getRecommendations()));
            }
            excelIssue.setTraces(getTraceStr(issue.getId()));
            excelIssues.add(excelIssue);
            index++;
        }
        return excelIssues;
    }

    /**
     * Joins the trace groups with newlines. Each group text already ends in "\n", so groups are
     * separated by a blank line and the last trailing newline is cut: "A\n" and "B\n" give
     * "A\n\nB". A null id or an issue with no traces gives "".
     */
    public String getTraceStr(Integer id) {
        List<String> traceStrList = getTraceStrList(id);
        if (ObjectUtils.isEmpty(traceStrList)) {
            return "";
        }

        String resultStr = String.join("\n", traceStrList);

        if (resultStr.endsWith("\n")) {
            resultStr = resultStr.substring(0, resultStr.length() - 1);
        }

        return resultStr;
    }


    /**
     * Produces one text block per trace group, in the order the groups first appear in the
     * repository result. Each block starts with a "跟踪路径: n" header, followed by every root node
     * (one with a blank parent id) and its descendants as an indented tree. Nodes whose parent is
     * absent from the group are never printed.
     */
    private List<String> getTraceStrList(Integer id) {
        if (id == null) {
            return Collections.emptyList();
        }
        List<VulnerabilityTrace> vulnerabilityTraces = vulnerabilityTraceRepository.findAllByIssueId(id);
        if (vulnerabilityTraces.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> traceStrList = new LinkedList<>();

        Map<Integer, List<VulnerabilityTrace>> tracesByGroup = vulnerabilityTraces.stream()
                .collect(Collectors.groupingBy(VulnerabilityTrace::getTraceGroupNumber, LinkedHashMap::new, Collectors.toList()));

        for (Map.Entry<Integer, List<VulnerabilityTrace>> entry : tracesByGroup.entrySet()) {
            StringBuilder result = new StringBuilder();
            result.append("跟踪路径: ").append(entry.getKey()).append("\n");

            List<VulnerabilityTrace> nodes = entry.getValue();

            // 查找根节点（parentTraceId 为空的节点）
            List<VulnerabilityTrace> rootTraces = nodes.stream()
                    .filter(o -> Strings.isBlank(o.getParentTraceId()))
                    .collect(Collectors.toList());

            // 从每个根节点开始构建树
            rootTraces.forEach(rootTrace -> {
                appendTrace(result, rootTrace, 0, null);
                // Child numbering starts from the root's own trace number, so children of root 1
                // are labelled 1.x.
                buildTreeTrace(result, rootTrace.getTraceId(), nodes, 1, rootTrace.getTraceNumber().toString());
            });

            traceStrList.add(result.toString());
        }

        return traceStrList;
    }

    /**
     * Depth-first: each node whose parent id equals traceId, ignoring case, is printed one level
     * deeper, followed by its own children, scanning the whole group list at each step. Sequences
     * extend the parent's: root 1, child 2 and grandchild 1 give 1, 1.2 and 1.2.1, with siblings
     * printed in list order.
     */
    private void buildTreeTrace(StringBuilder result, String traceId,
                                List<VulnerabilityTrace> vulnerabilityTraces, int level, String parentSequence) {
        for (VulnerabilityTrace trace : vulnerabilityTraces) {
            if (traceId.equalsIgnoreCase(trace.getParentTraceId())) {
                String currentSequence = parentSequence + "." + trace.getTraceNumber();
                appendTrace(result, trace, level, currentSequence);
                buildTreeTrace(result, trace.getTraceId(), vulnerabilityTraces, level + 1, currentSequence);
            }
        }
    }

    private void appendTrace(StringBuilder result, VulnerabilityTrace trace, int level, String sequence) {
        String fileName = StringUtils.defaultIfBlank(trace.getPath(), "未知");
        result.append("  ".repeat(level))
                .append(StringUtils.isEmpty(sequence) ? trace.getTraceNumber() : sequence).append(" ").append(fileName)
                .append(": ").append(trace.getLine())
                .append(StringUtils.isEmpty(trace.getLabel()) ? "" : " - " + trace.getLabel())
                .append("\n");
    }

    /**
     * Provides the rows for the Excel export and for two of the XML layouts. When the license
     * module is set, its comma-separated tokens are passed to the query as a kind filter;
     * otherwise all kinds are fetched. Rows are numbered from 1 and matched to mappings as in
     * getExportExternalExcelIssue, and matched rows also get the mapping's internal category.
     * Traces stay a list, one element per group, so each group fills its own spreadsheet cell.
     */
    public List<ExportExternalSubExcelIssue> getExportExternalSubExcelIssue(List<ExternalCategoryMap> externalCategoryMaps,
                                                                            List<Integer> taskIds, List<Integer> severities, List<Integer> issueStates) {
        List<ExportExcelIssue> issues;
        if (StringUtils.isNotBlank(TrueLicense.TRUE_LICENSE.getModule())) {
            String[] split = TrueLicense.TRUE_LICENSE.getModule().split(",");
            issues = issueMapper.findExecExportIssuesByKindTaskIds(taskIds, severities, issueStates, Arrays.asList(split));
        } else {
            issues = issueMapper.findExecExportIssuesByTaskIds(taskIds, severities, issueStates);
        }
        List<ExportExternalSubExcelIssue> excelIssues = new ArrayList<>(issues.size());
        int index = 1;
        for (ExportExcelIssue issue : issues) {
            ExportExternalSubExcelIssue excelIssue = new ExportExternalSubExcelIssue();
            BeanUtil.copyProperties(issue, excelIssue);
            excelIssue.setIndex(index);
            if (!externalCategoryMaps.isEmpty()) {
                List<ExternalCategoryMap> matchedMappings = externalCategoryMaps.stream().filter(o -> o.getIssueCategory().equalsIgnoreCase(excelIssue.getCategory())).collect(Collectors.toList());
                if (!matchedMappings.isEmpty()) {
                    excelIssue.setExternalCategory(matchedMappings.get(0).getExternalCategory());
                    excelIssue.setInternalCategory(matchedMappings.get(0).getInternalCategory());
                } else {
                    excelIssue.setExternalCategory("未分类");
                }
            }
            if (StringUtils.isNotBlank(excelIssue.getIssueAbstract())) {
                excelIssue.setIssueAbstract(Common.replaceInfo(excelIssue.getIssueAbstract()));
            }
            if (StringUtils.isNotBlank(excelIssue.getExplanation())) {
                excelIssue.setExplanation(Common.replaceInfo(excelIssue.getExplanation()));
            }
            if (StringUtils.isNotBlank(excelIssue.getRecommendations())) {
                excelIssue.setRecommendations(Common.replaceInfo(excelIssue.getRecommendations()));
            }
            excelIssue.setTraces(getTraceStrList(issue.getId()));
            excelIssues.add(excelIssue);
            index++;
        }
        return excelIssues;
    }
}
