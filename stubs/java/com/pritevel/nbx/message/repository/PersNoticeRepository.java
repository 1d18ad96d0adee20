/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.message.repository;

import com.pritevel.nbx.message.entity.PersNotice;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PersNoticeRepository extends JpaRepository<PersNotice, Long> {
}
