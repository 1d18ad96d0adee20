/*
 * Manages report records for the signed-in user. Each lookup hands the current login, tenant id
 * and ROLE_ADMIN flag to ReportMapper, so scoping is decided in the mapper query. Creating a
 * report builds and saves the record, writes an audit entry, and then passes the request, now
 * holding the new id, to GenerateReport. Deleting checks tenant access, audits, and removes the
 * row, the report file and its folder under the configured report directory. The other methods
 * reshape issue and category data by splitting "type:subtype" strings and cleaning issue text.
 */
package com.pritevel.codex.svs.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.io.FileUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.common.Common;
import com.pritevel.codex.svs.common.GenerateReport;
import com.pritevel.codex.svs.config.page.PageResult;
import com.pritevel.codex.svs.config.page.PageResultFactory;
import com.pritevel.codex.svs.entity.ExternalCategoryMap;
import com.pritevel.codex.svs.entity.Report;
import com.pritevel.codex.svs.mapper.IssueDetailMapper;
import com.pritevel.codex.svs.mapper.ReportMapper;
import com.pritevel.codex.svs.mapper.TaskMapper;
import com.pritevel.codex.svs.pojo.CategoryInfo;
import com.pritevel.codex.svs.pojo.IssueCategoryDto;
import com.pritevel.codex.svs.pojo.IssueExportPdfDto;
import com.pritevel.codex.svs.pojo.ReportRequest;
import com.pritevel.codex.svs.service.ReportService;
import com.pritevel.codex.svs.utils.TranslatorUtil;
import com.pritevel.nbx.uaa.log.AuditLogger;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ReportServiceImpl extends ServiceImpl<ReportMapper, Report> implements ReportService {

    @Resource
    private AuditLogger auditLogger;

    @Resource
    private TaskMapper taskMapper;

    @Resource
    private GenerateReport generateReport;

    @Resource
    private IssueDetailMapper issueDetailMapper;

    /**
     * Base directory for report files, read from codex.file.report-location; del joins it with the
     * stored fileUrl to find the file.
     */
    @Value("${codex.file.report-location}")
    private String reportPath;
    
    @Resource
    private TranslatorUtil translatorUtil;

    @Override
    public List<Report> findAll(ReportRequest reportRequest) {
        return baseMapper.findAll(reportRequest, SecurityUtils.getCurrentUserLoginOrException(),
                SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    @Override
    public PageResult<Report> findPage(ReportRequest reportRequest) {
        //分页
        Page<Report> reportPage = new Page<>(reportRequest.getPageNo(), reportRequest.getPageSize());
        // The page object goes into the mapper call with pageNo and pageSize, and the returned
        // rows are then set as its records before conversion to PageResult.
        List<Report> list = baseMapper.findByParams(reportPage, reportRequest, SecurityUtils.getCurrentUserLoginOrException(),
                SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        reportPage.setRecords(list);
        return PageResultFactory.createPageResult(reportPage);
    }

    @Override
    public Report findByName(String name, Byte type) {
        return baseMapper.findByName(name, type, SecurityUtils.getCurrentUserLoginOrException(),
                SecurityUtils.getCurrentUserTenantId(), SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
    }

    @Override
    public int add(ReportRequest reportRequest) {
        // Request fields are copied by matching property names; tenant, status 1, creation time
        // and creator are then set on the server side and override any copied values.
        Report report = new Report();
        BeanUtil.copyProperties(reportRequest, report);
        report.setTenantId(SecurityUtils.getCurrentUserTenantId());
        report.setStatus((byte) 1);
        report.setCreateTime(new Date());
        report.setCreateLogin(SecurityUtils.getCurrentUserLoginOrException());
        //查询拼接task 名称
        List<Map<String, String>> tasks = taskMapper.findByIds(reportRequest.getTaskIds(), SecurityUtils.getCurrentUserTenantId(),
                SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"));
        StringBuilder sb = new StringBuilder();
        // Each task gives one line, for example project app, version 2.0 and task scan give
        // "app/2.0/scan\n"; if findByIds returns no rows, taskNames is an empty string.
        tasks.forEach(o -> {
            sb.append(o.get("projectName")).append("/").append(o.get("projectVersionName")).append("/").append(o.get("taskName")).append("\n");
        });
        report.setTaskNames(sb.toString());
        // save runs before generation because it assigns the id that is copied into the request
        // below, so generateReport receives the key of the saved record.
        save(report);

        auditLogger.logCreateEvent(
                "报告管理",
                String.format("新建【%s】报告", reportRequest.getName()),
                String.format("新建【%s】报告;\n", reportRequest.getName()));

        //生成报告
        reportRequest.setId(report.getId());
        generateReport.generateReport(reportRequest);

        return report.getId();
    }

    @Override
    public int del(Integer id) {
        // row stays 0 when the report is missing or the caller fails the access check, so that
        // case returns 0 and throws nothing.
        int row = 0;
        Report report = getById(id);
        //判断租户是否包含当前id
        if (report != null && ((SecurityUtils.getCurrentUserTenantId() != null
                || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN")
                || report.getTenantId() == null)
                && (SecurityUtils.getCurrentUserTenantId() == null
                || (SecurityUtils.getCurrentUserTenantId().equalsIgnoreCase(report.getTenantId())
                || SecurityUtils.hasCurrentUserThisAuthority("ROLE_ADMIN"))))) {

            // The audit entry uses the name from the loaded report and is written before the row
            // is deleted.
            auditLogger.logDeleteEvent(
                    "报告管理",
                    String.format("删除【%s】报告", report.getName()),
                    String.format("删除【%s】报告;\n", report.getName()));
            row = baseMapper.deleteById(id);

            //删除指定文件
            String fileUrl = report.getFileUrl();
            if (StringUtils.isNotBlank(fileUrl)) {
                // Path is reportPath/fileUrl (where generation writes), else
                // reportPath/aggregate_report/fileUrl, as the download resolves it; the parent
                // folder is removed too, so each report is expected to sit in its own folder.
                File file = new File(reportPath + File.separator + fileUrl);
                if (!file.exists()) {
                    file = new File(reportPath + File.separator + "aggregate_report" + File.separator + fileUrl);
                }
                // The file and folder are removed only inside the access-checked branch, after the
                // database delete.
                FileUtil.del(file);
                FileUtil.del(file.getParentFile());
            }
        }
        return row;
    }

    @Override
    public void fillInternalCategoryInfo(IssueCategoryDto item) {
        // The category is replaced by its translation and then split on colons, so "A : B" gives
        // type A and subtype B. With no colon, or a colon only at the first position, the whole
        // text becomes the type and the subtype is left unset. With more than one colon, only the
        // first two pieces are used.
        String category = item.getCategory();
        String categoryTranslated = translatorUtil.translate(category);
    	item.setCategory(categoryTranslated);
        if (categoryTranslated.indexOf(":") > 0) {
            String[] categorySplit = categoryTranslated.split(":");
            item.setInternalType(categorySplit[0].trim());
            item.setInternalSubtype(categorySplit[1].trim());
        } else {
            item.setInternalType(categoryTranslated);
        }
    }

    @Override
    public Map<String, IssueExportPdfDto> categoryMapIssue(List<IssueExportPdfDto> newCategoryList) {
        // The DTOs are changed in place, so the caller's list also sees the cleaned text. Each DTO
        // is stored under its category, so a later DTO with the same category replaces the earlier
        // one.
        Map<String, IssueExportPdfDto> issMap = new HashMap<>();
        for (IssueExportPdfDto dto : newCategoryList) {
            if (StringUtils.isNotBlank(dto.getIssueAbstract())) {
                dto.setIssueAbstract(Common.replaceInfo(dto.getIssueAbstract()));
            }

            if (StringUtils.isNotBlank(dto.getExplanation())) {
                dto.setExplanation(Common.replaceInfo(dto.getExplanation()));
            }

            if (StringUtils.isNotBlank(dto.getRecommendations())) {
                dto.setRecommendations(Common.replaceInfo(dto.getRecommendations()));
            }
            // Empty tips get a fixed default text, which then goes through the same cleaning as
            // supplied tips.
            if(StringUtils.isEmpty(dto.getTips())) {
            	dto.setTips("暂无其他建议");
            }
            if (StringUtils.isNotEmpty(dto.getTips())) {
                // After replaceInfo, the regex removes a numbered sentence, a digit followed by a
                // fixed protection notice for this category, wherever it appears in the text.
                dto.setTips(Common.replaceInfo(dto.getTips()).replaceAll("\\d. Fortify RTA adds protection against this category.", ""));
            }

            issMap.put(dto.getCategory(), dto);
        }
        return issMap;
    }

    /**
     * List<XXX> 拷贝到 Map
     *
     * @param lists
     * @param map
     */
    public void copyTaskInfoToMap(List<?> lists, Map<String, Object> map)
            throws IntrospectionException, InvocationTargetException, IllegalAccessException {
        // Each object's own declared fields, not inherited ones, are read through their JavaBean
        // accessors into one map keyed by field name. A later object therefore overwrites earlier
        // values for the same name. A null or empty list leaves the map unchanged.
        if (lists == null || lists.isEmpty()) {
            return;
        }
        for (Object obj : lists) {
            /* 拿到obj对应的class对象 */
            Class<?> clazz = obj.getClass();
            /* 拿到该类的所有属性 */
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                // Fields whose lower-cased name contains serialversionuid are skipped. Every other
                // field needs a getter and a setter, or the PropertyDescriptor constructor throws
                // IntrospectionException.
                if (field.getName().toLowerCase().contains("SerialVersionUID".toLowerCase())) {
                    continue;
                }
                /* 为属性生成 一个PropertyDescriptor 对象 */
                PropertyDescriptor propertyDescriptor;
                propertyDescriptor = new PropertyDescriptor(field.getName(), clazz);
                /* 从PropertyDescriptor对象中获取该字段的get方法 */
                Method readMethod = propertyDescriptor.getReadMethod();
                /* 直接调用get方法 */
                Object res = readMethod.invoke(obj);

                // The value for lastTime is stored as yyyy-MM-dd HH:mm:ss text instead of a Date.
                if ("lastTime".equalsIgnoreCase(field.getName())) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    res = sdf.format((Date) res);
                }

                map.put(field.getName(), res);
            }
        }

    }

    @Override
    public CategoryInfo parseCategoryInfo(ExternalCategoryMap externalCategoryMap, String internalCategory) {
        // External fields are filled only when a mapping row is given. The internal string is
        // split like in fillInternalCategoryInfo, so "Type: Sub" becomes Type and Sub, and text
        // with no colon after the first character stays whole.
        CategoryInfo categoryInfo = new CategoryInfo();
        if (Objects.nonNull(externalCategoryMap)) {
            categoryInfo.setExternalCategory(externalCategoryMap.getExternalCategory());
            categoryInfo.setExternalSubcategory(externalCategoryMap.getInternalCategory());
        }
        if (internalCategory.indexOf(":") > 0) {
            String[] splitCategory = internalCategory.split(":");
            categoryInfo.setInternalCategory(splitCategory[0].trim());
            categoryInfo.setInternalSubcategory(splitCategory[1].trim());
        } else {
            categoryInfo.setInternalCategory(internalCategory);
        }
        return categoryInfo;
    }

}
