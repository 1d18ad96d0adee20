/*
 * Adds nothing to the MyBatis-Plus generic IService for ScanIssue entities.
 */
package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.entity.ScanIssue;

public interface ScanIssueService extends IService<ScanIssue> {
}
