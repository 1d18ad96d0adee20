/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.uaa.dao;

import com.pritevel.nbx.uaa.entity.Dept;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DeptDao extends JpaRepository<Dept, String> {

    /** A null tenant id gives the departments without a tenant. */
    List<Dept> findByTenantId(String tenantId);
}
