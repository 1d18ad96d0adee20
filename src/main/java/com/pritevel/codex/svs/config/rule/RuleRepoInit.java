/*
 * Seeds the built-in rule repositories each time the Spring context is refreshed, except in FPP
 * and JFROG modes. For each Repo constant it looks up repositories whose code equals the constant
 * name. If none exist, it saves a RuleRepo and a DEFAULT RuleSet that points to it by code.
 * Because of this lookup, restarts and repeated refresh events create no duplicates.
 */
package com.pritevel.codex.svs.config.rule;

import com.pritevel.codex.svs.config.ApplicationProperties;
import com.pritevel.codex.svs.entity.rule.RuleRepo;
import com.pritevel.codex.svs.entity.rule.RuleSet;
import com.pritevel.codex.svs.enums.Engine;
import com.pritevel.codex.svs.enums.RuleLanguage;
import com.pritevel.codex.svs.repository.rule.RuleRepoRepository;
import com.pritevel.codex.svs.repository.rule.RuleSetRepository;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class RuleRepoInit implements ApplicationListener<ContextRefreshedEvent> {
    @Resource
    private RuleRepoRepository ruleRepoRepository;
    @Resource
    private RuleSetRepository ruleSetRepository;
    
    @Resource
    private ApplicationProperties applicationProperties;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        ApplicationProperties.AppMode appMode = applicationProperties.getAppMode();
        if (appMode == ApplicationProperties.AppMode.FPP || appMode == ApplicationProperties.AppMode.JFROG) {
            // FPP/JFrog 模式下不初始化默认规则库
            return;
        }

        for (Repo repo : Repo.values()) {
            // The constant name becomes the stored code. Renaming a constant therefore creates a
            // new repository on the next start instead of matching the old one.
            String name = repo.name();
            List<RuleRepo> repoList = ruleRepoRepository.findAllByCode(name);

            // Only a missing repository is seeded. An existing one keeps its stored name, engine
            // and language even if the enum changes, and gets no rule set added here.
            if (ObjectUtils.isEmpty(repoList)) {
                RuleRepo ruleRepo = new RuleRepo();
                ruleRepo.setCode(name);
                ruleRepo.setName(repo.getRepoName());
                ruleRepo.setEngine(repo.getEngine());
                ruleRepo.setLanguage(repo.getLanguage());
                ruleRepoRepository.save(ruleRepo);

                RuleSet ruleSet = new RuleSet();
                // The full rule set is named after the repository with the suffix "(全集)", for
                // example "CodeX规则库(Java)(全集)".
                ruleSet.setName(repo.getRepoName() + "(全集)");
                ruleSet.setRuleSetType(RuleSet.RuleSetType.DEFAULT);
                ruleSet.setRepositoryCode(ruleRepo.getCode());
                ruleSetRepository.save(ruleSet);
            }
        }
    }

    /**
     * Each constant supplies a display name, a rule language and an engine. A new constant is
     * seeded on the next startup.
     */
    private enum Repo {
        JAVA_CODEX("CodeX规则库(Java)", RuleLanguage.JAVA, Engine.PMD),
        CPP_CODEX("CodeX规则库(cpp)", RuleLanguage.CPP, Engine.CPC);
        private final String repoName;
        private final RuleLanguage language;
        private final Engine engine;

        Repo(String name, RuleLanguage language, Engine engine) {
            this.repoName = name;
            this.language = language;
            this.engine = engine;
        }

        public RuleLanguage getLanguage() {
            return language;
        }

        public Engine getEngine() {
            return engine;
        }

        public String getRepoName() {
            return repoName;
        }
    }
}
