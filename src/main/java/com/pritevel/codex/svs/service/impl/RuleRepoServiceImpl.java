/*
 * Serves rule repository choices. For a language and engine it lists the matching repositories as
 * RuleRepoListData, and for a language it returns the engines that have repositories for it. Both
 * read through RuleRepoRepository.
 */
package com.pritevel.codex.svs.service.impl;

import com.pritevel.codex.svs.entity.rule.RuleRepo;
import com.pritevel.codex.svs.enums.Engine;
import com.pritevel.codex.svs.enums.RuleLanguage;
import com.pritevel.codex.svs.pojo.RuleRepoListData;
import com.pritevel.codex.svs.pojo.rule.GetRepoListParam;
import com.pritevel.codex.svs.repository.rule.RuleRepoRepository;
import com.pritevel.codex.svs.service.RuleRepoService;
import com.pritevel.codex.svs.utils.StreamUtil;
import com.pritevel.nbx.common.error.BadRequestException;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.stereotype.Service;

@Service
public class RuleRepoServiceImpl implements RuleRepoService {

    @Resource
    private RuleRepoRepository ruleRepoRepository;

    @Override
    public List<RuleRepoListData> getRepoList(GetRepoListParam param) {
        RuleLanguage language = param.getLanguage();
        Engine engine = param.getEngine();

        // Both filters are required; if either is null the call fails with BadRequestException
        // before any query.
        if (ObjectUtils.anyNull(language, engine)) {
            throw new BadRequestException("请先选择语言和引擎");
        }

        return ruleRepoRepository.findAllByLanguageAndEngine(language, engine).stream()
                .map(ruleRepo -> {
                    RuleRepoListData data = new RuleRepoListData();
                    data.setId(ruleRepo.getId());
                    data.setName(ruleRepo.getName());
                    data.setLanguage(ruleRepo.getLanguage());
                    data.setEngine(ruleRepo.getEngine());
                    return data;
                })
                .collect(Collectors.toList());
    }

    @Override
    public Set<Engine> getEngineList(RuleLanguage language) {
        List<RuleRepo> ruleRepoList = ruleRepoRepository.findAllByLanguage(language);

        // The engines of all repositories for the language are gathered into a Set, so an engine
        // shared by several repositories appears once.
        return StreamUtil.mapToSet(ruleRepoList, RuleRepo::getEngine);
    }

}
