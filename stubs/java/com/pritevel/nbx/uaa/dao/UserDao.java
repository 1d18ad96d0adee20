/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.uaa.dao;

import com.pritevel.nbx.uaa.entity.User;
import com.pritevel.nbx.uaa.jpa.repository.NbxUserRepository;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class UserDao {

    private final NbxUserRepository repository;

    public UserDao(NbxUserRepository repository) {
        this.repository = repository;
    }

    public Optional<User> findOneByLogin(String login) {
        if (login == null) {
            return Optional.empty();
        }
        return repository.findOneByLogin(login).map(User::new);
    }
}
