/*
 * Spring Boot entry point that starts the application context with scheduled and asynchronous
 * method support enabled. JPA repositories come from the repository package and entities from the
 * entity package, and ApplicationProperties is bound from configuration. All of this is driven by
 * the annotations on this one class, so moving the class or renaming those packages changes what
 * gets registered.
 */
package com.pritevel.codex.svs;

import com.pritevel.codex.svs.config.ApplicationProperties;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 项目启动
 */
@EnableScheduling
@SpringBootApplication(
    scanBasePackages = {"com.pritevel"}, 
    exclude = 
        {
        SecurityAutoConfiguration.class
        })
@EnableAsync
@ComponentScan(basePackages = {"com.pritevel.codex"})
@ServletComponentScan(basePackages = {"com.pritevel.codex"})
@EnableJpaRepositories(basePackages = {"com.pritevel.codex.svs.repository"})
@EntityScan(basePackages = {"com.pritevel.codex.svs.entity"})
@EnableConfigurationProperties(ApplicationProperties.class)
public class CodeXApplication {

    // Spring Security auto-configuration is excluded here, so no default security filter chain is
    // set up by Boot. Components are scanned under com.pritevel, and servlet components under
    // com.pritevel.codex.
    public static void main(String[] args) {
        // Boots the context with this class as the primary source; command-line arguments become
        // property sources, so they can override configuration values.
        SpringApplication.run(CodeXApplication.class, args);
    }
}
