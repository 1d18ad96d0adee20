/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.uaa.jpa.repository;

import com.pritevel.nbx.uaa.jpa.entity.NbxUser;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NbxUserRepository extends JpaRepository<NbxUser, String> {

    Optional<NbxUser> findOneByLogin(String login);

    Optional<NbxUser> findOneByAccessToken(String accessToken);
}
