/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: creates the administrator
 * (ROLE_ADMIN, no tenant) from settings nbx.uaa.admin-login / admin-token when it is missing.
 */
package com.pritevel.nbx.uaa.web;

import com.pritevel.nbx.uaa.jpa.entity.NbxUser;
import com.pritevel.nbx.uaa.jpa.repository.NbxUserRepository;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class AdminUserInitializer implements ApplicationRunner {

    private final NbxUserRepository userRepository;

    @Value("${nbx.uaa.admin-login}")
    private String adminLogin;

    @Value("${nbx.uaa.admin-token}")
    private String adminToken;

    public AdminUserInitializer(NbxUserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @Override
    @Transactional
    public void run(ApplicationArguments args) {
        if (userRepository.findOneByLogin(adminLogin).isPresent()) {
            return;
        }
        NbxUser admin = new NbxUser();
        admin.setLogin(adminLogin);
        admin.setFullName("Administrator");
        admin.setAuthorities("ROLE_ADMIN");
        admin.setAccessToken(adminToken);
        userRepository.save(admin);
    }
}
