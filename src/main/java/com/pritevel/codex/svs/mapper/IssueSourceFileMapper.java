package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pritevel.codex.svs.entity.IssueSourceFile;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface IssueSourceFileMapper extends BaseMapper<IssueSourceFile> {

  /**
   * 根据ID查询源文件
   *
   * @param id ID
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return Map
   */
  Map<String, Object> findById(@Param("id") Integer id, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 根据扫描任务ID和文件名查询源文件
   *
   * @param taskId      扫描任务ID
   * @param fileName    文件名
   * @param tenantId    租户ID
   * @param isAdminRole 是否管理员角色
   * @return 源文件
   */
  IssueSourceFile findSourceByTaskIdAndFileName(@Param("taskId") Integer taskId, @Param("fileName") String fileName, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 根据扫描任务ID和文件名模糊查询源文件
   *
   * @param taskId      扫描任务ID
   * @param fileName    文件名
   * @param tenantId    租户ID
   * @param isAdminRole 是否管理员角色
   * @return 源文件
   */
  IssueSourceFile findSourceByTaskIdAndLikeFileName(@Param("taskId") Integer taskId, @Param("fileName") String fileName, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 根据扫描任务ID删除
   *
   * @param taskId 扫描任务ID
   * @param tenantId 租户ID
   * @return obj
   */
  int deleteByTaskId(@Param("taskId") Integer taskId, @Param("tenantId") String tenantId);

  /***
   * 批量保存，实现批量插入
   *
   * @param issueSourceFiles
   * @return
   */
  int batchSave(@Param("issueSourceFiles") List<IssueSourceFile> issueSourceFiles);

}
