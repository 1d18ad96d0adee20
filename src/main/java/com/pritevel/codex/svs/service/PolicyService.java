package com.pritevel.codex.svs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.pritevel.codex.svs.entity.Policy;
import com.pritevel.codex.svs.pojo.PolicyRequest;
import com.pritevel.codex.svs.vo.PolicyCategoryVo;
import com.pritevel.codex.svs.vo.PolicyVo;

import java.util.List;

/**
 * Unlike most services here, policy IDs are Long.
 */
public interface PolicyService extends IService<Policy> {
    /**
     * Lists the policies whose name contains this text; a null or blank name lists them all.
     */
    List<PolicyVo> findAll(String name);
    List<String> findLanguages();

    List<PolicyCategoryVo> findAllCategory();

    PolicyVo findById(Long id);

    PolicyVo findByName(String name);

    /**
     * Returns the new policy's ID rather than a row count.
     */
    Long add(PolicyRequest policyRequest);

    void edit(Long id, PolicyRequest policyRequest);

    /**
     * Returns nothing, so a caller cannot get the copy's ID from this method.
     */
    void copy(Long id);

    void delete(Long id);

    /**
     * Bulk counterpart of delete, taking a list of IDs.
     */
    void batchDelete(List<Long> ids);
}
