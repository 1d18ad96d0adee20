/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.uaa.service;

import com.pritevel.nbx.uaa.entity.TenantInfo;
import com.pritevel.nbx.uaa.jpa.repository.NbxTenantRepository;

import org.springframework.stereotype.Service;

@Service
public class TenantService {

    private final NbxTenantRepository repository;

    public TenantService(NbxTenantRepository repository) {
        this.repository = repository;
    }

    /** The tenant's quota, or null for an unknown tenant. */
    public TenantInfo getTenantInfo(String tenantId) {
        if (tenantId == null) {
            return null;
        }
        return repository.findById(tenantId)
                         .map(t -> new TenantInfo(t.getScanCount(), t.getAnalyzedTimes() == null ? 0 : t.getAnalyzedTimes()))
                         .orElse(null);
    }
}
