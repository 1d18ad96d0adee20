/*
 * MyBatis-Plus service for ScanIssue rows; all of its CRUD methods come from ServiceImpl working
 * over ScanIssueMapper.
 */
package com.pritevel.codex.svs.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.pritevel.codex.svs.entity.ScanIssue;
import com.pritevel.codex.svs.mapper.ScanIssueMapper;
import com.pritevel.codex.svs.service.ScanIssueService;

import org.springframework.stereotype.Service;

@Service
public class ScanIssueServiceImpl extends ServiceImpl<ScanIssueMapper, ScanIssue> implements ScanIssueService {
}
