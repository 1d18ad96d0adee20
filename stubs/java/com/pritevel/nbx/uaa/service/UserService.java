/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.uaa.service;

import com.pritevel.nbx.uaa.entity.User;
import com.pritevel.nbx.uaa.jpa.repository.NbxUserRepository;

import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class UserService {

    private final NbxUserRepository repository;

    public UserService(NbxUserRepository repository) {
        this.repository = repository;
    }

    public Optional<User> findOneByLogin(String login) {
        if (login == null) {
            return Optional.empty();
        }
        return repository.findOneByLogin(login).map(User::new);
    }

    public Optional<User> findById(String userId) {
        if (userId == null) {
            return Optional.empty();
        }
        return repository.findById(userId).map(User::new);
    }
}
