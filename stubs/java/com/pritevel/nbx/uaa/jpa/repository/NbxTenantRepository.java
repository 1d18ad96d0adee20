/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.uaa.jpa.repository;

import com.pritevel.nbx.uaa.jpa.entity.NbxTenant;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NbxTenantRepository extends JpaRepository<NbxTenant, String> {

    Optional<NbxTenant> findOneByTenantId(String tenantId);
}
