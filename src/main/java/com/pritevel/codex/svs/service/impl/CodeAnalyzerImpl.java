/*
 * Analyzes one uploaded source archive per scheduled task and stores the results: line counts per
 * language and per file, Git authors per line range, per-function complexity, duplicate code
 * fragments, and JaCoCo coverage. analyzeAsync drives the run. It looks up the scheduling row,
 * recreates a per-task workspace under dataDir, and extracts the archive into its sourceCode
 * folder. It then calls analyzeDir once and passes the same AnalyzedResult to each recording step
 * in turn. Finally it deletes the workspace and writes the totals to the task and to a
 * TaskCodeStatistics row. The cloc, lizard and CPD wrappers are built once in init and shared by
 * every call.
 */
package com.pritevel.codex.svs.service.impl;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IORuntimeException;

import com.pritevel.codex.svs.common.JsonUtil;
import com.pritevel.codex.svs.common.cloc.ClocModel;
import com.pritevel.codex.svs.common.cloc.ClocUtil;
import com.pritevel.codex.svs.common.cloc.SumByFile;
import com.pritevel.codex.svs.common.cloc.SumByLang;
import com.pritevel.codex.svs.common.cpd.CpdResult;
import com.pritevel.codex.svs.common.cpd.CpdUtil;
import com.pritevel.codex.svs.common.lizard.LizardModel;
import com.pritevel.codex.svs.common.lizard.LizardUtil;
import com.pritevel.codex.svs.config.ApplicationProperties;
import com.pritevel.codex.svs.entity.CodeClocFileMetric;
import com.pritevel.codex.svs.entity.CodeComplexityMetric;
import com.pritevel.codex.svs.entity.CodeDuplicate;
import com.pritevel.codex.svs.entity.FileCoverage;
import com.pritevel.codex.svs.entity.FileCoverageDetail;
import com.pritevel.codex.svs.entity.FileDuplicate;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.entity.SourceCodeAuthor;
import com.pritevel.codex.svs.entity.Task;
import com.pritevel.codex.svs.entity.TaskCodeStatistics;
import com.pritevel.codex.svs.pojo.AnalyzedResult;
import com.pritevel.codex.svs.repository.CodeClocFileMetricRepository;
import com.pritevel.codex.svs.repository.CodeComplexityMetricRepository;
import com.pritevel.codex.svs.repository.CodeDuplicateRepository;
import com.pritevel.codex.svs.repository.FileCoverageDetailRepository;
import com.pritevel.codex.svs.repository.FileCoverageRepository;
import com.pritevel.codex.svs.repository.FileDuplicateRepository;
import com.pritevel.codex.svs.repository.GitConfigRepository;
import com.pritevel.codex.svs.repository.SourceCodeAuthorRepository;
import com.pritevel.codex.svs.repository.TaskCodeStatisticsRepository;
import com.pritevel.codex.svs.service.CodeAnalyzer;
import com.pritevel.codex.svs.service.TaskService;
import com.pritevel.codex.svs.utils.XmlParserUtil;
import com.pritevel.codex.svs.utils.vcutil.git.LocalGitContext;
import com.pritevel.codex.svs.utils.vcutil.git.domain.GitFileAuthor;
import com.pritevel.codex.svs.vo.jacoco.xml.ClassInfo;
import com.pritevel.codex.svs.vo.jacoco.xml.Counter;
import com.pritevel.codex.svs.vo.jacoco.xml.JacocoReport;
import com.pritevel.codex.svs.vo.jacoco.xml.PackageInfo;
import com.pritevel.codex.svs.vo.jacoco.xml.SourceFile;
import com.pritevel.nbx.common.compress.CompressExtractor;
import com.pritevel.nbx.taskscheduling.entity.TaskScheduling;
import com.pritevel.nbx.taskscheduling.repository.TaskSchedulingRepository;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Holds no per-run state. Apart from the injected repositories, the only fields are the three tool
 * wrappers set in init, so analyzeDir can also be called on its own without touching storage.
 */
@Service
public class CodeAnalyzerImpl implements CodeAnalyzer {

    private static final Logger log = LoggerFactory.getLogger(CodeAnalyzerImpl.class);

    @Resource
    private TaskSchedulingRepository taskSchedulingRepository;
    @Resource
    private TaskCodeStatisticsRepository taskCodeStatisticsRepository;

    @Resource
    private TaskService taskService;
    @Resource
    private GitConfigRepository gitConfigRepository;

    @Resource
    private CodeComplexityMetricRepository codeComplexityMetricRepository;

    /**
     * Root for both the uploaded archives (source-code/<fileUrl>) and the per-task workspaces
     * (code-analyze-workspace/<id>).
     */
    @Value("${codex.data}")
    private String dataDir;

    @Resource
    private ApplicationProperties applicationProperties;

    @Resource
    private CodeDuplicateRepository codeDuplicateRepository;

    @Resource
    private FileDuplicateRepository fileDuplicateRepository;

    @Resource
    private FileCoverageRepository fileCoverageRepository;

    @Resource
    private FileCoverageDetailRepository fileCoverageDetailRepository;

    @Resource
    private CodeClocFileMetricRepository codeClocFileMetricRepository;

    @Resource
    private SourceCodeAuthorRepository sourceCodeAuthorRepository;

    /**
     * Null until init runs. The same applies to the lizard and CPD wrappers below.
     */
    private ClocUtil clocUtil;

    private LizardUtil lizardUtil;
    private CpdUtil cpdUtil;

    /**
     * Runs after field injection, because the cloc and lizard wrappers are built from the tool
     * settings in applicationProperties. The CPD wrapper takes no settings.
     */
    @PostConstruct
    public void init() {
        clocUtil = new ClocUtil(applicationProperties.getTools().getCloc());
        lizardUtil = new LizardUtil(applicationProperties.getTools().getLizard());
        cpdUtil = new CpdUtil();
    }


    /**
     * Runs cloc, then lizard, then CPD over the same directory and copies their output into a
     * fresh AnalyzedResult. Nothing is stored here. Storing is left to the process and record
     * methods that analyzeAsync calls afterwards.
     */
    @Override
    public AnalyzedResult analyzeDir(String dir) {
        AnalyzedResult analyzedResult = new AnalyzedResult();

        log.debug("cloc 统计:{}", dir);
        ClocModel clocResult = clocUtil.cloc(dir);
        SumByLang clocSum = clocResult.getSum();
        analyzedResult.setFilesNumber(clocSum.getnFiles());
        int blank = clocSum.getBlank();
        analyzedResult.setBlanksNumber(blank);
        int comment = clocSum.getComment();
        analyzedResult.setCommentsNumber(comment);
        int code = clocSum.getCode();
        analyzedResult.setCodeNumber(code);
        // The total is derived from the cloc sum rather than read from it. For example, 120 blank,
        // 80 comment and 800 code lines give 1000.
        analyzedResult.setTotalLineNumber(blank + comment + code);

        // 按语言分类统计
        Map<String, SumByLang> countByLang = clocResult.getSumGroupByLang();
        analyzedResult.setCountByLang(countByLang);

        // 按文件分类统计
        Map<String, SumByFile> sumGroupByFile = clocResult.getSumGroupByFile();
        analyzedResult.setCountByFile(sumGroupByFile);

        log.debug("lizard 统计:{}", dir);
        List<LizardModel> lizardModels = lizardUtil.analyze(dir);
        // The average complexity is an unweighted mean over all functions. For example, cnn values
        // 1, 3 and 8 give 4.0. When lizard reports no functions, both the average and the maximum
        // nesting depth fall back to 0.
        analyzedResult.setLizardModelList(lizardModels);

        // 循环复杂度
        analyzedResult.setAvgCnn(lizardModels.stream().mapToInt(LizardModel::getCnn).average().orElse(0));

        // 最大嵌套深度
        analyzedResult.setMaxNestedStructures(lizardModels.stream().mapToInt(LizardModel::getMaxNestedStructures).max().orElse(0));


        // These fragments are turned into CodeDuplicate and FileDuplicate rows by
        // duplicateProcess.
        List<CpdResult> cpdResults = cpdUtil.cpdExecute(dir);
        analyzedResult.setCpdResultList(cpdResults);

        return analyzedResult;
    }

    @Async
    @Override
    public void analyzeAsync(Long id, Task task, Operation operation) {
        log.info("分析统计代码：【{}】", id);

        // The same id selects the scheduling row and names the workspace folder.
        Optional<TaskScheduling> optTaskScheduling = taskSchedulingRepository.findById(id);
        if (optTaskScheduling.isEmpty()) {
            log.info("分析统计代码：【{}】 不存在,结束", id);
            return;
        }
        TaskScheduling taskScheduling = optTaskScheduling.get();
        log.info("分析统计代码：【{} : {}】", id, taskScheduling.getTaskName());

        // 初始化工作目录
        Path workspace = initTaskWorkspace(id);


        // A null task ends the run here. Nothing is analyzed or saved.
        if (Objects.isNull(task)) {
            return;
        }

        // 解压到 .../workspace/sourceCode 目录下
        Path sourceCodePath = workspace.resolve("sourceCode");
        // Removes any existing sourceCode directory, so extraction always starts from an empty
        // folder.
        if (Files.exists(sourceCodePath)) {
            FileUtil.del(sourceCodePath);
        }

        // A blank fileUrl means there is no archive to locate under dataDir/source-code.
        if (StringUtils.isBlank(task.getFileUrl())) {
            log.warn("分析统计代码：【{} : {}】 找不到源码文件", id, taskScheduling.getTaskName());
            return;
        }
        // Extraction must finish before analyzeDir runs, because every analysis reads the
        // extracted tree.
        extractCompressFile(task, sourceCodePath);

        // cloc统计
        AnalyzedResult analyzedResult = analyzeDir(sourceCodePath.toFile().getAbsolutePath());
        // The absolute source path is passed both here and to analyzeDir, so that the paths
        // reported by cloc and the base path have the same form for relativize. The Git-author and
        // coverage steps catch their own failures. An exception from this step, from
        // complexityProcess or from duplicateProcess escapes the method and skips everything after
        // it, including cleanup and the task update.
        recordCodeClocFileMetric(task, sourceCodePath.toAbsolutePath(), operation, analyzedResult);
        // 记录Git作者
        recordGitAuthor(task, operation, sourceCodePath);

        // lizard + 数量统计
        complexityProcess(task, operation, analyzedResult);

        // 重复代码检测
        duplicateProcess(task, operation, analyzedResult);

        // 覆盖率检测
        coverageProcess(task, sourceCodePath.toFile().getAbsolutePath(), operation, analyzedResult);

        // 删除工作文件
        try {
            // Cleanup runs before the totals are written. That works because the totals below come
            // from the in-memory AnalyzedResult, not from the files. A failed delete is only
            // logged.
            FileUtil.del(sourceCodePath);
            FileUtil.del(workspace);
        } catch (IORuntimeException e) {
            // 删除临时文件异常，不影响主流程
            log.warn("delete workspace [{}] fail reason:{}", sourceCodePath, e.getMessage());
        }

        log.info("分析统计代码：【{} : {}】 完成", id, taskScheduling.getTaskName());

        // The task's code number receives the total line count (blank + comment + code). The
        // statistics row below keeps code, blank and comment apart.
        task.setFilesNumber(analyzedResult.getFilesNumber());
        task.setCodeNumber(analyzedResult.getTotalLineNumber());
        task.setCommentLines(analyzedResult.getCommentsNumber());
        // BigDecimal.valueOf uses the double's shortest decimal form, so an average of 13/3 is
        // stored as 4.333333333333333.
        task.setAvgCnn(BigDecimal.valueOf(analyzedResult.getAvgCnn()));

        task.setMaxNestedStructures(analyzedResult.getMaxNestedStructures());

        // The task totals are saved before the statistics row is written.
        taskService.updateCode(task);

        // 记录分析统计结果
        TaskCodeStatistics taskCodeStatistics = taskCodeStatisticsRepository.findByTaskId(task.getId())
                .orElse(new TaskCodeStatistics());
        // Exactly one statistics row is kept per task. An existing row is loaded and overwritten,
        // so a rerun replaces its operation id and counts. The per-file tables instead receive
        // newly created rows on each run.
        taskCodeStatistics.setTaskId(task.getId());
        taskCodeStatistics.setOperationId(operation.getId());
        taskCodeStatistics.setCode(analyzedResult.getCodeNumber());
        taskCodeStatistics.setBlank(analyzedResult.getBlanksNumber());
        taskCodeStatistics.setComment(analyzedResult.getCommentsNumber());
        taskCodeStatistics.setAvgCnn(BigDecimal.valueOf(analyzedResult.getAvgCnn()));
        taskCodeStatistics.setFile(analyzedResult.getFilesNumber());
        taskCodeStatistics.setMaxNestedStructures(analyzedResult.getMaxNestedStructures());
        taskCodeStatistics.setTotal(analyzedResult.getTotalLineNumber());
        taskCodeStatistics.setCountByLang(analyzedResult.getCountByLang());
        taskCodeStatisticsRepository.save(taskCodeStatistics);
    }

    /**
     * Runs only when the extracted tree contains a .git entry. It walks every non-directory path
     * and asks the Git context for the author ranges of each relative path. It builds one
     * SourceCodeAuthor per range and saves them all in one batch at the end.
     */
    private void recordGitAuthor(Task task, Operation operation, Path sourceCodePath) {
        if (!Files.exists(sourceCodePath.resolve(".git"))) {
            log.info("分析统计代码：【{} : {}】 跳过记录文件Git作者 不存在.git目录 当前任务源码类型:{}", task.getId(), task.getName(), task.getCodeBaseType());
            return;
        }
        log.info("分析统计代码：【{} : {}】 记录文件Git作者", task.getId(), task.getName());
        List<SourceCodeAuthor> sourceCodeAuthors = new LinkedList<>();
        // Try-with-resources closes both the Git context and the directory walk, even when a
        // lookup fails.
        try (
                LocalGitContext localGitContext = new LocalGitContext(sourceCodePath.toFile().getAbsolutePath());
                Stream<Path> walker = Files.walk(sourceCodePath);
        ) {
            // 获取所有源码文件列表
            List<Path> paths = walker
                    .filter(v -> !Files.isDirectory(v))
                    .collect(Collectors.toList());

            for (Path path : paths) {
                // 获取相对路径
                Path relativize = sourceCodePath.relativize(path);
                List<GitFileAuthor> fileAuthors = localGitContext.getFileAuthors(relativize.toString());
                for (GitFileAuthor fileAuthor : fileAuthors) {
                    SourceCodeAuthor sourceCodeAuthor = new SourceCodeAuthor();
                    sourceCodeAuthor.setTaskId(task.getId());
                    sourceCodeAuthor.setOperationId(operation.getId());
                    sourceCodeAuthor.setFilepath(relativize.toString());
                    sourceCodeAuthor.setStartLine(fileAuthor.getStartLine());
                    sourceCodeAuthor.setEndLine(fileAuthor.getEndLine());
                    sourceCodeAuthor.setAuthor(fileAuthor.getAuthor());
                    sourceCodeAuthor.setEmail(fileAuthor.getEmail());
                    sourceCodeAuthors.add(sourceCodeAuthor);
                }
            }
            // With no author ranges, no save call is made at all.
            if (!sourceCodeAuthors.isEmpty()) {
                log.info("分析统计代码：【{} : {}】 记录文件Git作者 数据量:{}", task.getId(), task.getName(), sourceCodeAuthors.size());
                sourceCodeAuthorRepository.saveAll(sourceCodeAuthors);
            }

        } catch (Exception e) {
            // Any failure ends the whole step. Rows collected so far are discarded, because
            // saveAll comes last. The rest of the analysis continues.
            log.warn("分析统计代码：【{} : {}】 记录GiT作者获取源码文件列表失败", task.getId(), task.getName(), e);
        }
    }

    /**
     * Writes one CodeClocFileMetric per entry in cloc's per-file map. A null or empty map saves
     * nothing. A key whose form differs from sourcePath (relative against absolute) makes
     * Path.relativize throw, and that exception is not caught here.
     */
    private void recordCodeClocFileMetric(Task task, Path sourcePath, Operation operation, AnalyzedResult analyzedResult) {
        Map<String, SumByFile> countByFile = analyzedResult.getCountByFile();
        // This count is used only by the log line. A null map counts as 0.
        Integer fileCount = Optional.ofNullable(countByFile).map(Map::size).orElse(0);
        log.info("分析统计代码：【{} : {}】 记录文件代码行数统计，文件个数:{}", task.getId(), task.getName(), fileCount);
        if (ObjectUtils.isNotEmpty(countByFile)) {
            List<CodeClocFileMetric> codeClocFileMetricList = new ArrayList<>();
            countByFile.forEach((filePath, sumByFile) -> {
                CodeClocFileMetric codeClocFileMetric = new CodeClocFileMetric();
                codeClocFileMetric.setTaskId(task.getId());
                codeClocFileMetric.setOperationId(operation.getId());
                // For example, /data/code-analyze-workspace/7/sourceCode/src/A.java relative to
                // /data/code-analyze-workspace/7/sourceCode gives src/A.java.
                Path relativize = sourcePath.relativize(Path.of(filePath));
                codeClocFileMetric.setFilePath(relativize.toString());
                codeClocFileMetric.setBlank(sumByFile.getBlank());
                codeClocFileMetric.setComment(sumByFile.getComment());
                codeClocFileMetric.setCode(sumByFile.getCode());
                codeClocFileMetric.setLanguage(sumByFile.getLanguage());
                codeClocFileMetricList.add(codeClocFileMetric);
            });

            if (ObjectUtils.isNotEmpty(codeClocFileMetricList)) {
                codeClocFileMetricRepository.saveAll(codeClocFileMetricList);
            }
        }
    }


    /**
     * For each CPD fragment, saves the CodeDuplicate first and then one FileDuplicate per
     * occurrence. The order matters, because each FileDuplicate reads codeDuplicate.getId() from
     * the same object that was just passed to save. Rows are saved one at a time, so a failure
     * midway keeps the rows already written.
     */
    private void duplicateProcess(Task task, Operation operation, AnalyzedResult analyzedResult) {

        // 记录重复代码
        List<CpdResult> cpdResultList = analyzedResult.getCpdResultList();
        log.info("分析统计代码：【{} : {}】 记录文件代码重复，数据量:{}", task.getId(), task.getName(), cpdResultList.size());
        cpdResultList.forEach(cpdResult -> {
            CodeDuplicate codeDuplicate = new CodeDuplicate();
            codeDuplicate.setTaskId(task.getId());
            codeDuplicate.setOperationId(operation.getId());
            codeDuplicate.setTotalLines(cpdResult.getTotalLines());
            codeDuplicate.setCodeFragment(cpdResult.getCodeFragment());
            codeDuplicateRepository.save(codeDuplicate);

            List<CpdResult.CpdFile> files = cpdResult.getFiles();
            files.forEach(cpdFile -> {
                FileDuplicate fileDuplicate = new FileDuplicate();
                fileDuplicate.setTaskId(task.getId());
                fileDuplicate.setOperationId(operation.getId());
                // Links this occurrence to its parent fragment row through the id that save set on
                // that row.
                fileDuplicate.setCodeDuplicateId(codeDuplicate.getId());
                fileDuplicate.setBeginLine(cpdFile.getBeginLine());
                fileDuplicate.setEndLine(cpdFile.getEndLine());
                fileDuplicate.setFileName(cpdFile.getFileName());
                fileDuplicate.setFilePath(cpdFile.getFilePath());
                fileDuplicateRepository.save(fileDuplicate);
            });
        });
    }

    /**
     * Searches the extracted tree for jacoco.xml files and parses only the first one. It saves a
     * FileCoverage holding the report-level counters, then builds one FileCoverageDetail per class
     * and saves them as one batch. Each detail's source path is rebuilt as the module source root
     * plus the class's package path and file name. The source root is found by locating the
     * class's source file in the tree and stripping its package depth.
     */
    private void coverageProcess(Task task, String dir, Operation operation, AnalyzedResult analyzedResult) {
        log.info("分析覆盖率代码：【{} : {}】 记录代码覆盖率，dir:{}", task.getId(), task.getName(), dir);
        // Created before the try block but filled and saved only when a report parses. When parse
        // returns null, the detail list stays empty.
        FileCoverage fileCoverage = new FileCoverage();
        try {
            // IOException and unchecked failures are logged here; a failed write or a failed lookup
            // of the source root ends only the coverage step.
            List<Path> xmlFiles = XmlParserUtil.findXmlFiles(dir, "**/jacoco.xml");
            List<FileCoverageDetail> fileCoverageDetailList = new ArrayList<>();
            // 只处理找到的第一个 jacoco.xml
            Iterator<Path> iterator = xmlFiles.iterator();
            // Which file counts as first depends on the order that findXmlFiles returns.
            if (iterator.hasNext()) {
                Path xmlFile = iterator.next();
                JacocoReport report = XmlParserUtil.parse(xmlFile.toFile(), JacocoReport.class);
                if (report != null) {
                    fileCoverage.setTaskId(task.getId());
                    fileCoverage.setOperationId(operation.getId());
                    if (report.getCounters() != null) {
                        this.aggregateCounters(report.getCounters(), fileCoverage);
                    }
                    // Saved before any detail is built, so that its id can be copied into each
                    // FileCoverageDetail.
                    fileCoverageRepository.save(fileCoverage);

                    String id = fileCoverage.getId();
                    List<PackageInfo> packages = report.getPackages();
                    // The first class of the first package locates the source root; each package
                    // below looks up its own root, as a report may cover several modules, and keeps
                    // this one when its first class is not found. This line fails if the package
                    // list or its first class list is empty or null.
                    String sourceFileUrl = resolveFullPath(packages.get(0).getClasses().get(0).getName(), packages.get(0).getClasses().get(0).getSourceFileName());
                    // Base for relativizing the source files that were found, so that module roots
                    // come out relative to the extracted tree.
                    Path baseDir = Paths.get(dir);
                    Path path = XmlParserUtil.findFileByClassPath(dir, sourceFileUrl);
                    // Throws IllegalArgumentException when the matched file lies no deeper than
                    // its class path, and a null resolved path also fails here; both are caught
                    // by the handler below, so only the coverage step ends and the stats and task
                    // update are still written.
                    String projectPath = extractProjectSourceDir(baseDir, path, sourceFileUrl);
                    // Packages with a null class list are skipped. Every other package is assumed
                    // to have at least one class, because classes.get(0) is read next.
                    for (PackageInfo aPackage : packages) {
                        List<ClassInfo> classes = aPackage.getClasses();
                        if (classes == null) {
                            continue;
                        }
                        List<SourceFile> sourceFiles = aPackage.getSourcefiles();
                        // For example, class com/example/model/Person with file Person.java gives
                        // com/example/model/Person.java. If that file is found at
                        // module-a/src/main/java/com/example/model/Person.java under dir, this
                        // package's root is module-a/src/main/java/.
                        String packageSourceUrl = resolveFullPath(classes.get(0).getName(), classes.get(0).getSourceFileName());
                        Path packagePath = XmlParserUtil.findFileByClassPath(dir, packageSourceUrl);
                        // When this package's first class cannot be located, the root found for
                        // the report's first class is used instead.
                        String moduleSourceDir = packagePath == null ? projectPath : extractProjectSourceDir(baseDir, packagePath, packageSourceUrl);
                        for (ClassInfo aClass : classes) {
                            FileCoverageDetail fileCoverageDetail = new FileCoverageDetail();
                            fileCoverageDetail.setFileCoverageId(id);
                            if (aClass.getCounters() != null) {
                                this.aggregateCounters(aClass.getCounters(), fileCoverageDetail);
                            }
                            fileCoverageDetail.setSourceFileName(aClass.getSourceFileName());
                            // The root ends with a slash, so plain concatenation gives paths such
                            // as module-a/src/main/java/com/example/model/Person.java.
                            fileCoverageDetail.setSourceFilePath(moduleSourceDir + resolveFullPath(aClass.getName(), aClass.getSourceFileName()));
                            // writeValueAsString can throw JsonProcessingException. That is an
                            // IOException, so it ends the coverage step through the catch below.
                            fileCoverageDetail.setMethodJson(JsonUtil.OBJECT_MAPPER.writeValueAsString(aClass.getMethods()));
                            // Picks the package's sourcefile element whose name equals the class's
                            // source file name. With no match, the JSON written is the literal
                            // null.
                            fileCoverageDetail.setSourceFileJson(JsonUtil.OBJECT_MAPPER.writeValueAsString(sourceFiles.stream()
                                    .filter(sourceFile -> aClass.getSourceFileName().equals(sourceFile.getName()))
                                    .findFirst()
                                    .orElse(null)));
                            fileCoverageDetailList.add(fileCoverageDetail);
                        }
                    }

                }
                // Details are saved only after every package is processed. A failure midway saves
                // no details, but the FileCoverage row saved earlier remains.
                fileCoverageDetailRepository.saveAll(fileCoverageDetailList);
            }
        } catch (IOException | RuntimeException e) {
            // Both IO and runtime failures land here. The exception itself is not logged, only
            // this fixed message.
            log.warn("jacoco xml null");
        }

    }

    // 工具方法：提取项目源码根目录相对于基准目录的路径（例如：module/src/）
    private String extractProjectSourceDir(Path baseDir, Path fullFilePath, String classPathLike) {
        // 获取相对于基准目录的路径
        Path relativePath = baseDir.relativize(fullFilePath);

        // 将 classPathLike 转为 Path（如 com/example/model/Person.java）
        Path classPath = Paths.get(classPathLike);
        // Counts the segments of the package path plus file name. The same number of trailing
        // segments is cut from the found file's relative path.
        int classDepth = classPath.getNameCount(); // 类路径的层级数量

        // 提取相对项目源码目录
        if (relativePath.getNameCount() <= classDepth) {
            // Equal depth means the file sits directly under baseDir with no module prefix. In
            // that case subpath(0, 0) would also be invalid.
            throw new IllegalArgumentException("路径层级不足，无法提取模块路径");
        }

        // For example, module/src/com/example/model/Person.java has 6 segments. The class path has
        // 4, so subpath(0, 2) gives module/src.
        Path projectSourceDir = relativePath.subpath(0, relativePath.getNameCount() - classDepth);

        // 转换为字符串格式（Unix斜杠 "/" + 结尾加"/"）
        String pathStr = projectSourceDir.toString().replace("\\", "/");
        // Backslashes are turned into slashes and a trailing slash is guaranteed, so callers can
        // append a class path directly, for example "module/src/".
        return pathStr.endsWith("/") ? pathStr : pathStr + "/";
    }

    /**
     * Maps a slash-separated JaCoCo class name, possibly containing $ for nested classes, and its
     * source file name to a relative source path. For example, com/a/Outer$Inner with Outer.kt
     * gives com/a/Outer.kt, and com/a/Helper with Main.kt gives com/a/Main.kt. Both branches end
     * in the package path followed by fileName.
     */
    private String resolveFullPath(String classPath, String fileName) {
        // A null result flows on to the callers. In coverageProcess it ends the coverage step
        // through the exception handler there.
        if (classPath == null || fileName == null) {
            return null;
        }

        // 提取 classPath 的最后一部分（假设最后一段是类名）
        int lastSlash = classPath.lastIndexOf('/');
        // A class with no slash, in the default package, gives lastSlash -1. The prefix below is
        // then substring(0, 0), which is empty.
        String classFullName = (lastSlash >= 0) ? classPath.substring(lastSlash + 1) : classPath;

        // 处理内部类的情况（例如：EventAttributesDTO$AttributesDTO → EventAttributesDTO）
        String baseClassName = classFullName.contains("$")
                ? classFullName.substring(0, classFullName.indexOf('$'))
                : classFullName;

        // 去除 fileName 的扩展名（假设格式为 XXX.kt）
        String fileBaseName = fileName.contains(".")
                ? fileName.substring(0, fileName.lastIndexOf('.'))
                : fileName;

        // 检查类名是否匹配（忽略内部类）
        if (fileBaseName.equals(baseClassName)) {
            // 拆分 fileName 的扩展名部分（例如：.kt）
            String extension = fileName.substring(fileBaseName.length());

            // 拼接 classPath 的父路径 + 文件名 + 扩展名
            String basePath = classPath.substring(0, lastSlash + 1) + baseClassName;
            // For example, Person.java with base name Person gives the extension .java, so the
            // result is the package path + Person + .java.
            return basePath + extension;
        }

        // 类名不匹配（同一文件中的其他类）：包路径 + 源文件名
        return classPath.substring(0, lastSlash + 1) + fileName;
    }


    /**
     * 解析并汇总 Counter 数据
     */
    public void aggregateCounters(List<Counter> counters, FileCoverage fileCoverage) {
        // Copies each counter's missed and covered values into the matching pair of fields. A
        // later counter of the same type overwrites an earlier one. Unknown types are ignored, and
        // types absent from the list leave their fields unchanged.
        for (Counter counter : counters) {
            switch (counter.type) {
                case "INSTRUCTION":
                    fileCoverage.setInstructionMissed(counter.missed);
                    fileCoverage.setInstructionCovered(counter.covered);
                    break;
                case "BRANCH":
                    fileCoverage.setBranchMissed(counter.missed);
                    fileCoverage.setBranchCovered(counter.covered);
                    break;
                case "LINE":
                    fileCoverage.setLineMissed(counter.missed);
                    fileCoverage.setLineCovered(counter.covered);
                    break;
                case "COMPLEXITY":
                    fileCoverage.setComplexityMissed(counter.missed);
                    fileCoverage.setComplexityCovered(counter.covered);
                    break;
                case "METHOD":
                    fileCoverage.setMethodMissed(counter.missed);
                    fileCoverage.setMethodCovered(counter.covered);
                    break;
                case "CLASS":
                    fileCoverage.setClassMissed(counter.missed);
                    fileCoverage.setClassCovered(counter.covered);
                    break;
            }
        }
    }

    /**
     * The same type-to-field mapping as the overload above, applied to a per-class detail row. A
     * repeated type again keeps the last value.
     */
    public void aggregateCounters(List<Counter> counters, FileCoverageDetail fileCoverageDetail) {
        for (Counter counter : counters) {
            switch (counter.type) {
                case "INSTRUCTION":
                    fileCoverageDetail.setInstructionMissed(counter.missed);
                    fileCoverageDetail.setInstructionCovered(counter.covered);
                    break;
                case "BRANCH":
                    fileCoverageDetail.setBranchMissed(counter.missed);
                    fileCoverageDetail.setBranchCovered(counter.covered);
                    break;
                case "LINE":
                    fileCoverageDetail.setLineMissed(counter.missed);
                    fileCoverageDetail.setLineCovered(counter.covered);
                    break;
                case "COMPLEXITY":
                    fileCoverageDetail.setComplexityMissed(counter.missed);
                    fileCoverageDetail.setComplexityCovered(counter.covered);
                    break;
                case "METHOD":
                    fileCoverageDetail.setMethodMissed(counter.missed);
                    fileCoverageDetail.setMethodCovered(counter.covered);
                    break;
                case "CLASS":
                    fileCoverageDetail.setClassMissed(counter.missed);
                    fileCoverageDetail.setClassCovered(counter.covered);
                    break;
            }
        }
    }

    /**
     * Copies each lizard function record field by field into one CodeComplexityMetric and saves
     * them all in a single batch. Lizard's function name is stored as the method.
     */
    private void complexityProcess(Task task, Operation operation, AnalyzedResult analyzedResult) {
        // 记录每个函数的复杂度
        List<LizardModel> lizardModelList = analyzedResult.getLizardModelList();
        log.info("分析统计代码：【{} : {}】 记录文件代码全函数复杂度，数据量:{}", task.getId(), task.getName(), lizardModelList.size());

        List<CodeComplexityMetric> codeComplexityMetricList = lizardModelList.stream().map(lizardModel -> {
            CodeComplexityMetric codeComplexityMetric = new CodeComplexityMetric();
            codeComplexityMetric.setTaskId(task.getId());
            codeComplexityMetric.setOperationId(operation.getId());
            codeComplexityMetric.setnLoc(lizardModel.getnLoc());
            codeComplexityMetric.setCnn(lizardModel.getCnn());
            codeComplexityMetric.setToken(lizardModel.getToken());
            codeComplexityMetric.setParam(lizardModel.getParam());
            codeComplexityMetric.setLength(lizardModel.getLength());
            codeComplexityMetric.setLocation(lizardModel.getLocation());
            codeComplexityMetric.setFilepath(lizardModel.getFilepath());
            codeComplexityMetric.setMethod(lizardModel.getFunction());
            codeComplexityMetric.setFunctionDef(lizardModel.getFunctionDef());
            codeComplexityMetric.setStartLine(lizardModel.getStartLine());
            codeComplexityMetric.setEndLine(lizardModel.getEndLine());
            // 最大嵌套深度
            codeComplexityMetric.setMaxNestedStructures(lizardModel.getMaxNestedStructures());
            return codeComplexityMetric;
        }).collect(Collectors.toList());
        codeComplexityMetricRepository.saveAll(codeComplexityMetricList);
    }

    /**
     * The archive is looked up at dataDir/source-code/<fileUrl> and unpacked into sourceCodePath.
     */
    private void extractCompressFile(Task task, Path sourceCodePath) {
        String fileUrl = task.getFileUrl();
        Path zipFile = Path.of(dataDir).resolve("source-code").resolve(fileUrl);

        // 解压到 .../workspace/sourceCode 目录下
        CompressExtractor.extract(zipFile, sourceCodePath);
    }


    /**
     * Gives each scheduling id its own folder, for example dataDir /data and id 42 give
     * /data/code-analyze-workspace/42. Anything left from an earlier run of the same id is deleted
     * first. An IOException is rethrown unchecked, which ends analyzeAsync before any analysis
     * starts.
     */
    private Path initTaskWorkspace(Long id) {
        // 生成当前任务的本地目录
        Path resolve = Path.of(dataDir).resolve("code-analyze-workspace").resolve("" + id);
        try {
            if (Files.exists(resolve)){
                FileUtil.del(resolve);
            }
            Files.createDirectories(resolve);
            return resolve;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
