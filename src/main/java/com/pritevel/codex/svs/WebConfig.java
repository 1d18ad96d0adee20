/*
 * Serves files stored under the configured data directory's source-code folder over HTTP at
 * /file/source-code/, and leaves the other resource mappings to the parent adapter.
 */
package com.pritevel.codex.svs;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@Configuration
public class WebConfig extends WebMvcConfigurerAdapter {

    @Value("${codex.data}")
    private String dataDir;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // The location ends in a slash so that Spring treats it as a directory to resolve request
        // subpaths against.
        registry.addResourceHandler("/file/source-code/**").addResourceLocations("file:///"+dataDir+"/source-code/");

        super.addResourceHandlers(registry);
    }

}
