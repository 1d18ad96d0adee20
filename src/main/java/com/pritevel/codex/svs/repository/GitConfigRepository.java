package com.pritevel.codex.svs.repository;

import com.pritevel.codex.svs.entity.GitConfig;
import com.pritevel.nbx.intg.jgit.enums.Store;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface GitConfigRepository extends JpaRepository<GitConfig, String> {

    /**
     * Id and name of every config of the store. The list is mutable (callers insert into it).
     */
    @Query("select new com.pritevel.codex.svs.entity.GitConfig(g.id, g.name) from GitConfig g where g.store = ?1")
    List<GitConfig> getGitConfigId(Store store);

    /**
     * Full entities for one tenant of the store. getGitConfigId filters on the store alone and
     * loads only id and name.
     */
    List<GitConfig> getGitConfigsByStoreAndTenantId(Store store, String tenantId);

    /**
     * Null when there is none.
     */
    GitConfig getTop1ByNameAndStore(String name, Store store);

}
