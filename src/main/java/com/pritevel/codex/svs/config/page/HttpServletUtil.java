/*
 * Gives static access to the current servlet request and response through Spring's thread-bound
 * RequestContextHolder, so it works only on a thread that has request attributes bound.
 */
package com.pritevel.codex.svs.config.page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.service.spi.ServiceException;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class HttpServletUtil {

    public static HttpServletRequest getRequest() {
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Outside request handling, for example on a background thread with nothing bound, this
        // throws a Hibernate ServiceException instead of returning null.
        if (requestAttributes == null) {
            throw new ServiceException("获取不到http context，请确认当前请求是http请求");
        }
        return requestAttributes.getRequest();
    }

    public static HttpServletResponse getResponse() {
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (requestAttributes == null) {
            throw new ServiceException("获取不到http context，请确认当前请求是http请求");
        }
        return requestAttributes.getResponse();
    }
}
