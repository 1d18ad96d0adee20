package com.pritevel.codex.svs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.pritevel.codex.svs.entity.Operation;
import com.pritevel.codex.svs.pojo.OperationRequest;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface OperationMapper extends BaseMapper<Operation> {

  /***
   * 更新属性
   *
   * @param operation
   * @return
   */
  Integer updateProperty(@Param("operation") Operation operation);

  /***
   * 按时间段统计执行次数
   *
   * @param startTime 开始时间
   * @param endTime 结束时间
   * @return
   */
  List<Map<String,Object>> statisticsExecutionNumber(@Param("startTime") String startTime, @Param("endTime") String endTime);


  /**
   * 查询单个扫描任务
   *
   * @param id ID
   * @param tenantId  租户ID
   * @param isAdminRole 是否管理员角色
   * @return
   */
  Map<String, Object> findById(@Param("id") Integer id, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 通过名称与扫描任务ID 查询操作
   *
   * @param name   名称
   * @param taskId 扫描任务ID
   * @return Operation
   */
  Operation findByName(@Param("name") String name, @Param("taskId") Integer taskId);

  /**
   * 根据扫描任务ID获取一个操作
   *
   * @param taskId 扫描任务ID
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return Operation
   */
  Map<String, Object> findOneByTaskId(@Param("taskId") Integer taskId, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 通过扫描任务ID获取操作
   *
   * @param taskId 扫描任务ID
   * @return 操作集合
   */
  List<Operation> findByTaskId(@Param("taskId") Integer taskId);

  /**
   * 通过扫描任务ID 与 状态获取操作
   *
   * @param taskId 扫描任务ID
   * @param status 状态
   * @return 操作集合
   */
  List<Operation> findByStatusAndTaskId(@Param("taskId") Integer taskId, @Param("status") Byte status);

  /***
   * 按条件分页查询
   *
   * @param page
   * @param operationRequest 查询条件
   * @return 执行统计数据
   */
  List<Map<String, Object>> findByParams(final Page<Map<String, Object>> page, @Param("operationRequest")
    OperationRequest operationRequest, @Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 查询扫描任务总量
   *
   * @param tenantId 租户ID
   * @param isAdminRole 是否管理员角色
   * @return obj
   */
  int findTotal(@Param("tenantId") String tenantId, @Param("isAdminRole") Boolean isAdminRole);

  /**
   * 按状态查询数量
   *
   * @param status 状态
   * @return obj
   */
  int findByStatus(@Param("status") Integer status);


  /**
   * 更新状态
   *
   * @param id     ID
   * @param status 操作状态
   * @return obj
   */
  int updateStatus(@Param("id") Integer id, @Param("status") Byte status);

  /**
   * 根据项目ID删除
   *
   * @param projectId 项目ID
   * @return  删除数量
   */
  int deleteByProjectId(@Param("projectId") Integer projectId);

  /**
   * 根据项目版本ID删除
   *
   * @param projectVersionId 项目版本ID
   * @return  删除数量
   */
  int deleteByProjectVersionId(@Param("projectVersionId") Integer projectVersionId);

  /**
   * 根据扫描任务ID删除
   *
   * @param taskId 扫描任务ID
   * @return  删除数量
   */
  int deleteByTaskId(@Param("taskId") Integer taskId);

  /**
   * 将当前运行状态的未回调的任务全部设置为结束
   */
  void stopByRunStatus();
}
