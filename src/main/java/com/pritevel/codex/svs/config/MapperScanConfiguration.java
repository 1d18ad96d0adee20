package com.pritevel.codex.svs.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

/**
 * mybatis mapper代码扫描
 */
@Configuration
@MapperScan(basePackages = "com.pritevel.codex.**.mapper")
public class MapperScanConfiguration {

}
