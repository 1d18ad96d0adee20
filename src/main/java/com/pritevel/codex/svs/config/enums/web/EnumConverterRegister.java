/*
 * Registers the BaseEnum converter factory with Spring MVC, so request parameters bound to
 * BaseEnum types are converted from their string form.
 */
package com.pritevel.codex.svs.config.enums.web;

import org.springframework.context.annotation.Configuration;
import org.springframework.format.FormatterRegistry;
import org.springframework.lang.NonNull;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 注册枚举转换器
 */
@Configuration
public class EnumConverterRegister implements WebMvcConfigurer {
    @Override
    public void addFormatters(@NonNull FormatterRegistry registry) {
        registry.addConverterFactory(new BaseEnumConverterFactory());
    }
}
