/*
 * Serves Git integration configuration under /api: listing by query, viewing, creating or
 * updating, deleting, filtering by store type and counting per store, mostly by delegating to
 * GitFileLocationService. The repository is used only on delete, to load the entity before the
 * service deletes it. The branch listing serializes a config to JSON and hands it to GitUtil to
 * fetch the remote's branches.
 */
package com.pritevel.codex.svs.controller;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.pritevel.codex.svs.entity.GitConfig;
import com.pritevel.codex.svs.repository.GitConfigRepository;
import com.pritevel.codex.svs.service.GitFileLocationService;
import com.pritevel.codex.svs.utils.vcutil.git.GitUtil;
import com.pritevel.codex.svs.vo.GitFileLocationList;
import com.pritevel.codex.svs.vo.GitFileLocationListVo;
import com.pritevel.nbx.intg.jgit.enums.Store;
import com.pritevel.nbx.springx.error.HttpStatusException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
@Tag(name = "Git配置管理")
public class GitFileLocationController {

    @Resource
    private GitFileLocationService gitFileLocationService;

    @Resource
    private GitConfigRepository gitConfigRepository;

    /**
     * 根据查询条件分页查询git 集成配置
     */
    @GetMapping(value = "gitconfigs")
    @Operation(description = "Git配置分页条件查询")
    public List<GitFileLocationList> list(GitFileLocationListVo queryVo) {
        return gitFileLocationService.query(queryVo);
    }

    @GetMapping(value = "/gitconfigs/{id}")
    @Operation(description = "查看Git配置详情")
    public GitFileLocationList view(
            @Parameter(name = "Git配置唯一标识", required = true) @PathVariable(value = "id") String id) {
        // An empty id is rejected with HTTP 417 before any lookup.
        if (id == null || id.isEmpty()) {
            throw new HttpStatusException(HttpStatus.EXPECTATION_FAILED, "参数为空");
        }
        return gitFileLocationService.getById(id);
    }

    /**
     * 新增或修改Git配置
     */
    @PostMapping(value = "/gitconfigs")
    @Operation(description = "新建/修改Git配置")
    public GitFileLocationList addOrUpdateGitFileLocation(@Valid @RequestPart GitConfig gitFileLocation) {
        // The config is read from a multipart request part, not a plain JSON body, and @Valid
        // constraint failures stop the call before the service runs.
        return gitFileLocationService.addOrUpdateGitFileLocation(gitFileLocation);
    }

    @DeleteMapping(value = "/gitconfigs/{id}")
    @Operation(description = "删除Git配置")
    public Boolean deleteGitFileLocation(
            @Parameter(name = "Git配置唯一标识符", required = true) @PathVariable(value = "id") String id) {
        // Optional.get throws NoSuchElementException when no config has this id, so a missing id
        // fails here before the service delete is reached.
        GitConfig gitFileLocation = gitConfigRepository.findById(id).get();
        GitConfig gitFileLocationOld = new GitConfig();
        BeanUtils.copyProperties(gitFileLocation, gitFileLocationOld);
        return gitFileLocationService.delete(id);
    }

    @GetMapping(value = "/gitconfigs/actions/get-config/{store}")
    @Operation(description = "根据仓库类型获取Git配置")
    public List<GitFileLocationList> getGitConfig(@PathVariable("store") Store store) {
        // Spring converts the store path segment to the Store enum by constant name, so an unknown
        // value fails binding before this method runs.
        return gitFileLocationService.getGitConfigId(store);
    }

    @GetMapping(value = "/artifacts/branches")
    @Operation(description = "获取远程仓库所有分支")
    public List<String> getGitConfig(@RequestParam(value = "id", required = false) String id,
            @RequestParam(value = "url", required = false) String url) {
        List<String> list = Lists.newArrayList();
        // Both id and url are needed to query a remote; if either is blank, the endpoint answers
        // with an empty list instead of an error.
        if (StringUtils.isBlank(id) || StringUtils.isBlank(url)) {
            return list;
        } else {
            GitConfig gitConfig = gitFileLocationService.findById(id);
            // The loaded config supplies every other setting, while the url from the request
            // replaces its own. The result is serialized with Gson because GitUtil takes the
            // config as a JSON string.
            gitConfig.setUrl(url);
            list = GitUtil.fetchGitBranches(new Gson().toJson(gitConfig));
        }
        return list;
    }

    @Operation(description = "集成配置分组数量")
    @GetMapping(value = "/gitconfigs/count")
    public Map<Store, Long> groupByStore() {
        return gitFileLocationService.groupByStore();
    }
}
