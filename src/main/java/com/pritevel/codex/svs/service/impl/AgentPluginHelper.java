/*
 * Works out the plugin id for this service. It reads the name and version from the plugin jar
 * whose path comes from the agent service, and it also reads a plugin id from the application
 * properties. The configured id wins whenever it is set. The jar is still read first in every
 * case.
 */
package com.pritevel.codex.svs.service.impl;

import com.pritevel.codex.svs.config.ApplicationProperties;
import com.pritevel.nbx.agent.common.plugin.JarFileUtil;
import com.pritevel.nbx.agent.common.plugin.PluginMeta;
import com.pritevel.nbx.agent.server.service.AgentService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AgentPluginHelper {

    public static final Logger log = LoggerFactory.getLogger(AgentPluginHelper.class);
    @Resource
    private AgentService agentService;

    @Resource
    private ApplicationProperties applicationProperties;

    public String parsePluginId() {
        String pluginId = null;
        // If the path is null or no file exists there, pluginId stays null, so the result depends
        // only on the configured property.
        Path pluginFilePath = agentService.resolvePluginFilePath();
        if (Objects.nonNull(pluginFilePath) && Files.exists(pluginFilePath)) {
            try {
                PluginMeta pluginMeta = JarFileUtil.resolvePluginMeta(pluginFilePath);
                pluginId = pluginMeta.getName() + "@" + pluginMeta.getVersion();
            } catch (IOException e) {
                // A read failure is logged and not rethrown, so callers see either the configured
                // id or null.
                log.warn("解析插件文件异常:{}", pluginFilePath, e);
            }
        }
        String pluginIdFromProperties = applicationProperties.getPluginId();
        // A non-null configured id is returned even when the jar was read successfully.
        return Optional.ofNullable(pluginIdFromProperties).orElse(pluginId);
    }
}
