/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had: answers from the user the
 * request was signed in as (see AccessTokenFilter), also on its @Async work; on other threads nobody is signed in.
 */
package com.pritevel.nbx.uaa.utils;

import com.pritevel.nbx.common.error.UnauthorizedException;
import com.pritevel.nbx.uaa.jpa.entity.NbxUser;

import java.util.Arrays;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public final class SecurityUtils {

    private static final ThreadLocal<NbxUser> CURRENT_USER = new ThreadLocal<>();

    private SecurityUtils() {
    }

    /** Signs the current thread in as the user; null signs it out. */
    public static void setCurrentUser(NbxUser user) {
        if (user == null) {
            CURRENT_USER.remove();
        } else {
            CURRENT_USER.set(user);
        }
    }

    public static NbxUser getCurrentUser() {
        return CURRENT_USER.get();
    }

    public static Optional<String> getCurrentUserLogin() {
        return Optional.ofNullable(CURRENT_USER.get()).map(NbxUser::getLogin);
    }

    public static String getCurrentUserLoginOrException() {
        return getCurrentUserLogin().orElseThrow(() -> new UnauthorizedException("未登录"));
    }

    public static String getCurrentUserId() {
        NbxUser user = CURRENT_USER.get();
        return user == null ? null : user.getId();
    }

    /** Null for platform users and when nobody is signed in. */
    public static String getCurrentUserTenantId() {
        NbxUser user = CURRENT_USER.get();
        return user == null ? null : StringUtils.trimToNull(user.getTenantId());
    }

    public static boolean hasCurrentUserThisAuthority(String authority) {
        return hasCurrentUserAnyOfAuthorities(authority);
    }

    public static boolean hasCurrentUserNoneOfAuthorities(String... authorities) {
        return !hasCurrentUserAnyOfAuthorities(authorities);
    }

    private static boolean hasCurrentUserAnyOfAuthorities(String... authorities) {
        NbxUser user = CURRENT_USER.get();
        if (user == null || StringUtils.isBlank(user.getAuthorities())) {
            return false;
        }
        return Arrays.stream(user.getAuthorities().split(","))
                     .map(String::trim)
                     .anyMatch(granted -> Arrays.asList(authorities).contains(granted));
    }
}
