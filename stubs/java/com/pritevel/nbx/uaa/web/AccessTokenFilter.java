/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: signs a request in as the
 * user whose access token is in its X-Access-Token header. No header or an unknown token: nobody.
 */
package com.pritevel.nbx.uaa.web;

import com.pritevel.nbx.uaa.jpa.repository.NbxUserRepository;
import com.pritevel.nbx.uaa.utils.SecurityUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
@Order(Ordered.HIGHEST_PRECEDENCE + 10)
public class AccessTokenFilter extends OncePerRequestFilter {

    public static final String HEADER = "X-Access-Token";

    private final NbxUserRepository userRepository;

    public AccessTokenFilter(NbxUserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
        throws ServletException, IOException {
        String token = StringUtils.trimToNull(request.getHeader(HEADER));
        try {
            SecurityUtils.setCurrentUser(token == null ? null : userRepository.findOneByAccessToken(token).orElse(null));
            chain.doFilter(request, response);
        } finally {
            SecurityUtils.setCurrentUser(null);
        }
    }
}
