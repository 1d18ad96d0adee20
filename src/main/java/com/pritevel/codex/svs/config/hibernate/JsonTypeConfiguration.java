/*
 * At startup, switches off failure on unknown properties in the ObjectMapper held by the
 * hibernate-types ObjectMapperWrapper, so JSON columns carrying fields the entity lacks still
 * deserialize.
 */
package com.pritevel.codex.svs.config.hibernate;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vladmihalcea.hibernate.type.util.ObjectMapperWrapper;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Configuration;

@Configuration
public class JsonTypeConfiguration {
    /**
     * 配置json属性反序列化时，忽略不存在的实体字段
     */
    @PostConstruct
    public void init() {
        // The mapper comes from the static INSTANCE wrapper, so the change applies to every user
        // of that shared wrapper.
        ObjectMapper objectMapper = ObjectMapperWrapper.INSTANCE.getObjectMapper();
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

}
