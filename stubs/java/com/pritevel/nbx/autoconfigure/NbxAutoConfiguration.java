/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: registers the stand-ins'
 * beans, entities and repositories (the project's own scan covers only com.pritevel.codex).
 */
package com.pritevel.nbx.autoconfigure;

import com.pritevel.nbx.intg.jgit.utils.VcsConfig;
import com.pritevel.nbx.uaa.jpa.entity.NbxUser;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.task.TaskDecorator;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
@ComponentScan(basePackages = "com.pritevel.nbx")
@EntityScan(basePackages = "com.pritevel.nbx")
@EnableJpaRepositories(basePackages = "com.pritevel.nbx")
public class NbxAutoConfiguration {

    @Value("${nbx.jgit.key-passphrase:}")
    void generatedKeyPassphrase(String passphrase) {
        VcsConfig.setGeneratedKeyPassphrase(passphrase);
    }

    /** @Async work runs as the user who started it (Spring Boot's task executor applies this). */
    @Bean
    public TaskDecorator signedInUserTaskDecorator() {
        return task -> {
            NbxUser user = SecurityUtils.getCurrentUser();
            return () -> {
                SecurityUtils.setCurrentUser(user);
                try {
                    task.run();
                } finally {
                    SecurityUtils.setCurrentUser(null);
                }
            };
        };
    }
}
