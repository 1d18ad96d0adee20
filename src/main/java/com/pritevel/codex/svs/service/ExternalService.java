package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.entity.External;

import java.util.List;

/**
 * <p>
 * 外部 服务类
 * </p>
 */
public interface ExternalService extends IService<External> {

    /*
    外部状态
     */
    List<External> findAll();
}
